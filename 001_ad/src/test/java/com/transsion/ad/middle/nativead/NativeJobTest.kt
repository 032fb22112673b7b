/*
 * Drives the native ad wrapper and the list ad manager end to end under Robolectric against a stub
 * ad server, checking listener callbacks, drawn views and the reports the library sends. Each test
 * first rewrites the served plans.json through startWith, which then initializes the library from
 * the server, so every data edit has to come before that call. A test loads through
 * WrapperNativeManager inside onMain, shows into the shared container with a ViewBinder from
 * binder, and reads the result back through find and text. The heard list and the events reports
 * are both compared as exact lists, so an extra or missing callback fails a test.
 */
@file:Suppress("DEPRECATION")

package com.transsion.ad.middle.nativead

import android.app.Activity
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.common.bean.TAdNativeInfo
import com.hisavana.mediation.ad.TAdNativeView
import com.hisavana.mediation.ad.ViewBinder
import com.transsion.ad.R
import com.transsion.ad.TestSupport
import com.transsion.ad.TestSupport.events
import com.transsion.ad.TestSupport.idleUntil
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.stub.server.StubAdServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.transsion.ad.TestSupport.waitFor
import com.transsion.ad.TestSupport.setVisible
import com.transsion.ad.TestSupport.onMain

@RunWith(RobolectricTestRunner::class)
class NativeJobTest {

    /**
     * A new stub server for each test, created in setUp and stopped in tearDown.
     */
    private lateinit var server: StubAdServer
    /**
     * Built lazily, so only tests that touch it create an activity; setup() takes it through
     * create, start and resume.
     */
    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    /**
     * Becomes the activity's content view on first use; showNativeAd puts the ad view in as its
     * first child, which the tests read with getChildAt(0).
     */
    private val container by lazy { FrameLayout(activity).also { activity.setContentView(it) } }
    /** Own placement per test: the HiSavana pools are process-wide. */
    private val hiId = "hi_native_${System.nanoTime()}"
    /**
     * Listener callbacks in arrival order, such as "load" then "click:102"; an error is recorded
     * with its numeric code.
     */
    private val heard = mutableListOf<String>()
    private val listener = object : WrapperAdListener() {
        override fun onLoad() { heard += "load" }
        override fun onError(errorCode: TAdErrorCode?) { heard += "error:${errorCode?.errorCode}" }
        override fun onClicked(source: Int) { heard += "click:$source" }
    }

    @Before
    fun setUp() {
        server = TestSupport.freshServer()
    }

    @After
    fun tearDown() = server.stop()

    /** Temp plans.json: a video "AdShowFinal" plan for native_scene, and scene configs replaced by [scenes]. */
    private fun startWith(vararg scenes: Pair<String, String>) {
        // The data file is edited in place and served as it stands, so the edit has to finish
        // before initFrom fetches it.
        val file = TestSupport.dataFile(server, "plans.json")
        val root = JsonParser.parseString(file.readText()).asJsonObject
        val data = root.getAsJsonObject("data")
        // The added plan has the final show level, targets native_scene and has a single video
        // material titled "Final ad".
        data.getAsJsonArray("adPlans").add(JsonParser.parseString(
            """{"id": "plan_final", "sort": 9, "adShowLevel": "AdShowFinal", "scenes": ["native_scene"], "adMaterialList": [{"id": "m_final",
               "type": "VideoAdMaterial", "title": "Final ad", "video": {"url": "{{host}}/media/video.mp4"}}]}"""))
        // sceneConfig is a JSON string inside the JSON, so it is parsed, changed and written back
        // as a string; add replaces a scene id that already exists, so a passed config fully
        // overrides the served one.
        val config = JsonParser.parseString(data.get("sceneConfig").asString).asJsonObject
        scenes.forEach { (id, json) -> config.add(id, JsonParser.parseString(json)) }
        data.addProperty("sceneConfig", config.toString())
        file.writeText(root.toString())
        TestSupport.initFrom(server)
    }

