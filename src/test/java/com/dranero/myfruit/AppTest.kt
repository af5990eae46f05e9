package com.dranero.myfruit

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.myfruit.ad.InterstitialAdUtils
import com.dranero.myfruit.service.DownloadService
import com.eightbitlab.rxbus.Bus
import com.yanzhenjie.permission.FileProvider
import com.zendera.module_base.manager.AppConfigManager
import org.cocos2dx.javascript.AppActivity
import com.google.gson.Gson
import com.zendera.module_base.manager.cheat.AppCheatManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.user.UserManager
import gameserver.GameServer
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * Shared by the tests: starts the game-server stand-in with the sample data, points the app at it,
 * grants the runtime permissions and gives the app a fresh user store.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: GameServer
    val app: GameApplication get() = RuntimeEnvironment.getApplication() as GameApplication

    @Before
    fun startServer() {
        server = GameServer.start("stubs/gameserver/data")
        BaseConstants.BaseUrl = server.url()
        BuryingPointManager.getInstance().url = server.url()
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        UserManager.clearUserInfo()
    }

    /** The app's singletons outlive a test in Robolectric's class loader: drop what a test leaves behind. */
    @After
    fun stopServer() {
        // answers still on their way arrive in this test, not in the next one
        var seen = -1
        for (i in 0 until 20) {
            if (seen == server.requests().size) break
            seen = server.requests().size
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        server.stop()
        @Suppress("UNCHECKED_CAST")
        (field(Bus, "owners") as Map<Any, *>).keys.toList().forEach { Bus.unregister(it) }
        setField(AppCheatManager.instance, "remoteAppList", null)
        setField(AppCheatManager.instance, "localAppList", null)
        setField(AppConfigManager, "config", null)
        setStatic(InterstitialAdUtils::class.java, "isShowingAd", false)
        setStatic(AppActivity::class.java, "activity", null)
        DownloadService.isDownLoading = false
        System.clearProperty("adnetwork.appUrl")
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun setStatic(owner: Class<*>, name: String, value: Any?) =
        owner.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    fun setField(owner: Any, name: String, value: Any?) =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(owner, value)

    /** Saves a logged-in user, and has the server answer the tourist login with the same user. */
    fun logIn(json: String = "{\"token\":\"t1\",\"user_id\":7,\"if_first_time\":0,\"invitationCode\":\"K8M2Q5\"}") {
        UserManager.saveUserInfo(Gson().fromJson(json, UserVo::class.java))
        server.answer("/login/v1/tourists", ok(json))
    }

    /** A success answer carrying [data] (JSON). */
    fun ok(data: String) = "{\"resultCode\":0,\"msg\":\"ok\",\"data\":$data}"

    /** Starts the game screen, runs [open] as its JS would, and gives the screen that it started. */
    fun fromGame(open: () -> Unit): Intent =
        Robolectric.buildActivity(AppActivity::class.java).setup().get().let { open(); shadowOf(it).nextStartedActivity }

    /** Runs the main looper (where answers arrive) until [done] holds, for 5 s at most. */
    fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out; requests: ${server.requests()}" }
            Thread.sleep(10)
        }
    }

    /** Waits for the answer to the latest request to [path]. */
    fun awaitRequest(path: String): GameServer.Request {
        await { server.last(path) != null }
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        return server.last(path)
    }

    /** The scripts the game was given, as the Cocos stand-in logs them. */
    fun evaluatedJs(): List<String> = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").map { it.msg }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The texts of the dialog showing on top (none without one). */
    fun dialogTexts() = texts(latestDialog()?.window?.decorView)

    /** Every text shown under [view], in layout order. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> if (view.isShown && view.text.isNotEmpty()) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
