package com.transsion.ad.strategy

import com.google.gson.JsonElement
import com.transsion.ad.AdLogger
import com.transsion.ad.scene.SceneStorage

/**
 * 广告上下文：远端配置的危险题材（genre），判断当前内容是否属于危险题材。
 */
object AdContextManager {

    private fun getClassTag() = this.javaClass.simpleName

    private const val GLOBAL_SCENE_ID = "GlobConfigScene"
    private const val KEY_GENRE = "genre"

    /**
     * The danger genres of the "genre" entry of "GlobConfigScene": a comma-separated string or a
     * JSON array of strings. Empty when not configured or unreadable.
     */
    fun getRemoteGenre(): List<String> {
        return try {
            val element: JsonElement? = SceneStorage.getSceneConfig(GLOBAL_SCENE_ID)?.get(KEY_GENRE)
            when {
                element == null || element.isJsonNull -> emptyList()
                element.isJsonArray -> element.asJsonArray.flatMap { splitGenre(it.asString) }
                else -> splitGenre(element.asString)
            }
        } catch (e: Throwable) {
            AdLogger.logSdkE("${getClassTag()} --> getRemoteGenre() --> $e")
            emptyList()
        }
    }

    /**
     * True when ctxMap["genre"] (one genre or several, comma-separated like "Horror, Adult") names
     * one of the remote danger genres, compared without case.
     */
    fun isDangerGenre(ctxMap: Map<String, Any?>?): Boolean {
        val genres = splitGenre(ctxMap?.get(KEY_GENRE)?.toString())
        if (genres.isEmpty()) return false
        val remote = getRemoteGenre()
        return genres.any { genre -> remote.any { it.equals(genre, ignoreCase = true) } }
    }

    private fun splitGenre(text: String?): List<String> {
        return text?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()
    }
}
