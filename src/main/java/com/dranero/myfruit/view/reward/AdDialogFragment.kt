/*
 * Shows one of several prebuilt reward or ad dialogs inside a single DialogFragment and can show
 * an ad after the fragment is destroyed. Each public show method builds its dialog into its own
 * field, logs a view event for some kinds, then calls show with a matching tag. The overridden
 * show records that tag in myTag and adds the fragment through commitAllowingStateLoss. Later,
 * onCreateDialog and onResume both dispatch on myTag. The dialog field must therefore be assigned
 * before show is called. When ifShowAd is true, onCreate asks the server which ad to show, and
 * onDestroy shows it after resuming CocosManager and notifying the callback.
 */
package com.dranero.myfruit.view.reward

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dranero.myfruit.ad.FullScreenAdUtils
import com.dranero.myfruit.ad.InterstitialAdUtils
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.view.dialog.CTRDialog
import com.dranero.myfruit.view.dialog.HongbaoNoAdDialog
import com.dranero.myfruit.view.dialog.HongbaoRewardDialog
import com.dranero.myfruit.view.dialog.NormalRewardDialog
import com.dranero.myfruit.view.dialog.SurprisedDialog
import com.dranero.myfruit.view.dialog.VideoFailedDialog
import com.dranero.myfruit.view.reward.vo.DismissAdVo
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.eightbitlab.rxbus.Bus

class AdDialogFragment: DialogFragment {

    companion object {
        const val TAG_NORMAL = "tag_normal"
        const val TAG_TT_DIALOG = "tag_toutiao_dialog"
        const val TAG_CTR = "tag_ctr"
        const val TAG_SURPRISED = "tag_surprised"
        const val TAG_HONGBAO_REWARD = "tag_hongbao_reward"
        const val TAG_HONGBAO_NOAD = "tag_hongbao_noad"
        const val TAG_VIDEO_FAILED = "tag_video_failed"
    }

    /**
     * Controls both the ad config request in onCreate and the ad shown in onDestroy; the
     * no-argument constructor leaves it true.
     */
    private var ifShowAd: Boolean = true
    /**
     * Only the dialog field that matches myTag is assigned for a given instance, and every lookup
     * goes through myTag so the unassigned lateinit fields are never read.
     */
    private lateinit var normalRewardDialog: NormalRewardDialog
    private lateinit var toutiaoAdDialog: ToutiaoAdDialog
    private var onCallBack: OnCallBack? = null
    private lateinit var ctrDialog: CTRDialog
    private lateinit var surprisedDialog: SurprisedDialog
    private lateinit var hongbaoRewardDialog: HongbaoRewardDialog
    private lateinit var videoFailedDialog: VideoFailedDialog
    private lateinit var hongbaoNoAdDialog: HongbaoNoAdDialog

    //1 弹全屏，2 弹插屏，其他不弹
    private var adType = 0

    /**
     * Stays null until show runs; with a null or unknown tag, onCreateDialog falls back to the
     * default Dialog.
     */
    private var myTag: String? = null

    constructor(): super()

    constructor(ifShowAd: Boolean): super() {
        this.ifShowAd = ifShowAd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request runs asynchronously, so if no response arrives before onDestroy, adType
        // stays 0 and no ad is shown.
        if (ifShowAd) {
            getCloseAd()
        }
    }

    /**
     * 展示普通类型的弹窗，带有的参数分别是：activity，金额数量，单位默认为元
     */
    fun showNormalRewardDialog(activity: FragmentActivity, number: String) {
        normalRewardDialog =
            NormalRewardDialog(activity, "恭喜获得", number, "元", "直接存入余额")

        this.show(activity.supportFragmentManager, TAG_NORMAL)
    }

    /**
     * 展示普通类型的弹窗，带有的参数分别是：activity，标题，金额数量，单位，描述
     */
    fun showNormalRewardDialog(
        activity: FragmentActivity, title: String,
        number: String, unit: String, desc: String
    ) {
        normalRewardDialog = NormalRewardDialog(activity, title, number, unit, desc)
        this.show(activity.supportFragmentManager, TAG_NORMAL)
    }

