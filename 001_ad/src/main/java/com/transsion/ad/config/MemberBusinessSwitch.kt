/*
 * Persists a skip-ad flag and a scene-id list in the AdMmkv store; the list is written as Gson
 * JSON and parsed back on each read.
 */
package com.transsion.ad.config

import com.blankj.utilcode.util.GsonUtils
import com.transsion.ad.strategy.AdMmkv

object MemberBusinessSwitch {

    fun setSkipShowAd(isPassed: Boolean) {
        AdMmkv.mmkvWithID.putBoolean(AdMmkv.AD_MMKV_KEY_IS_SKIP_AD, isPassed)
    }

    fun isSkipShowAd():Boolean{
        // Returns false when the key was never written.
        return AdMmkv.mmkvWithID.getBoolean(AdMmkv.AD_MMKV_KEY_IS_SKIP_AD, false)
    }

    fun setAdSceneIdWhitList(strings: List<String>) {
        AdMmkv.mmkvWithID.putString(AdMmkv.AD_MMKV_KEY_MEMBER_SCENE_ID_WHIT_LIST, GsonUtils.toJson(strings))
    }

    fun getAdSceneIdWhitList(): List<String> {
        try {
            val storedJson = AdMmkv.mmkvWithID.getString(AdMmkv.AD_MMKV_KEY_MEMBER_SCENE_ID_WHIT_LIST, "")
            val whitList = GsonUtils.fromJson<List<String>>(
                storedJson,
                GsonUtils.getListType(String::class.java)
            ) as List<String>
            // Null and empty results both become emptyList(), so callers never receive null.
            return if (whitList.isNullOrEmpty()) {
                emptyList()
            } else {
                whitList
            }
        } catch (t: Throwable) {
            return emptyList()
        }
    }
}
