/*
 * Exercises the reward, ad and super gold dialogs that the game screen opens, by calling
 * CocosManager and AdDialogFragment directly and reading the texts of the newest dialog. Each ad
 * shows as a dialog with "广告" and its place id plus a "关闭" button, and dismissing that dialog
 * reports the close, so the tests dismiss it to move on. Before each test, the daily task list and
 * rank award are answered so the game opens without those dialogs, SuperGoldHelper's flags and
 * file path are reset, and the test waits for the ad place config. game() logs in and builds
 * AppActivity, and count(js) counts how often the game evaluated a JavaScript string.
 */
package com.dranero.myfruit.view.reward

import android.content.*
import android.content.pm.*
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.dallevel.base.supergold.SuperGoldHelper
import com.dallevel.base.supergold.dialog.*
import com.dranero.myfruit.AppTest
import com.dranero.myfruit.R
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.ui.rank.RankRewardDialog
import com.dranero.myfruit.view.dialog.*
import com.zendera.module_base.manager.ad.AppAdManger
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.util.concurrent.TimeUnit

class RewardDialogsTest : AppTest() {
    /**
     * The config request that decides whether closing a reward dialog shows a full-screen ad.
     */
    private val closeAd = "/system/config/showFullOrInterstitialAd"

    @Before
    fun quietStartAndLoadAdPlaces() {
        server.answer("/guoyuan/daily/task/list", ok("{\"signList\":[]}"))
        server.answer("/rank/getRankAward", "{\"resultCode\":1,\"msg\":\"无\"}")
        // These fields are static state; clearing them means no super gold task is in progress
        // when a test starts.
        SuperGoldHelper.apply { isOpened = false; isInstalling = false; isBeginning = false; filePath = null }
        AppAdManger.getInstance().loadAdPlaceIdConfig()
        await { (field(AppAdManger.getInstance(), "adPlaceMap") as Map<*, *>).isNotEmpty() }
    }

    /**
     * logIn runs before the activity is built, so the game starts as a logged-in user.
     */
    private fun game() = logIn().let { Robolectric.buildActivity(AppActivity::class.java).setup() }
    private fun click(id: Int) = latestDialog()!!.findViewById<View>(id).performClick()
    private fun count(js: String) = evaluatedJs().count { it == js }

    @Test
    fun surpriseShowsSuperGoldThenSurprisedDialogWhoseCloseBringsTheCloseAd() {
        game()
        // A surprise first offers the super gold app task. Declining it with btn_cancel leads to
        // the surprised dialog and leaves gold at 0.
        CocosManager.showSurprisedDialog("送你一个惊喜红包", "5")
        await { latestDialog() is SuperGoldDialog }
        assertEquals(listOf("试玩推荐应用，领取超级金币", "+500金币", "安装并打开应用即可领取", "立即领取", "放弃奖励"), dialogTexts())
        click(R.id.btn_cancel)
        await { latestDialog() is SurprisedDialog }
        assertEquals(0, SuperGoldHelper.gold)
        val head = listOf("惊喜红包", "送你一个惊喜红包", "开")
        assertEquals(head, dialogTexts())
        // The ad banner and the close mark join the dialog only after a delay; idling the main
        // looper for 2 seconds brings them in.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(head + listOf("广告 887001103", "×"), dialogTexts())
        // Showing the dialog records a burying point named after the dialog, with the id 5 that
        // was passed in.
        assertTrue(server.requests().any { it.path == "/buryingPoint/event" && it.params["itemName"] == "惊喜弹窗" && it.params["itemId"] == "5" })
        // Closing opens another ad dialog, and dismissing that one resumes the background music
        // exactly once.
        click(R.id.iv_close)
        await { dialogTexts().contains("广告 887001108") }
        latestDialog()!!.dismiss()
        assertEquals(1, count("playBackGroundMusic()"))
    }

