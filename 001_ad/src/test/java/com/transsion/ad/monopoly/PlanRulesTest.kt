/*
 * Robolectric tests that store ad plans and check which one AdPlansStorageManager hands out for
 * the scene "scene". The rules covered are sort order, show level, device, dates and hours, daily
 * show count, downloaded media, network and context expressions, plus the reason texts from
 * SceneOnOff. Each test starts a fresh stub server, writes a temp image file for plans to point
 * at, and sets the local MCC before any plan is stored. plan() builds a plan, store() converts and
 * inserts it, and pick() returns only the chosen plan's id, or null.
 */
package com.transsion.ad.monopoly

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.transsion.ad.TestSupport
import com.transsion.ad.TestSupport.await
import com.transsion.ad.config.MemberBusinessSwitch
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.monopoly.intercept.NonAdShowedTimesManager
import com.transsion.ad.monopoly.manager.AdPlansStorageManager
import com.transsion.ad.monopoly.model.AdMaterialList
import com.transsion.ad.monopoly.model.AdPlans
import com.transsion.ad.monopoly.model.CtxAttributeConfig
import com.transsion.ad.monopoly.model.MbAdImage
import com.transsion.ad.monopoly.plan.AdPlansTransform
import com.transsion.ad.scene.SceneOnOff
import com.transsion.ad.scene.SceneStorage
import com.transsion.ad.strategy.NationalInformationManager
import com.transsion.ad.stub.server.StubAdServer
import com.transsion.ad.util.TimeUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlanRulesTest {

    private lateinit var server: StubAdServer
    private lateinit var image: File
    /**
     * A getter, so each use reads the DAO from the current AdDatabase.instance instead of keeping
     * one.
     */
    private val dao get() = AdDatabase.instance.mbAdPlansDao()

    @Before
    fun setUp() {
        server = TestSupport.freshServer()
        // A real file with content, so a plan's local image path exists; a plan whose path has no
        // file is turned away.
        image = File.createTempFile("plan", ".png").apply { writeText("image") }
        // Sets up the local MCC that the country rule and getLocalCountry rely on.
        await { NationalInformationManager.initLocalMcc(TestSupport.app) }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Builds a valid plan in "scene" with one text material whose image has a URL and the given
     * local path. By default it has sort 1, level AdShowFirst and the temp image. edit is applied
     * as a copy on top, so each test changes only the field it checks.
     */
    private fun plan(id: String, sort: Int = 1, level: String = "AdShowFirst", imagePath: String? = image.path, edit: AdPlans.() -> AdPlans = { this }) =
        AdPlans(
            id = id, sort = sort, adShowLevel = level, scenes = listOf("scene"), isValid = true,
            adMaterialList = listOf(AdMaterialList(id = "m_$id", type = "TextAdMaterial", image = MbAdImage("http://x/$id.png", imagePath)))
        ).edit()

    /**
     * Each plan goes through AdPlansTransform before insert, so the rows have the stored-plan
     * shape the manager reads.
     */
    private fun store(vararg plans: AdPlans) = await { dao.insert(plans.map { AdPlansTransform.transformAdPlans2NonAdPlans(it) }) }

    /**
     * Asks for a "scene" plan at the given show level and context values.
     */
    private fun pick(level: String = "AdShowFirst", ctx: Map<String, Any> = emptyMap()) =
        await { AdPlansStorageManager.getAdPlans("scene", level, ctx) }?.id

    @Test
    fun sceneGetsFirstPlanThatPassesEveryRule() {
        // "first" sorts ahead but has an end time of 1, long past, so "second" wins. "final"
        // answers only the AdShowFinal level, and scene "other" has no plans.
        store(plan("second", sort = 2), plan("first", sort = 1) { copy(endTime = "1") }, plan("final", level = "AdShowFinal"))
        assertEquals("second", pick())
        assertEquals("final", pick("AdShowFinal"))
        assertNull(await { AdPlansStorageManager.getAdPlans("other", ctxMap = emptyMap()) })
    }

    @Test
    fun eachDeviceRuleTurnsAwayAPlanThatBreaksIt() {
        // The country derived from the MCC set in setUp; "ok" lists it lower-cased, so the country
        // match ignores case.
        val country = await { NationalInformationManager.getLocalCountry() }!!
        // Sorts 1 to 5 each break one rule: an unknown country, a denied brand given in upper
        // case, an unlisted brand, a denied model and an unlisted model. Only sort 6 passes.
        store(
            plan("country", 1) { copy(country = listOf("ZZ")) },
            plan("denyBrand", 2) { copy(denyBrand = listOf(Build.BRAND.uppercase())) },
            plan("brand", 3) { copy(brand = listOf("other")) },
            plan("denyModel", 4) { copy(denyModel = listOf(Build.MODEL)) },
            plan("model", 5) { copy(model = listOf("other")) },
            plan("ok", 6) { copy(country = listOf(country.lowercase()), brand = listOf(Build.BRAND), model = listOf(Build.MODEL)) },
        )
        assertEquals("ok", pick())
    }

    @Test
    fun timeRulesTurnAwayPlansOutsideTheirDatesAndHours() {
        val now = System.currentTimeMillis()
        // notStarted begins in an hour, ended stopped 1 ms ago, and outOfHours has an empty
        // 00:00:00 to 00:00:00 window. ok spans now and covers the whole day.
        store(
            plan("notStarted", 1) { copy(startTime = "${now + 3_600_000}") },
            plan("ended", 2) { copy(endTime = "${now - 1}") },
            plan("outOfHours", 3) { copy(dispatchTimeStart = "00:00:00", dispatchTimeEnd = "00:00:00") },
            plan("ok", 4) { copy(startTime = "${now - 1}", endTime = "${now + 3_600_000}", dispatchTimeStart = "00:00:00", dispatchTimeEnd = "23:59:59") },
        )
        assertEquals("ok", pick())
    }

    @Test
    fun showingAPlanCountsItUntilItsDailyTimesAreUsed() {
        // limited may be shown twice a day; spare is the fallback at sort 2.
        store(plan("limited", 1) { copy(displayTimes = 2) }, plan("spare", 2))
        val shown = pick()
        assertEquals("limited", shown)
        // The full plan object, which saveShowedTimes needs.
        val limited = await { AdPlansStorageManager.getAdPlans("scene", ctxMap = emptyMap()) }
        // join() waits for the count to be written before the next pick reads it; after one show,
        // limited still has a showing left.
        await { NonAdShowedTimesManager.saveShowedTimes(limited).join() }
        assertEquals("limited", pick())
        // The second show uses up the limit: the row holds 2 shows dated today, so the next pick
        // falls through to spare.
        await { NonAdShowedTimesManager.saveShowedTimes(limited).join() }
        val row = await { dao.getPlanById("limited") }!!
        assertEquals(2, row.showedTimes)
        assertEquals(TimeUtil.getCurrentDate(), row.showDate)
        assertEquals("spare", pick())
    }

    @Test
    fun planWithoutDownloadedMediaOrNetworkIsTurnedAway() {
        // missing points at a path with no file, so the pick skips it for ok.
        store(plan("missing", 1, imagePath = "/no/such/file.png"), plan("ok", 2))
        assertEquals("ok", pick())
        val cm = TestSupport.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, even ok is refused.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertNull(pick())
    }

    @Test
    fun contextExpressionsEnableAndDisablePlans() {
        // Declares genre as the context attribute that the expressions read.
        val attrs = CtxAttributeConfig(listOf("genre"))
        store(
            plan("enabled", 1) { copy(ctxAttributeConfig = attrs, ctxEnableExpr = "genre == 'Action'") },
            plan("disabled", 2) { copy(ctxAttributeConfig = attrs, ctxDisableExpr = "genre == 'Horror'") },
        )
        // A comma-separated value matches when one entry equals Action, so enabled passes.
        assertEquals("enabled", pick(ctx = mapOf("genre" to "Drama, Action")))
        // Drama fails enabled's expression, and disabled passes because its disable expression is
        // false.
        assertEquals("disabled", pick(ctx = mapOf("genre" to "Drama")))
        // Horror fails enabled and trips disabled's disable expression, so no plan is left.
        assertNull(pick(ctx = mapOf("genre" to "Horror")))
    }

    @Test
    fun sceneSwitchesGiveTheReasonText() {
        // "off" is switched off outright, "fresh" masks new users, and "member" and "open" have no
        // flags. isSceneOffV2 returns a non-empty reason for a scene that is off and "" for one
        // that is on.
        SceneStorage.saveSceneConfig("1", """{"off":{"sceneOff":true},"member":{},"fresh":{"newUserMask":true},"open":{}}""")
        assertTrue(SceneOnOff.isSceneOffV2("off").isNotEmpty())
        assertEquals("", SceneOnOff.isSceneOffV2("member"))
        // Once member is whitelisted and skip-ad is set, member reports a reason, while open,
        // which is not on the list, stays on.
        MemberBusinessSwitch.setAdSceneIdWhitList(listOf("member"))
        MemberBusinessSwitch.setSkipShowAd(true)
        assertTrue(SceneOnOff.isSceneOffV2("member").isNotEmpty())
        assertEquals("", SceneOnOff.isSceneOffV2("open"))
        // After initFirstOpen has run, the newUserMask scene "fresh" reports a reason.
        await { com.transsion.ad.strategy.NewUserManager.initFirstOpen() }
        assertTrue(SceneOnOff.isSceneOffV2("fresh").isNotEmpty())
    }
}
