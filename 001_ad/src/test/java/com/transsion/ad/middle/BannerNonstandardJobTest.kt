/*
 * Exercises banner, nonstandard and floating ad loading end to end against the stub server. Each
 * test first edits the temp plans.json through startWith and then initialises the library, because
 * the library reads its plans only at start. The shared listener records callbacks in order in
 * heard and keeps the delivered banner view, which the tests place into one of two fixed-height
 * boxes. Report events are checked through report, which requires exactly one event of a type.
 * setVisible plus waitFor is needed before display reports appear, since the window is otherwise
 * hidden and the measurement polls only run as the fake clock moves.
 */
@file:Suppress("DEPRECATION")

package com.transsion.ad.middle

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.mediation.ad.TBannerView
import com.transsion.ad.R
import com.transsion.ad.TestSupport
import com.transsion.ad.TestSupport.events
import com.transsion.ad.TestSupport.idleUntil
import com.transsion.ad.middle.banner.NonBannerView
import com.transsion.ad.middle.banner.WrapperBanner
import com.transsion.ad.middle.nonstandard.NonstandardView
import com.transsion.ad.middle.nonstandard.WrapperNonstandardManager
import com.transsion.ad.stub.server.StubAdServer
import com.transsion.ad.test.TestAdIrregularViewActivity
import com.transsion.ad.view.irregular.IrregularAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.math.abs
import com.transsion.ad.TestSupport.waitFor
import com.transsion.ad.TestSupport.setVisible
import com.transsion.ad.TestSupport.onMain

@RunWith(RobolectricTestRunner::class)
class BannerNonstandardJobTest {

    private lateinit var server: StubAdServer
    /**
     * The controller is only created here; setUp runs setup() so that boxes, being lazy, attaches
     * its layout to an already created activity.
     */
    private val host = Robolectric.buildActivity(Activity::class.java)
    private val boxes by lazy {
        val root = LinearLayout(host.get()).apply { orientation = LinearLayout.VERTICAL }
        host.get().setContentView(root)
        // Two full-width boxes 200 px high; -1 is MATCH_PARENT.
        List(2) { FrameLayout(root.context).also { root.addView(it, LinearLayout.LayoutParams(-1, 200)) } }
    }
    /**
     * Callback names in arrival order, so tests can assert both which callbacks came and their
     * sequence.
     */
    private val heard = mutableListOf<String>()
    private var banner: View? = null
    private val listener = object : WrapperAdListener() {
        override fun onLoad() { heard += "load" }
        override fun onError(errorCode: TAdErrorCode?) { heard += "error:${errorCode?.errorCode}" }
        override fun onBannerViewReady(bannerView: View?) { heard += "ready"; banner = bannerView }
    }

    @Before
    fun setUp() {
        server = TestSupport.freshServer()
        host.setup()
    }

    @After
    fun tearDown() {
        host.pause().stop().destroy()
        server.stop()
    }

    /** Temp plans.json: plan_image also for [scenes], an image "AdShowFinal" plan for final_scene, scene configs from [configs]. */
    private fun startWith(scenes: List<String>, vararg configs: Pair<String, String>) {
        val file = TestSupport.dataFile(server, "plans.json")
        val root = JsonParser.parseString(file.readText()).asJsonObject
        val data = root.getAsJsonObject("data")
        val plans = data.getAsJsonArray("adPlans")
        // Appends the given scene ids to the first plan's scenes array so that plan also serves
        // them.
        scenes.forEach { plans[0].asJsonObject.getAsJsonArray("scenes").add(it) }
        // A final plan with sort 9 for final_scene only, used by the fallback test.
        plans.add(JsonParser.parseString(
            """{"id": "plan_final", "sort": 9, "adShowLevel": "AdShowFinal", "scenes": ["final_scene"], "adMaterialList": [{"id": "m_final",
               "type": "TextAdMaterial", "title": "Final ad", "image": {"url": "{{host}}/media/offer.png"}}]}"""))
        // sceneConfig is a JSON object stored as a string, so it is parsed, extended and written
        // back as a string; JsonObject.add replaces an existing entry with the same id.
        val config = JsonParser.parseString(data.get("sceneConfig").asString).asJsonObject
        configs.forEach { (id, json) -> config.add(id, JsonParser.parseString(json)) }
        data.addProperty("sceneConfig", config.toString())
        file.writeText(root.toString())
        // Must come after the file write; the library only sees edits made before it starts.
        TestSupport.initFrom(server)
    }

