/*
 * RecyclerView adapter that lists withdrawal records, each as an amount in 元, a time and a status
 * text. onUpData replaces the whole list and redraws every row, while onLoadMore appends a page
 * and notifies only the new range.
 */
package com.dranero.myfruit.wallet.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.invite.vo.WithDrawRewordVo
import com.zendera.module_base.base.BaseRecyclerAdapter

class WalletGoldAdapter(context: Context, list: List<WithDrawRewordVo>?) :
    BaseRecyclerAdapter<WithDrawRewordVo, WalletGoldAdapter.GoldHolder>(context, list) {

    fun onUpData(list: List<WithDrawRewordVo>) {
        updateAdmin(list)
    }

    fun onLoadMore(list: List<WithDrawRewordVo>) {
        // The old size is where the inserted range starts: with 20 rows and 10 new ones, rows 20
        // to 29 are reported.
        val oldSize = this.list.size
        this.list.addAll(list)
        notifyItemRangeInserted(oldSize, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoldHolder =
        GoldHolder(LayoutInflater.from(context).inflate(R.layout.item_wallet_gold, parent, false))

    /**
     * Holder and vo are asserted non-null, so the list must hold no null elements.
     */
    override fun bindData(holder: GoldHolder?, vo: WithDrawRewordVo?, position: Int) {
        holder!!.tv_gold_rmb.text = String.format("%s元", vo!!.rmb)
        holder.tv_gold_time.text = vo.time
        holder.tv_gold_status.text = vo.statusStr
    }

    class GoldHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_gold_rmb: TextView = view.findViewById(R.id.tv_gold_rmb)
        val tv_gold_time: TextView = view.findViewById(R.id.tv_gold_time)
        val tv_gold_status: TextView = view.findViewById(R.id.tv_gold_status)
    }
}
