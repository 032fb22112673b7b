/*
 * Runs a block and wraps its value or thrown Throwable in a Result, logging any failure.
 */
package com.transsion.ad.util

import com.transsion.ad.AdLogger

object AdRunCatching {

    @Suppress("TooGenericExceptionCaught")
    fun <R> runCatching(block: () -> R): Result<R> = try {
        Result.success(block())
    } catch (e: Throwable) {
        AdLogger.logCatching(e)
        Result.failure(e)
    }
}