    @Test
    fun surpriseGivesCtrDialogForAVideoDropElseSurprisedWhosePacketPlaysTheVideo() {
        game()
        // When ifShowVideoDrop answers 3, the video's close opens a CTR dialog granting 3 red
        // packet coupons.
        server.answer("/system/config/ifShowVideoDrop", ok("3"))
        CocosManager.showSurprisedDialog("惊喜", "6")
        await { latestDialog() is SuperGoldDialog }
        click(R.id.btn_confirm)
        assertEquals(listOf("广告 887001105", "关闭"), dialogTexts())
        latestDialog()!!.dismiss()
        await { latestDialog() is CTRDialog }
        assertEquals(listOf("+3红包券", "开心收下"), dialogTexts())
        click(R.id.fl_btn)
        // With super gold switched off, the surprised dialog opens directly.
        server.answer("/super/gold/windowIsShow", ok("{\"onoff\":\"off\",\"gold\":0}"))
        // A null drop and a failed answer both mean no drop: ll_top plays the video and closing it
        // opens no CTR dialog. The await expects two onAdClose calls in all.
        for (drop in listOf(ok("null"), "{\"resultCode\":1,\"msg\":\"忙\"}")) {
            server.answer("/system/config/ifShowVideoDrop", drop)
            CocosManager.showSurprisedDialog("惊喜", "6")
            await { latestDialog() is SurprisedDialog }
            click(R.id.ll_top)
            assertEquals(listOf("广告 887001105", "关闭"), dialogTexts())
            latestDialog()!!.dismiss()
        }
        await { count("onAdClose()") == 2 }
    }

    @Test
    fun hongbaoDialogsShowTheAmountAndEachCloseFliesGoldOnce() {
        val game = game().get()
        // The quick reward requests receive/reward with typeId 0 and shows the amount returned,
        // here 60.
        CocosManager.showQuickRewardDialog()
        await { latestDialog() is HongbaoRewardDialog && dialogTexts().contains("60") }
        assertEquals(listOf("恭喜获得", "60", "红包券", "广告 887001103", "×"), dialogTexts())
        assertEquals("0", server.last("/fast/redpacket/receive/reward").params["typeId"])
        // Cancelling the dialog, rather than using a button, still runs the close path: music
        // resumes once and gold flies once with argument 4.
        latestDialog()!!.cancel()
        await { count("playBackGroundMusic()") == 1 }
        assertEquals(1, count("playGoldFlyAnim(4)"))
        // In the no-ad variant, the button flies gold a second time and no closeAd request is ever
        // made.
        AdDialogFragment(false).showHongbaoNoAdDialog(game, "8")
        await { latestDialog() is HongbaoNoAdDialog }
        assertEquals(listOf("恭喜获得", "8", "红包券", "开心收下"), dialogTexts())
        click(R.id.iv_kxsx_btn)
        assertEquals(2, count("playGoldFlyAnim(4)"))
        assertTrue(server.last(closeAd) == null)
    }

    @Test
    fun normalRewardShowsItsTitleAndItsCloseShowsTheFullScreenAdOnlyWhenFlagged() {
        val game = game().get()
        for (flag in listOf(true, false)) {
            // The closeAd request is sent when the dialog opens, so the count is 1 in the first
            // round and 2 in the second. Only when flag is true does closing show the full-screen
            // ad.
            server.answer(closeAd, ok("{\"flag\":$flag,\"type\":1}"))
            AdDialogFragment().showNormalRewardDialog(game, "提现成功", "3", "元", "奖励已到账")
            await { latestDialog() is NormalRewardDialog && server.requests().count { it.path == closeAd } == if (flag) 1 else 2 }
            Thread.sleep(100)
            assertEquals(listOf("提现成功", "3", "元", "奖励已到账", "广告 887001103", "×"), dialogTexts())
            click(R.id.iv_close)
            ShadowLooper.idleMainLooper()
            assertEquals(flag, dialogTexts() == listOf("广告 887001102", "关闭"))
            latestDialog()?.dismiss()
        }
    }

