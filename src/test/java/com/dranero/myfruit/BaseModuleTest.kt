/*
 * Tests the base module's networking, config, user store, ad places, cheat check, page stack and
 * double-coin dialog against the test server that AppTest starts. Each test drives a shared
 * singleton or dialog, then idles the main looper until the answer arrives. Answers a test needs
 * are queued with server.answer before the call that sends the request. Results are read from the
 * server's request log through events and server.last.
 */
package com.dranero.myfruit

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import com.dranero.myfruit.ui.task.TaskListModel
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.cheat.AppCheatManager
import com.zendera.module_base.manager.user.OnUserInitListener
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.net.BaseModuleNet
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.template.TemplateBeforeDialog
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.SdcardUtil
import com.zendera.module_base.view.energyball.WaterModel
import com.zendera.module_base.vo.SurplusGoldVo
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

class BaseModuleTest : AppTest() {
    /**
     * Ad places fetched from the server are saved to this file; one test reads it to confirm they
     * were written.
     */
    private val adFile get() = File(SdcardUtil.getAppDefaultExternalPath(app, "ad_config_file.txt"))

    @Before
    fun resetSingletons() {
        // These fields live on a shared instance, so each test starts with an empty place map and
        // a false loading flag, whatever an earlier test left there.
        setField(AppAdManger.getInstance(), "adPlaceMap", HashMap<String, String>())
        setField(AppAdManger.getInstance(), "isLoading", false)
        adFile.delete()
    }

    /**
     * Every analytics event uses the same path, so the event name, sent as a parameter, is what
     * tells them apart.
     */
    private fun events(name: String) = server.requests().filter { it.path == "/buryingPoint/event" && it.params["event"] == name }

    /**
     * Turns the callback into one value that a single assertEquals can check: the data object on
     * success, or "code msg" on failure.
     */
    private fun surplusGold(): Any? {
        var got: Any? = null
        BaseModuleNet.surplusGold(object : Subscriber<SurplusGoldVo>() {
            override fun onResult(data: SurplusGoldVo?) { got = data }
            override fun onAfterFailure(code: Int, msg: String?) { got = "$code $msg" }
        })
        await { got != null }
        return got
    }

    /**
     * Checks one endpoint three ways. The sample data answers 150, and the request carries the
     * logged-in token t1. A queued resultCode 3001 arrives as "3001 <msg>". An HTTP 401 also
     * fails, and the bus then receives 102.
     */
    @Test
    fun networkGivesTypedDataFailuresAndSessionExpiry() {
        logIn()
        assertEquals(SurplusGoldVo(150), surplusGold())
        assertEquals("t1", server.last("/gold/surplusGold").params["token"])
        server.answer("/gold/surplusGold", "{\"resultCode\":3001,\"msg\":\"无权限\",\"data\":null}")
        assertEquals("3001 无权限", surplusGold())
        val sent = ArrayList<Int>()
        // Registering under this test lets AppTest.stopServer remove the subscription, since it
        // unregisters every owner the bus holds.
        Bus.observe<Int>().subscribe { sent.add(it) }.registerInBus(this)
        server.answer("/gold/surplusGold", 401, "")
        assertTrue(surplusGold().toString().startsWith("401"))
        assertEquals(listOf(102), sent)
    }

    /**
     * After intersTimes 5 has arrived, the in-memory config is cleared. getAppBackgroundSeconds
     * still answers 30, so the config was also stored and is read back from there.
     */
    @Test
    fun appConfigComesFromServerAndIsKeptForNextStart() {
        AppConfigManager.getAppConfig()
        await { AppConfigManager.getIntersTimes() == 5 }
        setField(AppConfigManager, "config", null)
        assertEquals(30L, AppConfigManager.getAppBackgroundSeconds())
    }

    /**
     * After the remote tourist init, clearing the in-memory userInfo shows that the token and id
     * are reread from storage. The tourist does not count as logged in. The user saved by logIn
     * does, until clearUserInfo removes it.
     */
    @Test
    fun touristInitSavesUserAndLoginFollowsIfFirstTime() {
        var remote = false
        UserManager.init(object : OnUserInitListener() {
            override fun onInitRemoteSuccess() { remote = true }
            override fun onInitFailed() {}
        })
        await { remote }
        assertTrue(server.last("/login/v1/tourists").params["deviceInfo"]!!.contains(app.packageName))
        setField(UserManager, "userInfo", null)
        assertEquals("tk_3f9a2c7e51d84b06", UserManager.getToken())
        assertEquals(100235, UserManager.getUserId())
        assertFalse(UserManager.isLogin())
        logIn()
        assertTrue(UserManager.isLogin())
        UserManager.clearUserInfo()
        assertNull(UserManager.getUserInfo())
        assertFalse(UserManager.isLogin())
    }

    @Test
    fun appOpenPostsAnalyticsWithTheUsersIds() {
        UserManager.appOpenPoint()
        await { events("app_open").isNotEmpty() }
        assertEquals("100235", events("app_open")[0].params["userId"])
    }

