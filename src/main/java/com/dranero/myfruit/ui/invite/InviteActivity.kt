/*
 * Shows the invite page, fills it from the invite view model, and lets the user share a rendered
 * invite poster to WeChat. onCreate inflates the layout and wires listeners, including an observer
 * on inviteModel.invitePagerInfo. onResume calls loadData, so the page is requested again each
 * time the screen returns to the foreground. Each result fills the income figures, the master card
 * and the poster views, and stores showInvitePage, which gates sharing. Sharing loads a cached
 * background image, captures the poster layout as a bitmap and passes it to UMShareHelper.
 * getResources is overridden to keep the font scale at its default.
 */
package com.dranero.myfruit.ui.invite

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.invite.dialog.InviteCodeDialog
import com.dranero.myfruit.ui.invite.dialog.InviteExplainDialog
import com.dranero.myfruit.ui.invite.vo.InvitePageInfo
import com.dranero.myfruit.ui.web.FullWebViewActivity
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.third.listener.umeng.ShareContentType
import com.zendera.module_base.third.listener.umeng.ShareContentVo
import com.zendera.module_base.third.listener.umeng.UMShareHelper
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.ScreenUtils
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.ViewUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.zendera.module_base.view.CustomScrollView
import com.zendera.module_base.vo.ShowInvitePage
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_invite.*

class InviteActivity : BaseActivity() {

    // Created lazily on first access, which happens when initListener subscribes.
    // ViewModelProvider(this) scopes it to this activity, so it outlives configuration changes.
    private val inviteModel by lazy { ViewModelProvider(this).get(InviteModel::class.java) }

    // Stays null until a page result carries a non-null showInvitePage. While it is null, the
    // share button ignores taps without any message.
    var showInvitePage: ShowInvitePage? = null

    private var smallAdapter: SmallHeaderAdapter? = null


