/*
 * Routes messages from the Cocos game screen to native Android actions through two RxBus streams
 * registered against the running AppActivity. Plain integer codes close the screen, start or pause
 * its timer, request rewards, refresh user data or handle an expired login. BusEvent messages with
 * code 110 are matched by their action string and dispatched on the UI thread to task helpers, and
 * code 120 shows a reward dialog. The private helpers mostly send Retrofit requests and then show
 * ads, toasts or dialogs from the callback.
 */
package com.dranero.myfruit.manager

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dranero.myfruit.ad.FullScreenAdUtils
import com.dranero.myfruit.ad.InterstitialAdUtils
import com.dranero.myfruit.ui.login.LoginWxActivity
import com.dranero.myfruit.ui.task.TaskListActivity
import com.dranero.myfruit.ui.task.vo.HighTaskItemVo
import com.dranero.myfruit.view.reward.AdDialogFragment
import com.dranero.myfruit.view.reward.vo.DismissAdVo
import com.zendera.module_base.BusEvent
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.third.JuLiYmUtils
import com.zendera.module_base.third.WxZfUtils
import com.zendera.module_base.utils.RewardVideoAdListManager
import com.zendera.module_base.utils.StringUtils
import com.zendera.module_base.utils.ToastUtils
import org.cocos2dx.javascript.AppActivity
import java.util.concurrent.atomic.AtomicBoolean

object BusManager {
    /**
     * Both flags start true and stay that way until registerBus clears them, so the value only
     * reflects a registered activity; the shown code writes them but never reads them.
     */
    private var isVideoTasking = AtomicBoolean(true)
    private var isFlyVideoTasking =
        AtomicBoolean(true)
    /**
     * Call once per AppActivity instance, because each call adds two more subscriptions and a
     * second call would handle every event twice.
     */
    fun registerBus(activity: AppActivity) {
        isVideoTasking.set(false)
        isFlyVideoTasking.set(false)
        // registerInBus(activity) files this subscription under the activity, so it can be
        // released together with the activity's other bus subscriptions.
        Bus.observe<Int>().subscribe { type ->
            when (type) {
                //关闭页面
                7 -> {
                    activity.finish()
                }
                //关闭弹窗-全屏视频插屏
                8 -> {
                    ifShowInsertAd()
                }
                //开始计时
                100 -> {
                    activity.startTime(true)
                }
                //暂停计时
                104 -> {
                    activity.startTime(false)
                }
                //请求视频奖励
                6 -> {
                    sendVideoTask()
                }
                //cocosActivity finish
                109 -> {
                    activity.finish()
                }
                //登录过期
                102 -> {
                    ToastUtils.show("您的登录已过期")
                    // User data is cleared before the login screen starts, so that screen never
                    // sees the expired session; finish() then removes the game screen from the
                    // back stack.
                    UserManager.clearUserInfo()
                    activity.startActivity(Intent(activity, LoginWxActivity::class.java))
                    activity.finish()
                }
                //刷新用户信息
                0 -> {
                    CocosManager.refreshUserInfo()
                }

                //刷新打卡用户信息
                9 -> {
                    CocosManager.refreshClockInfo()
                }
                //cocos销毁了
                120 -> {
                    ToastUtils.debugShow("页面销毁了")
                    // Code 120 on this integer stream is separate from code 120 on the BusEvent
                    // stream below, because each stream only receives its own message type.
                    isVideoTasking.set(false)
                    isFlyVideoTasking.set(false)
                }
            }
        }.registerInBus(activity)
        //cocos需要事件
        Bus.observe<BusEvent>().subscribe {
            if (it.code == 110) {
                // The actions below start activities and show dialogs, so they run on the UI
                // thread whatever thread posted the event.
                activity.runOnUiThread {
                    // A null object becomes the text "null", which matches no branch, so such an
                    // event does nothing.
                    when (it.`object`.toString()) {
                        //小说
                        "action://xiaoshuo" -> {
                            JuLiYmUtils.getInstance().jumpJuLiYmHome(
                                activity,
                                UserManager.getUserId().toString()
                            )
                            // The task is reported as started as soon as the reader opens; a null
                            // id skips the report.
                            reportTaskStatus(it.id)
                        }
                        //高级任务
                        "action://high_task" -> {
                            activity.startActivity(Intent(activity, TaskListActivity::class.java))
                        }
                        //看视频
                        "action://look_video" -> {
                            watchTaskVideo(activity, it.id)
                        }
                        //获得气泡-不处理
                        "action://get_bubble" -> {

                        }
                        //视频任务-不处理
                        "action://task_video" -> {

                        }
                        //飞马视频任务-不处理
                        "action://task_fly_video" -> {

                        }
                        //飛馬新手引導，點擊指引後的揭示
                        "action://fly_guide_clicked" -> {
                            getFlyClickedAward(activity, it.id)
                        }
                        //微信转发任务
                        "action://wx_zhuanfa" -> {
                            // The extra must be integer text, or toInt() throws, and a missing
                            // user id throws at the !! before the request is made.
                            WxZfUtils.initUser(
                                UserManager.getUserId()!!,
                                it.extra.toString().toInt()
                            ) { success: Boolean, message: String ->
                                if (success) {
                                    WxZfUtils.openActivity(activity)
                                    // The task is reported only after initUser reports success; on
                                    // failure the server message is shown instead.
                                    reportTaskStatus(it.id)
                                } else {
                                    ToastUtils.show(message)
                                }
                            }
                        }
                    }
                }
            } else if (it.code == 120) {
                // The event object is shown as the amount text in the reward dialog.
                val adDialogFragment = AdDialogFragment()
                adDialogFragment.showNormalRewardDialog(
                    activity,
                    "恭喜获得",
                    it.`object`.toString(),
                    "红包券",
                    ""
                )
            }
        }.registerInBus(activity)
    }


