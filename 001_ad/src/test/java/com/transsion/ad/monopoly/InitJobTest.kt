/*
 * Checks that the ad plans request stores plans, scene config and downloaded media, and how it
 * handles later answers with the same version, a new version, or a failure. request fetches the
 * served plans.json through AdPlansRequestManager and returns the value passed to its callback,
 * and dao reads back what reached the database. Between requests the tests edit the served file's
 * text to change the version, a plan name or a plan id.
 */
package com.transsion.ad.monopoly

import com.transsion.ad.TestSupport
import com.transsion.ad.TestSupport.await
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.monopoly.manager.AdPlansRequestManager
import com.transsion.ad.monopoly.plan.AdPlansTransform
import com.transsion.ad.scene.SceneStorage
import com.transsion.ad.stub.server.StubAdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InitJobTest {

    private lateinit var server: StubAdServer
    /**
     * A getter, so each use goes through AdDatabase.instance at the moment it is read.
     */
    private val dao get() = AdDatabase.instance.mbAdPlansDao()

    @Before
    fun setUp() {
        server = TestSupport.freshServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun request(): Boolean {
        var result: Boolean? = null
        // When await returns the request has settled; if the callback never ran, result stays null
        // and the !! fails the test.
        await { AdPlansRequestManager.requestNonAdPlanList(server.url() + "/plans.json") { result = it } }
        return result!!
    }

    @Test
    fun initStoresPlansScenesAndMedia() {
        TestSupport.initFrom(server)

        // Rows are turned back into plan beans; any row the transform cannot convert is dropped by
        // mapNotNull, which would shift the order checked below.
        val plans = await { dao.getAllAdPlans() }.mapNotNull { AdPlansTransform.transformPlanDb2Bean(it) }
        assertEquals(listOf("plan_image", "plan_video", "plan_ps"), plans.map { it.id })
        val image = plans[0].adMaterialList!![0].image!!
        val video = plans[1].adMaterialList!![0].video!!
        // Media are downloaded to local paths: the image file is non-empty and the video matches
        // the served file byte for byte.
        assertTrue(File(image.path!!).length() > 0)
        assertEquals(File(TestSupport.dataFile(server, "media/video.mp4").path).readBytes().toList(), File(video.path!!).readBytes().toList())
        assertTrue(File(plans[0].advertiserAvatarPath!!).isFile)
        // The scene version and scene config come from the same answer as the plans.
        assertEquals("s1", SceneStorage.getSceneVersion())
        assertEquals(3, SceneStorage.getSceneConfig("splash_scene")!!.get("countDown").asInt)
    }

    @Test
    fun sameVersionKeepsPlansNewVersionReplacesThem() {
        assertTrue(request())
        val plansFile = TestSupport.dataFile(server, "plans.json")
        // Same version v1 with a changed name: the stored plan keeps its old name.
        plansFile.writeText(plansFile.readText().replace("\"image plan\"", "\"renamed plan\""))
        assertTrue(request())
        assertEquals("image plan", await { dao.getPlanById("plan_image") }!!.name)

        // Raising the version to v2 replaces the plans, and every stored row then carries v2.
        plansFile.writeText(plansFile.readText().replace("\"version\": \"v1\"", "\"version\": \"v2\""))
        assertTrue(request())
        assertEquals("renamed plan", await { dao.getPlanById("plan_image") }!!.name)
        assertEquals(setOf("v2"), await { dao.getAllAdPlans() }.map { it.version }.toSet())
    }

    @Test
    fun newVersionDropsPlansItNoLongerHas() {
        assertTrue(request())
        val plansFile = TestSupport.dataFile(server, "plans.json")
        val text = plansFile.readText().replace("\"version\": \"v1\"", "\"version\": \"v2\"")
        // A new version without plan_video deletes that row, and the renamed plan is stored as
        // valid.
        plansFile.writeText(text.replace("\"id\": \"plan_video\"", "\"id\": \"plan_video2\""))
        assertTrue(request())
        assertNull(await { dao.getPlanById("plan_video") })
        assertTrue(await { dao.getPlanById("plan_video2") }!!.isValid)
    }

    @Test
    fun rejectedAnswersKeepWhatWasStored() {
        assertTrue(request())
        // A failed path returns false, and so does an empty body from empty.json; after both, the
        // three plans and scene version s1 from the first answer are still stored.
        server.failPath("/plans.json")
        assertFalse(request())
        TestSupport.dataFile(server, "empty.json").writeText("")
        var result: Boolean? = null
        await { AdPlansRequestManager.requestNonAdPlanList(server.url() + "/empty.json") { result = it } }
        assertFalse(result!!)
        assertEquals(3, await { dao.getAllAdPlans() }.size)
        assertEquals("s1", SceneStorage.getSceneVersion())
    }
}
