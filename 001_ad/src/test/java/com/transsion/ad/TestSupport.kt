package com.transsion.ad

import android.app.Activity
import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.tn.lib.net.env.Host
import com.transsion.ad.config.MemberBusinessSwitch
import com.transsion.ad.db.AdDatabase
import com.transsion.ad.scene.SceneStorage
import com.transsion.ad.stub.server.StubAdServer
import com.transsion.ad.strategy.AdMmkv
import com.transsion.ad.strategy.MeasureManager
import com.transsion.baselib.report.Report
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.File
import java.nio.file.Files
import java.time.Duration

/**
 * What the tests share: a fresh stub server on a copy of stubs/data, a clean library state, and
 * waiting for background work while the main looper runs.
 */
object TestSupport {

    val app get() = RuntimeEnvironment.getApplication()

    /** Clears what the library stored, then serves a copy of stubs/data (tests may change the copy). */
    fun freshServer(): StubAdServer {
        Utils.init(app)
        await { AdDatabase.instance.clearAllTables() }
        SceneStorage.saveSceneConfig("", "")
        AdMmkv.adMMKV.putString(MbAdContents.NON_AD_PLAN_VERSION, "")
        MemberBusinessSwitch.setSkipShowAd(false)
        Report.clear()
        // Robolectric drops MeasureManager's pending poll between tests; a session left by an
        // earlier test would keep it stopped.
        MeasureManager.start()
        val root = Files.createTempDirectory("stub-data").toFile()
        File("../stubs/data").copyRecursively(root)
        return StubAdServer(root).start().also { Host.host = it.url() + "/" }
    }

    fun dataFile(server: StubAdServer, path: String): File = File(server.root(), path)

    fun params(server: StubAdServer, foregroundBySelf: Boolean = true) = MBAd.AdInitParams(
        hisavanaAppId = "test_app",
        hotSceneId = "splash_scene",
        mediaDisposeAppForeground = foregroundBySelf,
        adConfigUrl = server.url() + "/plans.json"
    )

    /** Runs [block] off the main thread and idles the main looper until it ends. */
    fun <T> await(block: suspend CoroutineScope.() -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async(block = block)
        idleUntil(30_000) { job.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the library against [server] as a host app would, and waits for every start step. */
    fun initFrom(server: StubAdServer, foregroundBySelf: Boolean = true) {
        val job = MBAd.init(params(server, foregroundBySelf))
        idleUntil(30_000) { job.isCompleted }
    }

    fun events(type: String) = Report.events().filter { it.map["event"] == type }

    /** Runs [block] on the main dispatcher, as a host's lifecycle scope would. */
    fun <T> onMain(block: suspend CoroutineScope.() -> T): T {
        val job = CoroutineScope(Dispatchers.Main).async(block = block)
        idleUntil { job.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    /** Waits for [done] while the clock moves on in 50 ms steps, so MeasureManager's 500 ms polls (fake clock) go on. */
    fun waitFor(done: () -> Boolean) =
        idleUntil { done() || false.also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) } }

    /** Lets the window report [visible] (Robolectric reports it hidden). */
    fun setVisible(activity: Activity, visible: Boolean = true) =
        ReflectionHelpers.callInstanceMethod<Any>(activity.window.decorView.parent, "handleAppVisibility",
            ClassParameter.from(Boolean::class.javaPrimitiveType, visible))
}