    /**
     * 是否挑插屏
     */
    private fun ifShowInsertAd() {
        RetrofitRequest.sendGetRequest(
            "/system/config/showFullOrInterstitialAd",
            null,
            object : Subscriber<DismissAdVo>() {
                override fun onResult(dismissAd: DismissAdVo?) {
                    // A null response or a false flag shows nothing. Type 1 plays a full-screen
                    // video and type 2 an interstitial, and any other type is ignored.
                    if (dismissAd != null && dismissAd.flag) {
                        when (dismissAd.type) {
                            1 -> {
                                FullScreenAdUtils.showFullScreenAd(
                                    "弹窗关闭-全屏视频",
                                    AppActivity.getActivity()
                                ) {}
                            }
                            2 -> {
                                InterstitialAdUtils.justShowInterstitialAd(
                                    AppActivity.getActivity(),
                                    "弹窗关闭-插屏"
                                )
                            }
                        }
                    }
                }
            })
    }

    /**
     * 请求视频任务奖励
     */
    private fun sendVideoTask() {
        // The reward call only shows something on failure, where the server message is toasted; a
        // successful result is not shown here.
        RetrofitRequest.sendGetRequest("/guoyuan/daily/add/video", null,
            object : Subscriber<Any>() {
                override fun onResult(o: Any?) {
                }

                override fun onAfterFailure(code: Int, message: String?) {
                    ToastUtils.show(message)
                }
            })
    }

    /**
     * 高级任务看视频
     */
    private fun watchTaskVideo(activity: FragmentActivity, videoId: String) {
        val adPlaceId: String =
            AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD)
        //广告位列表为空时添加广告位并开始加载
        if (RewardVideoAdListManager.getInstance()
                .isAdPlaceEmpty() && !StringUtils.isEmpty(adPlaceId)
        ) {
            RewardVideoAdListManager.getInstance().addAdPlace(adPlaceId)
            RewardVideoAdListManager.getInstance().startLoadAd(activity)
        }
    }

    /**
     * 上报飞马视频任务开始
     */
    private fun startFlyVideoTask(activity: FragmentActivity, vo: HighTaskItemVo) {
        ToastUtils.show("完成任务可获得奖励")
        // Status 1 marks the task as started on the same endpoint that reportTaskStatus uses.
        val params: MutableMap<String, Any> = HashMap()
        params["taskId"] = vo.id
        params["taskStatus"] = 1
        RetrofitRequest.sendPostRequest("/fruit/shop/welfare/upTaskStatus", params,
            object : Subscriber<Any>() {
                override fun onResult(o: Any?) {
                    ToastUtils.debugShow("开始飞马激励视频任务")
                }
            })
        // The fly video place id is looked up after the start request has been sent, without
        // waiting for its result.
        val adPlaceId =
            AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_FLY_AD)
    }


    /**
     * 主动上报任务进度
     */
    private fun reportTaskStatus(taskId: String?) {
        // A null task id returns before any request is made, so nothing is reported.
        if (taskId == null) {
            return
        }
        val params: MutableMap<String, Any?> = HashMap()
        params["taskStatus"] = 1
        params["taskId"] = taskId
        RetrofitRequest.sendPostRequest("/fruit/shop/welfare/upTaskStatus", params,
            object : Subscriber<Any?>() {
                override fun onResult(o: Any?) {}
            })
    }

    /**
     * 上报视频任务开始
     */
    private fun startVideoTask(activity: FragmentActivity, taskId: Int) {
        ToastUtils.show("完成任务可获得奖励")
        // This builds the same start report as startFlyVideoTask, but with an integer id passed in
        // directly instead of one read from a HighTaskItemVo.
        val params: MutableMap<String, Any> = HashMap()
        params["taskId"] = taskId
        params["taskStatus"] = 1
        RetrofitRequest.sendPostRequest("/fruit/shop/welfare/upTaskStatus", params,
            object : Subscriber<Any>() {
                override fun onResult(o: Any?) {

                }
            })
        val adPlaceId =
            AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD)
    }

    /**
     * 飛馬-新手引導-獲得獎勵
     */
    private fun getFlyClickedAward(activity: FragmentActivity, waterNum: String) {
        // The award is claimed without parameters. Only after the server succeeds are the user
        // data refreshed with argument 4 and the dialog shown, with the event id passed as
        // waterNum for display.
        RetrofitRequest.sendPostRequest("/system/config/receive/award", null,
            object : Subscriber<Any>() {
                override fun onResult(o: Any?) {
                    CocosManager.refreshUserInfo(4)
                    val adDialogFragment = AdDialogFragment()
                    adDialogFragment.showHongbaoNoAdDialog(
                        activity,
                        waterNum
                    )
                }
            })
    }
}
