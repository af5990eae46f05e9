/*
 * Shows a task list with a cash-withdrawal progress bar and loads both through TaskListModel,
 * converting the yuan amounts it returns into whole cents for the bar. Each task button is routed
 * by status, URL prefix and type to a bus event, a web page or a reward claim, and every click is
 * logged. Withdrawal results are parsed from a "code,message" string, and code "3028" leads to a
 * dialog, WeChat authorization and an account-binding request. firstLoadMark is cleared whenever
 * the user leaves to do a task, so the next onResume reloads once; integer bus event 121 also
 * triggers a reload.
 */
package com.dranero.myfruit.ui.task

import android.animation.ValueAnimator
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.myfruit.R
import com.dranero.myfruit.ui.task.adapter.TaskDetailItemAdapter
import com.dranero.myfruit.ui.task.vo.HighTaskItemVo
import com.dranero.myfruit.view.dialog.LoginFailDialog
import com.gyf.immersionbar.ImmersionBar
import com.zendera.module_base.BusEvent
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.listener.GameCallBack
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.EgouAnimationUtils
import com.zendera.module_base.utils.PLog
import com.zendera.module_base.utils.ScreenUtils
import com.zendera.module_base.utils.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 更多任务列表
 */
class TaskListActivity : BaseActivity() {
    /**
     * Nullable: initListener and loadData both create a fresh adapter when this is null.
     */
    var taskTypeAdapter: TaskDetailItemAdapter? = null
    private val energyLocation = IntArray(2)
    /**
     * True means the next onResume skips reloading; every task-start branch sets it false so
     * returning here refreshes the list exactly once.
     */
    val firstLoadMark = AtomicBoolean(true)
    private var statusHeight = 0
    val taskListModel: TaskListModel by lazy {
        ViewModelProvider(this).get(TaskListModel::class.java)
    }

