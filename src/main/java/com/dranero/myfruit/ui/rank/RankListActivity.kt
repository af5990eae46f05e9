/*
 * Shows the ranking screen from two GET requests to one rank endpoint: the type 1 reply fills the
 * user's own header and the list, while the type 2 reply is only held in a field until the
 * view_yesterday image is tapped and opens it in RankListDialog. The nested RankAdapter binds each
 * RankInfo into a RankHolder whose views are found once per row. Views are looked up by id inside
 * callbacks and listeners, so the layout must be set first.
 */
package com.dranero.myfruit.ui.rank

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
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils
import com.zendera.module_base.utils.glide.GlideLoadUtils
import com.zendera.module_base.view.CustomTitleView

class RankListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initListener and loadData, which find their views in this layout;
        // before it findViewById returns null and the non-null view types would throw.
        setContentView(R.layout.activity_rank_list)
        initTitleBar()
        initListener()
        hideBottomBar()
        loadData()
    }

    /**
     * The same map is reused: type 1 is sent first, then the key becomes 2 for the second request.
     */
    override fun loadData() {
        val map = HashMap<String, Any>()
        map["type"] = 1
        RetrofitRequest.sendGetRequest("/rank/select/info", map, object : Subscriber<RankVo>() {
            override fun onResult(t: RankVo?) {
                val iv_rank_top_text = findViewById<TextView>(R.id.iv_rank_top_text)
                iv_rank_top_text.text = String.format("榜 单 前 %s 名", t?.rankSize)

                val tv_paiming = findViewById<TextView>(R.id.tv_paiming)
                tv_paiming.text = t?.myIndex.toString()
                GlideLoadUtils.getInstance().glideLoadImgCircle(this@RankListActivity,
                        t?.headImg, findViewById<ImageView>(R.id.iv_header),
                        RequestOptions().error(R.mipmap.ic_default_user_headphoto)
                )
                val tv_score = findViewById<TextView>(R.id.tv_score)
                tv_score.text = t?.score.toString()

                val tv_user_name = findViewById<TextView>(R.id.tv_user_name)
                tv_user_name.text = t?.nickname

                // The layout manager and a fresh adapter are set on each type 1 reply, so a repeat
                // reply replaces the list instead of appending to it.
                findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                        LinearLayoutManager(this@RankListActivity)
                val adapter = RankAdapter(this@RankListActivity)
                findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                t?.apply {
                    adapter.update(rankList)

                    // A positive gold shows as e.g. "x5" for 5; zero or less hides the reward
                    // block and its label.
                    if (gold > 0) {
                        findViewById<TextView>(R.id.tv_hongbao).text = String.format("x%s", gold)
                    } else {
                        findViewById<RelativeLayout>(R.id.rl_hongbao).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_hongbao_text).visibility = View.GONE
                    }
                }
            }
        })

        map["type"] = 2
        RetrofitRequest.sendGetRequest("/rank/select/info", map, object : Subscriber<RankVo>() {
            override fun onResult(t: RankVo?) {
                // Until this reply arrives the field stays null, and a tap on view_yesterday gets
                // the debug toast instead of the dialog.
                yesterDayRankList = t
            }
        })
    }

    private var yesterDayRankList: RankVo? = null

    override fun initListener() {
        findViewById<ImageView>(R.id.view_yesterday).setOnClickListener {
            yesterDayRankList?.apply {
                RankListDialog(this@RankListActivity, this).show()
            } ?: ToastUtils.debugShow("昨日无数据")
        }

        findViewById<TextView>(R.id.btn_more).setOnClickListener {
            finish()
        }

        findViewById<CustomTitleView>(R.id.customTitleView).rightText.setOnClickListener {
            RankRuleDialog(this).show()
        }
    }

    /**
     * Keeps the list it is given by reference: update swaps it in and redraws all rows, while
     * addMore appends and announces only the new rows.
     */
    class RankAdapter(context: Context) : RecyclerView.Adapter<RankHolder>() {

        private var rankList: MutableList<RankInfo>? = null
        val context: Context

        init {
            this.context = context
        }

        fun update(rankList: MutableList<RankInfo>?) {
            this.rankList = rankList
            notifyDataSetChanged()
        }

        /**
         * With no list yet the given one is adopted; otherwise items go into the current list,
         * which is the same object passed to update, and e.g. 10 old plus 5 new notifies 5 inserts
         * starting at 10.
         */
        fun addMore(rankList: MutableList<RankInfo>) {
            if (this.rankList == null) {
                this.rankList = rankList
                notifyDataSetChanged()
            } else {
                val oldSize = this.rankList!!.size
                this.rankList!!.addAll(rankList)
                notifyItemRangeInserted(oldSize, rankList.size)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankHolder {
            return RankHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_list, parent, false))
        }

        override fun onBindViewHolder(holder: RankHolder, position: Int) {
            // Rows are bound only below getItemCount, which is 0 while rankList is null, so the !!
            // holds.
            val rankInfo = rankList!![position]
            holder.tv_user_name.text = rankInfo.nickname
            GlideLoadUtils.getInstance().glideLoadImgCircle(context, rankInfo.headUrl, holder.iv_header,
                    RequestOptions().error(R.mipmap.ic_default_user_headphoto)
            )
            holder.tv_score.text = rankInfo.score.toString()

            // INVISIBLE, not GONE, so rows without gold keep the space of the reward block.
            if (rankInfo.gold > 0) {
                holder.rl_right.visibility = View.VISIBLE
                holder.tv_hongbao.text = String.format("x%s", rankInfo.gold)
            } else {
                holder.rl_right.visibility = View.INVISIBLE
            }

            // Rank is position plus one, e.g. position 4 shows 5.
            holder.tv_paiming.text = (position + 1).toString()

            // The first three rows swap the number for a crown: position 0 rank_jin, 1 rank_yin, 2
            // rank_tong. Both views are set in each branch because recycled holders move between
            // top and lower rows.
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

        override fun getItemCount(): Int {
            rankList?.apply {
                return rankList!!.size
            }
            return 0
        }
    }

    /**
     * Views are found once when the holder is built, so binding doesn't search the row each time.
     */
    class RankHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_huangguan = itemView.findViewById<ImageView>(R.id.iv_huangguan)
        val iv_header = itemView.findViewById<ImageView>(R.id.iv_header)
        val tv_paiming = itemView.findViewById<TextView>(R.id.tv_paiming)
        val tv_user_name = itemView.findViewById<TextView>(R.id.tv_user_name)
        val tv_score = itemView.findViewById<TextView>(R.id.tv_score)
        val tv_hongbao = itemView.findViewById<TextView>(R.id.tv_hongbao)
        val rl_right = itemView.findViewById<RelativeLayout>(R.id.rl_right)
    }
}
