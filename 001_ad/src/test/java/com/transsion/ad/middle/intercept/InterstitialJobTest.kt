/*
 * Drives the interstitial, rewarded and bidding half-screen flows against the stub server. Each
 * test starts from freshServer and may patch the temp plans.json with editPlans before initFrom,
 * since plans are read at start. Shown screens are not launched automatically; tests read the
 * recorded intent and build the activity with Robolectric. The main looper is then advanced in
 * one-second ticks so countdowns and reports happen. tearDown clears the global dialog flag and
 * the interstitial manager's shared state, so one test's load cannot leak into the next.
 */
package com.transsion.ad.middle.intercept

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hisavana.common.bean.TAdErrorCode
import com.transsion.ad.R
import com.transsion.ad.TestSupport
import com.transsion.ad.TestSupport.await
import com.transsion.ad.TestSupport.events
import com.transsion.ad.TestSupport.idleUntil
import com.transsion.ad.bidding.base.AbsBiddingActivity
import com.transsion.ad.bidding.interstitial.BiddingBuyOutBuyOutInterstitialHalfScreenActivity
import com.transsion.ad.config.GlobalDialogSwitch
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.middle.intercept.interstitial.NonInterstitialAdActivity
import com.transsion.ad.middle.intercept.interstitial.WrapperInterstitialAdManager
import com.transsion.ad.middle.intercept.video.HiSavanaVideoAdManager
import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.stub.server.StubAdServer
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
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import com.transsion.ad.TestSupport.waitFor
import com.transsion.ad.TestSupport.setVisible

/**
 * Interstitial and rewarded jobs from the library's start: the plan interstitial screen, the HiSavana
 * path when the plan path is off, the rewarded HiSavana video, the bidding half-screen screen, and the
 * fallback rules ("AdShowFinal" plan, else code 101; a global dialog stops the load).
 */
@RunWith(RobolectricTestRunner::class)
class InterstitialJobTest {

    private lateinit var server: StubAdServer
    /**
     * Each callback is recorded with its source or error code, so assertions check order as well
     * as origin, e.g. show:102 for a plan and show:1 for HiSavana.
     */
    private val heard = mutableListOf<String>()
    private val listener = object : WrapperAdListener() {
        override fun onLoad() { heard += "load" }
        override fun onError(errorCode: TAdErrorCode?) { heard += "error:${errorCode?.errorCode}" }
        override fun onShow(source: Int) { heard += "show:$source" }
        override fun onShowError(errorCode: TAdErrorCode?) { heard += "showError:${errorCode?.errorCode}" }
        override fun onClosed(source: Int) { heard += "closed:$source" }
        override fun onRewarded() { heard += "rewarded" }
    }

    @Before
    fun setUp() {
        server = TestSupport.freshServer()
    }

    @After
    fun tearDown() {
        // The dialog flag is global, so a test that sets it would otherwise block loads in later
        // tests.
        GlobalDialogSwitch.setShowDialogState(false)
        WrapperInterstitialAdManager.destroy()
        server.stop()
    }

    /** Replaces [old] with [new] in the temp copy's plans.json (sceneConfig is a JSON string inside it). */
    private fun editPlans(old: String, new: String) {
        val file = TestSupport.dataFile(server, "plans.json")
        val text = file.readText()
        // A missing fragment fails here with the fragment as message instead of leaving the file
        // silently unchanged.
        assertTrue(old, text.contains(old))
        file.writeText(text.replace(old, new))
    }

    /**
     * One-second steps let each per-second countdown task run at its own time instead of all in
     * one jump.
     */
    private fun tick(seconds: Int) = repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    private fun startedPlan(intent: Intent): AdPlans? =
        intent.getParcelableExtra(BaseInterceptMbAdActivity.NON_INTERSTITIAL_AD_ACTIVITY_EXTRA_AD_PLAN)