    /**
     * Progress values are whole cents derived in loadData from the yuan values below; the click
     * handler and updateProgress compare these cents, not the yuan amounts.
     */
    var maxProgressNum: Int? = 0 //进度最大值（分）
    var curProgressNum: Int? = 0 //当前进度值（分）
    var maxRmbNum: Double? = 0.0 //进度最大值（元）
    var curRmbNum: Double? = 0.0 //当前进度值（元）
    /**
     * onCreate sets the mark to true before the first load, so the onResume that follows onCreate
     * does not fetch the list a second time.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_list)
        statusHeight = ScreenUtils.getStatusHeight(this)
        initTitleBar()
        initView()
        initListener()
        registerBus()
        firstLoadMark.set(true)
        loadData()
    }


    override fun initTitleBar() {
        ImmersionBar.with(this).init()
    }

    private fun initView() {
        taskTypeAdapter = TaskDetailItemAdapter(this, null)
    }

    /**
     * Both branches wire the same RecyclerView and refresh layout; the second branch first creates
     * the adapter if initView left it null.
     */
    override fun initListener() {
        taskTypeAdapter?.let { adapter ->
            findViewById<RecyclerView>(R.id.task_recycler_view).let {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = adapter
            }
            // Paging is off, so pull-to-refresh reloads the whole list through loadData.
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)?.setEnableLoadMore(false)
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)
                ?.setOnRefreshListener { loadData() }
        } ?: run {
            taskTypeAdapter = TaskDetailItemAdapter(this, null)
            findViewById<RecyclerView>(R.id.task_recycler_view).let {
                it.layoutManager = LinearLayoutManager(this)
                it.adapter = taskTypeAdapter
            }
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)?.setEnableLoadMore(false)
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)?.setOnRefreshListener {
                loadData()
            }
        }
        findViewById<ImageView>(R.id.iv_tixian).setOnClickListener {
            PLog.ci("能量球提现点击")
            // Withdrawal is requested only when a maximum exists and is reached; with max 3000 and
            // current 3000 the request is posted, with current 2999 the toast shows the yuan
            // target instead.
            if ((maxProgressNum as Int) > 0 && (curProgressNum as Int) >= (maxProgressNum as Int)) { //进度已满，申请提现
                taskListModel.postTaskTiXianReward()
            } else {
                ToastUtils.showCenterToastShort("累计达到${maxRmbNum}元即可提现")
            }
        }


        // A non-null result reloads the list so task statuses and progress reflect the claimed
        // reward; null shows the failure toast.
        taskListModel.taskRewardData().observe(this, Observer {
            it?.let {
                loadData()
                ToastUtils.show("领奖成功")
            } ?: run {
                ToastUtils.show("领奖失败")
            }
        })

        // The result is either a bare message, treated as code "0" and success, or "code,message";
        // "3028,text" gives code "3028" and msg "text", and only the text before any second comma
        // is kept.
        taskListModel.taskRewardTiXianData().observe(this, Observer {
            it?.let {
                var code = "0"
                var msg = it
                if (it.contains(",")) {
                    val parts = it.split(",")
                    code = parts[0]
                    msg = parts[1]
                }
                when (code) {
                    "0" -> {
                        ToastUtils.showCenterToast("提现成功")
                        loadData()
                    }
                    "3028" -> showHintDialog(msg, 1)
                    else -> ToastUtils.showCenterToastShort(msg)
                }
            }
        })
    }

    override fun loadData() {
        // finishRefresh runs first on every callback, so the pull indicator stops even when vo is
        // null and nothing else changes; the error argument is not used.
        taskListModel.getTaskList { vo, e ->
            findViewById<SmartRefreshLayout>(R.id.task_smart_layout)?.finishRefresh()
            vo?.let {
                maxRmbNum = vo.maxRmbNum
                // toInt truncates, so 0.3 yuan gives 30 cents but 0.29 gives 28, because 0.29 *
                // 100 is 28.999999999999996 in double arithmetic.
                maxProgressNum = (vo.maxRmbNum * 100).toInt()
                curRmbNum = vo.currRmb
                curProgressNum = (vo.currRmb * 100).toInt()
                // The bar's max is set before updateProgress so the animation targets a value
                // within the new range.
                findViewById<ProgressBar>(R.id.progress_bar)?.max = maxProgressNum as Int
                updateProgress(curProgressNum!!)
                if (!it.fansToast.isNullOrEmpty()) ToastUtils.showCenterToast(vo.fansToast)
                taskTypeAdapter?.let {
                    it.updateAdmin(vo.list)
                    // The listener is replaced on every load, so clicks always act on the latest
                    // list's items.
                    it.taskItemBtClickListener = object :
                        TaskDetailItemAdapter.TaskItemBtClickListener {
                        override fun onButtonClickListener(t: HighTaskItemVo) {
                            // Status 3 does nothing, status 2 claims the reward, and every other
                            // status starts the task.
                            when (t.status) {
                                3 -> {
                                }
                                2 -> { //去领取
                                    taskListModel.postTaskReward(t.id.toString())
                                    var busyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(
                                        BusyPointButtonViewQuery.TaskList.BTN_TASK_LIST_GET,
                                        TaskListActivity::class.java
                                    )
                                    busyPointForClickVo.itemName = t.award.toString()
                                    busyPointForClickVo.itemId = t.id.toString()
                                    busyPointForClickVo.extraInfo = t.awardType.toString()
                                    BuryingPointConstantUtils.buttonClick(applicationContext, busyPointForClickVo)
                                }
                                else -> {
                                    // URL prefixes are checked before types, so an item with an
                                    // http URL opens the web page whatever its type; an item
                                    // matching no branch only logs the click.
                                    if (t.url.startsWith("action://")) { //自定义操作
                                        firstLoadMark.set(false)
                                        Bus.send(BusEvent(110, t.url, t.id.toString(), t.award))
                                    } else if (t.url.startsWith("http")) { //webView跳转
                                        firstLoadMark.set(false)
                                        val intent = TimerTaskNewWebActivity.createIntent(
                                            this@TaskListActivity,
                                            t.url,
                                            t,
                                            false
                                        )
                                        startActivity(intent)
                                    } else if (t.type == 6) { //直接视频播放 - 提取自定义跳转
                                        firstLoadMark.set(false)
                                        // The bus payload differs by type: type 6 passes the raw
                                        // id, type 7 the whole item, types 8 and 9 the id string
                                        // and award.
                                        Bus.send(BusEvent(110, "action://task_video", t.id))
                                    } else if (t.type == 7) { //飞屏视频播放
                                        firstLoadMark.set(false)
                                        Bus.send(BusEvent(110, "action://task_fly_video", t))
                                    } else if (t.type == 8) { //看小说
                                        firstLoadMark.set(false)
                                        Bus.send(BusEvent(110, "action://xiaoshuo", t.id.toString(), t.award))
                                    }
                                    else if (t.type == 9) { //微信转发
                                        firstLoadMark.set(false)
                                        Bus.send(BusEvent(110, "action://wx_zhuanfa", t.id.toString(), t.award))
                                    }
                                    // This finish click is logged for every status other than 2
                                    // and 3, including items that matched no branch above.
                                    var busyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(
                                        BusyPointButtonViewQuery.TaskList.BTN_TASK_LIST_FINISH,
                                        TaskListActivity::class.java
                                    )
                                    busyPointForClickVo.itemName = t.award.toString()
                                    busyPointForClickVo.itemId = t.id.toString()
                                    busyPointForClickVo.extraInfo = t.awardType.toString()
                                    BuryingPointConstantUtils.buttonClick(applicationContext, busyPointForClickVo)
                                }
                            }
                        }

                    }
                } ?: run {
                    // A newly created adapter receives no list or click listener in this pass;
                    // that happens on the next load.
                    taskTypeAdapter = TaskDetailItemAdapter(this, null)
                }
            }
        }
    }

    /**
     * 刷新能量进度
     */
    fun updateProgress(curNum: Int) {
        // Clamps the target to the maximum, so max 30 and current 45 animate to 30; when
        // maxProgressNum is null nothing is updated.
        var curProgress = 0
        maxProgressNum?.let { maxnum ->
            curProgress = if (curNum >= maxnum) maxnum else curNum
            //能量球动画
            findViewById<ImageView>(R.id.iv_tixian)?.let {
                if (curProgress >= maxnum) {
                    // Once full, the withdraw button pulses; below full any running animation on
                    // it is cleared.
                    EgouAnimationUtils.showRepeatBtn(it, true, 500)
                } else {
                    it.clearAnimation()
                }
            }
            findViewById<ProgressBar>(R.id.progress_bar)?.let {
                var animator =
                    ValueAnimator.ofInt(it.progress, curProgress).setDuration((1 * 1000).toLong())
                animator?.addUpdateListener { value ->
                    findViewById<ProgressBar>(R.id.progress_bar)
                        ?.setProgress(value.animatedValue as Int)
                }
                animator?.start()
            }

            //更新进度文本
            findViewById<TextView>(R.id.tv_progress)?.setText("${curRmbNum}元")
            findViewById<TextView>(R.id.max_money)?.setText("${maxRmbNum}元")
        }
    }

    private fun showHintDialog(content: String, type: Int) {
        // Returns without showing the dialog once the activity is finishing.
        if (isFinishing) return
        val loginFailDialog = LoginFailDialog(this@TaskListActivity, content, type)
        loginFailDialog.setCallBack(object : GameCallBack {
            override fun callBack(`object`: Any?) {
                // Only the value 1 from the dialog starts WeChat authorization; other values close
                // without action.
                if (`object` as Int == 1) {
                    authorization()
                }
            }
        })
        loginFailDialog.show()
    }

    private fun authorization() {
        val umShareAPI = UMShareAPI.get(applicationContext)
        // Fetches the WeChat profile; only the openid from the returned map is used, passed on to
        // the binding request.
        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                // A result arriving after the activity started finishing is ignored.
                if (this@TaskListActivity.isFinishing()) return
                // A map without "openid", or an empty map, shows the failure toast.
                val openId = if (!data.isEmpty()) data.get("openid") else ""
                if (!openId.isNullOrEmpty()) {
                    bindWeChat(openId)
                } else {
                    ToastUtils.show("授权失败")
                }
            }

            override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            }

            // Errors show a toast, while a cancelled authorization is silent.
            override fun onError(platform: SHARE_MEDIA, action: Int, throwable: Throwable) {
                ToastUtils.show("授权失败")
            }
        })

    }

    private fun bindWeChat(openId: String) {
        // The openid is sent as the account; after success the user must tap withdraw again, since
        // no withdrawal is retried here.
        val param: MutableMap<String, Any> = HashMap()
        param["account"] = openId
        param["type"] = 2
        RetrofitRequest.sendPostRequest("/home/data/v1/binding/idCardOrOpenId", param, object : Subscriber<Any>() {
                override fun onResult(`object`: Any?) {
                        if (`object` != null) {
                            ToastUtils.show("微信绑定成功，请继续提现")
                        } else {
                            ToastUtils.show("微信绑定失败")
                        }
                    }

                override fun onAfterFailure(code: Int, msg: String?) {
                        ToastUtils.show("微信绑定失败")
                    }

            })
    }

    override fun onResume() {
        super.onResume()
        // compareAndSet reloads only when a task click cleared the mark, and sets it back so later
        // resumes skip the reload.
        if (firstLoadMark.compareAndSet(false, true)) {
            loadData()
        }
    }

    /**
     * Only integer bus events are observed, and only 121 reloads; registerInBus ties the
     * subscription to this activity so onDestroy can release it.
     */
    fun registerBus() {
        Bus
            .observe<Int>()
            .subscribe {
                if (it == 121) { //刷新列表
                    ToastUtils.debugShow("刷新列表")
                    loadData()
                }
            }
            .registerInBus(this)
    }

    override fun onDestroy() {
        // 120 is sent before unregistering so other subscribers learn this screen is closing.
        Bus.send(120)
        Bus.unregister(this)
        super.onDestroy()
    }
}
