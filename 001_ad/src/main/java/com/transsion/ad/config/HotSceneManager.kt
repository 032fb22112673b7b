/*
 * Holds one mutable scene id string in memory, empty until assigned.
 */
package com.transsion.ad.config

object HotSceneManager {
    var hotSceneId: String = ""
}
