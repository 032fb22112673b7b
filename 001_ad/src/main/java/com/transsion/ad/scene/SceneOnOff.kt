package com.transsion.ad.scene

import com.transsion.ad.config.MemberBusinessSwitch
import com.transsion.ad.strategy.NewUserManager

/**
 * Scene switches of the scene config: the whole scene, its plan path ("nonOff") and its HiSavana
 * path ("hiOff").
 */
object SceneOnOff {

    /**
     * Why the scene shows no ad, or an empty text when it may: switched off in the config, a member
     * scene while the member skips ads, or a new-user scene while the user is still new.
     */
    fun isSceneOffV2(sceneId: String?): String {
        val config = SceneStorage.getSceneConfig(sceneId)
        if (isTrue(config?.get("sceneOff"))) {
            return "场景已关闭 --> sceneId = $sceneId"
        }
        if (MemberBusinessSwitch.isSkipShowAd() && MemberBusinessSwitch.getAdSceneIdWhitList().contains(sceneId)) {
            return "会员免广告 --> sceneId = $sceneId"
        }
        if (isTrue(config?.get("newUserMask")) && NewUserManager.isNewUserMask()) {
            return "新用户屏蔽广告 --> sceneId = $sceneId"
        }
        return ""
    }

    fun isSceneNonOff(sceneId: String?): Boolean = isTrue(SceneStorage.getSceneConfig(sceneId)?.get("nonOff"))

    fun isSceneHiOff(sceneId: String?): Boolean = isTrue(SceneStorage.getSceneConfig(sceneId)?.get("hiOff"))

    private fun isTrue(element: com.google.gson.JsonElement?): Boolean {
        return runCatching { element?.asBoolean }.getOrNull() == true
    }
}
