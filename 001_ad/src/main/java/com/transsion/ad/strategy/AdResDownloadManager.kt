package com.transsion.ad.strategy

import com.transsion.ad.AdLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Downloads ad media to local files (blocking; call it off the main thread).
 */
object AdResDownloadManager {

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
    }

    /**
     * Saves [url] to [destination] through a temporary file, so a failed download leaves no partial
     * file; true when the file was written.
     */
    fun downloadFile(url: String?, destination: String): Boolean {
        if (url.isNullOrEmpty()) return false
        val target = File(destination)
        val temp = File("$destination.tmp")
        return try {
            target.parentFile?.mkdirs()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) {
                    AdLogger.logSdkE("${javaClass.simpleName} --> downloadFile() --> code = ${response.code} --> url = $url")
                    return false
                }
                temp.outputStream().use { body.byteStream().copyTo(it) }
            }
            temp.renameTo(target)
        } catch (e: Throwable) {
            AdLogger.logSdkE("${javaClass.simpleName} --> downloadFile() --> url = $url --> e = $e")
            temp.delete()
            false
        }
    }
}
