/*
 * Covers the ways into the app: the splash screen's permission, privacy and cheat-device gates,
 * the timed hand-off to the login screen, page analytics, the login flow and its failures, and
 * LoginModel's LiveData. It also covers updates through DownloadService and the return to login or
 * to the splash ad from the game. Before each test the server answers /setting/version with code
 * 1, not forced. Screens are checked through the intents the application records, taken off one at
 * a time by next(), and through requests, dialogs and toasts.
 */
package com.dranero.myfruit

import android.Manifest.permission.*
import android.app.Activity
import android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bytedance.applog.AppLog
import com.dranero.myfruit.service.DownloadService
import com.dranero.myfruit.ui.login.LoginModel
import com.dranero.myfruit.ui.login.LoginWxActivity
import com.dranero.myfruit.ui.splash.SplashActivity
import com.dranero.myfruit.ui.splash.SplashAdActivity
import com.dranero.myfruit.view.dialog.LoginFailDialog
import com.dranero.myfruit.view.dialog.UpdateConfirmDialog
import com.eightbitlab.rxbus.Bus
import com.umeng.socialize.UMShareAPI
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.utils.*
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Robolectric.buildService
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast as toast
import java.util.concurrent.TimeUnit.MILLISECONDS

class LoginTest : AppTest() {
    /**
     * LoginWxActivity, the screen the tests open and expect to be started.
     */
    private val LOGIN = LoginWxActivity::class.java

    @Before
    fun reset() {
        version(1, 0)
    }

    /**
     * Queues an answer in the server's resultCode/msg/data shape. msg goes in unescaped, so it
     * must contain no quotes.
     */
    private fun answer(path: String, code: Int, msg: String = "", data: String = "null") =
        server.answer(path, "{\"resultCode\":$code,\"msg\":\"$msg\",\"data\":$data}")
    /**
     * Code 2 offers an update and code 1 offers none; force 1 makes the offer forced. The download
     * url points at the test server.
     */
    private fun version(code: Int, force: Int) = answer("/setting/version", 0, data =
        "{\"versionCode\":$code,\"versionName\":\"1.0.1\",\"downloadUrl\":\"${server.url()}/download/app.apk\",\"forceUpdate\":$force}")
    private fun next() = shadowOf(app).nextStartedActivity
    private fun name(i: Intent?) = i?.component?.className
    private fun count(path: String) = server.requests().count { it.path == path }
    private fun events(name: String) = server.requests().filter { it.params["event"] == name }
    /**
     * Gives about 300 ms of real time, idling after each step, for checks that something does not
     * happen and so have nothing to await.
     */
    private fun settle() = repeat(30) { idleMainLooper(); Thread.sleep(10) }
    private fun click(v: View?) = v!!.performClick()
    private fun <T : Activity> open(type: Class<T>): T = buildActivity(type).setup().get()
    /**
     * Sets the agreement box, taps login and returns the same activity, so a test can tap again.
     */
    private fun tap(login: Activity, checked: Boolean = true) = login.apply {
        findViewById<CheckBox>(R.id.login_check).isChecked = checked
        click(findViewById(R.id.ll_wx_login))
    }