    /**
     * The load runs on the main dispatcher and onMain waits for it, so its immediate callbacks are
     * already in heard on return.
     */
    private fun loadBanner(sceneId: String) = WrapperBanner().also { onMain { it.loadBannerAd(sceneId, host.get(), listener) } }

    /**
     * single() fails unless exactly one event of that type was reported; keys missing from the
     * event give null in the list.
     */
    private fun report(event: String, vararg keys: String) = events(event).single().map.let { map -> keys.map { map[it] } }

    @Test
    fun planBannerIsShownAndReportsDisplayShowTimeAndClick() {
        startWith(listOf("banner_scene"))
        val wrapper = loadBanner("banner_scene")
        // A plan banner delivers only the ready view, with no separate load callback.
        assertEquals(listOf("ready"), heard)
        assertTrue(banner is NonBannerView)
        boxes[0].addView(banner)
        setVisible(host.get())
        // The display report waits for the window to be visible, hence setVisible and the
        // clock-driven wait.
        waitFor { events("ad_display").isNotEmpty() }
        assertEquals(listOf("plan_image", "102", "1"), report("ad_display", "plan_id", "source", "ad_type"))
        (banner as NonBannerView).getChildAt(0).performClick()
        assertEquals(listOf("plan_image", "1"), report("ad_click", "plan_id", "ad_type"))
        assertEquals("demo://open", shadowOf(TestSupport.app).nextStartedActivity.dataString)
        // ad_show_time is asserted only after destroy, where the banner's showing time gets
        // reported.
        wrapper.destroy()
        assertEquals(listOf("plan_image"), report("ad_show_time", "plan_id"))
    }

    @Test
    fun planPathOffShowsHiSavanaBanner() {
        // nonOff in the scene config turns the plan path off, so the HiSavana placement serves the
        // banner.
        startWith(listOf("banner_scene"), "banner_scene" to """{"hiSavanaPlacementId": "hi_banner", "nonOff": true}""")
        val wrapper = loadBanner("banner_scene")
        // The HiSavana banner can arrive after the load call returns, so this waits for it instead
        // of asserting at once.
        idleUntil { banner != null }
        assertTrue(banner is TBannerView)
        boxes[0].addView(banner)
        idleUntil { events("ad_display").isNotEmpty() }
        assertEquals(listOf("banner_scene", "1", "hi_banner", "1"), report("ad_display", "scene_id", "source", "ad_id", "ad_type"))
        banner!!.performClick()
        assertEquals(listOf("hi_banner"), report("ad_click", "ad_id"))
        wrapper.destroy()
    }

    @Test
    fun nonstandardAdIsShownAndReportsDisplayShowTimeAndClick() {
        startWith(listOf("nonstandard_scene"))
        val manager = WrapperNonstandardManager()
        onMain { manager.loadNonstandardAd("nonstandard_scene", listener) }
        assertEquals(listOf("load"), heard)
        // The view is added as child 0 of the box, which the cast on the next line depends on.
        manager.showNonstandardAd(boxes[0])
        val view = boxes[0].getChildAt(0) as NonstandardView
        setVisible(host.get())
        waitFor { events("ad_display").isNotEmpty() }
        assertEquals(listOf("plan_image", "104", "7"), report("ad_display", "plan_id", "source", "ad_type"))
        view.getChildAt(0).performClick()
        assertEquals(listOf("plan_image", "7"), report("ad_click", "plan_id", "ad_type"))
        // Loaded and shown again: the reused view reports the new ad's display as well.
        onMain { manager.loadNonstandardAd("nonstandard_scene", listener) }
        manager.showNonstandardAd(boxes[0])
        waitFor { events("ad_display").size == 2 }
        // Two displays but one show-time event, which report's single() checks after destroy.
        manager.destroy()
        assertEquals(listOf("plan_image"), report("ad_show_time", "plan_id"))
    }

