/*
 * Shows a balance, a withdraw button and a list of reward tasks, all filled from the data that
 * ZhuanModel publishes. Each onResume asks the model for fresh info. LiveData observers then
 * refill the adapter, the header texts and the bottom button. Row taps either record a click and
 * navigate, or call back into the activity, which asks the model for a reward. Each reward or
 * withdraw result triggers another loadData, so the screen refreshes after every successful
 * action. The withdrawalStatus field is shared between the info observer, which sets it, and the
 * bottom button, which reads it.
 */
package com.dranero.myfruit.ui.zhuan

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.eightbitlab.rxbus.Bus
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.task.TaskListActivity
import com.dranero.myfruit.ui.zhuan.vo.ZhuanInfoVo
import com.dranero.myfruit.ui.zhuan.vo.ZhuanListBean
import com.dranero.myfruit.view.reward.AdDialogFragment
import com.zendera.module_base.BusEvent
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_zhuan_list.*

class ZhuanListActivity : BaseActivity() {

    // ViewModelProvider(this) scopes the model to this activity, so the observers registered in
    // initListener and the calls made from the adapter callback use the same instance.
    internal val zhuanModel: ZhuanModel by lazy {
        ViewModelProvider(this).get(ZhuanModel::class.java)
    }
    private val zhuanAdapter: ZhuanAdapter by lazy {
        // The callback receives the row's id and type. Type 3 rows use a separate reward endpoint
        // that ignores the id; every other type claims by id.
        ZhuanAdapter(this, null) { id, type ->
            if (type == 3) {
                zhuanModel.postTaskTiXianReward()
            } else {
                zhuanModel.getZhuanReward(id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhuan_list)
        initTitleBar()
        hideBottomBar()
        // initListener must run after setContentView, because it touches the synthetic views and
        // attaches the adapter.
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // The data reloads on every resume, so returning from TaskListActivity or ZhuanLogActivity
        // shows updated counts and balance.
        loadData()
    }

    override fun loadData() {
        zhuanModel.getZhuanInfo()
    }

    // The last withdrawal status received from the model. It stays 0 until the first info arrives,
    // so bottom-button taps do nothing before then.
    var withdrawalStatus = 0

    override fun initListener() {
        zhuanModel.zhuanInfo.observe(this, Observer<ZhuanInfoVo> {
            it?.let {
                // cardRedPaperDtos and withdrawalStatus are force-unwrapped, so the model must
                // deliver both as non-null or the observer throws.
                zhuanAdapter.upDate(it.cardRedPaperDtos!!)
                tv_balance.text = String.format("%s", it.balance)
                tv_title.text = it.title1
                tv_sub_title.text = it.title2
                withdrawalStatus = it.withdrawalStatus!!
                // A status other than 0, 1 or 2 changes neither the button text nor its enabled
                // state, so whatever the previous response set stays in place.
                when (it.withdrawalStatus) {
                    0 -> {
                        tv_bottom.text = String.format("余 额 不 足 %s 元", it.condition)
                        tv_bottom.isEnabled = false
                    }
                    1 -> {
                        tv_bottom.text = String.format("立 即 提 现 %s 元", it.condition)
                        tv_bottom.isEnabled = true
                    }

                    2 -> {
                        tv_bottom.text = "今 日 已 提 现"
                        tv_bottom.isEnabled = false
                    }
                }
            }
        })

        zhuanModel.zhuanReward.observe(this, Observer<String> {
            // Reloading after a claim pulls the new balance and row states from the model.
            loadData()
            ToastUtils.showCenterToast("${it}元领取成功，奖励已到余额")
        })

        zhuanModel.withDraw.observe(this, Observer<String> {
            loadData()
            AdDialogFragment().showNormalRewardDialog(this, "提现成功", it, "元", "奖励已到账，可在微信查看到账信息")
        })

        iv_close.setOnClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = zhuanAdapter

        tv_bottom.setOnClickListener {
            // The button is also disabled for statuses 0 and 2, but this check reads the stored
            // field instead of relying on the enabled state.
            if (withdrawalStatus == 1) {
                zhuanModel.withDraw()
            }
        }

        tv_log.setOnClickListener {
            startActivity(Intent(this, ZhuanLogActivity::class.java))
        }

        zhuanModel.taskRewardTiXianData.observe(this, Observer<String> {
            it?.let {
                // The payload is either a plain amount or "code,message". Without a comma, code
                // defaults to "0" and the whole string is the amount. Example: "1,some text" gives
                // code "1" and shows "some text" briefly. "0.30" gives code "0", reloads the data
                // and shows the success toast. With more commas, only the second piece is used as
                // msg.
                var msg = it
                var code = "0"
                if (it.contains(",")) {
                    val parts = it.split(",")
                    code = parts[0]
                    msg = parts[1]
                }
                when (code) {
                    "0" -> {
                        loadData()
                        ToastUtils.showCenterToast("${msg}元领取成功，奖励已到余额")
                    }
                    else -> {
                        ToastUtils.showCenterToastShort(msg)
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // These observers are removed explicitly; registering with this as owner already ties them
        // to the activity's lifecycle.
        zhuanModel.zhuanInfo.removeObservers(this)
        zhuanModel.withDraw.removeObservers(this)
        zhuanModel.zhuanReward.removeObservers(this)
    }

    // A private list adapter. lists stays null until upDate supplies data, and getReward forwards
    // claim taps to the activity.
    private class ZhuanAdapter(val context: Activity, var lists: List<ZhuanListBean>?, val getReward: (id: Int, type: Int) -> Unit) :
        RecyclerView.Adapter<ZhuanHolder>() {

        fun upDate(lists: List<ZhuanListBean>) {
            this.lists = lists
            // The whole list is redrawn on each update, because no per-item diff is computed.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZhuanHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_zhuan_list, parent, false)
            return ZhuanHolder(view)
        }

        override fun getItemCount(): Int {
            // A null list counts as empty, which is why onBindViewHolder can force-unwrap lists:
            // it is never called when the count is 0.
            return if (lists == null) {
                0
            } else {
                lists!!.size
            }
        }

        override fun onBindViewHolder(holder: ZhuanHolder, position: Int) {
            val zhuanBean = lists!![position]
            holder.tv_btn.text = zhuanBean.buttonText
            holder.tv_title.text = zhuanBean.title1
            holder.tv_sub_title.text = zhuanBean.title2
            holder.tv_tag.text = zhuanBean.tag
            // Types 1 to 3 show the progress views and hide the subtitle; type 4 does the reverse.
            // Any other type leaves the icon and visibilities as a recycled holder had them.
            when (zhuanBean.type) {
                1 -> {
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_video)
                    holder.progress_bar.visibility = View.VISIBLE
                    holder.tv_progress.visibility = View.VISIBLE
                    holder.tv_sub_title.visibility = View.GONE
                }
                2 -> {
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_shanhu)
                    holder.progress_bar.visibility = View.VISIBLE
                    holder.tv_progress.visibility = View.VISIBLE
                    holder.tv_sub_title.visibility = View.GONE
                }
                3 -> {
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_pic)
                    holder.progress_bar.visibility = View.VISIBLE
                    holder.tv_progress.visibility = View.VISIBLE
                    holder.tv_sub_title.visibility = View.GONE
                }
                4 -> {
                    holder.iv_icon.setImageResource(R.mipmap.zhuan_icon_cpl)
                    holder.progress_bar.visibility = View.GONE
                    holder.tv_progress.visibility = View.GONE
                    holder.tv_sub_title.visibility = View.VISIBLE
                }
            }
            // With a non-empty rmb, the content line is built from three colored spans: a prefix,
            // the amount and a fixed suffix. Type 3 gets a different prefix. An empty rmb clears
            // the text so a recycled row shows nothing stale.
            if (zhuanBean.rmb.isNotEmpty()) {
                val canUse = if (zhuanBean.type == 3) {
                    "最低可获得"
                } else {
                    "可获得"
                }
                val canUseString = SpannableString(canUse)
                canUseString.setSpan(ForegroundColorSpan(Color.parseColor("#915931")), 0, canUseString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val rmbString = SpannableString(zhuanBean.rmb)
                rmbString.setSpan(ForegroundColorSpan(Color.parseColor("#E8001C")), 0, rmbString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val yuanString = SpannableString("元微信红包")
                yuanString.setSpan(ForegroundColorSpan(Color.parseColor("#915931")), 0, yuanString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                val spannableStringBuilder = SpannableStringBuilder()
                spannableStringBuilder.append(canUseString)
                spannableStringBuilder.append(rmbString)
                spannableStringBuilder.append(yuanString)

                holder.tv_content.text = spannableStringBuilder
            } else {
                holder.tv_content.text = ""
            }

            // buttonType 0 and 1 get their own backgrounds, and every other value falls back to
            // the gray one. These same two values also drive the click handling below.
            if (zhuanBean.buttonType == 0) {
                holder.tv_btn.setBackgroundResource(R.mipmap.btn_blue_bg)
            } else if (zhuanBean.buttonType == 1) {
                holder.tv_btn.setBackgroundResource(R.mipmap.btn_yellow_bg)
            } else {
                holder.tv_btn.setBackgroundResource(R.mipmap.btn_gray_bg)
            }

            // Example: finshCount 2 and taskCount 5 show "2/5" with max 5 and progress 2. When
            // taskCount is 0 or less, the progress views keep the values from the holder's
            // previous binding.
            if (zhuanBean.taskCount > 0) {
                holder.tv_progress.text = String.format("%s/%s", zhuanBean.finshCount, zhuanBean.taskCount)
                holder.progress_bar.max = zhuanBean.taskCount
                holder.progress_bar.progress = zhuanBean.finshCount
            }

            holder.tv_btn.setOnClickListener {
                // For buttonType 0, each type records the click with its title and id. Type 1 also
                // posts BusEvent 110 on the bus, and type 3 also opens TaskListActivity. Type 2
                // only records the click, and a type 4 row records nothing.
                if (zhuanBean.buttonType == 0) {
                    var busyPointForClickVo: BusyPointForClickVo =
                        BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.Zhuan.BTN_ZHUAN, javaClass)
                    if (zhuanBean.type == 1) {//观看视频
                        busyPointForClickVo.itemName = zhuanBean.title1
                        busyPointForClickVo.itemId = zhuanBean.id.toString()
                        BuryingPointConstantUtils.buttonClick(context, busyPointForClickVo)
                        Bus.send(BusEvent(110, "action://look_video", "高额福利看视频"))
                    } else if (zhuanBean.type == 2) {
                        busyPointForClickVo.itemName = zhuanBean.title1
                        busyPointForClickVo.itemId = zhuanBean.id.toString()
                        BuryingPointConstantUtils.buttonClick(context, busyPointForClickVo)
                    } else if (zhuanBean.type == 3) {
                        context.startActivity(Intent(context, TaskListActivity::class.java))
                        busyPointForClickVo.itemName = zhuanBean.title1
                        busyPointForClickVo.itemId = zhuanBean.id.toString()
                        BuryingPointConstantUtils.buttonClick(context, busyPointForClickVo)
                    }
                } else if (zhuanBean.buttonType == 1) {//立即领取
                    var busyPointForClickVo: BusyPointForClickVo =
                        BusyPointForClickVo.createBusyPointForClickVo(BusyPointButtonViewQuery.Zhuan.BTN_ZHUAN, javaClass)
                    busyPointForClickVo.itemName = zhuanBean.title1
                    busyPointForClickVo.itemId = zhuanBean.id.toString()
                    BuryingPointConstantUtils.buttonClick(context, busyPointForClickVo)
                    getReward.invoke(zhuanBean.id, zhuanBean.type)
                }
            }
        }
    }

    // Resolves every row view once per holder, so binding does not repeat findViewById lookups.
    private class ZhuanHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_icon: ImageView = view.findViewById(R.id.iv_icon)
        val tv_title: TextView = view.findViewById(com.zendera.module_third.R.id.tv_title)
        val tv_content: TextView = view.findViewById(R.id.tv_content)
        val tv_btn: Button = view.findViewById(R.id.tv_btn)
        val tv_progress: TextView = view.findViewById(R.id.tv_progress)
        val progress_bar: ProgressBar = view.findViewById(R.id.progress_bar)
        val tv_sub_title: TextView = view.findViewById(R.id.tv_sub_title)
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
    }
}