    /**
     * The splash starts a screen that asks for the permissions. That intent is built into a real
     * activity so its request can be read. Denying all four (-1) still leads to the privacy
     * dialog. Declining stores false under key_share_agreement and finishes the splash without
     * starting anything.
     */
    @Test
    fun deniedPermissionsStillAskPrivacyAndDeclineExits() {
        shadowOf(app).denyPermissions(READ_PHONE_STATE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, WRITE_EXTERNAL_STORAGE)
        val splash = open(SplashActivity::class.java)
        val ask = next()
        val bridge = buildActivity(Class.forName(name(ask)!!) as Class<Activity>, ask).setup().get()
        val request = shadowOf(bridge).lastRequestedPermission
        assertEquals(4, request.requestedPermissions.size)
        // Discards one further recorded intent so the next() calls below return the link intents.
        next()
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(4) { -1 })
        await { latestDialog() != null }
        val dialog = latestDialog()!!
        click(dialog.findViewById(R.id.user_agreement))
        assertEquals(BaseConstants.USER_AGREEMENT, next().getStringExtra("url"))
        click(dialog.findViewById(R.id.private_agreement))
        assertEquals(BaseConstants.USER_PRIVACY, next().getStringExtra("url"))
        click(dialog.findViewById(R.id.tv_not_agree))
        assertEquals(false, MultiChannelSharedUtil.getParam(app, "key_share_agreement", true))
        assertTrue(splash.isFinishing && !dialog.isShowing && next() == null)
    }

    /**
     * With a package from the cheat list installed, agreeing to the privacy dialog toasts and
     * finishes the splash without starting a screen.
     */
    @Test
    fun flaggedDeviceToastsAndExits() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        val splash = open(SplashActivity::class.java)
        await { latestDialog() != null }
        click(latestDialog()!!.findViewById(R.id.iv_agree))
        await { splash.isFinishing }
        assertEquals("该设备有作弊嫌疑，请联系客服", toast())
        assertNull(next())
    }

    /**
     * Agreement accepted, not the first open, no user: nothing starts for 7900 ms of looper time
     * after the config request, and login starts at 8000 ms. No page_open is sent without a user.
     */
    @Test
    fun laterOpenWithoutUserWaitsThenOpensLogin() {
        MultiChannelSharedUtil.setParam(app, "key_share_agreement", true)
        CommonSharedUtils.putBoolean(app, "is_first_open", false)
        val splash = open(SplashActivity::class.java)
        awaitRequest("/setting/getAppConfig")
        idleMainLooper(7900, MILLISECONDS)
        assertNull(next())
        idleMainLooper(100, MILLISECONDS)
        await { splash.isFinishing }
        assertEquals(LOGIN.name, name(next()))
        assertTrue(events("page_open").isEmpty())
    }

    /**
     * page_open and page_close share one sessionId, and eventPage is the activity's simple name.
     */
    @Test
    fun pageAnalyticsSentWithUser() {
        logIn()
        buildActivity(SplashActivity::class.java).setup().pause().stop()
        await { events("page_close").isNotEmpty() && events("page_open").isNotEmpty() }
        val open = events("page_open")[0].params
        assertEquals("SplashActivity", open["eventPage"])
        assertEquals(open["sessionId"], events("page_close")[0].params["sessionId"])
    }

    /**
     * The request sends type 0 and an openid. The returned user's token is saved and its id
     * becomes the AppLog unique id. The screen returns RESULT_OK, starts the game and posts
     * user_login.
     */
    @Test
    fun wechatLoginSavesUserAndOpensGame() {
        val login = tap(open(LOGIN))
        val request = awaitRequest("/login/v1/weixin")
        assertEquals("0", request.params["type"])
        assertNotNull(request.params["openid"])
        await { login.isFinishing }
        assertEquals(AppActivity::class.java.name, name(next()))
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals("tk_8b1d4e6a90c35f27", UserManager.getToken())
        assertEquals("100235", AppLog.getUserUniqueID())
        await { events("user_login").isNotEmpty() }
    }

    @Test
    fun uncheckedAgreementOnlyToasts() {
        tap(open(LOGIN), false)
        assertEquals("请阅读并勾选同意《用户协议》和《隐私政策》", toast())
        settle()
        // Passes only when there is neither a login request nor a dialog.
        assertNull(server.last("/login/v1/weixin") ?: latestDialog())
    }

    /**
     * A 500 answer closes the loading dialog. A cancelled or failed authorisation sends no
     * request, so the count stays 1. The test treats nextAuth reading COMPLETE again as the sign
     * the tap was handled. resultCode 19999 opens LoginFailDialog with the server msg, and no user
     * is saved.
     */
    @Test
    fun failuresCloseLoadingAnd19999ShowsLoginFailDialog() {
        answer("/login/v1/weixin", 500, "系统繁忙")
        val login = tap(open(LOGIN))
        awaitRequest("/login/v1/weixin")
        assertNull(latestDialog())
        for (result in listOf(UMShareAPI.Result.CANCEL, UMShareAPI.Result.ERROR)) {
            UMShareAPI.nextAuth = result
            tap(login)
            await { UMShareAPI.nextAuth == UMShareAPI.Result.COMPLETE }
            settle()
            assertNull(latestDialog())
        }
        assertEquals("授权失败", toast())
        assertEquals(1, count("/login/v1/weixin"))
        answer("/login/v1/weixin", 19999, "该微信已被封禁")
        tap(login)
        await { latestDialog() is LoginFailDialog }
        assertEquals("该微信已被封禁", latestDialog()!!.findViewById<TextView>(R.id.tv_fail_msg).text)
        assertFalse(login.isFinishing || UserManager.isLogin())
    }

    /**
     * The first tourist login carries no token, and back press does not finish the screen. Bus 102
     * repeats the login, now with the stored token. After a 401 answer to the third login, settle
     * confirms that no fourth one follows.
     */
    @Test
    fun loginScreenLinksTouristInitAndExpiry() {
        val login = open(LOGIN)
        assertNull(awaitRequest("/login/v1/tourists").params["token"])
        login.onBackPressed()
        assertFalse(login.isFinishing)
        for ((text, url) in listOf("《用户协议》" to BaseConstants.USER_AGREEMENT, "《隐私政策》" to BaseConstants.USER_PRIVACY)) {
            click(ArrayList<View>().also { login.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }[0])
            assertEquals(url, next().getStringExtra("url"))
        }
        Bus.send(102)
        await { count("/login/v1/tourists") == 2 }
        assertEquals("tk_3f9a2c7e51d84b06", server.last("/login/v1/tourists").params["token"])
        server.answer("/login/v1/tourists", 401, "")
        Bus.send(102)
        await { count("/login/v1/tourists") == 3 }
        settle()
        assertEquals(3, count("/login/v1/tourists"))
    }

    /**
     * sendMsg publishes true on success and false for resultCode 1. The forgotten-password call
     * sends the new password as a 32-character MD5 and publishes 0 on success, 1 for a null
     * password, or the server's msg on failure. getRewards yields two entries.
     */
    @Test
    fun loginModelPostsAndPublishes() {
        val model = ViewModelProvider(open(LOGIN)).get(LoginModel::class.java)
        val phone = "13800000000"
        model.getUser(mapOf("mobile" to phone, "password" to "x"))
        await { model.userLiveData.value?.token == "tk_5c2e9f1b73a04d68" }
        model.sendMsg(phone)
        await { model.emsLiveData.value == true }
        answer("/login/v1/verification", 1)
        model.sendMsg(phone)
        await { model.emsLiveData.value == false }
        model.getForgetPwdDataFromNet(phone, "abc123", "6666")
        await { model.forgetPwdLiveData.value == 0 }
        assertEquals(MD5Utils.strToMd5By32("abc123"), server.last("/login/v1/retrievePwd").params["newPwd"])
        model.getForgetPwdDataFromNet(phone, null, "6666")
        await { model.forgetPwdLiveData.value == 1 }
        answer("/login/v1/retrievePwd", 1, "验证码错误")
        model.getForgetPwdDataFromNet(phone, "abc123", "1")
        await { model.forgetPwdLiveData.value == "验证码错误" }
        model.getRewards().let { await { it.value?.size == 2 } }
    }

    private fun updateDialog(): android.app.Dialog { await { latestDialog() is UpdateConfirmDialog }; return latestDialog()!! }
    /**
     * Runs the service from the latest recorded service intent, the one the dialog's OK click
     * asked for.
     */
    private fun download() = buildService(DownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    /**
     * Waits for any started activity and identifies the installer by the APK MIME type.
     */
    private fun awaitInstall() {
        var intent: Intent? = null
        await { intent = next(); intent != null }
        assertEquals("application/vnd.android.package-archive", intent!!.type)
    }

    /**
     * OK closes the offer, and once the download has run a second dialog offers installation.
     * Destroying the login screen must leave no receiver registered for DOWNLOAD_APK.
     */
    @Test
    fun newerVersionDownloadsAndInstalls() {
        version(2, 0)
        val login = buildActivity(LOGIN).setup()
        val dialog = updateDialog()
        assertEquals("发现新版本 1.0.1", dialog.findViewById<TextView>(R.id.tv_update_version).text)
        click(dialog.findViewById(R.id.tv_update_ok))
        assertFalse(dialog.isShowing)
        download()
        val ready = updateDialog()
        assertEquals("立即安装", ready.findViewById<TextView>(R.id.tv_update_ok).text)
        click(ready.findViewById(R.id.tv_update_ok))
        awaitInstall()
        login.destroy()
        assertTrue(shadowOf(app).registeredReceivers.none { it.intentFilter.hasAction("com.dranero.myfruit.DOWNLOAD_APK") })
    }

    /**
     * When forced, cancel only toasts. After the install, the same dialog's progress view shows
     * its finished text. Code 1 again brings up no dialog.
     */
    @Test
    fun forcedUpdateShowsProgressAndInstallsOlderShowsNothing() {
        version(2, 1)
        open(LOGIN)
        val dialog = updateDialog()
        click(dialog.findViewById(R.id.tv_update_cancel))
        assertEquals("现有版本已不可用，请更新到最新版！", toast())
        click(dialog.findViewById(R.id.tv_update_ok))
        download()
        awaitInstall()
        assertEquals("下载完成", dialog.findViewById<TextView>(R.id.tv_update_progress).text)
        dialog.dismiss()
        version(1, 0)
        open(LOGIN)
        awaitRequest("/setting/version")
        assertNull(latestDialog())
    }

    /**
     * A 401 on the config request while the game is open toasts, clears the user, finishes the
     * game and starts login.
     */
    @Test
    fun expiredSessionOnGameOpensLogin() {
        logIn()
        val game = open(AppActivity::class.java)
        server.answer("/setting/getAppConfig", 401, "")
        AppConfigManager.getAppConfig()
        await { game.isFinishing }
        assertEquals("您的登录已过期", toast())
        assertNull(UserManager.getUserInfo())
        assertEquals(LOGIN.name, name(next()))
    }

    /**
     * Stopping the game zeroes playStart and sets today's ComeBackDialogCompareKeyName flag.
     * Resuming after 20 s starts nothing. After 31 s, over the 30 s the sample config gives,
     * resuming starts SplashAdActivity, and refreshPage() has by then been handed over twice. The
     * splash ad finishes after 3 s. The login screen reacts to 31 s away in the same way.
     */
    @Test
    fun longBackgroundShowsSplashAdAndRefreshesGame() {
        AppConfigManager.getAppConfig()
        awaitRequest("/setting/getAppConfig")
        val game = buildActivity(AppActivity::class.java).setup()
        // Marks the app hidden through the trim, then backdates backgroundTime by s seconds.
        val away = { s: Long -> app.onTrimMemory(TRIM_MEMORY_UI_HIDDEN); setField(app, "backgroundTime", System.currentTimeMillis() - s * 1000) }
        game.pause().stop()
        assertEquals(0L, field(game.get(), "playStart"))
        assertEquals(true, MultiChannelSharedUtil.getParam(app, "ComeBackDialogCompareKeyName" + DateUtils.formatNow("yyyyMMdd"), false))
        away(20)
        game.start().resume()
        assertNotEquals(0L, field(game.get(), "playStart"))
        assertNull(next())
        game.pause().stop()
        away(31)
        game.start().resume()
        val ad = next()
        assertEquals(SplashAdActivity::class.java.name, name(ad))
        assertEquals(2, evaluatedJs().count { it == "refreshPage()" })
        val splashAd = buildActivity(SplashAdActivity::class.java, ad).setup().get()
        idleMainLooper(3000, MILLISECONDS)
        assertTrue(splashAd.isFinishing)
        game.pause().stop().destroy()
        val login = buildActivity(LOGIN).setup().pause().stop()
        away(31)
        login.start().resume()
        assertEquals(SplashAdActivity::class.java.name, name(next()))
    }
}