    @Test
    fun planInterstitialCountsDownClosesAndReportsToListener() {
        TestSupport.initFrom(server)
        await { WrapperInterstitialAdManager.loadAd("interstitial_scene", listener) }
        assertEquals(listOf("load"), heard)
        // immediatelyShow makes the manager start the interstitial screen, recorded below as the
        // next started activity.
        await { WrapperInterstitialAdManager.showAd("interstitial_scene", listener, immediatelyShow = true) }
        val intent = shadowOf(TestSupport.app).nextStartedActivity
        assertEquals(NonInterstitialAdActivity::class.java.name, intent.component!!.className)
        assertEquals("plan_video", startedPlan(intent)!!.id)

        val controller = Robolectric.buildActivity(NonInterstitialAdActivity::class.java, intent).setup()
        val activity = controller.get()
        val close = activity.findViewById<View>(R.id.tvClose)!!
        val cd = activity.findViewById<TextView>(R.id.tvCd)!!
        // A video plan shows the mute button; each tap swaps the icon and the player's mute state.
        val audio = activity.findViewById<View>(R.id.tvAudioContainer)!!
        val icon = activity.findViewById<ImageView>(R.id.tvAudio)!!
        val player = ReflectionHelpers.getField<ORPlayer>(activity, "mOrPlayer")
        assertEquals(View.VISIBLE, audio.visibility)
        // The video starts muted; the first tap unmutes the player and shows the volume-on icon,
        // the second mutes it again.
        assertEquals(R.mipmap.ad_volumeoff, shadowOf(icon.drawable).createdFromResId)
        audio.performClick()
        assertEquals(false to R.mipmap.ad_volumeon, player.isMute to shadowOf(icon.drawable).createdFromResId)
        audio.performClick()
        assertEquals(true to R.mipmap.ad_volumeoff, player.isMute to shadowOf(icon.drawable).createdFromResId)
        setVisible(activity, true)
        // show:102 arrives only once the window reports itself visible.
        waitFor { heard.contains("show:102") }
        assertEquals("plan_video", events("ad_display").single().map["plan_id"])

        // The video counts down while it plays (3, 2, 1, 0 a second apart); the close button comes at 0.
        tick(1)
        assertEquals(View.GONE, close.visibility)
        activity.onBackPressedDispatcher.onBackPressed()
        // While counting down, back does not finish the screen.
        assertFalse("back is ignored while counting down", activity.isFinishing)
        val labels = mutableListOf(cd.text.toString())
        // Collects the label each second until the close button shows; the cap of 6 labels ends
        // the loop even if it never does.
        while (close.visibility != View.VISIBLE && labels.size < 6) { tick(1); labels += cd.text.toString() }
        assertEquals(listOf("2", "1", "0"), labels.takeLast(3))

        activity.findViewById<View>(R.id.view)!!.performClick()
        assertEquals("plan_video", events("ad_click").single().map["plan_id"])
        setVisible(activity, false)
        // Hiding the window ends the showing period and reports ad_show_time.
        waitFor { events("ad_show_time").isNotEmpty() }
        assertTrue(events("ad_show_time").single().map["show_time"]!!.toLong() >= 0)

        close.performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
        // closed:102 is delivered during destroy, so this waits after destroying the controller.
        idleUntil { heard.contains("closed:102") }
        assertEquals(listOf("load", "show:102", "closed:102"), heard)

        // Shown once more, with no destroy in between: the listener hears each event once.
        heard.clear()
        await { WrapperInterstitialAdManager.loadAd("interstitial_scene", listener) }
        // Without a destroy in between, a listener registered twice would produce duplicate
        // entries and fail the list check below.
        await { WrapperInterstitialAdManager.showAd("interstitial_scene", listener, immediatelyShow = true) }
        val again = Robolectric.buildActivity(NonInterstitialAdActivity::class.java, shadowOf(TestSupport.app).nextStartedActivity).setup()
        setVisible(again.get(), true)
        waitFor { heard.contains("show:102") }
        again.pause().stop().destroy()
        idleUntil { heard.contains("closed:102") }
        assertEquals(listOf("load", "show:102", "closed:102"), heard)
    }

    @Test
    fun failedVideoStillCountsDownToClose() {
        TestSupport.initFrom(server)
        // A video that cannot play (no source) still counts down, and back then closes the screen.
        val video = await { AdPlansStorageManager.getAdPlans("interstitial_scene", ctxMap = emptyMap()) }!!
        val intent = Intent(TestSupport.app, NonInterstitialAdActivity::class.java).putExtra(
            BaseInterceptMbAdActivity.NON_INTERSTITIAL_AD_ACTIVITY_EXTRA_AD_PLAN,
            video.copy(adMaterialList = video.adMaterialList!!.map { it.copy(video = null) }))
        val failing = Robolectric.buildActivity(NonInterstitialAdActivity::class.java, intent).setup()
        // Four seconds cover the countdown, after which back closes the screen.
        tick(4)
        failing.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(failing.get().isFinishing)
        failing.pause().stop().destroy()
    }

    @Test
    fun planPathOffLoadsAndShowsHiSavanaInterstitial() {
        // The escaped quotes match the JSON text nested inside the sceneConfig string.
        editPlans("{\\\"hiSavanaPlacementId\\\": \\\"hi_interstitial\\\"}", "{\\\"hiSavanaPlacementId\\\": \\\"hi_interstitial\\\", \\\"nonOff\\\": true}")
        TestSupport.initFrom(server)
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        await { WrapperInterstitialAdManager.loadAd("interstitial_scene", listener) }
        idleUntil { heard.isNotEmpty() }
        await { WrapperInterstitialAdManager.showAd("interstitial_scene", listener) }
        // HiSavana reports show and close by itself without opening an app screen, which the null
        // next activity confirms.
        idleUntil { heard.size >= 3 }
        assertEquals(listOf("load", "show:1", "closed:1"), heard)
        assertNull(shadowOf(TestSupport.app).nextStartedActivity)
        assertEquals("hi_interstitial", events("ad_display").single().map["hi_id"])
        host.pause().stop().destroy()
    }

