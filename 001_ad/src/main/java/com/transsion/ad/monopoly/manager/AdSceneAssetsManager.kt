package com.transsion.ad.monopoly.manager

import com.blankj.utilcode.util.Utils
import com.transsion.ad.AdLogger
import com.transsion.ad.scene.SceneStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Puts the scene config that ships with the library (assets/ad_scene_config.json) where
 * [SceneStorage] reads it, while no config is stored yet.
 */
object AdSceneAssetsManager {

    private const val ASSET_SCENE_CONFIG = "ad_scene_config.json"
    private const val ASSET_SCENE_VERSION = "0"

    suspend fun saveAssetsFile() = withContext(Dispatchers.IO) {
        if (SceneStorage.getSceneConfig().isNotEmpty()) return@withContext
        try {
            val config = Utils.getApp().assets.open(ASSET_SCENE_CONFIG).bufferedReader().use { it.readText() }
            SceneStorage.saveSceneConfig(ASSET_SCENE_VERSION, config)
        } catch (e: Throwable) {
            AdLogger.logAdInitE("${javaClass.simpleName} --> saveAssetsFile() --> e = $e")
        }
    }
}
