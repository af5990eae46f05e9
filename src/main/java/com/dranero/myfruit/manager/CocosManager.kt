/*
 * Bridges the Cocos2d-x JavaScript game and the native Android app, with no state of its own:
 * every call goes through AppActivity.getActivity(). JS calls the @JvmStatic methods as static
 * methods to open native screens, show ads and dialogs, vibrate, log clicks and read values such
 * as the token, settings and device data. Native code calls the other methods to run JS functions
 * in the game. Work on Android views and activities is posted with runOnUiThread, and every
 * Cocos2dxJavascriptJavaBridge.evalString call is posted with runOnGLThread, because the Cocos JS
 * engine runs on the GL thread. Ad close callbacks flow back to JS through onAdClose or
 * timeInterstitialAdClose().
 */
package com.dranero.myfruit.manager

import android.content.Context
import android.content.Intent
import android.os.Vibrator
import adnetwork.AdNetwork
import com.dallevel.base.supergold.SuperGoldHelper
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.myfruit.TestActivity
import com.dranero.myfruit.ad.FullScreenAdUtils
import com.dranero.myfruit.ad.InterstitialAdUtils
import com.dranero.myfruit.ui.clock.ClockInActivity
import com.dranero.myfruit.ui.invite.InviteActivity
import com.dranero.myfruit.ui.mine.UserActivity
import com.dranero.myfruit.ui.rank.RankListActivity
import com.dranero.myfruit.ui.task.TaskListActivity
import com.dranero.myfruit.ui.zhuan.ZhuanListActivity
import com.dranero.myfruit.view.reward.AdDialogFragment
import com.google.gson.Gson
import com.zendera.module_base.BaseManager
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.retrofit.Des
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.DeviceUtils
import com.zendera.module_base.utils.LocationUtil
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge

object CocosManager {


    /**
     * js 调 java代码 判断过审
     */
    @JvmStatic
    fun getReviewState(): String {
        // Logs the call and returns the constant "1" whatever the app state.
        LogUtils.d("CocosManager--->", "getReviewState")
        return "1"
    }

