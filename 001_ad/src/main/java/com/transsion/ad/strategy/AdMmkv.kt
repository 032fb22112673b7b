/*
 * Gives all ad code one shared MMKV store and the key names kept in it.
 */
package com.transsion.ad.strategy

import com.tencent.mmkv.MMKV

/**
 * 广告相关MMKV统一配置
 */
object AdMmkv {

    /**
     * Opened on first access only, so MMKV must already be initialized before anything reads
     * adMMKV.
     */
    val mmkvWithID: MMKV by lazy {
        MMKV.mmkvWithID("one_room_advertising")
    }

    /**
     * 获取广告相关的MMKV
     */
    val adMMKV: MMKV get() {
        return mmkvWithID
    }

    /**
     * 是否跳过广告
     */
    const val AD_MMKV_KEY_IS_SKIP_AD = "kv_is_skip_ad"


    /**
     * 禁止请求广告场景白名单
     */
    const val AD_MMKV_KEY_MEMBER_SCENE_ID_WHIT_LIST = "member_scene_id_whit_list"
}