    @Test
    fun videoFailedShowsEvenWhenItsRequestFailsAndToutiaoReportsWatchAndClose() {
        val game = game().get()
        // redirectInfo fails with 500 and an empty body, yet the failure dialog still shows.
        server.answer("/global/maxVideo/redirectInfo", 500, "")
        AdDialogFragment(false).showVideoFailedDialog(game)
        await { latestDialog() is VideoFailedDialog }
        assertTrue(dialogTexts().containsAll(listOf("视频未看完", "我知道了", "广告 887001103")))
        click(R.id.btn_task)
        val calls = mutableListOf<String>()
        // First round watch, second round close: each click runs only its own callback, so the
        // list ends as watch, close.
        repeat(2) {
            AdDialogFragment(false).showToutiaoDialog(game, 1, "9红包券", { calls += "watch" }, { calls += "close" })
            await { latestDialog() is ToutiaoAdDialog }
            assertEquals(listOf("×", "恭喜获得9红包券", "看视频", "广告 887001103", "×"), dialogTexts())
            click(if (it == 0) R.id.btn_watch_video else R.id.iv_close)
        }
        assertEquals(listOf("watch", "close"), calls)
    }

    @Test
    fun superGoldAppAdDownloadsThenInstallsOpensAndClaimsTheReward() {
        // This property turns the reward video into an app ad. After the ad shows, the file at
        // this URL is copied into the external files dir under adnetwork and its path is reported,
        // which SuperGoldHelper keeps as filePath.
        System.setProperty("adnetwork.appUrl", server.url() + "/download/app.apk")
        val ctl = game()
        val game = ctl.get()
        CocosManager.showSurprisedDialog("送你一个惊喜红包", "5")
        await { latestDialog() is SuperGoldDialog }
        click(R.id.btn_confirm)
        assertEquals(listOf("广告 887001105", "关闭"), dialogTexts())
        latestDialog()!!.dismiss()
        await { SuperGoldHelper.filePath != null }
        assertArrayEquals(File(game.getExternalFilesDir(null), "adnetwork/app.apk").readBytes(), File("stubs/gameserver/data/download/app.apk").readBytes())
        val pm = shadowOf(game.packageManager)
        val info = PackageInfo().apply { packageName = "com.ad.game"; applicationInfo = ApplicationInfo() }
        // The downloaded file is registered as an archive of com.ad.game so the task dialog can
        // read its package.
        pm.setPackageArchiveInfo(SuperGoldHelper.filePath, info)
        // The task dialog is refreshed on each resume; a file that is downloaded but not installed
        // gives the install button.
        ctl.pause().resume()
        assertEquals(listOf("试玩推荐应用，领取超级金币", "+500金币", "安装完成后打开应用试玩即可领取", "立即安装", "放弃奖励"), dialogTexts())
        click(R.id.btn_confirm)
        // The install button starts an intent with the package archive MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(game).nextStartedActivity.type)
        // Installing the package and giving it a launcher activity make the next resume offer the
        // open button. Clicking it launches that activity and toasts the 5-second trial rule.
        pm.installPackage(info)
        val main = ComponentName("com.ad.game", "com.ad.game.Main")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        ctl.pause().resume()
        assertEquals("立即打开", (latestDialog() as SuperGoldTaskDialog).findViewById<TextView>(R.id.btn_confirm).text)
        click(R.id.btn_confirm)
        assertEquals(main, shadowOf(game).nextStartedActivity.component)
        assertEquals("试玩5秒可领取奖励", ShadowToast.getTextOfLatestToast())
        // After the app is opened, each resume asks awardGoldPlus. A resultCode of 3 shows its
        // msg, and the platform recorded with the download is sent as advertiser 1.
        server.answer("/super/gold/awardGoldPlus", "{\"resultCode\":3,\"msg\":\"未试玩\"}")
        ctl.pause().resume()
        await { ShadowToast.getTextOfLatestToast() == "未试玩" }
        assertEquals("1", server.last("/super/gold/awardGoldPlus").params["advertiser"])
        // A successful answer of "500" opens the normal reward dialog with 500 and clears
        // isOpened.
        server.answer("/super/gold/awardGoldPlus", ok("\"500\""))
        ctl.pause().resume()
        await { latestDialog() is NormalRewardDialog }
        assertEquals(listOf("恭喜获得", "500", "红包券"), dialogTexts().take(3))
        assertEquals(false, SuperGoldHelper.isOpened)
    }