    /**
     * 分享成就
     */
    @JvmStatic
    fun shareAchievements(score: String, percentage: String) {
        // JS calls arrive off the UI thread, so sharing is posted to the activity's UI thread;
        // every method here dereferences AppActivity.getActivity() without a null check and needs
        // the Cocos activity to exist.
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().toShare(score, percentage)
        }
    }

    @JvmStatic
    fun openRankList() {
        AppActivity.getActivity().runOnUiThread {
            // This same pattern opens each native screen: post to the UI thread, then start the
            // target activity with the Cocos activity as the context.
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), RankListActivity::class.java))
        }
    }


    /**
     * 恢复播放背景音乐
     */
    fun onResume() {
        // Not @JvmStatic, so it is meant for Kotlin callers; it asks the game to restart its
        // background music on the GL thread.
        AppActivity.getActivity().runOnGLThread {
            Cocos2dxJavascriptJavaBridge.evalString("playBackGroundMusic()")
        }
    }

    /**
     * 按钮点击埋点收集
     *
     */
    @JvmStatic
    fun clickPoint(btnName: String) {
        AppActivity.getActivity().runOnUiThread {
            // Every Cocos button is logged under the BTN_COCOS view and the fixed itemId
            // "btn_cocos", so events differ only by itemName, which is btnName.
            val request = BusyPointForClickVo.createBusyPointForClickVo(
                BusyPointButtonViewQuery.Home.BTN_COCOS,
                CocosManager::class.java
            )
            request.itemName = btnName
            request.itemId = "btn_cocos"
            BuryingPointConstantUtils.buttonClick(AppActivity.getActivity(), request)
        }

    }


    /**
     * 关闭广告
     *
     */
    fun onAdClose() {
        ToastUtils.debugShow("onAdClose()")
        // The debug toast is shown on the calling thread, while the JS notification is posted to
        // the GL thread; the video and full-screen ad paths end here.
        AppActivity.getActivity().runOnGLThread {
            //通知js
            Cocos2dxJavascriptJavaBridge.evalString("onAdClose()")
        }
    }

    /**
     * 震动
     */
    @JvmStatic
    fun vibration() {
        AppActivity.getActivity().runOnUiThread {
            val vibrator = AppActivity.getActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // Vibrates for 300 milliseconds.
            vibrator.vibrate(300)
        }
    }

    @JvmStatic
    fun showQuickRewardDialog() {
        AppActivity.getActivity().runOnUiThread {
            // The false constructor argument is used by every AdDialogFragment in this object.
            AdDialogFragment(false).showQuickClickDialog(
                AppActivity.getActivity()
            )
        }
    }

    /**
     * 刷新飞行红包信息
     *
     */
    @JvmStatic
    fun refreshAnimo() {
        AppActivity.getActivity().runOnGLThread {
            Cocos2dxJavascriptJavaBridge.evalString("updateFlyRedpackedInfo()")
        }
    }

    /**
     * 刷新用户金额
     */
    fun refreshUserInfo(flyType: Int = 3) {
        // The toast and the JS call are posted to different threads, so their order relative to
        // each other is not fixed.
        AppActivity.getActivity().runOnUiThread {
            ToastUtils.debugShow("客户端调用了刷余额方法！！！")
        }
        //刷新游戏内信息
        AppActivity.getActivity().runOnGLThread {
            // With the default flyType this runs "playGoldFlyAnim(3)". Java callers must pass
            // flyType, since there is no @JvmOverloads.
            //通知js
            Cocos2dxJavascriptJavaBridge.evalString("playGoldFlyAnim($flyType)")
        }
    }

    /**
     * 刷新红包次数
     */
    fun refreshClockInfo(flyType: Int = 2) {
        // Same two-thread split as refreshUserInfo, but it runs updateInfo with flyType, which
        // defaults to 2.
        AppActivity.getActivity().runOnUiThread {
            ToastUtils.debugShow("客户端调用了刷打卡红包方法！！！")
        }
        //刷新游戏内信息
        AppActivity.getActivity().runOnGLThread {
            // With the default flyType this runs "updateInfo(2)".
            //通知js
            Cocos2dxJavascriptJavaBridge.evalString("updateInfo($flyType)")
        }

    }

    fun refreshPage() {
        AppActivity.getActivity().runOnGLThread {
            Cocos2dxJavascriptJavaBridge.evalString("refreshPage()")
        }
    }

    /**
     * 测试按钮
     */
    @JvmStatic
    fun openTest() {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), TestActivity::class.java))
        }
    }

    @JvmStatic
    fun showMyPage() {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), UserActivity::class.java))
        }
    }

    @JvmStatic
    fun showVideoAd(adKeyName: String?) {
        AppActivity.getActivity().runOnUiThread {
            // The ad slot comes from AppAdManger for GY_VIDEO_AD, not from the argument; closing
            // the video tells JS through onAdClose, and onShow does nothing.
            AdNetwork.showRewardVideo(AppActivity.getActivity(), AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD), object : AdNetwork.Listener {
                override fun onShow() {}

                override fun onClose() {
                    onAdClose()
                }
            })
        }
    }

    @JvmStatic
    fun showFullVideoAd(des: String) {
        AppActivity.getActivity().runOnUiThread {
            // The closing lambda runs onAdClose, so JS gets onAdClose() after the full-screen ad,
            // the same as after a reward video.
            FullScreenAdUtils.showFullScreenAd(des, AppActivity.getActivity()) {
                onAdClose()
            }
        }
    }

    /**
     * 显示插屏（全屏）广告
     */
    @JvmStatic
    fun showInsertAd(des: String) {
        // No close callback is passed, so JS gets no notice when this interstitial closes.
        AppActivity.getActivity().runOnUiThread { InterstitialAdUtils.showInterstitialAd(AppActivity.getActivity(), des) }
    }

    @JvmStatic
    fun showInviteFriends() {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), InviteActivity::class.java))
        }
    }

    @JvmStatic
    fun getToken(): String {
        // Maps a null token to "", so JS always gets a string.
        return UserManager.getToken() ?: ""
    }

    @JvmStatic
    fun getEncryValue(): String {
        return Des.encryValue
    }

    @JvmStatic
    fun showSurprisedDialog(content: String, id: String) {
        AppActivity.getActivity().runOnUiThread {
            // Everything below runs only when SuperGoldHelper invokes this callback; its argument
            // is ignored.
            SuperGoldHelper.ifShowSuperGold(AppActivity.getActivity(), content) { _ ->
                val params: MutableMap<String, Any> = HashMap()
                // Location is optional: with no location the request goes out with empty params.
                val locationParams = LocationUtil.getInstance(AppActivity.getActivity()).location
                locationParams?.let {
                    val longitude = it["longitude"]
                    val latitude = it["latitude"]
                    // Each coordinate is added only when it is non-null, so params may hold zero,
                    // one or both keys.
                    if (latitude != null) {
                        params["latitude"] = latitude
                    }
                    if (longitude != null) {
                        params["longitude"] = longitude
                    }
                }

                RetrofitRequest.sendGetRequest("/system/config/ifShowVideoDrop", params, object : Subscriber<Int?>() {
                    override fun onResult(t: Int?) {
                        // A non-null, non-zero result shows the ctr dialog with that number as
                        // text, for example 5 gives "5"; null or 0 falls back to the surprised
                        // dialog with the original content and id.
                        if (t != null && t != 0) {
                            AdDialogFragment(false).showCtrDialog(
                                AppActivity.getActivity(),
                                t.toString()
                            )
                        } else {
                            AdDialogFragment(false).showSurprisedDialog(AppActivity.getActivity(), content, id)
                        }
                    }

                    override fun onAfterFailure(code: Int, message: String?) {
                        super.onAfterFailure(code, message)
                        // A failed request, after the base handling, also falls back to the
                        // surprised dialog, so the user still sees a dialog.
                        AdDialogFragment(false).showSurprisedDialog(AppActivity.getActivity(), content, id)
                    }
                })
            }
        }
    }

    @JvmStatic
    fun showTwoYuanTask() {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), ZhuanListActivity::class.java))
        }
    }

    @JvmStatic
    fun showGreatTask() {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), TaskListActivity::class.java))
        }
    }

    /**
     * 打卡
     */
    @JvmStatic
    fun goClock() {
        AppActivity.getActivity().runOnUiThread {
            AppActivity.getActivity().startActivity(Intent(AppActivity.getActivity(), ClockInActivity::class.java))
        }
    }

    @JvmStatic
    fun getPublicValue(): String {
        // Collects channel, version code and name, device identifiers, the stored UMDeviceToken
        // (default "") and the package name into one map; appPlatform is always 1.
        val params: MutableMap<String, Any> = HashMap()
        params["appChannel"] = AppUtils.getAppChannel()
        params["appVersion"] = DeviceUtils.getCurrentVersionCode(BaseManager.getApplicationContext())
        params["appVersionName"] = DeviceUtils.getCurrentVersionName(BaseManager.getApplicationContext())
        params["appPlatform"] = 1
        params["phoneImei"] = DeviceUtils.getDeviceIMEI(BaseManager.getApplicationContext())
        params["phoneId"] = DeviceUtils.getAndroidId(BaseManager.getApplicationContext())

        params["phoneMac"] = DeviceUtils.getMacCommon(BaseManager.getApplicationContext())
        params["UMDeviceToken"] = MultiChannelSharedUtil.getParam(BaseManager.getApplicationContext(), "UMDeviceToken", "")
        params["appPackage"] = DeviceUtils.getPackageName(BaseManager.getApplicationContext())

        // Returns one JSON object string for JS to parse; HashMap gives no fixed key order.
        return Gson().toJson(params)
    }

    @JvmStatic
    fun showNativeExpressAd(show: Boolean) {
        //显示 banner
        AppActivity.getActivity().runOnUiThread {
            // Shows or hides the bottom ad through isShowBottomAd, while showBannerAd below goes
            // through loadBottomBannerAd instead.
            AppActivity.getActivity().isShowBottomAd(show)
        }
    }

    /**
     * 在线时长插屏
     */
    @JvmStatic
    fun showTimeInterstitialAd() {
        AppActivity.getActivity().runOnUiThread {
            // Unlike showInsertAd, this passes a callback, so closing the ad can reach the game.
            InterstitialAdUtils.justShowInterstitialAd(AppActivity.getActivity(), "在线时长-插屏", object : InterstitialAdUtils.CloseInterstitialAdCallBack {
                override fun onViewShow() {

                }

                override fun closeAd() {
                    // The close callback may arrive on the UI thread, so the JS notice is posted
                    // to the GL thread.
                    AppActivity.getActivity().runOnGLThread {
                        Cocos2dxJavascriptJavaBridge.evalString("timeInterstitialAdClose()")//通知js
                    }
                }
            })
        }
    }

    @JvmStatic
    fun showBannerAd(show: Boolean) {
        AppActivity.getActivity().runOnUiThread { AppActivity.getActivity().loadBottomBannerAd(show) }
    }

    @JvmStatic
    fun musicSwitch(): String {
        // The stored value is cast to String, so the key must hold a string; when the key is
        // missing, the default "1" is returned.
        return MultiChannelSharedUtil.getParam(AppActivity.getActivity(), "key_music_on_off", "1") as String
    }

    @JvmStatic
    fun effectSwitch(): String {
        return MultiChannelSharedUtil.getParam(AppActivity.getActivity(), "key_effects_on_off", "1") as String
    }

    @JvmStatic
    fun getCurrEnv(): String {
        // Always returns "1"; no configuration is read.
        return "1"
    }


}
