package com.transsion.ad.scene

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.transsion.ad.AdLogger
import com.transsion.ad.MbAdContents
import com.transsion.ad.strategy.AdMmkv

/**
 * Keeps the scene config that comes with the plan list: a JSON object keyed by scene id (the
 * global settings under "GlobConfigScene"), stored with its version in MMKV.
 */
object SceneStorage {

    fun getSceneVersion(): String {
        return AdMmkv.mmkvWithID.getString(MbAdContents.NON_AD_SCENE_VERSION, "").orEmpty()
    }

    /**
     * The whole config as stored; empty when none is stored yet.
     */
    fun getSceneConfig(): String {
        return AdMmkv.mmkvWithID.getString(MbAdContents.MMKV_KEY_AD_SCENE_CONFIG_DATA, "").orEmpty()
    }

    /**
     * The config of one scene, or null when the scene is not configured or the config can't be read.
     */
    fun getSceneConfig(sceneId: String?): JsonObject? {
        if (sceneId.isNullOrEmpty()) return null
        return try {
            val element = JsonParser.parseString(getSceneConfig()).asJsonObject.get(sceneId)
            if (element?.isJsonObject == true) element.asJsonObject else null
        } catch (e: Throwable) {
            null
        }
    }

    fun saveSceneConfig(version: String?, config: String) {
        AdMmkv.mmkvWithID.putString(MbAdContents.NON_AD_SCENE_VERSION, version.orEmpty())
        AdMmkv.mmkvWithID.putString(MbAdContents.MMKV_KEY_AD_SCENE_CONFIG_DATA, config)
        AdLogger.logAdInit("${javaClass.simpleName} --> saveSceneConfig() --> version = $version")
    }
}
