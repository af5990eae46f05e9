/*
 * Base RecyclerView adapter that keeps its own ArrayList copy of the items and hands each bound
 * item to bindData; updateAdmin swaps the contents and redraws all rows.
 */
package com.zendera.module_base.base

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder>(protected val context: Context, list: List<T>?) :
    RecyclerView.Adapter<VH>() {

    /**
     * A null list starts empty.
     */
    protected val list = ArrayList<T>(list ?: emptyList())

    protected abstract fun bindData(holder: VH?, vo: T?, position: Int)

    override fun onBindViewHolder(holder: VH, position: Int) {
        bindData(holder, list[position], position)
    }

    override fun getItemCount(): Int = list.size

    fun updateAdmin(list: List<T>?) {
        this.list.clear()
        list?.let { this.list.addAll(it) }
        notifyDataSetChanged()
    }
}
