/*
 * Holds one mutable, process-wide current app, defaulting to APP_MOVIE_BOX.
 */
package com.transsion.ad.strategy

object AppManager {
    var app = AppEnum.APP_MOVIE_BOX

    enum class AppEnum(val value: String) {
        APP_MOVIE_BOX("app_movie_box"),
        APP_NOVEL_HUB("app_novel_hub")
    }
}
