/*
 * Holds shared constants for the ad module: the countdown default, event and storage keys, and the
 * download folder paths.
 */
package com.transsion.ad

import com.blankj.utilcode.util.Utils
import java.io.File

object MbAdContents {
    const val DEFAULT_COUNT_DOWN_SECONDS = 5

    const val AD_EVENT_AD_LINK = "ad_link"

    // 非广请求-计划-数据版本号
    const val NON_AD_PLAN_VERSION = "non_ad_plan_version"

    // 非广请求-场景-数据版本号
    const val NON_AD_SCENE_VERSION = "non_ad_scene_version"

    // 非广请求-mmvk-key
    const val MMKV_KEY_AD_SCENE_CONFIG_DATA = "non_ad_scene_config_data"

    // intent 类型
    const val MINE_TYPE = "mineType"

    // videoFile
    internal val NON_AD_VIDEO_DOWNLOAD_FILE_PATH = Utils.getApp().getExternalFilesDir("mb")?.absolutePath + File.separatorChar + "non_ad"
    /**
     * Each path puts non_ad under its own external files subfolder, mb or ps, and initAd creates
     * both folders.
     */
    internal val NON_AD_PS_DOWNLOAD_FILE_PATH = Utils.getApp().getExternalFilesDir("ps")?.absolutePath + File.separatorChar + "non_ad"
}
