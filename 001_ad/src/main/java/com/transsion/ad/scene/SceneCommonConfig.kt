package com.transsion.ad.scene

import com.transsion.ad.MbAdContents

/**
 * Per-scene values of the scene config.
 */
object SceneCommonConfig {

    /**
     * The HiSavana placement of the scene; null when the scene configures none.
     */
    fun getHiSavanaPlacementId(sceneId: String?): String? {
        return runCatching { SceneStorage.getSceneConfig(sceneId)?.get("hiSavanaPlacementId")?.asString }
            .getOrNull()?.takeIf { it.isNotEmpty() }
    }

    /**
     * List ads: the first ad comes after [getSceneX] items.
     */
    fun getSceneX(sceneId: String?, default: Int = 3): Int = getInt(sceneId, "x", default)

    /**
     * List ads: then one ad every [getSceneY] items.
     */
    fun getSceneY(sceneId: String?, default: Int = 5): Int = getInt(sceneId, "y", default)

    fun getSplashCountDown(sceneId: String?): Int = getInt(sceneId, "countDown", MbAdContents.DEFAULT_COUNT_DOWN_SECONDS)

    private fun getInt(sceneId: String?, key: String, default: Int): Int {
        return runCatching { SceneStorage.getSceneConfig(sceneId)?.get(key)?.asInt }.getOrNull() ?: default
    }
}
