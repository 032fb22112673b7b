/*
 * Lazily creates one shared Handler bound to the main thread's Looper.
 */
package com.transsion.ad.middle.icon

import android.os.Handler
import android.os.Looper

internal val mHandler by lazy {
    Handler(Looper.getMainLooper())
}
