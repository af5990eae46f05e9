/*
 * Shows a stored ranking in a full-screen dialog: the constructor's RankVo supplies the rankDay
 * label and the list, which the nested RankAdapter binds into RankHolder rows with the same rank,
 * crown and gold rules as the activity's list, minus the score. The iv_close image closes it.
 */
package com.dranero.myfruit.ui.rank

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.rank.vo.RankInfo
import com.dranero.myfruit.ui.rank.vo.RankVo
import com.zendera.module_base.utils.glide.GlideLoadUtils

class RankListDialog(context: Context, rankVo: RankVo) : Dialog(context, R.style.CustomDialog) {

    val rankVo = rankVo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Setting both sizes to MATCH_PARENT before setContentView makes the dialog fill the
        // screen instead of wrapping its content.
        val window = window
        if (window != null) {
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        setContentView(R.layout.dialog_rank)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The adapter takes rankVo.rankList once and never changes it, so showing another RankVo
        // needs a new dialog.
        val adapter = RankAdapter(context, rankVo.rankList)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // rankDay fills the slot before the suffix, e.g. 20 gives "20期".
        findViewById<TextView>(R.id.tv_days).text = String.format("%s期", rankVo.rankDay)
    }

    /**
     * Holds a fixed read-only list and inflates item_rank_dialog_list rows, which have no score
     * view.
     */
    class RankAdapter(context: Context, rankList: List<RankInfo>?) : RecyclerView.Adapter<RankHolder>() {

        val rankList: List<RankInfo>?
        val context: Context

        init {
            this.context = context
            this.rankList = rankList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankHolder {
            return RankHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_dialog_list, parent, false))
        }

        override fun onBindViewHolder(holder: RankHolder, position: Int) {
            // Rows are bound only below getItemCount, which is 0 for a null list, so the !! holds.
            val rankInfo = rankList!![position]
            holder.tv_user_name.text = rankInfo.nickname
            GlideLoadUtils.getInstance().glideLoadImgCircle(context, rankInfo.headUrl, holder.iv_header,
                    RequestOptions().error(R.mipmap.ic_default_user_headphoto)
            )

            if (rankInfo.gold > 0) {
                holder.rl_hongbao.visibility = View.VISIBLE
                holder.tv_hongbao.text = String.format("x%s", rankInfo.gold)
            } else {
                // INVISIBLE keeps the space of the reward block, so rows without gold line up with
                // rows that have it.
                holder.rl_hongbao.visibility = View.INVISIBLE
            }

            holder.tv_paiming.text = (position + 1).toString()

            // The top three positions show a crown in place of the number (0 rank_jin, 1 rank_yin,
            // 2 rank_tong); both views are reset on each bind because rows are recycled.
            if (position < 3) {
                holder.tv_paiming.visibility = View.GONE
                holder.iv_huangguan.visibility = View.VISIBLE
                if (position == 0){
                    holder.iv_huangguan.setImageResource(R.mipmap.rank_jin)
                }else if (position == 1){
                    holder.iv_huangguan.setImageResource(R.mipmap.rank_yin)
                }else{
                    holder.iv_huangguan.setImageResource(R.mipmap.rank_tong)
                }
            } else {
                holder.tv_paiming.visibility = View.VISIBLE
                holder.iv_huangguan.visibility = View.GONE
            }
        }

        /**
         * rankList is a val, so inside apply the smart cast reads size without !!; a null list
         * counts as empty.
         */
        override fun getItemCount(): Int {
            rankList?.apply {
                return rankList.size
            }
            return 0
        }
    }

    class RankHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_huangguan = itemView.findViewById<ImageView>(R.id.iv_huangguan)
        val iv_header = itemView.findViewById<ImageView>(R.id.iv_header)
        val tv_paiming = itemView.findViewById<TextView>(R.id.tv_paiming)
        val tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        val tv_hongbao = itemView.findViewById<TextView>(R.id.tv_hongbao)
        val rl_hongbao = itemView.findViewById<RelativeLayout>(R.id.rl_hongbao)
    }
}
