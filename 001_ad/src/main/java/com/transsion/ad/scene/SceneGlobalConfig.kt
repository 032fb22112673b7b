package com.transsion.ad.scene

import com.google.gson.JsonObject

/**
 * Settings that hold for every scene, from the "GlobConfigScene" entry of the scene config.
 */
object SceneGlobalConfig {

    private const val GLOBAL_SCENE_ID = "GlobConfigScene"

    private fun global(): JsonObject? = SceneStorage.getSceneConfig(GLOBAL_SCENE_ID)

    private fun <T> read(key: String, default: T, get: (com.google.gson.JsonElement) -> T): T {
        return runCatching { global()?.get(key)?.let(get) }.getOrNull() ?: default
    }

    fun isShowAdTag(): Boolean = read("showAdTag", true) { it.asBoolean }

    /**
     * While true, no ad event is reported.
     */
    fun isAdLinkClosed(): Boolean = read("adLinkClosed", false) { it.asBoolean }

    /**
     * Least time between two PS link requests of one plan, in seconds.
     */
    val psLinkInterval: Int get() = read("psLinkInterval", 300) { it.asInt }

    /**
     * Countdown of the plan interstitial, in seconds.
     */
    val interstitialCd: Int get() = read("interstitialCd", 5) { it.asInt }

    fun getNativeCacheUpperLimit(): Int = read("nativeCacheUpperLimit", 3) { it.asInt }
}
