/*
 * Shows a list of benefit rows fetched through InviteModel, or an empty-state view when nothing
 * usable arrives. onCreate sets the layout and title bar, registers the observer on the model's
 * benefitList, and only then starts the request. Each non-null, non-empty list that the model
 * posts is handed to a new BenefitAdapter. That adapter inflates item_benefit rows, alternates
 * their background colours and fills four text fields per row from a BenefitVo.
 */
package com.dranero.myfruit.ui.invite

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranero.myfruit.R
import com.dranero.myfruit.ui.invite.vo.BenefitVo
import com.zendera.module_base.base.BaseActivity
import kotlinx.android.synthetic.main.activity_invite_benefit.*

class InviteBenefitActivity : BaseActivity() {
    // Created lazily on first use; ViewModelProvider scopes the model to this activity, so
    // observer and request share one instance.
    private val inviteModel by lazy {
        ViewModelProvider(this).get(InviteModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_benefit)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun loadData() {
        inviteModel.getBenefitList()
    }

    override fun initListener() {
        inviteModel.benefitList.observe(this, {
            // The model posts null when the request fails, so this branch covers both a failed
            // request and an empty result.
            if (it == null || it.isEmpty()) {
                ll_invite_benefit_empty.visibility = View.VISIBLE
            } else {
                ll_invite_benefit_empty.visibility = View.GONE
                // Each non-empty emission installs a fresh adapter holding exactly that list
                // instead of updating an existing one.
                recycler_benefit.layoutManager = LinearLayoutManager(this)
                recycler_benefit.adapter = BenefitAdapter(this, it)
            }
        })
    }

    // Accepts a nullable list; getItemCount reports zero rows for null, so binding is never asked
    // for a row.
    class BenefitAdapter(private val mContext: Context, var benefitList: List<BenefitVo>?) :
        RecyclerView.Adapter<BenefitHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitHolder {
            return BenefitHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_benefit, parent, false)
            )
        }

        override fun onBindViewHolder(holder: BenefitHolder, position: Int) {
            // Alternate row background colors
            if (position % 2 == 1) {
                holder.itemView.setBackgroundColor(Color.parseColor("#FCD5AD"))
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#FFF1D7"))
            }
            // The non-null assertion relies on getItemCount having returned a positive count,
            // which only happens when the list is non-null.
            val entity = benefitList!![position]
            holder.tv_date.text = entity.date
            holder.tv_total.text = entity.totalYield
            holder.tv_tudi.text = entity.discipleYield
            holder.tv_tusun.text = entity.discipleDiscipleYield
        }

        override fun getItemCount(): Int {
            return if (benefitList == null) 0 else benefitList!!.size
        }
    }

    // Looks up the four row TextViews once per inflated view so that binding only sets text.
    class BenefitHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_date: TextView = view.findViewById(R.id.tv_date)
        val tv_tudi: TextView = view.findViewById(R.id.tv_tudi)
        val tv_tusun: TextView = view.findViewById(R.id.tv_tusun)
        val tv_total: TextView = view.findViewById(R.id.tv_total)
    }
}
