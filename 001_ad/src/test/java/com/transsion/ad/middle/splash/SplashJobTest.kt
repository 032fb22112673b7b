/*
 * Runs the splash wrapper and the bidding splash screen under Robolectric against a stub ad
 * server, checking what the user sees and what the library reports. A test edits the served
 * plans.json through editData when it needs to, initializes from the server, loads through load,
 * then opens the screen with showSplash or openBidding. The countdown is stepped one clock second
 * at a time through tick, and displayed forces the window visible so that the display report can
 * be asserted. setUp and tearDown reset process-wide state: the splash manager, the hot-splash
 * skip flag, the app status object and the fast click guard.
 */
package com.transsion.ad.middle.splash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.R
import com.transsion.ad.TestSupport
import com.transsion.ad.TestSupport.await
import com.transsion.ad.TestSupport.events
import com.transsion.ad.bidding.base.AbsBiddingActivity
import com.transsion.ad.bidding.splash.BiddingBuyOutSplashActivity
import com.transsion.ad.config.FullSearchModel
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.strategy.MeasureManager
import com.transsion.ad.stub.server.StubAdServer
import com.transsion.ad.util.FastClickUtils
import com.transsion.player.orplayer.ORPlayer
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers.callInstanceMethod
import org.robolectric.util.ReflectionHelpers.getField
import org.robolectric.util.ReflectionHelpers.getStaticField
import org.robolectric.util.ReflectionHelpers.setField
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.time.Duration

/**
 * Splash ads as a host app uses them: load and show through WrapperSplashManager, the splash
 * screen's media, countdown and click, the hot splash on coming back to the foreground, and the
 * bidding splash screen.
 */
@RunWith(RobolectricTestRunner::class)
class SplashJobTest {

    /**
     * A new stub server for each test, stopped in tearDown.
     */
    private lateinit var server: StubAdServer
    private val app get() = TestSupport.app

    @Before
    fun setUp() {
        server = TestSupport.freshServer()
        // The splash manager is an object that keeps its loaded plan between tests, so it is
        // cleared first.
        WrapperSplashManager.destroy()
        // Cleared so that a test which sets the flag cannot suppress the hot splash in a later
        // test.
        FullSearchModel.isSkipHotSplash = false
        resetAppStatus()
        FastClickUtils.isFastClick(View.NO_ID, 0) // the next tap on the ad counts as a first tap
    }

    @After
    fun tearDown() {
        resetAppStatus()
        server.stop()
    }