    // setContentView must run before initListener, because the synthetic view properties used
    // there look the views up in this layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        initTitleBar()
        initListener()
    }

    // Reading resources runs the getResources override below for its side effect of resetting the
    // configuration; the returned value is discarded.
    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {//非默认值
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    // When the font scale is not 1, replaces the whole configuration of the returned Resources
    // with a default Configuration, not just the font scale. With a system fontScale of 1.3, sp
    // sizes set here, such as 17sp, then render at scale 1.0 instead of 1.3 times larger.
    override fun getResources(): Resources {
        val res = super.getResources()
        val configuration = res.configuration
        if (configuration?.fontScale != 1f) {//非默认值
            val defaultConfiguration = Configuration()
            defaultConfiguration.setToDefaults()//设置默认
            res.updateConfiguration(defaultConfiguration, res.displayMetrics)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(defaultConfiguration)
            } else
                res.updateConfiguration(defaultConfiguration, res.displayMetrics)
        }
        return res
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    // Only starts the request; the result arrives later through the invitePagerInfo observer
    // registered in initListener.
    override fun loadData() {
        inviteModel.getInvitePageInfo()
    }

    override fun initListener() {


        tv_wfgz.setOnClickListener {
            FullWebViewActivity.open(this, BaseConstants.PLAY_RULER)
        }

        customTitleView.getRightText().setOnClickListener {
            FullWebViewActivity.open(this, BaseConstants.INVITE_RULER)
        }

        right_jiantou.setOnClickListener {
            startActivity(Intent(this, InviteRecordActivity::class.java))
        }


        // The three tip views open the same dialog and differ only in the index they pass: 0, 1 or
        // 2.
        tv_tips_zsy.setOnClickListener {
            InviteExplainDialog(0, this).show()
        }

        tv_tips_tudi.setOnClickListener {
            InviteExplainDialog(1, this).show()
        }

        tv_tips_tusun.setOnClickListener {
            InviteExplainDialog(2, this).show()
        }

        invite_tx_btn.setOnClickListener {
            startActivity(Intent(this, InviteWalletActivity::class.java))
        }

        tv_symx.setOnClickListener {

            startActivity(Intent(this, InviteBenefitActivity::class.java))
        }

        //分享海报按钮
        tv_invite_btn.setOnClickListener {

            // The load dialog cannot be cancelled by the user. toShare dismisses it when sharing
            // starts or when the poster capture fails.
            if (showInvitePage != null) {
                if (AppUtils.isWxInstall(applicationContext)) {
                    showLoadDialog("正在分享", false)
                    // The callback hands the drawable to toShare, which puts it into the poster
                    // before the poster is captured.
                    GlideCache.loadDrawable(this, "invite_share_bg") {
                        toShare(it)
                    }
                } else {
                    dismissLoadDialog()
                    ToastUtils.show("请先安装微信")
                }
            }

        }
        // Re-applies the whole page on every emitted value and ignores null values.
        val observer =  object : Observer<InvitePageInfo> {
            override fun onChanged(invitePageInfo: InvitePageInfo?) {
                if (invitePageInfo != null) {
                    // The code shown here comes from UserManager, not from the page result.
                    tv_my_invitation_code.text = "我的邀请码：" + UserManager.getUserInfo()?.invitationCode

                    // Long amounts get a smaller font. "1234567" has 7 characters and gets 17sp,
                    // "12345" gets 20sp, and anything up to 4 characters keeps the layout's size.
                    if (invitePageInfo.inviteRmb.length > 6) {
                        invite_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    } else if (invitePageInfo.inviteRmb.length > 4) {
                        invite_money.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    }

                    invite_money.text = String.format("%s元", invitePageInfo.inviteRmb)
                    tv_dqzsr.text = invitePageInfo.inviteRmbTotal
                    tv_ljnsy.text = invitePageInfo.expectedAnnualIncome

                    // If any one of the three figures is longer than 4 characters, all three
                    // shrink together, so they keep the same size.
                    if (invitePageInfo.todayIncome.length > 4 || invitePageInfo.apprenticeContribution.length > 4 || invitePageInfo.grandsonContribution.length > 4) {
                        tv_zsy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                        tv_tdgx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                        tv_tsgx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
                    }


                    tv_zsy.text = invitePageInfo.todayIncome
                    tv_tdgx.text = invitePageInfo.apprenticeContribution
                    tv_tsgx.text = invitePageInfo.grandsonContribution
                    tv_zyhy.text = invitePageInfo.friendsCount.toString()


                    // Set again on every update, replacing the earlier listener, so it always
                    // checks the latest result. The dialog's callback reloads the page, so a newly
                    // bound master shows on the card.
                    rl_shifu_card.setOnClickListener { view ->
                        if (invitePageInfo.masterWorkerUserId<=0&&invitePageInfo.ifShowInviteCode==1){
                            val dialog = InviteCodeDialog(this@InviteActivity) {
                                loadData()
                            }
                            dialog.show()
                        }
                    }

                    // The card has three states. With a master, it shows the full details. Without
                    // a master and with ifShowInviteCode equal to 1, it shows the card but hides
                    // the id and earnings lines. In every other case, it hides the card.
                    if (invitePageInfo.masterWorkerUserId > 0) {
                        tv_shifu.text = "我的师傅"
                        tv_shifu_name.text = invitePageInfo.masterWorkerName
                        tv_shifu_id.text = String.format(
                            "邀请码:%s",
                            invitePageInfo.masterWorkerInvitationCode
                        )
                        // Builds styled text: the label in one colour, and the amount and unit in
                        // a second colour with the amount in bold.
                        tv_yizhuan.text =
                            Html.fromHtml("<font color=#8C5624>已赚</font>" + "<font color=#FF2F00><b>" + invitePageInfo.masterWorkerRmb + "</b></font>" + "<font color=#FF2F00>元</font>")
                        GlideLoadUtils.getInstance().glideLoadImgCircle(
                            this@InviteActivity, invitePageInfo.masterWorkerHeadImg,
                            iv_shifu_head,
                            RequestOptions().error(R.mipmap.ic_default_user_headphoto)
                        )

                        rl_shifu_card.visibility = View.VISIBLE
                        tv_shifu_id.visibility = View.VISIBLE
                        tv_yizhuan.visibility = View.VISIBLE
                    } else {
                        if (invitePageInfo.ifShowInviteCode == 1) {
                            rl_shifu_card.visibility = View.VISIBLE
                            tv_shifu_id.visibility = View.GONE
                            tv_yizhuan.visibility = View.GONE
                        } else {
                            rl_shifu_card.visibility = View.GONE
                        }
                    }

                    // Fills the poster views that toShare later captures, so the shared image
                    // shows this nickname, code, avatar and QR code.
                    invitePageInfo.showInvitePage?.let {
                        //显示邀请好友的图片
                        showInvitePage = it
                        tv_act_invitePoster_name.text = it.nickName
                        tv_act_invitePoster_code.text = it.invitationCode



                        //加载头像,二维码
                        GlideLoadUtils.getInstance().glideLoadImgCircle(
                            this@InviteActivity,
                            it.headImg,
                            iv_act_invitePoster_icon,
                            RequestOptions().error(R.mipmap.ic_default_user_headphoto)
                        )
                        // Draws a QR code from arCode into the poster's image view.
                        ViewUtils.createQRcodeImage(iv_act_invitePoster_qr, it.arCode)
                    }

                }
            }

        }

        // Tied to this activity's lifecycle, so updates arrive only while it is started and the
        // observer is removed when it is destroyed.
        inviteModel.invitePagerInfo.observe(this, observer)

        // Read once here; the scroll listener keeps using this value for its alpha ramp.
        var  titleBarHeight = customTitleView.fitStateBarHeight()

        scrollView.addOnScrollChangedListener(object : CustomScrollView.onScrollChangedListener {
            override fun onScrollChanged(scrollY: Int) {
                LogUtils.d("xxxx", scrollY.toString())

                // Overscroll can give scrollY at or below 0, so alpha is clamped to 0 there.
                // Between 0 and titleBarHeight it ramps linearly: titleBarHeight 100 and scrollY 50 give 0.5. If
                // titleBarHeight is 0, a positive scroll falls to 1f, so there is no division by zero.
                if (scrollY <= 0) {
                    customTitleView.setBackgroundAlpha(0f)
                } else if (scrollY < titleBarHeight) {
                    customTitleView.setBackgroundAlpha(scrollY.toFloat() / titleBarHeight)
                } else {
                    customTitleView.setBackgroundAlpha(1f)
                }
            }
        })

        // Does nothing if there is no user info or the user has no invitation code.
        tv_copy_invitation_code.setOnClickListener {
            UserManager.getUserInfo()?.invitationCode?.let { code -> copyText(code) }
        }
    }

    fun toShare(drawable: Drawable) {
        // The background must be set before the snapshot below, or the captured bitmap would not
        // include it.
        this@InviteActivity.iv_share_bg.setImageDrawable(drawable)
        // A null result means the capture failed; that path shows a toast and closes the load
        // dialog.
        val bitmap = ViewUtils.view2Bitmap(rl_act_invitePoster_share)
        if (bitmap != null) {
            val contentVo = ShareContentVo().apply {
                shareContentType = ShareContentType.WORD_IMAGE
                title = "我的水果店"
                bitmapImage = bitmap
                iconSource = R.mipmap.ic_logo
            }
            // Shares the poster bitmap as word-and-image content to WeChat only.
            UMShareHelper.getInstance().shareContent(
                this@InviteActivity,
                SHARE_MEDIA.WEIXIN,
                contentVo,
                object : UMShareListener {
                    // The load dialog closes here, as soon as the share starts. The result, error
                    // and cancel callbacks only log.
                    override fun onStart(platform: SHARE_MEDIA) {
                        LogUtils.d(TAG, "分享onStart")
                        dismissLoadDialog()
                    }

                    override fun onResult(platform: SHARE_MEDIA) {
                        LogUtils.d(TAG, "分享onResult")
                    }

                    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
                        LogUtils.d(TAG, "分享onError")
                    }

                    override fun onCancel(platform: SHARE_MEDIA) {
                        LogUtils.d(TAG, "分享onCancel")
                    }
                })
        } else {
            ToastUtils.show("分享失败")
            dismissLoadDialog()
        }
    }

    // Each row is a plain ImageView created in code, not inflated from a layout. It is sized to
    // 30dp square when bound and shows a circular avatar, with the default head photo on error.
    class SmallHeaderAdapter(context: Context, headList: List<String>) : RecyclerView.Adapter<SmallHolder>() {

        private val context: Context = context
        private var headList: List<String> = headList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmallHolder {
            return SmallHolder(ImageView(context))
        }

        override fun getItemCount(): Int {
            return headList.size
        }

        /**
         * Swaps the list and redraws every row; there is no per-item change tracking.
         */
        fun update(headList: List<String>) {
            this.headList = headList
            notifyDataSetChanged()
        }


        override fun onBindViewHolder(holder: SmallHolder, position: Int) {

            val size = ScreenUtils.dip2px(context, 30F)
            holder.itemView.layoutParams =
                ViewGroup.LayoutParams(size, size)
            // The cast holds because onCreateViewHolder always builds the holder around an
            // ImageView.
            GlideLoadUtils.getInstance().glideLoadImgCircle(context, headList[position], holder.itemView as ImageView,  RequestOptions().error(R.mipmap.ic_default_user_headphoto))
        }
    }

    class SmallHolder(view: ImageView) : RecyclerView.ViewHolder(view) {

    }

    // Puts the text on the system clipboard, replacing its previous content, then confirms with a
    // toast.
    fun copyText(text: String) {
        //获取剪贴板管理器：
        val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setText(text);
        ToastUtils.show("复制成功")
    }

}