    @Test
    fun irregularTestScreenShowsItsAdOverTheListAndStepsAsideWhileScrolling() {
        startWith(listOf("TabDownloadIrregularFloatingScene"))
        val screen = Robolectric.buildActivity(TestAdIrregularViewActivity::class.java).setup()
        val ad = screen.get().findViewById<IrregularAdView>(R.id.irregularView)!!
        val rv = screen.get().findViewById<RecyclerView>(R.id.rv)!!
        // The screen's IrregularAdView loads by itself; this waits until its ad view is attached.
        idleUntil { ad.childCount > 0 }
        assertTrue(ad.getChildAt(0) is NonstandardView)
        assertEquals(200, rv.adapter!!.itemCount)
        // The floating square has a size, so its image loads and one display names the plan.
        setVisible(screen.get())
        waitFor { events("ad_display").isNotEmpty() }
        assertTrue(ad.width > 0 && ad.height > 0)
        idleUntil { ((ad.getChildAt(0) as NonstandardView).getChildAt(0) as ImageView).drawable != null }
        assertEquals(listOf("plan_image", "TabDownloadIrregularFloatingScene"), report("ad_display", "plan_id", "scene_id"))

        val start = SystemClock.uptimeMillis()
        // All events share the down time start, and at offsets the event time in milliseconds
        // after it.
        fun touch(action: Int, y: Float, at: Long) = rv.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, 100f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 300f, 0)
        // A 100 px move 50 ms after the down is enough for RecyclerView to enter the dragging
        // state, which makes the ad step aside.
        touch(MotionEvent.ACTION_MOVE, 200f, 50)
        assertEquals(RecyclerView.SCROLL_STATE_DRAGGING, rv.scrollState)
        waitFor { abs(ad.alpha - 0.3f) < 0.01f }
        // With a left-to-right layout the ad slides right by half its width.
        assertEquals(ad.width / 2f, ad.translationX, 0.01f)
        touch(MotionEvent.ACTION_UP, 200f, 1000)
        // After the up event the list settles to idle and the ad fades back to full alpha; waitFor
        // moves the clock so the 200 ms animation completes.
        waitFor { rv.scrollState == RecyclerView.SCROLL_STATE_IDLE && abs(ad.alpha - 1f) < 0.01f }
        screen.pause().stop().destroy()
        // Destroying the screen leaves the ad view with no children.
        assertEquals(0, ad.childCount)
    }

    @Test
    fun bannerAndNonstandardFallBackToFinalPlanElseFailWith101() {
        // final_scene: no HiSavana placement (its banner load fails) and only the final plan.
        startWith(emptyList(), "bare_scene" to """{"hiOff": true}""")
        val wrapper = loadBanner("final_scene")
        idleUntil { banner != null }
        boxes[0].addView(banner)
        val manager = WrapperNonstandardManager()
        onMain { manager.loadNonstandardAd("final_scene", listener) }
        manager.showNonstandardAd(boxes[1])
        assertEquals(listOf("ready", "load"), heard)
        setVisible(host.get())
        waitFor { events("ad_display").size == 2 }
        // Compared as a set because the banner (ad_type 1) and nonstandard (ad_type 7) displays
        // may be reported in either order.
        assertEquals(setOf(listOf("plan_final", "true", "1"), listOf("plan_final", "true", "7")),
            events("ad_display").map { e -> listOf("plan_id", "is_final", "ad_type").map { e.map[it] } }.toSet())
        wrapper.destroy()
        manager.destroy()

        heard.clear()
        loadBanner("bare_scene")
        onMain { WrapperNonstandardManager().loadNonstandardAd("bare_scene", listener) }
        // With no source at all, both the banner and the nonstandard load report error code 101.
        assertEquals(listOf("error:101", "error:101"), heard)
    }
}