    /** utilcode keeps the app status in one object for the whole run: no screen in front, no listener. */
    private fun resetAppStatus() {
        // Reached by reflection on field names; if these fields are renamed, getField and setField
        // throw and every test fails in setUp.
        val impl = getStaticField<Any>(Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl"), "INSTANCE")
        setField(impl, "mForegroundCount", 0)
        setField(impl, "mIsBackground", false)
        getField<MutableList<*>>(impl, "mStatusListeners").clear()
    }

    /** Edits the served plans.json (plans by id, the scene config) before the library fetches it. */
    private fun editData(edit: (plans: Map<String, JsonObject>, scenes: JsonObject) -> Unit) {
        val file = TestSupport.dataFile(server, "plans.json")
        val root = JsonParser.parseString(file.readText()).asJsonObject
        val data = root.getAsJsonObject("data")
        val scenes = JsonParser.parseString(data.get("sceneConfig").asString).asJsonObject
        // The map holds the same JsonObjects as the array, so changes made by the edit callback
        // end up in the document written below.
        edit(data.getAsJsonArray("adPlans").associate { it.asJsonObject.get("id").asString to it.asJsonObject }, scenes)
        // sceneConfig is a JSON string inside the JSON, so the edited object is written back as a
        // string.
        data.addProperty("sceneConfig", scenes.toString())
        file.writeText(root.toString())
    }

    /** Loads [sceneId]; the error, or null when the plan loaded. */
    private fun load(sceneId: String = "splash_scene"): TAdErrorCode? {
        var loaded = false
        var error: TAdErrorCode? = null
        // When await returns, the load has settled and its callback has run.
        await {
            WrapperSplashManager.loadSplashAd(sceneId, object : WrapperAdListener() {
                override fun onLoad() { loaded = true }
                override fun onError(errorCode: TAdErrorCode?) { error = errorCode }
            })
        }
        // Passes only when exactly one outcome happened: a load with no error, or an error with no
        // load.
        assertTrue(loaded != (error != null))
        return error
    }

    /** Shows the loaded splash from a host screen and opens the screen it started. */
    private fun showSplash(appLayout: Int = 0): ActivityController<NonSplashActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The manager starts NonSplashActivity from the host instead of drawing inside it, so the
        // started intent is checked and then replayed into a real activity.
        WrapperSplashManager.showSplash("splash_scene", appLayout, host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(NonSplashActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(NonSplashActivity::class.java, intent).setup()
    }

    private fun openBidding(planSceneId: String): ActivityController<BiddingBuyOutSplashActivity> {
        // Reads the stored plan of planSceneId, but the screen is always given splash_scene as its
        // scene, so a plan from another scene can be shown on the bidding splash.
        val plan = await { AdPlansStorageManager.getAdPlans(planSceneId, ctxMap = emptyMap()) }!!
        val intent = Intent(app, BiddingBuyOutSplashActivity::class.java)
            .putExtra(AbsBiddingActivity.EXTRA_AD_PLAN, plan)
            .putExtra(AbsBiddingActivity.EXTRA_SCENE_ID, "splash_scene")
        return Robolectric.buildActivity(BiddingBuyOutSplashActivity::class.java, intent).setup()
    }

    /** Lets the window report visible (Robolectric reports it hidden), then waits for the display report. */
    private fun displayed(activity: Activity): Map<String, String> {
        // decorView.parent is the window's root view, and this reflective call sets it visible the
        // way the platform does when the app comes to the front.
        callInstanceMethod<Any>(activity.window.decorView.parent, "handleAppVisibility", ClassParameter.from(Boolean::class.javaPrimitiveType, true))
        // Gives the visibility change 100 ms of clock time to reach the ad views.
        idleFor(Duration.ofMillis(100))
        // Measure now: its 500 ms poll runs on the paused clock, which restarts with each test
        MeasureManager.start()
        TestSupport.idleUntil { events("ad_display").isNotEmpty() }
        return events("ad_display").single().map
    }

    private fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!

    private fun label(activity: Activity) = activity.find<TextView>(R.id.tvCountDown).text.toString()

    private fun media(activity: Activity) = activity.find<FrameLayout>(R.id.container).getChildAt(0)

    private fun idleFor(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

    private fun tick() = idleFor(Duration.ofSeconds(1))

    /** The labels from now until [seconds] more ticks, checking the screen stays open until the last. */
    private fun countDown(activity: Activity, seconds: Int) = listOf(label(activity)) + (1..seconds).map {
        assertFalse(activity.isFinishing)
        tick()
        label(activity)
    }

    /**
     * Runs the rest of the lifecycle in order, so reports sent on destroy, such as ad_show_time,
     * go out.
     */
    private fun close(controller: ActivityController<*>) = controller.pause().stop().destroy()

    @Test
    fun imagePlanShowsAboveAppLayoutCountsDownAndFinishes() {
        TestSupport.initFrom(server)
        // null means the plan loaded; the served data picks plan_image for splash_scene.
        assertNull(load())
        assertEquals("plan_image", WrapperSplashManager.adPlan?.id)
        // With a real layout id the screen inflates that layout into movieBoxLayout, which is
        // checked below as one child.
        val controller = showSplash(android.R.layout.simple_list_item_1)
        val activity = controller.get()
        assertTrue(media(activity) is ImageView)
        assertEquals(View.VISIBLE, activity.find<View>(R.id.adIcon).visibility)
        assertEquals(1, activity.find<FrameLayout>(R.id.movieBoxLayout).childCount)
        val shown = displayed(activity)
        assertEquals(listOf("splash_scene", "plan_image", "m_image", "102", "5"), listOf("scene_id", "plan_id", "ad_id", "source", "ad_type").map { shown[it] })

        // The served countDown of 3 shows Skip 3 at first and Skip 0 after three ticks, at which
        // point the screen finishes.
        assertEquals(listOf("Skip 3", "Skip 2", "Skip 1", "Skip 0"), countDown(activity, 3))
        assertTrue(activity.isFinishing)
        close(controller)
        // The show-time report is sent when the screen is destroyed, and the manager drops its
        // plan afterwards.
        assertEquals("plan_image", events("ad_show_time").first().map["plan_id"])
        assertNull(WrapperSplashManager.adPlan)
    }

    @Test
    fun videoPlanPlaysMutedLoopingVideo() {
        // add replaces the scenes array, so plan_image now serves only native_scene and plan_video
        // is left for splash_scene.
        editData { plans, _ -> plans.getValue("plan_image").add("scenes", JsonArray().apply { add("native_scene") }) }
        TestSupport.initFrom(server)
        assertNull(load())
        val controller = showSplash()
        val activity = controller.get()
        assertTrue(media(activity) is TextureView)
        assertEquals("plan_video", displayed(activity)["plan_id"]) // plays once visible
        val player = getField<ORPlayer>(activity, "mOrPlayer")
        assertTrue(player.isPlaying && player.isMute)
        // complete() ends one playback; the player is still playing afterwards because the video
        // loops.
        player.complete()
        assertTrue(player.isPlaying)
        // The container's second child is the volume toggle, and clicking it unmutes the player.
        activity.find<FrameLayout>(R.id.container).getChildAt(1).performClick()
        assertFalse(player.isMute)
        close(controller)
        // Destroying the screen stops the player.
        assertFalse(player.isPlaying)
    }

    @Test
    fun tapOnAdReportsOneClickOpensDeeplinkAndCloses() {
        TestSupport.initFrom(server)
        load()
        val controller = showSplash()
        val activity = controller.get()
        // Two quick taps give one click report and one started activity; the guard reset in setUp
        // lets the first tap count.
        repeat(2) { activity.find<View>(R.id.container).performClick() }
        assertEquals("plan_image", events("ad_click").single().map["plan_id"])
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "demo://open", opened.action to opened.dataString)
        // The second tap started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(activity.isFinishing)
        close(controller)
    }

    @Test
    fun countdownDefaultsToFiveAndSkipLabelCloses() {
        // Without countDown in the scene config, the countdown starts from 5.
        editData { _, scenes -> scenes.getAsJsonObject("splash_scene").remove("countDown") }
        TestSupport.initFrom(server)
        load()
        val controller = showSplash()
        val activity = controller.get()
        assertEquals(listOf("Skip 5", "Skip 4", "Skip 3"), countDown(activity, 2))
        // Tapping the label skips the rest of the countdown and closes the screen.
        activity.find<View>(R.id.tvCountDown).performClick()
        assertTrue(activity.isFinishing)
        close(controller)
    }

    @Test
    fun loadFailsWith101WhenSceneIsOffOrHasNoPlanAndFallsBackToFinalPlan() {
        // Turns splash_scene off, gives native_scene nonOff, and raises plan_video to the final
        // show level, so a scene with no plan of its own can fall back to it.
        editData { plans, scenes ->
            scenes.getAsJsonObject("splash_scene").addProperty("sceneOff", true)
            scenes.getAsJsonObject("native_scene").addProperty("nonOff", true)
            plans.getValue("plan_video").addProperty("adShowLevel", "AdShowFinal")
        }
        TestSupport.initFrom(server)
        assertEquals(101, load("splash_scene")?.errorCode)
        // Only the scene that was switched off reports ad_reject, with a non-empty reason.
        val reject = events("ad_reject").single().map
        assertEquals("splash_scene", reject["scene_id"])
        assertFalse(reject["reject_reason"].isNullOrEmpty())
        assertEquals(101, load("native_scene")?.errorCode) // plan path off: no reject report
        assertEquals(1, events("ad_reject").size)
        assertTrue(events("ad_trigger").isEmpty())
        // A scene missing from the config also fails with 101 and leaves no plan loaded.
        assertEquals(101, load("unknown_scene")?.errorCode)
        assertNull(WrapperSplashManager.adPlan)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With no loaded plan, showSplash starts nothing, and a NonSplashActivity built without an
        // intent finishes as soon as it is created.
        WrapperSplashManager.showSplash("unknown_scene", 0, host)
        assertNull(shadowOf(host).nextStartedActivity)
        assertTrue(Robolectric.buildActivity(NonSplashActivity::class.java).create().get().isFinishing)

        // interstitial_scene falls back to plan_video as the final plan.
        assertNull(load("interstitial_scene"))
        assertEquals("plan_video", WrapperSplashManager.adPlan?.id)
        assertFalse(events("ad_trigger").last().map.containsKey("plan_id")) // only a primary plan's id
    }

    @Test
    fun comingBackToForegroundShowsHotSplash() {
        TestSupport.initFrom(server, foregroundBySelf = false)
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        // The first return to the foreground happens with isSkipHotSplash set and must load
        // nothing; the second, with the flag cleared, brings up the hot splash.
        FullSearchModel.isSkipHotSplash = true
        host.pause().stop().restart().resume()
        FullSearchModel.isSkipHotSplash = false
        host.pause().stop().restart().resume()
        // The hot splash loads before it starts its screen, so the test waits until an activity
        // start is queued.
        TestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(NonSplashActivity::class.java.name, intent.component?.className)
        assertEquals("splash_scene", intent.getStringExtra(NonSplashActivity.EXT_SCENE_ID))
        assertEquals(1, events("ad_trigger").size) // the skipped return loaded nothing
    }

    @Test
    fun biddingSplashShowsPlanReportsItAndFinishesOnCountdown() {
        TestSupport.initFrom(server)
        // The splash_scene plan is an image, so the bidding screen hides its volume control.
        val controller = openBidding("splash_scene")
        val activity = controller.get()
        assertTrue(media(activity) is ImageView)
        assertEquals(View.GONE, activity.find<View>(R.id.flVolumeContainer).visibility)
        assertEquals("plan_image", displayed(activity)["plan_id"])
        assertEquals(listOf("Skip 3", "Skip 2", "Skip 1", "Skip 0"), countDown(activity, 3))
        assertTrue(activity.isFinishing)
        close(controller)
        assertEquals("plan_image", events("ad_show_time").first().map["plan_id"])
    }

    @Test
    fun biddingCountdownHoldsWhilePausedBackWaitsTapOpensLinkSkipCloses() {
        TestSupport.initFrom(server)
        // The interstitial_scene plan is a video and is shown with a visible volume control.
        val controller = openBidding("interstitial_scene")
        val activity = controller.get()
        assertTrue(media(activity) is TextureView)
        assertEquals(View.VISIBLE, activity.find<View>(R.id.flVolumeContainer).visibility)
        // After one tick the label would read Skip 2; five seconds spent paused must not move it,
        // which shows the countdown holds while the screen is paused.
        tick()
        controller.pause()
        idleFor(Duration.ofSeconds(5))
        controller.resume()
        assertEquals("Skip 2", label(activity))
        // Back is ignored while the bidding splash is open.
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)

        // Tapping the media reports one click and opens the plan's web link.
        activity.find<View>(R.id.container).performClick()
        assertEquals("plan_video", events("ad_click").single().map["plan_id"])
        assertEquals("https://example.invalid/video", shadowOf(app).nextStartedActivity.dataString)
        // Tapping the countdown label closes the screen.
        activity.find<View>(R.id.tvCountDown).performClick()
        assertTrue(activity.isFinishing)
        close(controller)
    }
}
