/*
 * Shows the invite-reward balance and a three-column grid of withdrawal options, and lets the user
 * withdraw the selected one. Each emission of InviteModel's page info sets the balance text and
 * rebinds WithDrawAdapter. Binding the first item selects it and reports it through the callback,
 * which stores currentConfig and enables the button only when that option's amount fits the
 * balance. The button posts the withdrawal, and success reloads the page info, which runs the same
 * cycle with the new balance.
 */
package com.dranero.myfruit.ui.invite

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.invite.vo.InviteWalletPageInfo
import com.dranero.myfruit.view.dialog.RmbRewardDialog
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.view.CustomTitleView
import kotlinx.android.synthetic.main.activity_invite_wallet.*

class InviteWalletActivity : BaseActivity() {
    // Scoped to this activity through ViewModelProvider, so the observer in initListener and the
    // request in loadData use the same instance.
    private val inviteModel: InviteModel by lazy {
        ViewModelProvider(this).get(InviteModel::class.java)
    }
    // Set only by the option callback and cleared after a successful withdrawal; the button click
    // checks it together with currentConfig.
    var canWithDraw = false
    var currentConfig: InviteWalletPageInfo.ConfigListBean? = null
    // Starts with no list and an empty callback; the real list and callback arrive through update
    // when page info is observed.
    private val withDrawAdapter: WithDrawAdapter by lazy {
        WithDrawAdapter(this, null) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_wallet)
        initNormalTitleBar()
        // initListener registers the page-info observer, and loadData then sends the request whose
        // result feeds it.
        initListener()
        loadData()
    }


    // Only sends the request; the result arrives through inviteModel.inviteWalletPageInfo, which
    // initListener observes.
    override fun loadData() {
        inviteModel.getInviteWalletPageInfo()

    }

    override fun initListener() {
        val titleView = findViewById<CustomTitleView>(R.id.title_view)
        // The title's right text opens the withdrawal record list.
        titleView.rightText.setOnClickListener {
            startActivity(Intent(this@InviteWalletActivity, InviteWithDrawListActivity::class.java))
        }
        recycler_view.layoutManager = GridLayoutManager(this, 3)
        recycler_view.adapter = withDrawAdapter
        inviteModel.inviteWalletPageInfo.observe(this, Observer { info ->
            if (info != null) {
                tv_rmb.text = info.currenRmb
                withDrawAdapter.update(info.configList) { config ->
                    currentConfig = config
                    // Thousands separators are stripped before parsing. For example, option "10"
                    // against balance "1,234.50" compares 10.0 <= 1234.5 and enables the button.
                    // An option above the balance shows the disabled image and blocks the click.
                    val currentRmb = config.rmb.replace(",", "")
                    val currentMoney = info.currenRmb.replace(",", "")
                    if (currentRmb.toDouble() <= currentMoney.toDouble()) {
                        iv_with_draw.setBackgroundResource(R.mipmap.invite_wallet_bottom_btn)
                        canWithDraw = true
                    } else {
                        iv_with_draw.setBackgroundResource(R.mipmap.invite_wallet_bottom_un_btn)
                        canWithDraw = false
                    }
                }
            }
        })
        // Does nothing until an option has been selected and judged affordable.
        iv_with_draw.setOnClickListener {
            if (canWithDraw && currentConfig != null) {
                withDraw(currentConfig!!.id, currentConfig!!.rmbResult)
            }
        }
    }

    // Posts only the option id; rmbResult is kept locally just for the reward dialog shown on
    // success.
    private fun withDraw(id: Int, rmbResult: String) {
        val params = HashMap<String, Any>()
        params["id"] = id
        RetrofitRequest.sendPostRequest(
            "/guoyuan/invite/friendsWithdrawal", params, object : Subscriber<Any>() {
                override fun onResult(t: Any?) {
                    // Reloading the page info refreshes the balance, which rebinds the options and
                    // re-evaluates the button; until then the old balance allows no second withdrawal.
                    canWithDraw = false
                    loadData()
                    RmbRewardDialog(this@InviteWalletActivity, rmbResult, false).show()
                }

                // On failure canWithDraw and currentConfig stay as they were, so the same option
                // can be tried again; the server message is shown as a toast.
                override fun onAfterFailure(code: Int, msg: String?) {
                    ToastUtils.show(msg)
                }
            }
        )
    }


    // Renders withdrawal options and keeps a single selection by remembering the last clicked
    // holder and reporting each click through click.
    class WithDrawAdapter(
        private val mContext: Context,
        var lists: List<InviteWalletPageInfo.ConfigListBean>?,
        var click: (InviteWalletPageInfo.ConfigListBean) -> Unit
    ) :
        RecyclerView.Adapter<WithDrawHolder>() {

        /**
         * Holder currently drawn as selected; its look is reset when another item is clicked.
         */
        private var curHolder: WithDrawHolder? = null

        /**
         * Replaces both the list and the callback, and redraws the whole list rather than
         * individual items.
         */
        fun update(
            lists: List<InviteWalletPageInfo.ConfigListBean>?,
            click: (InviteWalletPageInfo.ConfigListBean) -> Unit
        ) {
            this.lists = lists
            notifyDataSetChanged()
            this.click = click
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithDrawHolder {
            return WithDrawHolder(
                LayoutInflater.from(mContext)
                    .inflate(R.layout.item_invite_wallet, parent, false)
            )
        }

        override fun onBindViewHolder(holder: WithDrawHolder, position: Int) {
            // Binding happens only when getItemCount is above zero, which requires a non-null
            // list.
            val item = lists!![position]
            holder.tv_wallet_rmb.text = String.format("%s元", item.rmb)
            // The net amount line appears only for a non-empty rmbResult other than "0". For
            // example, rmb "10" with rmbResult "9.5" shows both lines, while rmbResult "0" hides
            // the second.
            if (!item.rmbResult.isNullOrEmpty() && "0" != item.rmbResult) {
                holder.tv_wallet_true_rmb.visibility = View.VISIBLE
                holder.tv_wallet_true_rmb.text = String.format("实际到账%s元", item.rmbResult)
            } else {
                holder.tv_wallet_true_rmb.visibility = View.GONE
            }
            holder.itemView.setOnClickListener {
                // Restores the previous selection to the unselected background and white amount
                // text before this item is highlighted.
                curHolder?.let {
                    it.iv_item_invite_wallet_bg.setImageResource(R.drawable.invite_shape_ff726b_12)
                    it.tv_wallet_rmb.setTextColor(Color.parseColor("#FFFFFF"))
                }
                curHolder = holder

                holder.tv_wallet_rmb.setTextColor(Color.parseColor("#FF0000"))
                holder.tv_wallet_true_rmb.setTextColor(Color.parseColor("#FF3D00"))

                holder.iv_item_invite_wallet_bg.setImageResource(R.drawable.invite_shape_ffff61_f9d929_12)
                click.invoke(item)
            }
            // Every bind of the first position clicks it, so after each update the first option is
            // selected and the callback runs without user input.
            if (position == 0) {
                holder.itemView.performClick()
            }
        }

        override fun getItemCount(): Int {
            // Zero for a null list, so nothing is bound before update supplies data.
            return lists?.size ?: 0
        }

    }

    // Looks up each item view once, so binding and click handling reuse the references.
    class WithDrawHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_tag: TextView = view.findViewById(R.id.tv_tag)
        val tv_wallet_rmb: TextView = view.findViewById(R.id.tv_wallet_rmb)
        val tv_wallet_true_rmb: TextView = view.findViewById(R.id.tv_wallet_true_rmb)
        val iv_item_invite_wallet_bg: ImageView = view.findViewById(R.id.iv_item_invite_wallet_bg)
    }
}
