/*
 * Binds HighTaskItemVo entries into RecyclerView rows that show a name, a description and an
 * action button. bindData picks the button background and its repeating animation from the item's
 * status, and treats the first row specially when its index is 1. Only that row shows the flag and
 * the bottom hint. Button taps go to taskItemBtClickListener, which must be assigned before any
 * row is tapped. ViewHolder looks up its views once when it is created, so binding only sets
 * values.
 */
package com.dranero.myfruit.ui.task.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.task.vo.HighTaskItemVo
import com.zendera.module_base.base.BaseRecyclerAdapter
import com.zendera.module_base.utils.EgouAnimationUtils

class TaskDetailItemAdapter(context: Context, list: List<HighTaskItemVo>?) : BaseRecyclerAdapter<HighTaskItemVo, TaskDetailItemAdapter.ViewHolder>(context, list){

    /**
     * Lateinit, so a tap that arrives before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var taskItemBtClickListener: TaskItemBtClickListener

    public interface TaskItemBtClickListener {
        fun onButtonClickListener(vo: HighTaskItemVo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.task_list_item_son_view, parent, false)
        return ViewHolder(view)
    }

    protected override fun bindData(holder: ViewHolder?, vo: HighTaskItemVo?, position: Int) {
        holder?.let {
            vo?.let {
                holder.tvTaskTypeName.setText(vo.name)
                holder.tvTaskName.setText(vo.describe)
                holder.tvTaskSubmitText.setText(vo.btnTxt)
                // Holders are recycled, so this stops any animation left from binding an earlier
                // item before a new one may start.
                holder.tvTaskSubmitText.clearAnimation()
                // Highlighted only when index is 1 and the row is at position 0; an item with
                // index 1 at position 2 takes the else branch. In this branch, status 3 gives
                // gray, and every other status gives blue with the animation started with false.
                if (vo.index == 1 && position == 0) {
                    holder.iv_flag.visibility  = View.VISIBLE
                    holder.tv_bottom_hint.visibility  = View.VISIBLE
                    if (vo.status != 3) {
                        holder.tvTaskSubmitText.setBackground(ContextCompat.getDrawable(context, R.mipmap.task_list_btn_blue))
                        EgouAnimationUtils.showRepeatBtn(holder.tvTaskSubmitText, false, 500)
                    } else {
                        holder.tvTaskSubmitText.setBackground(ContextCompat.getDrawable(context, R.mipmap.task_list_btn_gray))
                    }
                } else {

                    // Visibility is set in both branches because a recycled holder keeps whatever
                    // the previous item left.
                    holder.iv_flag.visibility  = View.GONE
                    holder.tv_bottom_hint.visibility  = View.GONE
                    // Status 2 gives yellow with the animation started with true, status 3 gives
                    // gray, and any other status gives blue with no animation.
                    if (vo.status == 2) {
                        holder.tvTaskSubmitText.setBackground(ContextCompat.getDrawable(context, R.mipmap.task_list_btn_yellow))
                        EgouAnimationUtils.showRepeatBtn(holder.tvTaskSubmitText, true, 500)
                    } else if (vo.status == 3) {
                        holder.tvTaskSubmitText.setBackground(ContextCompat.getDrawable(context, R.mipmap.task_list_btn_gray))
                    } else {
                        holder.tvTaskSubmitText.setBackground(ContextCompat.getDrawable(context, R.mipmap.task_list_btn_blue))
                    }
                }

                // A new listener is set on each bind and replaces the old one, so a tap reports
                // the item currently bound to this holder.
                holder.ll_btn.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        taskItemBtClickListener.onButtonClickListener(vo)
                    }

                })
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvTaskTypeName: TextView
        lateinit var tvTaskName: TextView
        lateinit var tvTaskSubmitText: TextView
        lateinit var ll_btn: View
        lateinit var tv_bottom_hint: TextView
        lateinit var iv_flag: ImageView


        init {
            tvTaskTypeName = itemView.findViewById(R.id.tv_task_type_name)
            tvTaskName = itemView.findViewById(R.id.tv_task_name)
            tvTaskSubmitText = itemView.findViewById(R.id.tv_task_submit_text)
            ll_btn = itemView.findViewById(R.id.ll_btn)
            tv_bottom_hint = itemView.findViewById(R.id.tv_bottom_hint)
            iv_flag = itemView.findViewById(R.id.iv_flag)

        }
    }

}