    @Test
    fun hiSavanaRewardedVideoLoadsShowsAndRewards() {
        TestSupport.initFrom(server)
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        // getManager gives a manager only for a scene that has a configuration; an unknown scene
        // gives null.
        val manager = HiSavanaVideoAdManager.getManager("interstitial_scene")!!
        manager.setListener(listener).load()
        idleUntil { heard.isNotEmpty() }
        manager.showAd(emptyMap())
        idleUntil { heard.size >= 4 }
        // The reward comes after show and before close.
        assertEquals(listOf("load", "show:1", "rewarded", "closed:1"), heard)
        assertNull(HiSavanaVideoAdManager.getManager("no_such_scene"))
        host.pause().stop().destroy()
    }

    @Test
    fun failureFallsBackToFinalPlanElseCode101AndDialogStopsLoad() {
        // final_scene has no HiSavana placement (HiSavana cannot serve it) but a final plan.
        editPlans("\"scenes\": [\n     \"native_scene\"\n    ]",
            "\"scenes\": [\n     \"native_scene\"\n    ]\n   },\n   {\"id\": \"plan_final\", \"name\": \"final plan\", \"sort\": 4, " +
                "\"adShowLevel\": \"AdShowFinal\", \"scenes\": [\"final_scene\"], \"adMaterialList\": [{\"id\": \"m_final\", " +
                "\"type\": \"TextAdMaterial\", \"image\": {\"url\": \"{{host}}/media/splash.png\"}}]")
        TestSupport.initFrom(server)

        await { WrapperInterstitialAdManager.loadAd("final_scene", listener) }
        await { WrapperInterstitialAdManager.showAd("final_scene", listener) }
        // Show only records the screen start, so no show callback arrives until that activity is
        // built.
        assertEquals(listOf("load"), heard)
        val intent = shadowOf(TestSupport.app).nextStartedActivity
        assertEquals("plan_final", startedPlan(intent)!!.id)

        heard.clear()
        await { WrapperInterstitialAdManager.loadAd("bare_scene", listener) }
        await { WrapperInterstitialAdManager.showAd("bare_scene", listener) }
        // With no HiSavana source and no plan, load and show both fail with 101 and no screen
        // starts.
        assertEquals(listOf("error:101", "showError:101"), heard)
        assertNull(shadowOf(TestSupport.app).nextStartedActivity)

        heard.clear()
        val triggers = events("ad_trigger").size
        GlobalDialogSwitch.setShowDialogState(true)
        // While a global dialog is showing, the load fails with 101 before any ad_trigger event is
        // reported.
        await { WrapperInterstitialAdManager.loadAd("interstitial_scene", listener) }
        assertEquals(listOf("error:101"), heard)
        assertEquals(triggers, events("ad_trigger").size)
    }

    @Test
    fun biddingHalfScreenShowsPlanCountsDownAndCloses() {
        TestSupport.initFrom(server)
        // The splash scene's plan is passed straight to the bidding screen, together with the
        // scene id.
        val plan = await { AdPlansStorageManager.getAdPlans("splash_scene", ctxMap = emptyMap()) }!!
        val intent = Intent(TestSupport.app, BiddingBuyOutBuyOutInterstitialHalfScreenActivity::class.java)
            .putExtra(AbsBiddingActivity.EXTRA_AD_PLAN, plan).putExtra(AbsBiddingActivity.EXTRA_SCENE_ID, "splash_scene")
        val controller = Robolectric.buildActivity(BiddingBuyOutBuyOutInterstitialHalfScreenActivity::class.java, intent).setup()
        val activity = controller.get()
        val container = activity.findViewById<FrameLayout>(R.id.container)!!
        assertEquals(1, container.childCount)
        val close = activity.findViewById<View>(R.id.flCloseContainer)!!
        val cd = activity.findViewById<TextView>(R.id.tvCd)!!
        // The countdown starts at 3 and reaches 1 after two ticks; the close button appears only
        // after the third.
        assertEquals("3", cd.text.toString())
        tick(2)
        assertEquals("1", cd.text.toString())
        assertEquals(View.GONE, close.visibility)
        tick(1)
        assertEquals(View.VISIBLE, close.visibility)

        setVisible(activity, true)
        waitFor { events("ad_display").isNotEmpty() }
        assertEquals("plan_image", events("ad_display").single().map["plan_id"])
        container.performClick()
        assertEquals("plan_image", events("ad_click").single().map["plan_id"])
        close.performClick()
        assertTrue(activity.isFinishing)
        controller.pause()
        // ad_show_time is reported by pause, before stop and destroy.
        assertEquals(1, events("ad_show_time").size)
        controller.stop().destroy()
    }
}
