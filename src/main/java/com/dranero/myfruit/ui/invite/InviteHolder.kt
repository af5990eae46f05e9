/*
 * Row view holder that looks up the name, time and level TextViews once, when the row view is
 * created.
 */
package com.dranero.myfruit.ui.invite

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dranero.myfruit.R

class InviteHolder(view: View):RecyclerView.ViewHolder(view) {
    val tv_name: TextView = view.findViewById(R.id.tv_name)
    val tv_time: TextView = view.findViewById(R.id.tv_time)
    val tv_level: TextView = view.findViewById(R.id.tv_level)
}