    /**
     * The first lookup returns an empty string and starts the fetch. Once the map is emptied and
     * the server fails with 500, home_bottom_banner still resolves, which the test takes as
     * reading the saved file. An unknown key returns empty and is reported as a button_click event
     * naming the key.
     */
    @Test
    fun adPlacesComeFromServerAreCachedAndMissingKeyIsReported() {
        val ads = AppAdManger.getInstance()
        assertEquals("", ads.getAdPlaceId("gy_full_ad"))
        await { ads.getAdPlaceId("gy_full_ad") == "887001102" }
        assertTrue(adFile.readText().contains("887001102"))
        assertTrue(ShadowLog.getLogsForTag("RewardVideoAdListManager").any { it.msg.endsWith("887001105") })
        setField(ads, "adPlaceMap", HashMap<String, String>())
        server.answer("/setting/getAdDataList", 500, "")
        assertEquals("887001110", ads.getAdPlaceId("home_bottom_banner"))
        assertEquals("", ads.getAdPlaceId("no_such_ad"))
        await { events("button_click").any { it.params["itemId"] == "广告位：no_such_ad为空" } }
    }

    /**
     * Clearing localAppList makes the next check list the installed apps again, so the newly
     * installed package is seen. The second answer is asserted without await, so it comes back
     * synchronously.
     */
    @Test
    fun cheatCheckFlagsOnlyDevicesWithAListedPackage() {
        var cheat: Boolean? = null
        AppCheatManager.instance.isCheatDevice { cheat = it }
        await { cheat != null }
        assertFalse(cheat!!)
        setField(AppCheatManager.instance, "localAppList", null)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        cheat = null
        AppCheatManager.instance.isCheatDevice { cheat = it }
        assertTrue(cheat!!)
    }

    /**
     * Activities from earlier tests can remain in the shared stack, so it is emptied by reflection
     * first. The public getter of the same name is compared as a count.
     */
    @Test
    fun pageStackFollowsActivitiesAndExitFinishesThem() {
        (field(AppPageManager.getInstance(), "activityStack") as MutableList<*>).clear()
        val a = Robolectric.buildActivity(Activity::class.java).setup()
        val b = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(2, AppPageManager.getInstance().activityStack)
        b.pause().stop().destroy()
        assertEquals(1, AppPageManager.getInstance().activityStack)
        AppPageManager.getInstance().AppExit(app, false)
        assertTrue(a.get().isFinishing)
        assertEquals(0, AppPageManager.getInstance().activityStack)
    }

    /**
     * awaitRequest lets the first request arrive before the GPS fix is set, so the two requests
     * compare no location against 30.5/114.3.
     */
    @Test
    fun taskListSendsLastKnownLocationOrNone() {
        TaskListModel().getTaskList { _, _ -> }
        assertNull(awaitRequest("/fruit/shop/welfare/list").params["latitude"])
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.5; longitude = 114.3 })
        TaskListModel().getTaskList { _, _ -> }
        await { server.requests().count { it.path == "/fruit/shop/welfare/list" } == 2 }
        assertEquals("114.3", server.last("/fruit/shop/welfare/list").params["longitude"])
    }

    /**
     * Set by doubleCoinDialog so a test can read the intents its dialog starts.
     */
    private lateinit var activity: Activity

    /**
     * Each call builds a new activity. The callback appends every model it receives to [asked], so
     * a test can check both the number of calls and their values.
     */
    private fun doubleCoinDialog(asked: MutableList<WaterModel?>): TemplateBeforeDialog {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return TemplateBeforeDialog(activity, null, 3, "task", 4, "", "").apply {
            setOnCallBack { _, model -> asked.add(model) }
            show()
        }
    }

    /**
     * A click after 2 s of looper time leaves the dialog open, and a click at 3 s closes it with
     * action -1. The lock therefore ends between 2 and 3 seconds.
     */
    @Test
    fun doubleCoinDialogCloseStaysLockedUntilCountdownEnds() {
        val dialog = doubleCoinDialog(ArrayList())
        val close = dialog.findViewById<View>(R.id.rl_close)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        close.performClick()
        assertTrue(dialog.isShowing)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        close.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(-1, dialog.action)
    }

    /**
     * Clicking the second ball sets action 1 and opens the web screen at server url +
     * /h5/task.html. With surplusGold 0, the second dialog hides its text. The first ad child sets
     * action -3. The double button closes the dialog with action -2, calls back once with null,
     * and posts a click event.
     */
    @Test
    fun doubleCoinDialogShowsServerBallsSurplusGoldAdAndDouble() {
        val dialog = doubleCoinDialog(ArrayList())
        val balls = dialog.findViewById<ViewGroup>(R.id.water_flake)
        await { balls.isShown && texts(dialog.window!!.decorView).contains("还有150红包券待领取") }
        assertEquals(listOf("+100", "活动"), texts(balls))
        balls.getChildAt(1).performClick()
        assertEquals(1, dialog.action)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, web.component!!.className)
        assertEquals(server.url() + "/h5/task.html", web.getStringExtra("url"))

        server.answer("/gold/surplusGold", "{\"resultCode\":0,\"msg\":\"ok\",\"data\":{\"surplusGold\":0}}")
        val asked = ArrayList<WaterModel?>()
        val second = doubleCoinDialog(asked)
        // Counting the second request is not enough: the sleep and idle let its answer reach the
        // main looper before visibility is read.
        await { server.requests().count { it.path == "/gold/surplusGold" } == 2 }
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, second.findViewById<View>(R.id.tv_surplus_gold).visibility)
        second.findViewById<ViewGroup>(R.id.ll_ad_contain).getChildAt(0).performClick()
        assertEquals(-3, second.action)
        second.findViewById<View>(R.id.tv_btn).performClick()
        assertFalse(second.isShowing)
        assertEquals(-2, second.action)
        assertEquals(listOf<WaterModel?>(null), asked)
        await { events("button_click").any { it.params["buttonId"] == "btn_dialog_double_coin_double" } }
    }
}
