/*
 * Drives the welfare task list screen and the web pages it opens under Robolectric, checking what
 * it shows against the requests the test server records. The top-level helpers lay out a
 * RecyclerView so that its rows exist, read which drawable resource a view was built from, count
 * requests per path, take the WebView out of its container and build an error body; ZhuanTest in
 * this package uses them too. Each test logs in first, then calls open(), which stores the
 * activity in a and waits for the first list request and a bound first row before any assertion
 * runs.
 */
package com.dranero.myfruit.ui.task

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.dranero.myfruit.*
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.ui.web.*
import com.dranero.myfruit.view.dialog.LoginFailDialog
import com.eightbitlab.rxbus.*
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zendera.module_base.BusEvent
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.ui.CommonWebViewActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.showedToast
import java.io.File

/**
 * Rows exist only after this forced measure and layout pass. getChildAt returns null while fewer
 * than i+1 rows are laid out, and the await conditions use that null to mean the list has not
 * loaded yet.
 */
internal fun Activity.row(id: Int, i: Int): View? = findViewById<RecyclerView>(id).run {
    // 1 shl 30 is MeasureSpec.EXACTLY, so the list is measured at exactly 1080 by 8000 pixels. The
    // tall height lets every row the tests read be laid out at once, up to index 12 on the log
    // page.
    measure(1080 or (1 shl 30), 8000 or (1 shl 30))
    layout(0, 0, 1080, 8000)
    getChildAt(i)
}
/**
 * An ImageView reports the resource of its drawable and any other view reports that of its
 * background. createdFromResId is the id the drawable was loaded from, so the tests can compare it
 * with R.mipmap ids.
 */
internal fun View.res(id: Int) = findViewById<View>(id).let { shadowOf(if (it is ImageView) it.drawable else it.background).createdFromResId }
internal fun AppTest.count(path: String) = server.requests().count { it.path == path }
/**
 * The WebView must be the container's first child; the cast throws if it is not.
 */
internal fun web(a: Activity, id: Int) = a.findViewById<FrameLayout>(id).getChildAt(0) as android.webkit.WebView
/**
 * Builds a response body with the given resultCode and msg, which tests install with server.answer
 * to make a call fail.
 */
internal fun fail(code: Int, msg: String) = "{\"resultCode\":$code,\"msg\":\"$msg\"}"

class TaskListTest : AppTest() {
    private val list = "/fruit/shop/welfare/list"
    private lateinit var a: TaskListActivity
    /**
     * Returns the controller so a test can pause and resume the page. The condition count(list) ==
     * 1 holds only if start-up loads the list exactly once.
     */
    private fun open(intent: Intent = Intent(app, TaskListActivity::class.java)) = buildActivity(TaskListActivity::class.java, intent).setup()
        .also { a = it.get(); await { count(list) == 1 && a.row(R.id.task_recycler_view, 0) != null } }
    /**
     * The !! throws if row i is not laid out.
     */
    private fun tap(i: Int) = a.row(R.id.task_recycler_view, i)!!.findViewById<View>(R.id.ll_btn).performClick()
    /**
     * Counts reports by their buttonId parameter on any path.
     */
    private fun clicks(button: String) = server.requests().count { it.params["buttonId"] == button }

