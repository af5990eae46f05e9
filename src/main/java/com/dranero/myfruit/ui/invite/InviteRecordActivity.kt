/*
 * Pages through the friend list 20 at a time: onCreate loads page 1, and binding the last row
 * while hasMore is true requests the next. Results are appended to friends and inserted into the
 * adapter, and the empty view shows whenever the list is still empty after a reply or a failure.
 */
package com.dranero.myfruit.ui.invite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.invite.vo.InviteFriendVo
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.net.ApiService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

/**
 * 好友列表：滑到最后一行时加载下一页，不满一页即为最后一页
 */
class InviteRecordActivity : BaseActivity() {
    private val pageSize = 20
    private var pageNum = 1
    private var hasMore = true
    private val friends = ArrayList<InviteFriendVo>()
    private val adapter = object : RecyclerView.Adapter<InviteHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            InviteHolder(LayoutInflater.from(this@InviteRecordActivity).inflate(R.layout.item_invite_record, parent, false))

        override fun onBindViewHolder(holder: InviteHolder, position: Int) {
            val friend = friends[position]
            holder.tv_name.text = friend.name
            holder.tv_time.text = friend.time
            holder.tv_level.text = friend.level
            // Example: with 20 friends loaded and hasMore true, binding position 19 requests page
            // 2.
            if (position == friends.size - 1 && hasMore) loadData()
        }

        override fun getItemCount() = friends.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_record)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_record_back).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_invite_record)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun loadData() {
        // Cleared before the request, so rebinding the last row while this page is in flight does
        // not start a duplicate; onResult sets it again from the page size.
        hasMore = false
        val params: MutableMap<String, Any> = HashMap()
        params["pageNum"] = pageNum
        params["pageSize"] = pageSize
        RetrofitRequest.sendGetRequest(ApiService.getFriendList, params, object : Subscriber<List<InviteFriendVo>?>() {
            override fun onResult(t: List<InviteFriendVo>?) {
                val page = t ?: emptyList()
                // A full page of 20 may have more behind it; 19 or fewer, including a null reply,
                // ends paging. A last page of exactly 20 costs one more request, which comes back
                // empty.
                hasMore = page.size >= pageSize
                // Advanced only on success; after a failure hasMore stays false, so scrolling does
                // not retry the same page.
                pageNum++
                val oldSize = friends.size
                friends.addAll(page)
                adapter.notifyItemRangeInserted(oldSize, page.size)
                findViewById<View>(R.id.tv_record_empty).visibility = if (friends.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onAfterFailure(code: Int, msg: String?) {
                ToastUtils.show(msg)
                findViewById<View>(R.id.tv_record_empty).visibility = if (friends.isEmpty()) View.VISIBLE else View.GONE
            }
        })
    }
}
