/*
 * Drives the game screen through the calls its JS makes on CocosManager and through numbers and
 * BusEvents sent on the bus. Each test then checks the screens started, the fragments and dialogs
 * shown, the scripts handed back to the game (read by evaluatedJs) and the requests recorded.
 * start logs in and loads the ad place ids, waiting for them before building the activity. That
 * way every ad a test opens resolves to an id from the sample data.
 */
package com.dranero.myfruit

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Vibrator
import android.view.View
import androidx.fragment.app.DialogFragment
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.ui.rank.RankRewardDialog
import com.dranero.myfruit.view.reward.AdDialogFragment
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.BusEvent
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.StringUtils
import kotlinx.android.synthetic.main.activity_app.*
import org.cocos2dx.javascript.AppActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class GameScreenTest : AppTest() {
    /**
     * Replaced on each start, so after a second start game refers to the newer activity.
     */
    private lateinit var controller: ActivityController<AppActivity>
    private val game get() = controller.get()

    /**
     * isLoading is cleared first so the load can run even if an earlier test left the flag set.
     */
    private fun start() {
        logIn()
        setField(AppAdManger.getInstance(), "isLoading", false)
        AppAdManger.getInstance().loadAdPlaceIdConfig()
        await { (field(AppAdManger.getInstance(), "adPlaceMap") as Map<*, *>).isNotEmpty() }
        controller = Robolectric.buildActivity(AppActivity::class.java).setup()
    }

    /**
     * Drains every recorded intent, leaving the queue empty, and reverses the list so it reads in
     * the order the screens were opened, as the assertions expect.
     */
    private fun opened(): List<String> =
        generateSequence { shadowOf(game).nextStartedActivity }.map { it.component!!.className.substringAfterLast('.') }.toList().reversed()

    /**
     * A fragment counts as shown once the manager holds it under [tag], even before its dialog is
     * visible.
     */
    private fun shown(tag: String) = game.supportFragmentManager.findFragmentByTag(tag) != null

    /** Closes the placeholder ad on top and returns what it showed. */
    private fun closeAd(): List<String> = dialogTexts().also { latestDialog()!!.dismiss(); ShadowLooper.idleMainLooper() }

    /**
     * Waits until an upTaskStatus request for [taskId] has been recorded.
     */
    private fun reported(taskId: String) =
        await { server.requests().any { it.path == "/fruit/shop/welfare/upTaskStatus" && it.params["taskId"] == taskId } }

    /**
     * Sends a type-110 event, then idles so the screen handles it before the caller asserts.
     */
    private fun busEvent(action: String, id: String, extra: Any? = null) {
        Bus.send(BusEvent(110, action, id, extra))
        ShadowLooper.idleMainLooper()
    }

    /**
     * Each call starts exactly one screen, and opened() returns them in call order.
     */
    @Test
    fun jsOpensScreens() {
        start()
        CocosManager.openRankList(); CocosManager.showInviteFriends(); CocosManager.goClock(); CocosManager.showTwoYuanTask()
        CocosManager.showGreatTask(); CocosManager.showMyPage(); CocosManager.openTest()
        assertEquals(listOf("RankListActivity", "InviteActivity", "ClockInActivity", "ZhuanListActivity", "TaskListActivity",
            "UserActivity", "TestActivity"), opened())
    }

    /**
     * The token follows the user store: t1 after logIn, empty once cleared. Setting
     * key_music_on_off to 0 changes only the music switch. The public value is a JSON object with
     * exactly these nine keys.
     */
    @Test
    fun jsReadsValues() {
        start()
        assertEquals("t1", CocosManager.getToken())
        assertTrue(CocosManager.getEncryValue().isNotEmpty())
        UserManager.clearUserInfo()
        assertEquals("", CocosManager.getToken())
        assertEquals("1" to "1", CocosManager.musicSwitch() to CocosManager.effectSwitch())
        MultiChannelSharedUtil.setParam(app, "key_music_on_off", "0")
        assertEquals("0" to "1", CocosManager.musicSwitch() to CocosManager.effectSwitch())
        val pub = JSONObject(CocosManager.getPublicValue())
        assertEquals(setOf("appChannel", "appVersion", "appVersionName", "appPlatform", "phoneImei", "phoneId", "phoneMac",
            "UMDeviceToken", "appPackage"), pub.keys().asSequence().toSet())
        assertEquals(1 to app.packageName, pub.getInt("appPlatform") to pub.getString("appPackage"))
    }

    /**
     * vibration runs for 300 ms. clickPoint posts an event with the button as itemName and
     * btn_cocos as itemId. The share is an ACTION_SEND aimed at one package, with both numbers in
     * its text.
     */
    @Test
    fun jsVibratesCountsClicksAndShares() {
        start()
        CocosManager.vibration()
        assertEquals(300L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        CocosManager.clickPoint("btn_shop")
        await { server.requests().any { it.path == "/buryingPoint/event" && it.params["itemName"] == "btn_shop" && it.params["itemId"] == "btn_cocos" } }
        CocosManager.shareAchievements("88", "90")
        val share = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_SEND to "com.tencent.mm", share.action to share.`package`)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("88分，击败了90%"))
    }

    /**
     * showNativeExpressAd only toggles visibility. showBannerAd(false) also removes the banner,
     * leaving 0 children.
     */
    @Test
    fun jsShowsAndHidesBottomBanner() {
        start()
        CocosManager.showBannerAd(true)
        assertEquals(View.VISIBLE, game.fl_bottom_banner.visibility)
        assertEquals(listOf("广告 887001110"), texts(game.fl_bottom_banner))
        CocosManager.showNativeExpressAd(false)
        assertEquals(View.GONE, game.fl_bottom_banner.visibility)
        CocosManager.showNativeExpressAd(true)
        assertEquals(View.VISIBLE, game.fl_bottom_banner.visibility)
        CocosManager.showBannerAd(false)
        assertEquals(0 to View.GONE, game.fl_bottom_banner.childCount to game.fl_bottom_banner.visibility)
    }

    /**
     * Each ad is a dialog whose text names its place id. Closing the full-screen ad and the video
     * ad each hand onAdClose() to the game, two in all. The timed interstitial hands back
     * timeInterstitialAdClose() instead.
     */
    @Test
    fun gameIsToldWhenItsAdsClose() {
        start()
        CocosManager.showFullVideoAd("复活")
        assertTrue(closeAd().contains("广告 887001102"))
        CocosManager.showVideoAd("gy_video_ad")
        assertTrue(closeAd().contains("广告 887001105"))
        assertEquals(2, evaluatedJs().count { it == "onAdClose()" })
        CocosManager.showTimeInterstitialAd()
        assertTrue(closeAd().contains("广告 887001109"))
        assertTrue(evaluatedJs().contains("timeInterstitialAdClose()"))
    }

    /**
     * intersTimes is loaded as 2 before start, and empty daily-task and rank answers are queued.
     * Across three rounds of two calls, closing whatever showed after each round gives exactly 2
     * ads. The count is stored as date_count. An old date with 2 lets the next call show an ad and
     * resets the value to today_1.
     */
    @Test
    fun insertAdShowsAtMostTheConfiguredNumberADay() {
        server.answer("/setting/getAppConfig", ok("{\"intersTimes\":2}"))
        AppConfigManager.getAppConfig()
        await { AppConfigManager.getIntersTimes() == 2 }
        // no start-up reward dialog may arrive while the ads are counted
        server.answer("/guoyuan/daily/task/list", ok("{\"signList\":[]}"))
        server.answer("/rank/getRankAward", ok("null"))
        start()
        var ads = 0
        repeat(3) { CocosManager.showInsertAd("过关"); CocosManager.showInsertAd("过关"); if (latestDialog() != null) { closeAd(); ads++ } }
        assertEquals(2, ads)
        CommonSharedUtils.putString(app, "key_interstitial_config", "20000101_2")
        CocosManager.showInsertAd("过关")
        assertTrue(closeAd().isNotEmpty())
        assertEquals(StringUtils.getDateString4NoLine(System.currentTimeMillis()) + "_1",
            CommonSharedUtils.getString(app, "key_interstitial_config", ""))
    }

    /**
     * With windowIsShow off, the call shows the surprised fragment. After ifShowVideoDrop answers
     * 30, the same call shows the CTR fragment. Dismissing the surprised fragment hands
     * playBackGroundMusic() to the game. With ifShowVideoDrop failing, the call shows the
     * surprised fragment again.
     */
    @Test
    fun surprisedRewardOpensCtrOrSurprisedDialogAndClosingResumesMusic() {
        start()
        server.answer("/super/gold/windowIsShow", ok("{\"onoff\":\"off\"}"))
        CocosManager.showSurprisedDialog("惊喜红包", "5")
        await { shown(AdDialogFragment.TAG_SURPRISED) }
        server.answer("/system/config/ifShowVideoDrop", ok("30"))
        CocosManager.showSurprisedDialog("惊喜红包", "5")
        await { shown(AdDialogFragment.TAG_CTR) }
        server.answer("/system/config/ifShowVideoDrop", 500, "")
        (game.supportFragmentManager.findFragmentByTag(AdDialogFragment.TAG_SURPRISED) as DialogFragment).dismiss()
        ShadowLooper.idleMainLooper()
        assertTrue(evaluatedJs().contains("playBackGroundMusic()"))
        CocosManager.showSurprisedDialog("惊喜红包", "5")
        await { shown(AdDialogFragment.TAG_SURPRISED) }
        CocosManager.showQuickRewardDialog()
        await { shown(AdDialogFragment.TAG_HONGBAO_REWARD) }
    }

    /**
     * appBackgroundSeconds 30 is loaded before start. The test then checks that bus 9,
     * refreshAnimo, and a UI_HIDDEN trim followed by pause and resume together produced all three
     * scripts. It does not tie any script to one trigger.
     */
    @Test
    fun nativeCodeRefreshesTheGame() {
        server.answer("/setting/getAppConfig", ok("{\"appBackgroundSeconds\":30}"))
        AppConfigManager.getAppConfig()
        await { AppConfigManager.getAppBackgroundSeconds() == 30L }
        start()
        Bus.send(9)
        CocosManager.refreshAnimo()
        app.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        controller.pause().resume()
        assertTrue(evaluatedJs().containsAll(listOf("updateInfo(2)", "updateFlyRedpackedInfo()", "refreshPage()")))
    }

    /**
     * Bus 104 logs the play time. The first two log entries must differ by exactly 1000 ms, so the
     * 5 s between the first 104 and the 100 are not counted. Bus 7 finishes the game, and after a
     * new start bus 109 does too.
     */
    @Test
    fun busClosesTheGameAndCountsPlayTime() {
        start()
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS)
        Bus.send(104)
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS)
        Bus.send(104)
        Bus.send(100)
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        Bus.send(104)
        // Only the digits of each message are kept and read as milliseconds; only the first two
        // entries are used.
        val (first, second) = ShadowLog.getLogsForTag("AppActivity").map { it.msg.filter(Char::isDigit).toLong() }
        assertTrue(first >= 2000 && second - first == 1000L)
        Bus.send(7)
        assertTrue(game.isFinishing)
        start()
        Bus.send(109)
        assertTrue(game.isFinishing)
    }

    /**
     * A failing reward result is shown as a toast of its msg. For bus 8, type 1 brings up the ad
     * with id 887001102 and type 2 the one with 887001108.
     */
    @Test
    fun busAsksForVideoRewardAndShowsTheAdTheServerChooses() {
        start()
        server.answer("/guoyuan/daily/add/video", "{\"resultCode\":3,\"msg\":\"今日次数已用完\",\"data\":null}")
        Bus.send(6)
        await { ShadowToast.getTextOfLatestToast() == "今日次数已用完" }
        server.answer("/system/config/showFullOrInterstitialAd", ok("{\"flag\":true,\"type\":1}"))
        Bus.send(8)
        await { dialogTexts().contains("广告 887001102") }
        closeAd()
        server.answer("/system/config/showFullOrInterstitialAd", ok("{\"flag\":true,\"type\":2}"))
        Bus.send(8)
        await { dialogTexts().contains("广告 887001108") }
    }

    /**
     * With extra 80, wx_zhuanfa first toasts, because the package it needs is missing. Once that
     * package is installed, it reports task 13 and opens one screen. high_task opens two screens.
     */
    @Test
    fun busTaskActionsOpenTheirPartsAndReportTheTask() {
        start()
        busEvent("action://xiaoshuo", "11")
        reported("11")
        busEvent("action://high_task", "")
        assertEquals(listOf("SdkHomeActivity", "TaskListActivity"), opened())
        busEvent("action://wx_zhuanfa", "13", 80)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        busEvent("action://wx_zhuanfa", "13", 80)
        reported("13")
        assertEquals(listOf("SdkHomeActivity"), opened())
    }

    /**
     * fly_guide_clicked shows the TAG_HONGBAO_NOAD fragment with 66 and hands playGoldFlyAnim(4)
     * to the game. A type-120 event shows the TAG_NORMAL fragment with 18.
     */
    @Test
    fun busRewardsShowTheirDialogs() {
        start()
        busEvent("action://fly_guide_clicked", "66")
        await { shown(AdDialogFragment.TAG_HONGBAO_NOAD) }
        assertTrue(evaluatedJs().contains("playGoldFlyAnim(4)"))
        assertTrue(dialogTexts().contains("66"))
        Bus.send(BusEvent(120, "18"))
        await { shown(AdDialogFragment.TAG_NORMAL) }
        assertTrue(dialogTexts().containsAll(listOf("18", "红包券")))
    }

    /**
     * The clipboard text wdsgd&AB12 makes start send AB12 as invitationCode. The start-up answers
     * bring up the rank reward dialog showing 50 and the day_sign fragment.
     */
    @Test
    fun gameStartShowsDailySignAndRankRewardAndSendsClipboardInviteCode() {
        app.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("", "wdsgd&AB12"))
        start()
        assertEquals("AB12", awaitRequest("/guoyuan/invite/inputInvitationCode").params["invitationCode"])
        await { latestDialog() is RankRewardDialog }
        assertTrue(dialogTexts().contains("50"))
        assertTrue((game.supportFragmentManager.findFragmentByTag("day_sign") as DialogFragment).dialog!!.isShowing)
    }
}
