/*
 * Screen that lists check-in reward tasks and lets the user claim them. On every onResume,
 * ClockModel fetches a ClockInfoVo. The observer registered in initListener then fills in the day
 * count, the capped progress text and the empty-list hint. It creates the adapter when the first
 * data arrives and updates it after that. Tapping a row whose status is not 2 calls back into
 * clockIn on this activity. clockIn sends the claim request, first showing a confirmation dialog
 * when the task has a clockIsFriend value. After a successful claim it calls
 * BusManager.refreshClock and reloads, so the list refreshes through the same observer.
 */
package com.dranero.myfruit.ui.clock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranero.myfruit.R
import com.dranero.myfruit.view.dialog.ClockRuleDialog
import com.dranero.myfruit.view.dialog.WithDrawFailDialog
import com.dranero.myfruit.view.dialog.WithDrawSuccessDialog
import com.dranero.myfruit.view.dialog.WithDrawTipsDialog
import com.gyf.immersionbar.ImmersionBar
import com.zendera.module_base.BusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

class ClockInActivity :BaseActivity() {
    lateinit  var clockModel: ClockModel
    /**
     * Null until the first non-null data arrives; after that the same adapter is reused through
     * update.
     */
    var clockAdapter :ClockAdapter? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clock_in)
        initNormalTitleBar()
        initListener()
    }

    override fun initNormalTitleBar() {
        // Uses the bar already held by BaseActivity when there is one; otherwise it creates a new
        // one for this activity.
        var immersionBar = immersionBar
        if (immersionBar == null) {
            immersionBar = ImmersionBar.with(this)
        }
        immersionBar!!.statusBarColor(R.color.color_fe7500).navigationBarColor(
            R.color.color_fe7500
        ).statusBarDarkFont(true)
            .navigationBarDarkIcon(true).autoDarkModeEnable(true)
            .autoStatusBarDarkModeEnable(true, 0.2f) //支持颜色转换
            .autoNavigationBarDarkModeEnable(true, 0.2f) //支持颜色转换
            .fitsSystemWindows(true).init()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so counts changed on other screens appear when the user returns
        // here.
        loadData()
    }

    override fun loadData() {
        clockModel.getClockInfo()
    }

    override fun initListener() {
        // The model and observer are set up from onCreate, before onResume calls loadData;
        // clockModel is lateinit, so that order is required.
        clockModel = ViewModelProvider(this).get(ClockModel::class.java)
        clockModel.clockData.observe(this, object :androidx.lifecycle.Observer<ClockInfoVo>{
            override fun onChanged(clockVo: ClockInfoVo?) {
                // ClockModel posts null when the request fails, so a failed load leaves the
                // previous contents on screen.
                if (clockVo!=null){
                    findViewById<TextView>(R.id.tv_clock_days).setText(clockVo.clockInNum.toString())
                    var clockProgress :String
                    // The shown count is capped at clockInNeed. For example, wateringNum 3 with
                    // need 5 gives "3/5", and wateringNum 7 gives "5/5".
                    if (clockVo.wateringNum<clockVo.clockInNeed){
                        clockProgress = String.format("%s/%s",clockVo.wateringNum,clockVo.clockInNeed)
                    }else{
                        clockProgress = String.format("%s/%s",clockVo.clockInNeed,clockVo.clockInNeed)
                    }
                    findViewById<TextView>(R.id.tv_clock_progress).setText(clockProgress)
                    if (clockVo.clockInList==null||clockVo.clockInList.isEmpty()){
                        findViewById<TextView>(R.id.tv_empty).visibility =View.VISIBLE
                    }else{
                        findViewById<TextView>(R.id.tv_empty).visibility =View.GONE
                    }

                    // The first data sets the layout manager and the adapter; later data only
                    // replaces the adapter's contents.
                    if (clockAdapter!=null){
                        clockAdapter!!.update(clockVo.clockInNum,clockVo.clockInList)
                    }else{
                        clockAdapter = ClockAdapter(this@ClockInActivity,clockVo.clockInNum,clockVo.clockInList)
                        findViewById<RecyclerView>(R.id.rv_clock).layoutManager = LinearLayoutManager(this@ClockInActivity)
                        findViewById<RecyclerView>(R.id.rv_clock).adapter = clockAdapter
                    }
                }
            }

        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<TextView>(R.id.tv_clock_rule).setOnClickListener {
            // Uses the latest loaded clockInNeed, or 0 if no data has arrived yet.
            ClockRuleDialog(this, clockModel.clockData.value?.clockInNeed ?: 0).show()
        }
    }
    var isShowDialog = false

    /**
     * 领取打卡红包；有好友条件时先弹出提示框，确认后再领取
     */
    fun clockIn(info: ClockInfoVo.ClockInListBean) {
        // With no clockIsFriend value the claim is sent at once. Otherwise it is sent only after
        // the user confirms in WithDrawTipsDialog, which receives that value.
        if (info.clockIsFriend == null) {
            val paramMap: MutableMap<String, Any> = HashMap()
            // The task ID is sent as a string query parameter.
            paramMap["taskId"] = info.id.toString()
            RetrofitRequest.sendGetRequest("/redpacket/click/redpacket", paramMap, object : Subscriber<String>() {
                override fun onResult(rmb: String) {
                    WithDrawSuccessDialog(this@ClockInActivity, rmb).show()
                    // After a successful claim, other listeners are told to refresh and this
                    // screen reloads its own data.
                    BusManager.refreshClock()
                    loadData()
                }

                override fun onAfterFailure(code: Int, msg: String?) {
                    // The failure dialog appears only when the server returns a message; a null
                    // message fails without any dialog.
                    msg?.apply {
                        WithDrawFailDialog(this@ClockInActivity, this).show()
                    }
                }
            })
        }else{

            WithDrawTipsDialog(this@ClockInActivity,info.clockIsFriend,object : WithDrawTipsDialog.ClickTixian{
                override fun clickTixian() {
                    val paramMap: MutableMap<String, Any> = HashMap()
                    paramMap["taskId"] = info.id.toString()
                    RetrofitRequest.sendGetRequest("/redpacket/click/redpacket", paramMap, object : Subscriber<String>() {
                        override fun onResult(rmb: String) {
                            WithDrawSuccessDialog(this@ClockInActivity, rmb).show()
                            BusManager.refreshClock()
                            loadData()
                        }

                        override fun onAfterFailure(code: Int, msg: String?) {
                            msg?.apply {
                                WithDrawFailDialog(this@ClockInActivity, this).show()
                            }
                        }
                    })
                }

            }).show()
        }

    }


    /**
     * clockedNum is the user's overall check-in count. Each row compares it with that task's own
     * clockInNum to draw its progress.
     */
    class ClockAdapter (private var activity: ClockInActivity, private var clockedNum :Int, private var clockList: List<ClockInfoVo.ClockInListBean>?): RecyclerView.Adapter<NormalHolder>() {

        /**
         * Replaces both the count and the list, then redraws every row.
         */
        fun update(clockNum :Int,clockList : List<ClockInfoVo.ClockInListBean>?){
            clockedNum =clockNum
            this.clockList =clockList
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_clock_normal, parent, false)
            return NormalHolder(view)
        }

        override fun onBindViewHolder(holder: NormalHolder, position: Int) {
            // Rows are bound only for positions below getItemCount, which is 0 when the list is
            // null, so this line is reached only when a list is present.
            val info = clockList!![position]
            holder.clock_title.setText(info.title)
            val rmb = info.rmb.toString() + "元"
            holder.clock_money.setText(rmb)
            // The status values -1, 0 and 2 each pick a state icon.
            when(info.status){
                -1 ->{//未开始
                    holder.iv_clock_state.setImageResource(R.mipmap.clock_state_un)

                }
                0 ->{//打卡中
                    holder.iv_clock_state.setImageResource(R.mipmap.clock_state_ing)

                }
                2 ->{
                    holder.iv_clock_state.setImageResource(R.mipmap.clock_state_ed)
                }
            }
            holder.progress_bar.max = info.clockInNum
            // The bar is capped at the task's target. For example, clockedNum 10 with clockInNum 7
            // shows 7/7, and clockedNum 3 shows 3/7. A target of 0 shows an empty bar and hides
            // the text.
            if (info.clockInNum==0){
                holder.progress_bar.progress = 0
                holder.tv_progress_num.visibility = View.GONE
            }else{
                if (clockedNum > info.clockInNum){
                    holder.progress_bar.progress = info.clockInNum
                }else{
                    holder.progress_bar.progress = clockedNum
                }
                holder.tv_progress_num.visibility = View.VISIBLE
                holder.tv_progress_num.text = String.format("%s/%s",holder.progress_bar.progress,info.clockInNum)
            }
            holder.itemView.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) { //打卡按钮
                    // Rows with status 2 ignore taps; every other status sends the task to
                    // clockIn.
                    if (info.status!=2){
                        activity.clockIn(info)
                    }
                }
            })
        }

        override fun getItemCount(): Int {
            // Returns 0 when no list has been set yet.
            return if (clockList !=null) clockList!!.size else 0
        }
    }

    /**
     * Looks up each row's child views once, when the holder is created, so binding does not search
     * the layout again.
     */
    open class NormalHolder(view: View): RecyclerView.ViewHolder(view) {
        val clock_title = view.findViewById<TextView>(R.id.clock_title)
        val clock_money =view.findViewById<TextView>(R.id.clock_money)
        val progress_bar  =view.findViewById<ProgressBar>(R.id.progress_bar)
        val tv_progress_num  =view.findViewById<TextView>(R.id.tv_progress_num)
        val iv_clock_state =view.findViewById<ImageView>(R.id.iv_clock_state)
    }


}
