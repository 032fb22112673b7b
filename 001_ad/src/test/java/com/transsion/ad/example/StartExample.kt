package com.transsion.ad.example

import android.app.Activity
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.TestSupport
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.middle.splash.WrapperSplashManager
import com.transsion.baselib.report.Report
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: the host app's part under Robolectric. It serves stubs/data from the stub
 * server, starts the library with the server's URL, then loads and shows one splash ad.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        val server = TestSupport.freshServer()
        println("START config server at ${server.url()}")
        TestSupport.initFrom(server)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var loaded = false
        TestSupport.await {
            WrapperSplashManager.loadSplashAd("splash_scene", object : WrapperAdListener() {
                override fun onLoad() { loaded = true }
                override fun onError(errorCode: TAdErrorCode?) { println("START load failed: ${errorCode?.errorMessage}") }
            })
        }
        val plan = WrapperSplashManager.adPlan
        println("START splash loaded = $loaded, plan = ${plan?.id} (${plan?.name}), material = ${plan?.adMaterialList?.firstOrNull()?.type}")
        WrapperSplashManager.showSplash("splash_scene", 0, host)
        val opened = shadowOf(host).nextStartedActivity
        println("START screen opened: ${opened?.component?.className}")
        Report.events().forEach { println("START report ${it.map}") }
        server.stop()
    }
}
