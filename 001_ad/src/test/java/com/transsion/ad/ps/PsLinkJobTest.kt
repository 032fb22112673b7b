/*
 * Robolectric tests of the PS offer flow. They cover requesting slot-14 offers from the stub
 * server and storing them with downloaded images under plan_ps, refreshing by interval, and
 * retrying when a plan has no offers. They also cover handing distribution lists to listeners,
 * binding an offer into an icon view, and sending display and click attribution points. Most tests
 * run TestSupport.initFrom to load plans and offers first. tearDown resets the retry throttle's
 * lastTime through reflection, so one test's request does not hold back the next test.
 */
package com.transsion.ad.ps

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonParser
import com.hisavana.common.bean.TAdErrorCode
import com.hisavana.common.bean.TAdNativeInfo
import com.transsion.ad.TestSupport
import com.transsion.ad.TestSupport.await
import com.transsion.ad.TestSupport.idleUntil
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.db.pslink.AttributionPoint.AttributionType
import com.transsion.ad.db.pslink.PsLinkAdPlan
import com.transsion.ad.middle.WrapperAdListener
import com.transsion.ad.middle.icon.BuyOutIconView
import com.transsion.ad.middle.icon.HiSavanaIconAdManager
import com.transsion.ad.middle.icon.PSDistributionProvider
import com.transsion.ad.monopoly.manager.AdPlansRequestManager
import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.plan.AdPlanSourceManager.AdPlanEnum
import com.transsion.ad.ps.attribution.AttributionConsumeManager
import com.transsion.ad.ps.attribution.AttributionProduceManager
import com.transsion.ad.ps.model.RecommendInfo
import com.transsion.ad.strategy.AdLayoutProviderBean
import com.transsion.ad.strategy.AdMmkv
import com.transsion.ad.stub.server.StubAdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PsLinkJobTest {

    private lateinit var server: StubAdServer
    private val psDao get() = AdDatabase.instance.psLinkAdPlanDao()
    /**
     * Read again on each access. Sent points leave the table, which is why several checks wait for
     * an empty list.
     */
    private val points get() = await { AdDatabase.instance.attributionPointDao().getAllAttributionPoints() }

    @Before
    fun setUp() {
        server = TestSupport.freshServer()
    }

    @After
    fun tearDown() {
        server.stop()
        // The retry throttle is kept in the object across tests; give the next test a fresh one.
        ReflectionHelpers.setStaticField(PsAdPlanRetryManager::class.java, "lastTime", 0L)
    }

    /**
     * Material ids of the offers stored under plan_ps.
     */
    private fun offerIds() = await { psDao.getPlansByAdPlanId("plan_ps") }.map { it.materialId }

    /**
     * PS-source plans for native_scene; !! fails the test if the manager returns null.
     */
    private fun psPlans() = await { AdPlansStorageManager.getAdPlan("native_scene", emptyMap(), AdPlanEnum.AD_PLAN_AD_SOURCE_PS) }!!

    /**
     * Moves the paused main-looper clock forward and runs whatever is due within that time.
     */
    private fun advance(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** The offers of scene 14 as the distribution request hands them out. */
    private suspend fun distributionOffers(): List<RecommendInfo> {
        // Set by the listener; the !! below expects getPsLinkListV2 to have called it by the time
        // the suspend call returns.
        var list: List<RecommendInfo>? = null
        PSDistributionRequestManager.getPsLinkListV2(0, false, 10, "14", "", object : WrapperAdListener() {
            override fun onPSDistributionReady(data: MutableList<RecommendInfo>?) {
                list = data
            }
        })
        return list!!
    }

    @Test
    fun planSlotStoresOffersWithLocalImagesSkippingFailedImage() {
        // Edits the slot-14 fixture so that the second offer's image URL names a file the server
        // does not have, which makes that download fail.
        val scene = TestSupport.dataFile(server, "ps/scene_14.json")
        val json = JsonParser.parseString(scene.readText()).asJsonObject
        json["data"].asJsonArray[1].asJsonObject.addProperty("showContent", "{{host}}/media/missing.png")
        scene.writeText(json.toString())
        TestSupport.initFrom(server)

        // The single /ps/ request carries scene 14, page 0, size 10 and the app's package name.
        val body = JsonParser.parseString(server.requests().single { it.path.startsWith("/ps/") }.body).asJsonObject
        assertEquals(listOf(14, 0, 10), listOf("scene", "pageIndex", "pageSize").map { body[it].asInt })
        assertEquals(TestSupport.app.packageName, body["packageName"].asString)
        // Only offer 101 is stored; 102, whose image failed, is skipped. The stored image path
        // holds the same bytes as the served offer.png.
        val row = await { psDao.getPlansByAdPlanId("plan_ps") }.single()
        assertEquals("101" to "plan_ps", row.materialId to row.adPlanId)
        val material = psPlans().single().adMaterialList!!.single()
        val offer = TestSupport.dataFile(server, "media/offer.png").readBytes().toList()
        assertEquals(offer, File(material.image!!.path!!).readBytes().toList())
        assertEquals("https://play.google.com/store/apps/details?id=com.demo.one", material.h5Link)
        // Each offer reports trigger and then success or fail, while the slot request reports
        // trigger and success once.
        assertEquals(
            listOf("101" to "trigger", "101" to "success", "102" to "trigger", "102" to "fail"),
            TestSupport.events("ps_material_state").map { it.map["ps_id"] to it.map["state"] }
        )
        assertEquals(listOf("trigger", "success"), TestSupport.events("ps_link_request").map { it.map["state"] })
    }

    @Test
    fun planWithOffersIsAskedAgainOnlyAfterTheInterval() {
        TestSupport.initFrom(server)
        // initFrom has just fetched the offers, so this update is within the interval and the hit
        // count stays at 1.
        await { PSAdPlanRequestManager.updatePsLink() }
        assertEquals(1, server.hits("/ps/"))
        // A refresh first drops the slot's expired offers.
        await { psDao.insertPslinkAd(PsLinkAdPlan(1, "plan_ps", "PS", "14", 0, "old", "{}", "{}", 0L)) }
        // The last request was 301 s ago, longer than the device has been up (as after a reboot).
        val stamp = AdMmkv.adMMKV.getLong("key_ps_link_request_gap" + "plan_ps", 0L)
        AdMmkv.adMMKV.putLong("key_ps_link_request_gap" + "plan_ps", stamp - 301_000L)
        // The stamp is still above SystemClock.elapsedRealtime(), yet the update below requests
        // again, so a stamp from before a reboot does not block the refresh.
        assertTrue(stamp - 301_000L > SystemClock.elapsedRealtime())
        await { PSAdPlanRequestManager.updatePsLink() }
        assertEquals(2, server.hits("/ps/"))
        // The expired "old" row is gone, and both refreshed offers are stored.
        assertEquals(listOf("101", "102"), offerIds())
    }

    @Test
    fun failingPsServerIsReportedAndSparesThePlanRequest() {
        server.failPath("/ps/")
        var result: Boolean? = null
        // With /ps/ failing, the plan list request still reports true and downloads plan media.
        // The PS request reports trigger and then fail, and no offers are stored.
        await { AdPlansRequestManager.requestNonAdPlanList(server.url() + "/plans.json") { result = it } }
        assertTrue(result!!)
        assertTrue(server.hits("/media/") > 0)
        assertEquals(listOf("trigger", "fail"), TestSupport.events("ps_link_request").map { it.map["state"] })
        assertTrue(offerIds().isEmpty())
    }

    @Test
    fun planWithoutOffersIsPassedOverAndAsksAgain() {
        TestSupport.initFrom(server)
        // Removes every slot-14 offer, whatever its creation time.
        await { psDao.deletePlansBySlotCreatedBefore("14", Long.MAX_VALUE) }
        advance(Duration.ofSeconds(301)) // past the retry throttle
        // With no offers, the PS plan is left out, and a new request runs in the background until
        // both offers are stored again.
        assertTrue(psPlans().isEmpty())
        idleUntil { offerIds().size == 2 }
        assertEquals(2, server.hits("/ps/"))
        assertEquals(listOf("101", "102"), psPlans().single().adMaterialList!!.map { it.id })
    }

    @Test
    fun distributionListReachesListenerWithoutInstalledApps() {
        TestSupport.initFrom(server)
        // Marks com.demo.one, offer 101's app, as installed, so filtering leaves only 102.
        shadowOf(TestSupport.app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.demo.one"
            applicationInfo = ApplicationInfo().apply { packageName = "com.demo.one" }
        })
        var got: List<RecommendInfo>? = null
        val provider = PSDistributionProvider()
        provider.setListener(object : WrapperAdListener() {
            override fun onPSDistributionReady(data: MutableList<RecommendInfo>?) {
                got = data
            }
        })
        provider.setFilteringInstalled(true)
        await { provider.loadAd(scene = "14") }
        assertEquals(listOf(102L), got!!.map { it.id })

        // A failing server is asked twice (retry), then the listener gets null.
        val before = server.hits("/ps/")
        server.failPath("/ps/")
        provider.setFilteringInstalled(false)
        await { provider.loadAd(scene = "14") }
        // The failed load overwrites got with null.
        assertNull(got)
        assertEquals(before + 2, server.hits("/ps/"))
    }

    @Test
    fun iconViewShowsOfferAndClickOpensStoreAndAttributes() {
        TestSupport.initFrom(server)
        val offer = await { distributionOffers() }.first()
        val app = TestSupport.app
        // Seven views: indexes 0 to 4 are TextViews for title, description, call to action, APK
        // size and rating. Index 5 is a FrameLayout for the icon, and 6 is the ImageView given as
        // burlBgId.
        val ids = IntArray(7) { View.generateViewId() }
        val root = FrameLayout(app)
        ids.forEachIndexed { i, id ->
            root.addView(
                when (i) {
                    5 -> FrameLayout(app)
                    6 -> ImageView(app)
                    else -> TextView(app)
                }.apply { this.id = id })
        }
        val bean = AdLayoutProviderBean(
            layout = root, titleId = ids[0], descriptionId = ids[1], callToActionId = ids[2],
            apkSizeId = ids[3], ratingId = ids[4], iconId = ids[5], burlBgId = ids[6]
        )
        var clicked: RecommendInfo? = null
        val view = BuyOutIconView(app)
        view.setCallback(object : WrapperAdListener() {
            override fun onMbIconClick(info: RecommendInfo?) {
                clicked = info
            }
        })
        view.bindNativeView(offer, bean)

        // Text of the TextView at index i.
        val text = { i: Int -> root.findViewById<TextView>(ids[i])!!.text.toString() }
        assertEquals(listOf("Demo One", "First demo offer", "Install", "4.5"), listOf(0, 1, 2, 4).map(text))
        // Only the start of the size text is checked, so its unit and format are not pinned.
        assertTrue(text(3).startsWith("12"))
        // The icon holder gets exactly one child.
        assertEquals(1, root.findViewById<FrameLayout>(ids[5])!!.childCount)
        assertEquals(ImageView.ScaleType.CENTER_CROP, root.findViewById<ImageView>(ids[6])!!.scaleType)
        // bindNativeView puts the layout root inside the BuyOutIconView as its first child.
        assertEquals(root, view.getChildAt(0))

        // A call-to-action click hands the offer to the callback and opens its gpLink. It also
        // sends the click and gp attribution URLs once each, after which no point stays stored.
        root.findViewById<TextView>(ids[2])!!.performClick()
        assertEquals(offer, clicked)
        assertEquals(offer.gpLink, shadowOf(app).nextStartedActivity.dataString)
        idleUntil { server.hits("/attr/click") == 1 && server.hits("/attr/gp") == 1 && points.isEmpty() }
    }

    @Test
    fun displayAndClickOfPsPlanReachAttributionUrlOnce() {
        TestSupport.initFrom(server)
        val plan = psPlans().single()
        // One display and one click each hit their URL once with id 101, and the sent points are
        // removed.
        AttributionProduceManager.onBiddingBuyOutDisplay(plan)
        AttributionProduceManager.onBiddingBuyOutClick(plan, AttributionType.CLICK)
        idleUntil { server.hits("/attr/display") == 1 && server.hits("/attr/click") == 1 && points.isEmpty() }
        assertEquals(setOf("/attr/display?id=101", "/attr/click?id=101"),
            server.requests().filter { it.path.startsWith("/attr/") }.map { it.path }.toSet())
    }

    @Test
    fun failingPointIsKeptOnceWithItsFailCount() {
        TestSupport.initFrom(server)
        // With the display URL failing, the point stays stored with failCount 1.
        server.failPath("/attr/display")
        val plan = psPlans().single()
        AttributionProduceManager.onBiddingBuyOutDisplay(plan)
        idleUntil { points.singleOrNull()?.failCount == 1 }

        // The second display finds its point stored (it logs so) and adds none.
        AttributionProduceManager.onBiddingBuyOutDisplay(plan)
        idleUntil { ShadowLog.getLogs().any { it.msg.contains("Offer") && it.msg.contains("type = DISPLAY") } }
        assertEquals(1, points.size)
        assertEquals(1, server.hits("/attr/display"))

        // A failed point waits for the retry interval before it is sent again.
        await { AttributionConsumeManager.consume() }
        // consume() right after the failure sends nothing, and failCount stays at 1.
        assertEquals(1, server.hits("/attr/display"))
        assertEquals(1, points.single().failCount)
    }

    @Test
    fun hiSavanaIconAdsLoadForConfiguredScene() {
        TestSupport.initFrom(server)
        var ready: List<TAdNativeInfo>? = null
        var error: TAdErrorCode? = null
        val listener = object : WrapperAdListener() {
            override fun onHiIconAdReady(tAdNativeInfos: List<TAdNativeInfo>) {
                ready = tAdNativeInfos
            }

            override fun onError(errorCode: TAdErrorCode?) {
                error = errorCode
            }
        }
        // native_scene is configured, so the ready callback gets the single native ad hi_native.
        val manager = HiSavanaIconAdManager().apply { setListener(listener); setSceneId("native_scene") }
        manager.loadAd()
        idleUntil { ready != null }
        assertEquals("hi_native", ready!!.single().adId)

        // A scene with no config reports error code 103 to onError.
        HiSavanaIconAdManager().apply { setListener(listener); setSceneId("no_scene") }.loadAd()
        assertEquals(103, error!!.errorCode)
    }
}