    /**
     * 展示惊喜弹窗，带的参数分别是：activity，文本，id
     */
    fun showSurprisedDialog(activity: FragmentActivity, text: String, id: String) {
        surprisedDialog = SurprisedDialog(activity, text, id) {
            // When the dialog invokes this lambda, the integer event 8 is posted on the RxBus for
            // other subscribers.
            Bus.send(8)
        }
        this.show(activity.supportFragmentManager, TAG_SURPRISED)

        // Records a view event with the dialog's id and a fixed name, sent after show has been
        // requested.
        val bean =
            BuryPointForViewShow.createBusyPointForViewShow(BusyPointButtonViewQuery.Home.VIEW_DIALOG, activity.javaClass).also {
                it.itemId = id
                it.itemName = "惊喜弹窗"
            }
        BuryingPointConstantUtils.viewShow(activity, bean)
    }

    /**
     * 展示CTR弹窗，带的参数是：FragmentActivity，奖励金额
     */
    fun showCtrDialog(activity: FragmentActivity, reward: String) {
        ctrDialog = CTRDialog(activity, reward)
        this.show(activity.supportFragmentManager, TAG_CTR)

        val bean =
            BuryPointForViewShow.createBusyPointForViewShow(BusyPointButtonViewQuery.Home.VIEW_DIALOG, activity.javaClass).also {
                // The reward string doubles as the item id of the view event.
                it.itemId = reward
                it.itemName = "ctr弹窗"
            }
        BuryingPointConstantUtils.viewShow(activity, bean)
    }

    /**
     * 展示快速奖励弹窗，带的参数是：FragmentActivity
     */
    fun showQuickClickDialog(activity: FragmentActivity) {
        hongbaoRewardDialog = HongbaoRewardDialog(activity)
        this.show(activity.supportFragmentManager, TAG_HONGBAO_REWARD)

        val bean =
            BuryPointForViewShow.createBusyPointForViewShow(BusyPointButtonViewQuery.Home.VIEW_DIALOG, activity.javaClass).also {
                it.itemName = "快速奖励弹窗"
            }
        BuryingPointConstantUtils.viewShow(activity, bean)
    }

    /**
     * 展示红包券奖励弹窗，带的参数是：FragmentActivity，奖励金额
     */
    fun showHongbaoNoAdDialog(activity: FragmentActivity, num: String) {
        hongbaoNoAdDialog = HongbaoNoAdDialog(activity, num)
        this.show(activity.supportFragmentManager, TAG_HONGBAO_NOAD)

        val bean =
            BuryPointForViewShow.createBusyPointForViewShow(BusyPointButtonViewQuery.Home.VIEW_DIALOG, activity.javaClass).also {
                it.itemId = num
                it.itemName = "红包券奖励弹窗"
            }
        BuryingPointConstantUtils.viewShow(activity, bean)
    }

    /**
     * 展示视频失败弹窗，带的参数是：FragmentActivity
     */
    fun showVideoFailedDialog(activity: FragmentActivity) {
        // 先拉接口，获取跳转类型，成功失败都跳转
        RetrofitRequest.sendGetRequest("/global/maxVideo/redirectInfo", null, object : Subscriber<Int>() {
            // The dialog is built and shown only once the request returns, so
            // showVideoFailedDialog itself returns before anything is displayed.
            override fun onResult(t: Int?) {
                // A null result falls back to type 1, the same value the failure path uses.
                videoFailedDialog = VideoFailedDialog(activity, t ?: 1)
                this@AdDialogFragment.show(activity.supportFragmentManager, TAG_VIDEO_FAILED)
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                videoFailedDialog = VideoFailedDialog(activity, 1)
                this@AdDialogFragment.show(activity.supportFragmentManager, TAG_VIDEO_FAILED)
            }
        })
    }