    private fun binder(): ViewBinder {
        // Three TextViews and two 100 by 100 FrameLayouts carry the ids that the binder maps; the
        // ad puts its icon and media views into the frames.
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300)
            listOf(TITLE, BODY, BUTTON).forEach { addView(TextView(context).apply { id = it }) }
            listOf(ICON, MEDIA).forEach { addView(FrameLayout(context).apply { id = it }, LinearLayout.LayoutParams(100, 100)) }
        }
        return ViewBinder.Builder(0).layout(layout).titleId(TITLE).descriptionId(BODY).callToActionId(BUTTON)
            .iconId(ICON).mediaId(MEDIA).build()
    }

    /**
     * The !! makes a missing view fail the test with a NullPointerException instead of returning
     * null.
     */
    private fun <T : View> find(id: Int): T = container.findViewById<T>(id)!!

    private fun text(id: Int) = find<TextView>(id).text.toString()

    @Test
    fun planAdIsDrawnAndReportsDisplayShowTimeAndClick() {
        // With no scene override, the served plans give plan_image for native_scene.
        startWith()
        val native = WrapperNativeManager()
        // By the time onMain returns, the load has finished and the listener has already heard it.
        onMain { native.loadNativeAd("native_scene", listener) }
        assertEquals(listOf("load"), heard)
        assertEquals("plan_image", events("ad_trigger").single().map["plan_id"])
        native.showNativeAd(container, viewBinder = binder())
        assertTrue(container.getChildAt(0) is BuyOutNativeView)
        assertEquals(listOf("Demo app", "An image ad", "Open"), listOf(text(TITLE), text(BODY), text(BUTTON)))
        assertTrue(find<FrameLayout>(ICON).getChildAt(0) is ImageView)
        assertTrue(find<FrameLayout>(MEDIA).getChildAt(0) is ImageView)

        // The display report only comes once the window counts as visible, so it is awaited after
        // setVisible.
        setVisible(activity)
        waitFor { events("ad_display").isNotEmpty() }
        val display = events("ad_display").single().map
        assertEquals(listOf("plan_image", "102", "2"), listOf(display["plan_id"], display["source"], display["ad_type"]))
        // The tap on the call-to-action reports ad_click, starts the plan's deeplink and reaches
        // the listener with source 102.
        find<View>(BUTTON).performClick()
        assertEquals("plan_image", events("ad_click").single().map["plan_id"])
        assertEquals("demo://open", shadowOf(TestSupport.app).nextStartedActivity.dataString)
        assertEquals(listOf("load", "click:102"), heard)
        // ad_show_time for a shown ad is reported when the manager is destroyed.
        native.destroy()
        assertEquals("plan_image", events("ad_show_time").single().map["plan_id"])
    }

    @Test
    fun planPathOffShowsHiSavanaAdAndReleasesItOnceShown() {
        // With this scene config the ad comes from the hiId placement, so the drawn view is a
        // TAdNativeView and its title carries the placement id.
        startWith("native_scene" to """{"hiSavanaPlacementId": "$hiId", "nonOff": true}""")
        val native = WrapperNativeManager()
        onMain { native.loadNativeAd("native_scene", listener) }
        assertEquals(listOf("load"), heard)
        // Kept so that after destroy the test can check this exact info is expired and is not
        // handed out again.
        val info = native.getNativeInfo()!!
        native.showNativeAd(container, viewBinder = binder())
        assertTrue(container.getChildAt(0) is TAdNativeView)
        assertEquals("Test ad $hiId", text(TITLE))
        idleUntil { events("ad_display").isNotEmpty() }
        assertEquals(listOf("native_scene", "1", hiId), events("ad_display").single().map.let { listOf(it["scene_id"], it["source"], it["ad_id"]) })
        find<View>(BUTTON).performClick()
        idleUntil { events("ad_click").isNotEmpty() }
        assertEquals(hiId, events("ad_click").single().map["ad_id"])
        assertEquals(listOf("load", "click:1"), heard)

        // A shown ad is released, never pooled again; the next load gets a fresh one.
        native.destroy()
        assertTrue(info.isExpired)
        val next = WrapperNativeManager()
        onMain { next.loadNativeAd("native_scene", listener) }
        assertTrue(next.getNativeInfo().let { it != null && it !== info })
        next.destroy()
    }

    @Test
    fun brandAdIsRefusedInDangerGenreForFinalPlanThenPooledElseCode101() {
        // bare_scene only sets hiOff; its load at the end of the test is expected to fail with
        // code 101.
        startWith("native_scene" to """{"hiSavanaPlacementId": "$hiId", "nonOff": true}""", "bare_scene" to """{"hiOff": true}""")
        // A brand ad flagged isMatchVulgarBrand is pushed straight into this placement's pool, so
        // no SDK load is needed to get it.
        val brand = TAdNativeInfo(hiId, "Brand ad", 1.0).apply { isMatchVulgarBrand = true }
        HiSavanaNativeAdManager.getNativeManager(hiId)!!.addUnusedAdToPool(brand)

        val refused = WrapperNativeManager()
        // With horror in the genre the pooled brand ad is refused and the load falls back to the
        // added final plan, which isMonopolyAd confirms.
        onMain { refused.loadNativeAd("native_scene", listener, mapOf("genre" to "Drama, horror")) }
        assertTrue(refused.isMonopolyAd())
        refused.showNativeAd(container, viewBinder = binder())
        assertEquals(listOf("Final ad", "GO"), listOf(text(TITLE), text(BUTTON)))
        val media = find<FrameLayout>(MEDIA)
        assertTrue(media.getChildAt(0) is TextureView)
        // The video material comes with a volume toggle tagged adVolumeImage; it starts muted, and
        // one click switches its icon to volume on.
        val volume = media.findViewWithTag<ImageView>("adVolumeImage")!!
        assertEquals(R.mipmap.ad_volumeoff, shadowOf(volume.drawable).createdFromResId)
        volume.performClick()
        assertEquals(R.mipmap.ad_volumeon, shadowOf(volume.drawable).createdFromResId)
        refused.destroy()

        // Put back in the pool: a safe genre takes it; an unshown ad goes back to the front on destroy.
        val safe = WrapperNativeManager()
        onMain { safe.loadNativeAd("native_scene", listener, mapOf("genre" to "Drama")) }
        // assertSame shows that the very object refused earlier was put back into the pool and is
        // handed to a load with a safe genre.
        assertSame(brand, safe.getNativeInfo())
        safe.destroy()
        val again = WrapperNativeManager()
        onMain { again.loadNativeAd("native_scene", listener) }
        // Destroying the unshown ad put it back at the front of the pool, so a third load with no
        // genre context gets it again.
        assertSame(brand, again.getNativeInfo())
        again.destroy()

        heard.clear()
        onMain { WrapperNativeManager().loadNativeAd("bare_scene", listener) }
        assertEquals(listOf("error:101"), heard)
    }

    @Test
    fun listGetsAnAdAfterXItemsThenEveryYItems() {
        startWith("native_scene" to """{"x": 6, "y": 4}""") // not the defaults 3 and 5
        val rv = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 200
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 200) }) {}
            }
        }
        container.addView(rv, FrameLayout.LayoutParams(-1, 500)) // rows 0..2 on screen
        val scope = CoroutineScope(Dispatchers.Main)
        val ads = mutableListOf<Int>()
        val list = MiddleListManager().apply {
            setSceneId("native_scene")
            setCoroutineScope(scope)
            setRecyclerView(rv)
            // Only ready ads are counted; each one lands one position past the last visible row,
            // so the list holds positions such as 7.
            setAdCallback { position, ad -> if (ad.isReady()) ads += position }
        }
        val looper = shadowOf(Looper.getMainLooper())
        idleUntil { rv.childCount > 0 }
        // Each call scrolls, waits for the scroll to settle in 20 ms looper steps, moves the clock
        // past the debounce, waits for adsAfter ads, then idles 30 more times with short real
        // sleeps so that a wrong extra ad would reach the exact-list assertion.
        fun scroll(dy: Int, adsAfter: Int) {
            rv.smoothScrollBy(0, dy)
            idleUntil { looper.idleFor(Duration.ofMillis(20)); rv.scrollState == RecyclerView.SCROLL_STATE_IDLE }
            looper.idleFor(Duration.ofMillis(400)) // past the debounce
            idleUntil { ads.size >= adsAfter }
            repeat(30) { looper.idle(); Thread.sleep(10) } // room for a wrong extra ad
        }
        // Rows are 200 px tall in a 500 px list: offset 200 shows rows 1 to 3, offset 800 rows 4
        // to 6, offset 1600 rows 8 to 10, and offset 1800 rows 9 to 11.
        scroll(200, 0)  // last visible 3 < x
        scroll(600, 1)  // last visible 6
        assertEquals(listOf(7), ads)
        // Rows 8, 9 and 10 past the ad at 7 are fewer than y; at row 11 four have passed, so the
        // next ad goes at 12.
        scroll(800, 1)  // last visible 10: 3 items past the ad, < y
        scroll(200, 2)  // last visible 11
        assertEquals(listOf(7, 12), ads)

        // A refresh while a load is still out (no scope runs it yet) lets the next scroll load anew.
        list.setCoroutineScope(null)
        scroll(1000, 2) // last visible 16: a load is due
        list.refresh()
        list.setCoroutineScope(scope)
        scroll(200, 3)  // last visible 17, counted from the top again
        assertEquals(listOf(7, 12, 18), ads)
        // Destroying the list and cancelling its scope stop its work before the next test.
        list.destroy()
        scope.cancel()
    }

    private companion object {
        /**
         * View ids for the binder layout; they only need to be distinct within the container.
         */
        const val TITLE = 101
        const val BODY = 102
        const val BUTTON = 103
        const val ICON = 104
        const val MEDIA = 105
    }
}