    @Test
    fun listFromGameShowsRowsProgressAndReloads() {
        logIn()
        // The intent comes from the game bridge call showGreatTask; on this path the page toasts
        // how many tasks are left.
        open(fromGame { CocosManager.showGreatTask() })
        assertTrue(showedToast("再完成2个任务即可提现"))
        // Window texts 1 to 3 are the current amount, the separator and the target.
        assertEquals(listOf("0.12元", " / ", "0.3元"), texts(a.window.decorView).subList(1, 4))
        // Progress is kept in hundredths of a yuan: 0.12 gives 12 and the 0.3 target gives a max
        // of 30.
        assertEquals(12 to 30, a.findViewById<ProgressBar>(R.id.progress_bar).run { progress to max })
        val rows = (0..4).map { a.row(R.id.task_recycler_view, it)!! }
        assertEquals(listOf("看小说", "阅读小说满5分钟", "去阅读", "推荐任务，完成即可领取奖励"), texts(rows[0]))
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(rows[0], rows[1]).map { it.findViewById<View>(R.id.iv_flag).visibility })
        // Row 2 is not checked. Rows 0 and 1 have blue buttons, row 3, which can be claimed, has
        // yellow, and row 4 has gray.
        assertEquals(listOf(R.mipmap.task_list_btn_blue, R.mipmap.task_list_btn_blue, R.mipmap.task_list_btn_yellow, R.mipmap.task_list_btn_gray),
            listOf(0, 1, 3, 4).map { rows[it].res(R.id.tv_task_submit_text) })
        // Below the target the withdraw image is not animated, and a click only toasts the target
        // amount.
        assertNull(a.findViewById<View>(R.id.iv_tixian).apply { performClick() }.animation)
        assertTrue(showedToast("累计达到0.3元即可提现"))
        val layout = a.findViewById<SmartRefreshLayout>(R.id.task_smart_layout)
        (field(layout, "mRefreshListener") as OnRefreshListener).onRefresh(layout)
        await { count(list) == 2 }
        // Sending the integer 121 on the Bus also reloads the list, which makes the third request.
        Bus.send(121)
        await { count(list) == 3 }
    }

    @Test
    fun rowButtonsClaimOrStartTheTaskByStatusUrlAndType() {
        logIn()
        val page = open()
        val events = mutableListOf<BusEvent>()
        Bus.observe<BusEvent>().subscribe { events += it }.registerInBus(events)
        // Row 3 can be claimed: tapping it sends getTaskReward with taskId 14 and, on success,
        // reloads the list.
        tap(3)
        await { showedToast("领奖成功") && count(list) == 2 }
        assertEquals("14", server.last("/fruit/shop/welfare/getTaskReward").params["taskId"])
        // When the reward call is answered with a failure body, the same tap shows the failure
        // toast instead.
        server.answer("/fruit/shop/welfare/getTaskReward", fail(500, "任务未完成"))
        tap(3)
        await { showedToast("领奖失败") }
        // Of these three taps, two send a BusEvent with an action URL and a task id, and none
        // starts an activity.
        listOf(4, 0, 2).forEach { tap(it) }
        assertEquals(listOf("action://xiaoshuo" to "11", "action://wx_zhuanfa" to "13"), events.map { it.`object` to it.id })
        assertNull(shadowOf(a).nextStartedActivity)
        tap(1)
        // The counts cover every tap made so far: two reports for btn_task_list_get and three for
        // btn_task_list_finish.
        await { clicks("btn_task_list_get") == 2 && clicks("btn_task_list_finish") == 3 }
        // The intent that row 1 started is given to a real TimerTaskNewWebActivity, which loads
        // the task page from the server and reports taskId 12 to upTaskStatus.
        val w = buildActivity(TimerTaskNewWebActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        assertEquals(server.url() + "/h5/task.html", shadowOf(web(w, R.id.task_web_view)).lastLoadedUrl)
        assertEquals("12", awaitRequest("/fruit/shop/welfare/upTaskStatus").params["taskId"])
        // The first resume after the web task reloads the list. The second must not, which the
        // sleep and the count still at 3 check.
        page.pause().resume()
        await { count(list) == 3 }
        page.pause().resume()
        Thread.sleep(200)
        assertEquals(3, count(list))
    }

    @Test
    fun withdrawWhenFullPaysOrAsksToBindWeChat() {
        logIn()
        // The list answer is the stored JSON with currRmb raised from 0.12 to the 0.3 target, so
        // the page opens ready to withdraw.
        server.answer(list, File("stubs/gameserver/data$list.json").readText().replace("\"currRmb\":0.12", "\"currRmb\":0.3"))
        open()
        val tixian = a.findViewById<View>(R.id.iv_tixian)
        // Reaching the target animates the withdraw image, unlike the 0.12 case in the first test.
        assertNotNull(tixian.animation)
        tixian.performClick()
        await { showedToast("提现成功") && count(list) == 2 }
        val reward = "/fruit/shop/welfare/received/reward"
        // resultCode 3028 leads to a dialog asking the user to bind WeChat rather than a toast.
        server.answer(reward, fail(3028, "请先绑定微信"))
        tixian.performClick()
        await { latestDialog() is LoginFailDialog }
        val dialog = latestDialog()!!
        assertEquals(listOf("请先绑定微信", "去绑定微信"), texts(dialog.window!!.decorView))
        // The dialog's button binds WeChat: the binding request carries type 2 and an account
        // starting with "o", then a toast asks the user to withdraw again.
        dialog.findViewById<View>(R.id.tv_fail_btn).performClick()
        await { showedToast("微信绑定成功，请继续提现") }
        val bind = server.last("/home/data/v1/binding/idCardOrOpenId").params
        assertTrue(bind["type"] == "2" && bind["account"]!!.startsWith("o"))
        // Any other failure code is shown as a toast of its msg.
        server.answer(reward, fail(500, "今日提现次数已用完"))
        tixian.performClick()
        await { showedToast("今日提现次数已用完") }
    }

    @Test
    fun webPagesLoadTheirUrlWithTitleOrBridge() {
        logIn()
        // A plain activity serves only as the starter; the intents it launches are read from its
        // shadow.
        val host = buildActivity(Activity::class.java).setup().get()
        FullWebViewActivity.open(host, server.url() + "/h5/task.html")
        val a = buildActivity(FullWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val view = web(a, R.id.webView)
        assertEquals(server.url() + "/h5/task.html", shadowOf(view).lastLoadedUrl)
        // All five settings are compared as raw values: two booleans, the cacheMode and
        // mixedContentMode ints, and a text zoom of 100.
        view.settings.run { assertEquals(listOf(true, true, 2, 100, 1), listOf(javaScriptEnabled, domStorageEnabled, cacheMode, textZoom, mixedContentMode)) }
        val client = shadowOf(view).webViewClient
        // Both URLs are handled in the client. A page on the server host loads in the same view,
        // while the other host is not loaded and goes out as an ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(view, server.url() + "/h5/rule.html"))
        assertEquals(server.url() + "/h5/rule.html", shadowOf(view).lastLoadedUrl)
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/page"))
        assertEquals(server.url() + "/h5/rule.html", shadowOf(view).lastLoadedUrl)
        assertEquals(Intent.ACTION_VIEW to "https://example.com/page", shadowOf(a).nextStartedActivity.let { it.action to it.dataString })
        // The bridge is registered under the name android. getToken returns the logged-in token
        // t1, and closePage finishes the activity.
        val bridge = shadowOf(view).getJavascriptInterface("android") as NormalJsTaskInterface
        assertEquals("t1", bridge.getToken())
        bridge.closePage()
        await { a.isFinishing }

        // The shared web page takes its title and URL from open(), and its back button finishes
        // it.
        CommonWebViewActivity.open(host, BaseConstants.USER_AGREEMENT, "用户协议")
        val c = buildActivity(CommonWebViewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("用户协议", c.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(BaseConstants.USER_AGREEMENT, shadowOf(web(c, R.id.webView)).lastLoadedUrl)
        c.findViewById<View>(R.id.tv_back).performClick()
        assertTrue(c.isFinishing)
    }
}
