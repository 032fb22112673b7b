/*
 * Routes ad-related log messages to Logger at debug, info, warning or error level, each under a
 * fixed tag built from the "t_ad_" prefix plus an area suffix. Callers choose the area by calling
 * the matching named method, or they pass a public tag constant to logD, logW or logE. Every
 * method passes writeToFile, which defaults to true, straight through to Logger.
 */
package com.transsion.ad

import android.util.Log
import com.tn.lib.logger.Logger

object AdLogger {

    /**
     * Every tag below joins this prefix to its suffix at compile time, so TAG_SDK_B is
     * "t_ad_sdk_b".
     */
    private const val TAG_BASE = "t_ad_"

    /**
     * Public so callers can pass it to logD, logW or logE directly; private tags are reachable
     * only through their named helpers.
     */
    const val TAG_SDK_B = "${TAG_BASE}sdk_b"

    const val TAG_SDK_S = "${TAG_BASE}sdk_s"

    const val TAG_SDK_I = "${TAG_BASE}sdk_i"

    private const val TAG_INIT = "${TAG_BASE}init"

    private const val TAG_REPORT = "${TAG_BASE}r"

    private const val TAG_CATCHING = "${TAG_BASE}catching"

    /**
     * Ends in two underscores, giving "t_ad_sdk__", which stays distinct from "t_ad_sdk_b",
     * "t_ad_sdk_s" and the other area tags.
     */
    private const val TAG_SDK = "${TAG_BASE}sdk__"

    private const val TAG_SDK_IC = "${TAG_BASE}sdk_ic"

    const val TAG_SDK_N = "${TAG_BASE}sdk_n"

    /**
     * The constant's name and its text differ: the tag written to the log is "t_ad_sdk_fb".
     */
    const val TAG_SDK_IRREGULAR = "${TAG_BASE}sdk_fb"

    private const val TAG_SDK_PS = "${TAG_BASE}sdk_ps"

    private const val TAG_B = "${TAG_BASE}b"

    /**
     * Generic entry point where the caller supplies the tag, either a public constant here or any
     * other string.
     */
    fun logD(tag: String, msg: String, writeToFile: Boolean = true) {
        Logger.d(tag, msg, writeToFile)
    }

    fun logW(tag: String, msg: String, writeToFile: Boolean = true) {
        Logger.w(tag, msg, writeToFile)
    }

    fun logE(tag: String, msg: String, writeToFile: Boolean = true) {
        Logger.e(tag, msg, writeToFile)
    }

    /**
     * Logs the stack trace text, including causes, at error level under "t_ad_catching"; the
     * throwable is not rethrown.
     */
    fun logCatching(throwable: Throwable, writeToFile: Boolean = true) {
        Logger.e(TAG_CATCHING, Log.getStackTraceString(throwable), writeToFile)
    }

    /**
     * Init messages log at info level, the only use of Logger.i here; logAdInitE logs to the same
     * tag at error level.
     */
    fun logAdInit(msg: String, writeToFile: Boolean = true) {
        Logger.i(TAG_INIT, msg, writeToFile)
    }

    fun logAdInitE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_INIT, msg, writeToFile)
    }

    /**
     * Report messages log at warning level, not debug.
     */
    fun logAdReport(msg: String, writeToFile: Boolean = true) {
        Logger.w(TAG_REPORT, msg, writeToFile)
    }

    fun logSdk(msg: String, writeToFile: Boolean = true) {
        Logger.d(TAG_SDK, msg, writeToFile)
    }

    fun logSdkE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_SDK, msg, writeToFile)
    }

    fun logSdkBanner(msg: String, writeToFile: Boolean = true) {
        Logger.d(TAG_SDK_B, msg, writeToFile)
    }

    fun logSdkBannerE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_SDK_B, msg, writeToFile)
    }

    fun logSdkSplash(msg: String, writeToFile: Boolean = true) {
        Logger.d(TAG_SDK_S, msg, writeToFile)
    }

    fun logSdkSplashE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_SDK_S, msg, writeToFile)
    }

    fun logSdkIntercept(msg: String, writeToFile: Boolean = true) {
        Logger.d(TAG_SDK_I, msg, writeToFile)
    }

    fun logSdkInterceptE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_SDK_I, msg, writeToFile)
    }

    fun logSdkIcon(msg: String, writeToFile: Boolean = true) {
        Logger.d(TAG_SDK_IC, msg, writeToFile)
    }

    fun logSdkIconE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_SDK_IC, msg, writeToFile)
    }

    fun logSdkNative(msg: String, writeToFile: Boolean = true) {
        Logger.d(TAG_SDK_N, msg, writeToFile)
    }

    fun logSdkNativeE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_SDK_N, msg, writeToFile)
    }

    fun logSdkIrregular(msg: String, writeToFile: Boolean = true) {
        Logger.d(TAG_SDK_IRREGULAR, msg, writeToFile)
    }

    fun logSdkIrregularE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_SDK_IRREGULAR, msg, writeToFile)
    }

    fun logB(msg: String, writeToFile: Boolean = true) {
        Logger.d(TAG_B, msg, writeToFile)
    }

    fun logBE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_B, msg, writeToFile)
    }

    /**
     * This tag has three levels: debug here, warning through logPSW and error through logPSE.
     */
    fun logPS(msg: String, writeToFile: Boolean = true) {
        Logger.d(TAG_SDK_PS, msg, writeToFile)
    }

    fun logPSW(msg: String, writeToFile: Boolean = true) {
        Logger.w(TAG_SDK_PS, msg, writeToFile)
    }

    fun logPSE(msg: String, writeToFile: Boolean = true) {
        Logger.e(TAG_SDK_PS, msg, writeToFile)
    }
}
