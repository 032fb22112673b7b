/*
 * Holds one process-wide mutable flag, isSkipHotSplash, which starts as false.
 */
package com.transsion.ad.config

object FullSearchModel {
    var isSkipHotSplash = false
}