    @Test
    fun superGoldTaskDropsAFailedInstallAndNamesItsAdvertiser() {
        val ctl = game()
        val game = ctl.get()
        // The file holds plain text; an archive of com.ad.game is registered for its path, but the
        // package is never installed.
        val apk = File(game.cacheDir, "ad.apk").apply { writeText("apk") }
        shadowOf(game.packageManager).setPackageArchiveInfo(apk.path, PackageInfo().apply { packageName = "com.ad.game" })
        // Sets the state a finished youliangbao download would leave behind.
        SuperGoldHelper.apply { filePath = apk.path; plantForm = "youliangbao"; isBeginning = true; gold = 500; title = "试玩" }
        ctl.pause().resume()
        // Confirming starts the install. The next resume finds com.ad.game still not installed, so
        // it clears filePath and closes the dialog.
        click(R.id.btn_confirm)
        ctl.pause().resume()
        assertEquals(null to null, SuperGoldHelper.filePath to latestDialog())
        // With isOpened set and platform youliangbao, a resume claims the reward with advertiser
        // 2.
        SuperGoldHelper.apply { isOpened = true; plantForm = "youliangbao" }
        ctl.pause().resume()
        assertEquals("2", awaitRequest("/super/gold/awardGoldPlus").params["advertiser"])
    }

    @Test
    fun gameStartShowsDailySignWithItsRewardAndTheRankReward() {
        server.answer("/rank/getRankAward", ok("{\"day\":\"12\",\"gold\":50,\"rank\":3}"))
        server.answer("/guoyuan/daily/task/list", ok("{\"signList\":[{\"reward\":\"0.1\",\"status\":1},{\"reward\":\"0.2\",\"status\":0},{\"reward\":\"0.3\",\"status\":0}]}"))
        game()
        await { ShadowDialog.getShownDialogs().any { it is RankRewardDialog } }
        val rank = ShadowDialog.getShownDialogs().first { it is RankRewardDialog }
        val title = rank.findViewById<TextView>(R.id.tv_title).text as Spanned
        assertEquals("恭喜获得12期排行榜第3名，奖励50红包券", title.toString())
        // Only the rank number is coloured: the last ForegroundColorSpan over the 3 of "3名"
        // carries this colour.
        assertEquals(0xFFFA493A.toInt(), title.getSpans(title.indexOf("3名"), title.indexOf("3名") + 1, ForegroundColorSpan::class.java).last().foregroundColor)
        assertEquals("50", rank.findViewById<TextView>(R.id.tv_gold).text.toString())
        // After one second of looper time, the reward of the first unsigned day, day 2 with 0.2
        // yuan, shows in a NormalRewardDialog over the WaterDayDialog.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        await { latestDialog() is NormalRewardDialog }
        assertEquals(listOf("恭喜获得", "0.2", "元", "直接存入余额"), dialogTexts().take(4))
        val days = ShadowDialog.getShownDialogs().first { it is WaterDayDialog }
        assertEquals(listOf("每日签到", "第1天\n0.1元\n已签到", "第2天\n0.2元\n未签到", "第3天\n0.3元\n未签到", "关闭"), texts(days.window!!.decorView))
        // Claiming the sign reward flies gold once with argument 3.
        assertEquals(1, count("playGoldFlyAnim(3)"))
    }

    @Test
    fun adsShowTheirPlaceholderAndReportClose() {
        val game = game().get()
        // The full video ad shows at once, and dismissing it reports onAdClose to the game once.
        CocosManager.showFullVideoAd("测试")
        assertEquals(listOf("广告 887001102", "关闭"), dialogTexts())
        latestDialog()!!.dismiss()
        await { count("onAdClose()") == 1 }
        // With a null first hint, the fly-video toast hides tv_hint1 and shows only the second
        // hint.
        SuperGoldHelper.showFlyVideoToast(game, null, "看完视频领取")
        val toast = ShadowToast.getLatestToast().view!!
        assertEquals(View.GONE, toast.findViewById<View>(R.id.tv_hint1).visibility)
        assertEquals("看完视频领取", toast.findViewById<TextView>(R.id.tv_hint2).text.toString())
    }
}
