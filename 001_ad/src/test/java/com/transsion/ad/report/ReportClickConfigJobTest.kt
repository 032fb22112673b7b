/*
 * Robolectric tests of ad-link event reporting, click routing, genre checks driven by the scene
 * config, and the test screens. They also cover loader blocking by the member and global-dialog
 * switches, and the ad tag, gradient text, scroll-detecting frame and visibility-session views.
 * Events are read from Report.events() and reset with Report.clear(). The scene config is replaced
 * through SceneStorage.saveSceneConfig, and later reads in the same test see the new config.
 * tearDown turns the global dialog flag off and destroys the splash and interstitial managers
 * before it stops the server, so one test's state does not reach the next.
 */
package com.transsion.ad.report

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.LinearGradient
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.gson.JsonParser
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.MbAdContents
import com.transsion.ad.R
import com.transsion.ad.TestSupport
import com.transsion.ad.TestSupport.await
import com.transsion.ad.TestSupport.idleUntil
import com.transsion.ad.config.GlobalDialogSwitch
import com.transsion.ad.config.MemberBusinessSwitch
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.middle.intercept.interstitial.WrapperInterstitialAdManager
import com.transsion.ad.middle.splash.WrapperSplashManager
import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.plan.AdPlanSourceManager.AdPlanEnum
import com.transsion.ad.monopoly.plan.MonopolyAdPlanProvider
import com.transsion.ad.scene.SceneStorage
import com.transsion.ad.strategy.AdClickManager
import com.transsion.ad.strategy.AdContextManager
import com.transsion.ad.strategy.AdTagManager
import com.transsion.ad.strategy.MeasureManager
import com.transsion.ad.stub.server.StubAdServer
import com.transsion.ad.test.TestAdOtherConfigActivity
import com.transsion.ad.test.TestAdSceneActivity
import com.transsion.ad.view.AdTagView
import com.transsion.ad.view.GradientTextView
import com.transsion.ad.view.ScrollDetectFrameLayout
import com.transsion.ad.view.ScrollDetectFrameLayout.ScrollDirection
import com.transsion.baselib.report.Report
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class ReportClickConfigJobTest {

    private lateinit var server: StubAdServer

    /**
     * Records whether onLoad ran and the last error code.
     */
    private class Listener : WrapperAdListener() {
        var loaded = false
        var error: TAdErrorCode? = null
        override fun onLoad() { loaded = true }
        override fun onError(errorCode: TAdErrorCode?) { error = errorCode }
    }

    @Before
    fun setUp() {
        server = TestSupport.freshServer()
    }

    @After
    fun tearDown() {
        GlobalDialogSwitch.setShowDialogState(false)
        WrapperSplashManager.destroy()
        WrapperInterstitialAdManager.destroy()
        server.stop()
    }

    /**
     * Field maps of the ad-link events, in report order.
     */
    private fun adLink() = Report.events().filter { it.event == MbAdContents.AD_EVENT_AD_LINK }.map { it.map }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun eachEventIsReportedWithTheCallersValuesUnlessTheAdLinkIsClosed() {
        TestSupport.initFrom(server)
        val plan = await { AdPlansStorageManager.getAdPlans("splash_scene", ctxMap = emptyMap()) }!!
        // Clears the report, then fires trigger, show, click and show time for one plan with ad
        // type 5 and trigger id t1.
        val fire = {
            Report.clear()
            MonopolyAdPlanProvider.onAdPlanTrigger("splash_scene", plan.id, "t1")
            MonopolyAdPlanProvider.onAdPlanShow("splash_scene", 5, plan, "t1")
            MonopolyAdPlanProvider.onAdPlanClick("splash_scene", 5, plan, "t1")
            MonopolyAdPlanProvider.onAdPlanShowTime("splash_scene", 5, 1500L, plan, "t1")
        }
        fire()
        // Fields shared by display and click. The show-time event drops source and adds show_time.
        // The trigger event has its own fields: ad_type 1 and trigger_type 105, with no source or
        // ad_id.
        val shown = mapOf("trigger_id" to "t1", "scene_id" to "splash_scene", "plan_id" to "plan_image", "source" to "102",
            "ad_id" to "m_image", "ad_type" to "5", "is_final" to "false")
        assertEquals(listOf(
            mapOf("event" to "ad_trigger", "trigger_id" to "t1", "scene_id" to "splash_scene", "ad_type" to "1", "trigger_type" to "105", "plan_id" to "plan_image"),
            shown + ("event" to "ad_display"),
            shown + ("event" to "ad_click"),
            shown - "source" + mapOf("event" to "ad_show_time", "show_time" to "1500"),
        ), adLink())

        // Switching adLinkClosed on in the stored config silences all four events.
        SceneStorage.saveSceneConfig("s2", SceneStorage.getSceneConfig().replace("\"adLinkClosed\": false", "\"adLinkClosed\": true"))
        fire()
        assertEquals(emptyList<Map<String, String>>(), adLink())
    }

    @Test
    fun clickOpensTheDeeplinkAnAppTakesElseTheWebLinkAndAttributesPsPlans() {
        TestSupport.initFrom(server)
        val ps = await { AdPlansStorageManager.getAdPlan("native_scene", emptyMap(), AdPlanEnum.AD_PLAN_AD_SOURCE_PS) }!!.single()
        // checkActivities(true) makes intents that nothing resolves start no activity, which the
        // third click checks.
        val app = shadowOf(TestSupport.app).apply { checkActivities(true) }
        listOf("demo://open", "https://example.invalid/demo").forEach {
            val viewer = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "other.app.Viewer" } }
            shadowOf(TestSupport.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(it)), viewer)
        }

        // A resolvable deeplink is opened in preference to the web link.
        AdClickManager.adClick("demo://open", "https://example.invalid/demo", null)
        assertEquals("demo://open", app.nextStartedActivity.dataString)
        // An unresolved deeplink falls back to the web link. Passing the PS plan also sends its
        // click attribution for offer 101.
        AdClickManager.adClick("demo://nobody", "https://example.invalid/demo", ps)
        assertEquals("https://example.invalid/demo", app.nextStartedActivity.dataString)
        // Neither link resolves, so nothing starts.
        AdClickManager.adClick("demo://nobody", "other://nobody", null)
        assertNull(app.nextStartedActivity)
        idleUntil { server.hits("/attr/click?id=101") == 1 }
        // Only the click that passed the PS plan sends attribution.
        assertEquals(1, server.hits("/attr/click"))
    }

    @Test
    fun genreAndTestScreensShowTheStoredSceneConfig() {
        TestSupport.initFrom(server)
        // Danger genres come from the stored genre list. Matching splits the comma-separated value
        // and ignores case, so "horror" matches Horror.
        assertEquals(listOf("Horror", "Adult"), AdContextManager.getRemoteGenre())
        assertTrue(AdContextManager.isDangerGenre(mapOf("genre" to "Drama, horror")))
        assertFalse(AdContextManager.isDangerGenre(mapOf("genre" to "Drama")))
        val other = Robolectric.buildActivity(TestAdOtherConfigActivity::class.java).setup().get()
        assertEquals("genre = [Horror, Adult]", text(other, R.id.tvConfig))

        val scene = Robolectric.buildActivity(TestAdSceneActivity::class.java).setup().get()
        assertTrue(text(scene, R.id.tvSceneVc).endsWith(" s1"))
        val shown = text(scene, R.id.tvConfig)
        // tvConfig shows the config pretty-printed with a two-space indent, and it parses back to
        // the same JSON as the stored text.
        assertTrue(shown.contains("\n  \"GlobConfigScene\": {\n"))
        assertEquals(JsonParser.parseString(SceneStorage.getSceneConfig()), JsonParser.parseString(shown))

        // A truncated config cannot be parsed, so the screen shows an error text in its place.
        SceneStorage.saveSceneConfig("s2", """{"GlobConfigScene": """)
        val broken = Robolectric.buildActivity(TestAdSceneActivity::class.java).setup().get()
        assertEquals("Invalid JSON String", text(broken, R.id.tvConfig))
        // The new list replaces Horror and Adult, and "war" matches War.
        SceneStorage.saveSceneConfig("s3", """{"GlobConfigScene": {"genre": ["Gore", "War"]}}""")
        assertTrue(AdContextManager.isDangerGenre(mapOf("genre" to "war")))
    }

    @Test
    fun memberSkipAndGlobalDialogStopTheLoaders() {
        TestSupport.initFrom(server)
        // With splash_scene whitelisted and skip-ad on, the splash load fails with code 101 and an
        // ad_reject event carries the scene and the same message. interstitial_scene is not on the
        // list and still loads.
        MemberBusinessSwitch.setAdSceneIdWhitList(listOf("splash_scene"))
        MemberBusinessSwitch.setSkipShowAd(true)
        val member = Listener().also { await { WrapperSplashManager.loadSplashAd("splash_scene", it) } }
        assertEquals(101, member.error!!.errorCode)
        assertFalse(member.loaded)
        val reject = TestSupport.events("ad_reject").single().map
        assertEquals(listOf("splash_scene", member.error!!.errorMessage), listOf(reject["scene_id"], reject["reject_reason"]))
        assertTrue(Listener().also { await { WrapperInterstitialAdManager.loadAd("interstitial_scene", it) } }.loaded)

        MemberBusinessSwitch.setSkipShowAd(false)
        assertTrue(Listener().also { await { WrapperSplashManager.loadSplashAd("splash_scene", it) } }.loaded)
        // While the global dialog state is on, the interstitial load fails with 101 before any
        // ad_trigger is reported.
        GlobalDialogSwitch.setShowDialogState(true)
        Report.clear()
        val dialog = Listener().also { await { WrapperInterstitialAdManager.loadAd("interstitial_scene", it) } }
        assertEquals(101, dialog.error!!.errorCode)
        assertEquals(emptyList<Any>(), TestSupport.events("ad_trigger"))
    }

    @Test
    fun viewsFollowTagConfigStyledColoursTouchesAndVisibility() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // showAdTag false hides the tag, whose text stays "Ad"; an empty config shows it again.
        SceneStorage.saveSceneConfig("1", """{"GlobConfigScene": {"showAdTag": false}}""")
        val tag = AdTagView(activity).also { AdTagManager.handleForAdTagView(it) }
        assertEquals(View.GONE, tag.visibility)
        assertEquals("Ad", tag.findViewById<TextView>(R.id.tvAdTag)!!.text.toString())
        SceneStorage.saveSceneConfig("2", "{}")
        AdTagManager.handleForAdTagView(tag)
        assertEquals(View.VISIBLE, tag.visibility)

        // Once the view is laid out at width 200, its shader is a LinearGradient ending at x 200,
        // with the start colour followed by the end colour twice.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.startColor, "#ff112233").addAttribute(R.attr.endColor, "#ff445566").build()
        val gradient = GradientTextView(activity, attrs)
        val frame = ScrollDetectFrameLayout(activity).apply { addView(gradient, 200, 40) }
        activity.setContentView(frame)
        idleUntil { gradient.width == 200 }
        val shader = gradient.paint.shader as LinearGradient
        assertEquals(listOf(0xff112233.toInt(), 0xff445566.toInt(), 0xff445566.toInt()),
            ReflectionHelpers.getField<LongArray>(shader, "mColorLongs").map { Color.toArgb(it) })
        assertEquals(200f, ReflectionHelpers.getField<Float>(shader, "mX1"))

        val scrolls = mutableListOf<String>()
        frame.setOnScrollListener(object : ScrollDetectFrameLayout.OnScrollListener {
            override fun onScrollStart() { scrolls += "start" }
            override fun onScroll(deltaX: Float, deltaY: Float, direction: ScrollDirection) { scrolls += "$direction" }
            override fun onScrollEnd() { scrolls += "end" }
        })
        // The moves go down 5, down 25 and up 10, and the finger lifts at y 120. The listener gets
        // only one DOWN and one UP between start and end, so not every move is reported.
        listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 105f, MotionEvent.ACTION_MOVE to 130f,
            MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 120f)
            .forEach { (action, y) -> frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0)) }
        assertEquals(listOf("start", "DOWN", "UP", "end"), scrolls)

        // Read by the test thread while the polling thread adds to it.
        val seen = CopyOnWriteArrayList<Boolean>()
        val session = object : MeasureManager.ViewVisibilityListener {
            override val visibilityView: View = gradient
            override fun onVisibilityChanged(isVisible: Boolean) { seen += isVisible }
        }
        // The sessions poll every 500 ms of the (paused) clock on their own thread.
        val tick = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); Thread.sleep(30) }
        MeasureManager.addSession(session)
        idleUntil { tick(); seen.isNotEmpty() }
        // Before the window is marked visible, the session reports the view as not visible.
        assertFalse(seen.last())
        // Marks the activity window visible through its view root, after which the session reports
        // true.
        ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.parent, "handleAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        idleUntil { tick(); seen.last() }
        MeasureManager.removeSession(session)
        // The sleep lets an in-flight poll finish before counting; after removal, further ticks
        // add no reports.
        Thread.sleep(100)
        val count = seen.size.also { repeat(3) { tick() } }
        assertEquals(count, seen.size)
    }
}
