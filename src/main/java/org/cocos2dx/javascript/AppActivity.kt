/*
 * The main game Activity, built on Cocos2dxActivity. On create it stores itself for getActivity,
 * registers with the bus, starts the play-time count and shows the daily sign-in dialog. It also
 * asks the server for a rank reward and shows a dialog when one comes back. Its other public
 * methods pause and resume the play-time count, share a score through UMShareHelper, and show,
 * load or hide the bottom banner ad.
 */
package org.cocos2dx.javascript

import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import adnetwork.AdNetwork
import com.dallevel.base.supergold.SuperGoldHelper
import com.dranero.myfruit.R
import com.dranero.myfruit.manager.BusManager
import com.dranero.myfruit.ui.rank.RankRewardDialog
import com.dranero.myfruit.ui.rank.vo.RankAward
import com.dranero.myfruit.view.dialog.DaySignWaterDialogFragment
import com.eightbitlab.rxbus.Bus
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.third.listener.umeng.ShareContentType
import com.zendera.module_base.third.listener.umeng.ShareContentVo
import com.zendera.module_base.third.listener.umeng.UMShareHelper
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_app.*
import org.cocos2dx.lib.Cocos2dxActivity

/**
 * 游戏主页面
 */
class AppActivity : Cocos2dxActivity() {

    companion object {
        /**
         * Holds the live instance; onDestroy clears it only while it still points to this one, so
         * a newer instance is kept.
         */
        private var activity: AppActivity? = null

        @JvmStatic
        fun getActivity(): AppActivity = activity!!
    }

    /** Play time counted so far, in ms; playStart is 0 while the count is paused. */
    private var playTime = 0L
    /**
     * elapsedRealtime counts from boot and keeps going through sleep, so changes to the wall clock
     * don't affect play time.
     */
    private var playStart = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first, so getActivity already works for the calls that follow.
        activity = this
        setContentView(R.layout.activity_app)
        BusManager.registerBus(this)
        startTime(true)
        DaySignWaterDialogFragment().show(supportFragmentManager, "day_sign")
        RetrofitRequest.sendGetRequest(ApiService.getRankReward, null, object : Subscriber<RankAward>() {
            override fun onResult(t: RankAward?) {
                // A null result means no reward, and no dialog is shown.
                if (t != null) RankRewardDialog(this@AppActivity, t.day, t.rank, t.gold).show()
            }
        })
        UserManager.sendInviteCode()
    }

    override fun onResume() {
        super.onResume()
        SuperGoldHelper.onResume(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the BusManager.registerBus call in onCreate.
        Bus.unregister(this)
        // The check keeps a newer instance, created before this one is destroyed, from being
        // cleared.
        if (activity == this) activity = null
    }

    fun startTime(start: Boolean) {
        if (start) {
            // Starting while the count is already running keeps the first start time.
            if (playStart == 0L) playStart = SystemClock.elapsedRealtime()
        } else if (playStart != 0L) {
            // E.g. a start at 10 000 and a stop at 70 000 add 60 000 ms; playStart then returns to
            // 0, so a second stop adds nothing.
            playTime += SystemClock.elapsedRealtime() - playStart
            playStart = 0L
            LogUtils.d("AppActivity", "游戏时长 $playTime ms")
        }
    }

    /**
     * 分享成就到微信
     */
    fun toShare(score: String, percentage: String) {
        val contentVo = ShareContentVo().apply {
            shareContentType = ShareContentType.WORD_IMAGE
            // The score and percentage are embedded exactly as given, e.g. "1200" and "85".
            title = "我在我的水果店获得了${score}分，击败了${percentage}%的玩家，快来一起玩吧！"
            bitmapImage = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo)
            // The logo goes in both as a decoded bitmap for the image and as a resource id for the
            // icon.
            iconSource = R.mipmap.ic_logo
        }
        UMShareHelper.getInstance().shareContent(this, SHARE_MEDIA.WEIXIN, contentVo, object : UMShareListener {
            override fun onStart(platform: SHARE_MEDIA) {}

            override fun onResult(platform: SHARE_MEDIA) {}

            override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                // Only errors reach the user; start, success and cancel pass silently.
                ToastUtils.show("分享失败")
            }

            override fun onCancel(platform: SHARE_MEDIA) {}
        })
    }

    fun isShowBottomAd(show: Boolean) {
        fl_bottom_banner.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun loadBottomBannerAd(show: Boolean) {
        // The old banner view is removed first, so repeated calls with true replace the banner
        // rather than stacking them.
        fl_bottom_banner.removeAllViews()
        if (show) {
            // The ad place id is looked up from the REWARD_HOME_BOTTOM_BANNER key through
            // AppAdManger.
            val adPlaceId = AppAdManger.getInstance().getAdPlaceId(AppAdService.REWARD_HOME_BOTTOM_BANNER)
            fl_bottom_banner.addView(AdNetwork.banner(this, adPlaceId))
        }
        // Visibility follows show, so false both clears the container and hides it.
        isShowBottomAd(show)
    }
}
