package com.transsion.ad.middle.splash

import com.transsion.ad.R
import kotlinx.coroutines.delay

/**
 * Updates the skip label once per second and closes the activity when the countdown ends.
 */
internal suspend fun NonSplashActivity.runCountDown(countDownSeconds: Int) {
    // With 5 seconds, the label shows 4, 3, 2, 1, 0 one second apart, then finishes.
    for (i in 0 until countDownSeconds) {
        delay(1000)
        tvCountDown?.text = String.format(
            getString(R.string.skip_ad),
            countDownSeconds - 1 - i
        )
    }
    finish()
}
