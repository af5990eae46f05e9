/*
 * Lists paginated log entries from ZhuanModel in a RecyclerView inside a refresh and load-more
 * layout. loadData asks the model for page page_no of page_size items, and the result comes back
 * through the zhuanLog LiveData observed in initListener. The observer uses page_no to decide
 * whether to replace or append rows, when to stop load-more, and when to roll the counter back.
 * The refresh and load-more listeners change page_no before calling loadData, so the observer
 * always reads the counter of the page it is receiving.
 */
package com.dranero.myfruit.ui.zhuan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.zhuan.vo.ZhuanLog
import com.zendera.module_base.base.BaseActivity
import kotlinx.android.synthetic.main.activity_zhuan_log.*

class ZhuanLogActivity: BaseActivity() {

    // This zero-based page index is shared by the listeners, loadData and the observer, and it
    // names the page last requested.
    var page_no = 0
    var page_size = 10

    // Created on first use and scoped to this activity through ViewModelProvider, so it outlives
    // configuration changes.
    private val zhuanModel: ZhuanModel by lazy {
        ViewModelProvider(this).get(ZhuanModel::class.java)
    }

    // Starts with no list, so getItemCount returns 0 until the first page arrives.
    private val logAdapter: LogAdapter by lazy {
        LogAdapter(this@ZhuanLogActivity, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zhuan_log)
        initNormalTitleBar()

        initListener()
        loadData()
    }

    override fun loadData() {
        zhuanModel.getZhuanLog(page_no, page_size)
    }

    override fun initListener() {
        zhuanModel.zhuanLog.observe(this, Observer {
            smart_layout.finishLoadMore()
            smart_layout.finishRefresh()

            // On a later page, the counter steps back so the next load-more asks for the same page
            // again; on page 0, the rows are cleared and the empty image is shown.
            if (it.isNullOrEmpty()) {
                if (page_no > 0) {
                    page_no--
                    // A null page (a failure or an empty body) can be tried again; only an empty list ends it.
                    if (it != null) smart_layout.setEnableLoadMore(false)
                } else {
                    logAdapter.upDate(emptyList())
                    iv_empty.visibility = View.VISIBLE
                }
                return@Observer
            }

            iv_empty.visibility = View.GONE

            // The check uses the literal 10 rather than page_size. A page of 7 items turns
            // load-more off, while a full page of 10 keeps it on, and an empty next page then ends
            // it in the branch above.
            if (it.size < 10) {
                smart_layout.setEnableLoadMore(false)
            }

            // Page 0 (the first load or a refresh) replaces every row, and any later page is
            // appended.
            if (page_no == 0) {
                logAdapter.upDate(it)
            } else {
                logAdapter.loadMore(it)
            }
        })

        smart_layout.setOnRefreshListener {
            page_no = 0
            // Load-more is turned back on because a short or empty page may have switched it off.
            smart_layout.setEnableLoadMore(true)
            loadData()
        }

        smart_layout.setOnLoadMoreListener {
            page_no++
            loadData()
        }

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = logAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops this activity's observers from the LiveData when the activity is destroyed.
        zhuanModel.zhuanLog.removeObservers(this)
    }

    // Holds the three text views of one row, looked up once when the row is inflated.
    private class LogHolder(view: View): RecyclerView.ViewHolder(view) {
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val tv_time = view.findViewById<TextView>(R.id.tv_time)
        val tv_rmb = view.findViewById<TextView>(R.id.tv_rmb)
    }

    private class LogAdapter(var activity: ZhuanLogActivity,
                             var lists: List<ZhuanLog>?) : RecyclerView.Adapter<LogHolder>() {

        /**
         * Replaces the whole list and redraws every row.
         */
        fun upDate(lists: List<ZhuanLog>) {
            this.lists = lists
            notifyDataSetChanged()
        }

        fun loadMore(lists: List<ZhuanLog>) {
            // With no rows yet, appending is the same as replacing.
            if (this.lists.isNullOrEmpty()) {
                this.lists = lists
                notifyDataSetChanged()
            }  else {
                // Appends in place, and the cast requires the stored list to be mutable; for
                // example, 10 existing rows plus 5 new ones give an insert range starting at 10
                // with length 5.
                val oldSize = this.lists!!.size
                (this.lists!! as MutableList<ZhuanLog>).addAll(lists)
                notifyItemRangeInserted(oldSize, lists.size)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogHolder {
            val view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_zhuan_log, parent,false)

            return LogHolder(view)
        }

        override fun onBindViewHolder(holder: LogHolder, position: Int) {
            // lists is non-null whenever getItemCount is above 0, so the !! holds for any bound
            // position.
            val log = lists!![position]

            holder.tv_title.text = log.text
            holder.tv_time.text = log.time
            // Shows the amount with a leading plus sign and the yuan character; for example,
            // rmbStr "1.50" gives "+1.50元".
            holder.tv_rmb.text = "+${log.rmbStr}元"
        }

        override fun getItemCount(): Int {
            return lists?.size ?: 0
        }
    }
}
