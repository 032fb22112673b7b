/*
 * File-system helpers that create a folder, test for files, measure total size recursively and
 * prune or clear contents. deleteFile and clearFolder remove only regular files and leave the
 * directory tree in place. deleteFile keeps files whose paths are in the set, and clearFolder
 * skips subfolders whose path ends with retainDir.
 */
package com.transsion.ad.util

import com.transsion.ad.AdLogger
import java.io.File
import java.util.HashSet

object FileUtil {

    fun createDirectoryIfNotExists(directoryPath: String) {
        val directory = File(directoryPath)

        if (!directory.exists()) {
            // mkdirs also creates any missing parent folders.
            directory.mkdirs()
        }
        AdLogger.logAdInit("${this.javaClass.simpleName} --> createDirectoryIfNotExists() --> 目标文件夹 创建成功 --> directoryPath = $directoryPath")
    }

    fun isFileExists(filePath: String): Boolean {
        var file = File(filePath)
        var flag = false
        if (file.exists()) {
            flag = true
        }
        return flag
    }

    //  遍历文件夹下所有文件，删除不在 set 中的文件
    fun deleteFile(file: File, set: HashSet<String>) {
        if (file.isDirectory) {
            file.listFiles()?.let {
                for (child in it) {
                    if(child.isDirectory){
                        deleteFile(child, set)
                    } else if (child.isFile && !set.contains(child.path)) {
                        child.delete()
                    }
                }
            }
        }
    }

    //  将字节大小转换为 M
    fun convertBytesToMegabytes(bytes: Long): Double {
        // For example, 1572864 bytes gives 1.5.
        return bytes.toDouble() / (1024 * 1024) // 结果以兆为单位 (MB)，保留小数位数
    }

    // 删除文件夹下的所有文件，跳过以 retainDir 结尾的子文件夹
    fun clearFolder(folderPath: String, retainDir: String? = null) {
        val folder = File(folderPath)
        if (!folder.exists() || !folder.isDirectory) return

        val files = folder.listFiles()
        files?.forEach {
            if(it.isFile) {
                it.delete()
            } else if (it.isDirectory) {
                // The suffix test ignores case and checks the whole path, so with retainDir
                // "cache" a folder named "adcache" is also kept.
                if (retainDir != null && it.path.endsWith(retainDir, true)) return@forEach
                clearFolder(it.path, retainDir)
            }
        }
    }

    // 获取文件最后修改时间
    fun getFileLastModifiedTime(filePath: String): Long {
        return File(filePath).lastModified()
    }

    //  检测文件夹下的资源是否存在
    fun checkFilesExistence(directoryPath: String): Boolean {
        val directory = File(directoryPath)
        if(directory.isDirectory) {
            val files = directory.listFiles()
            if (files != null) {
                for (file in files) {
                    // Only the top level is scanned. The result is true once one regular file is
                    // found, and false for a missing folder, an empty one or one holding only
                    // subfolders.
                    if(file.isFile){
                        return file.exists()
                    }
                }
            }
        }
        return false
    }

    //  获取整个文件下所有文件的长度
    fun getFolderSize(folderPath: String): Long {
        var folderSize : Long = 0
        val folder = File(folderPath)

        if (folder.isDirectory) {
            val files = folder.listFiles()
            if (files != null) {
                for (file in files) {
                    if(file.isFile){
                        folderSize += file.length()
                    } else if (file.isDirectory) {
                        // Subfolders are summed recursively; a folder whose listFiles returns null
                        // adds zero.
                        folderSize += getFolderSize(file.absolutePath)
                    }
                }
            }
        }

        return folderSize
    }
}