    /**
     * 展示头条广告弹窗，在activity中调用，带的参数是：FragmentActivity，金额数量
     */
    fun showToutiaoDialog(activity: FragmentActivity, recordId: Int, rewardNum: String, watchVideo: () -> Unit, onDissClick: () -> Unit) {
        // The watchVideo and onDissClick lambdas are passed straight to the dialog; this fragment
        // never calls them itself.
        toutiaoAdDialog = ToutiaoAdDialog(activity, recordId, rewardNum, watchVideo, onDissClick)
        this.show(activity.supportFragmentManager, TAG_TT_DIALOG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Returns the dialog built by the show method that set the tag; for example, after
        // showCtrDialog, myTag is TAG_CTR and ctrDialog is returned.
        when(myTag) {
            TAG_NORMAL -> return normalRewardDialog
            TAG_TT_DIALOG -> return toutiaoAdDialog
            TAG_CTR -> return ctrDialog
            TAG_SURPRISED -> return surprisedDialog
            TAG_HONGBAO_NOAD -> return hongbaoNoAdDialog
            TAG_VIDEO_FAILED -> return videoFailedDialog
            TAG_HONGBAO_REWARD -> return hongbaoRewardDialog
        }
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs on every destroy, before the callback and regardless of ifShowAd.
        CocosManager.onResume()

        onCallBack?.dismiss()

        // With ads disabled, adType is never fetched, so returning here skips the ad branches
        // entirely.
        if (!ifShowAd) {
            return
        }

        // Type 1 shows a full-screen video with an empty completion lambda, type 2 shows an
        // interstitial, and any other value shows nothing.
        if (adType == 1) {
            FullScreenAdUtils.showFullScreenAd("弹窗关闭-全屏视频", requireActivity()) {}
        } else if (adType == 2) {
            InterstitialAdUtils.justShowInterstitialAd(activity, "弹窗关闭-插屏")
        }
    }

    override fun onResume() {
        super.onResume()

        // TAG_CTR and TAG_HONGBAO_NOAD have no resume hook here, and the surprised dialog uses
        // onActivityResume instead of onResume.
        when(myTag) {
            TAG_VIDEO_FAILED -> videoFailedDialog.onResume()
            TAG_SURPRISED -> surprisedDialog.onActivityResume()
            TAG_NORMAL -> normalRewardDialog.onResume()
            TAG_TT_DIALOG -> toutiaoAdDialog.onResume()
            TAG_HONGBAO_REWARD -> hongbaoRewardDialog.onResume()
        }
    }

    private fun getCloseAd() {
        RetrofitRequest.sendGetRequest(
            "/system/config/showFullOrInterstitialAd",
            null,
            object : Subscriber<DismissAdVo>() {
                override fun onResult(t: DismissAdVo?) {
                    // adType changes only when the response is non-null and its flag is true;
                    // otherwise it keeps its default of 0.
                    if (t != null && t.flag) {
                        adType = t.type
                    }
                }
            }
        )
    }

    /**
     * The callback's dismiss is called from onDestroy; passing null clears it.
     */
    fun setOnCallBack(onCallBack: OnCallBack?) {
        this.onCallBack = onCallBack
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Must be set before the transaction is committed, because onCreateDialog reads it when
        // the fragment is created.
        myTag = tag
        // 通过反射设置DialogFragment的显示状态，再以commitAllowingStateLoss提交，避免状态保存后show崩溃
        try {
            // These are private DialogFragment fields that its own show method normally sets;
            // since super.show is not called, they are set here by reflection.
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissed.isAccessible = true
            shownByMe.isAccessible = true
            dismissed[this] = false
            shownByMe[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        val ft = manager.beginTransaction()
        // The fragment is added without a container and with the given tag, so it exists only as a
        // dialog host.
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Implemented by callers that need to know when the fragment has been destroyed.
     */
    interface OnCallBack {
        fun dismiss()
    }
}
