/*
 * Lists withdrawal records fifteen at a time, with pull-to-refresh turned off and load-more
 * fetching the next page. onCreate registers the observer on InviteModel.withDrawList through
 * loadData and then requests page 1. Each load-more increments pageNum and requests again. The
 * observer reads pageNum to decide between replacing and appending the adapter's data, and it
 * turns load-more off once a page comes back short or empty.
 */
package com.dranero.myfruit.ui.invite

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranero.myfruit.R
import com.dranero.myfruit.wallet.adapter.WalletGoldAdapter
import com.zendera.module_base.base.BaseActivity
import kotlinx.android.synthetic.main.activity_invite_with_draw_list.*

class InviteWithDrawListActivity : BaseActivity() {
    private val inviteModel: InviteModel by lazy {
        ViewModelProvider(this).get(InviteModel::class.java)
    }
    private val goldAdapter: WalletGoldAdapter by lazy {
        WalletGoldAdapter(this, null)
    }

    // A page with fewer records than this is treated as the last one.
    private val pageSize = 15
    // Shared with the observer, which reads it to tell the first page from later ones; it only
    // grows, since refresh is disabled.
    private var pageNum = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_with_draw_list)
        initNormalTitleBar()
        initListener()
        loadData()
        refreshOrLoadMore(pageSize, pageNum)
    }


    // Registers the observer only; requests are sent by refreshOrLoadMore.
    override fun loadData() {
        inviteModel.withDrawList.observe(this, Observer {
            // Both indicators are stopped on every result, whichever action started the request.
            smart_layout.finishRefresh()
            smart_layout.finishLoadMore()
            if (it == null || it.isEmpty()) {
                // An empty later page keeps the records already shown and only stops further
                // loading; the empty image appears only when page 1 is empty.
                if (pageNum == 1) iv_empty.visibility = View.VISIBLE
                smart_layout.setEnableLoadMore(false)
            } else {
                iv_empty.visibility = View.GONE
                // For example, page 1 with 15 records keeps load-more on, while page 2 with 7
                // records is appended and turns it off.
                if (it.size < pageSize) smart_layout.setEnableLoadMore(false)
                if (pageNum == 1) {
                    goldAdapter.onUpData(it)
                } else {
                    goldAdapter.onLoadMore(it)
                }
            }
        })
    }

    private fun refreshOrLoadMore(pageSize: Int, pageNum: Int) {
        inviteModel.getWithDrawList(pageSize, pageNum)
    }

    override fun initListener() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = goldAdapter
        smart_layout.setEnableRefresh(false)
        smart_layout.setOnLoadMoreListener {
            pageNum += 1
            refreshOrLoadMore(pageSize, pageNum)
        }
    }

    override fun onDestroy() {
        this.setResult(Activity.RESULT_OK)
        super.onDestroy()
    }
}
