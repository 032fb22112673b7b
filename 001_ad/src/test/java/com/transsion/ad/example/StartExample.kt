/*
 * Runs the host-side start sequence once and prints each stage rather than asserting it, so its
 * output shows how far the flow got. It initialises the library from a fresh stub server, loads
 * the splash scene off the main thread and asks the splash manager to show it from a plain
 * activity. It then builds whatever screen that call started, advances the main looper clock and
 * finally dumps every reported event.
 */
package com.transsion.ad.example

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.R
import com.transsion.ad.TestSupport
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.middle.splash.NonSplashActivity
import com.transsion.ad.middle.splash.WrapperSplashManager
import com.transsion.baselib.report.Report
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start: the host app's part under Robolectric. It serves stubs/data from the stub
 * server, starts the library with the server's URL, then loads and shows one splash ad and lets
 * its countdown run out.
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
        // await runs the load on the IO dispatcher while idling the main looper, so callbacks
        // posted to main still arrive before it returns.
        TestSupport.await {
            WrapperSplashManager.loadSplashAd("splash_scene", object : WrapperAdListener() {
                override fun onLoad() { loaded = true }
                override fun onError(errorCode: TAdErrorCode?) { println("START load failed: ${errorCode?.errorMessage}") }
            })
        }
        val plan = WrapperSplashManager.adPlan
        println("START splash loaded = $loaded, plan = ${plan?.id} (${plan?.name}), material = ${plan?.adMaterialList?.firstOrNull()?.type}")
        // Showing starts another activity rather than drawing into host; Robolectric records it
        // instead of launching it.
        WrapperSplashManager.showSplash("splash_scene", 0, host)
        val opened = shadowOf(host).nextStartedActivity
        println("START screen opened: ${opened?.component?.className}")
        // When no screen was started, the remaining splash steps are skipped and only the report
        // dump follows.
        opened?.let {
            // The recorded intent is replayed into a real activity so its plan extras reach the
            // splash screen.
            val splash = Robolectric.buildActivity(NonSplashActivity::class.java, it).setup().get()
            val label = splash.findViewById<TextView>(R.id.tvCountDown)!!
            println("START splash label: ${label.text}")
            // Moves the fake clock five seconds in one step so the countdown's delayed tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            println("START after 5 s: ${label.text}, finished = ${splash.isFinishing}")
        }
        Report.events().forEach { println("START report ${it.map}") }
        server.stop()
    }
}
