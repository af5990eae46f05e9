/*
 * Drives the daily red packet task page, its withdraw button and its reward log page under
 * Robolectric. answerGet rewrites the stored JSON answer for the page's get request with a plain
 * string replace, so each test can change one field, such as withdrawalStatus or buttonType,
 * before opening the page. open() waits for the third row because every test reads rows 0 to 2.
 * tap clicks a row's button, and bottom returns the bottom bar's text with its enabled state.
 */
package com.dranero.myfruit.ui.task

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dranero.myfruit.*
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.ui.task.TaskListActivity
import com.dranero.myfruit.ui.zhuan.*
import com.eightbitlab.rxbus.*
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.*
import com.zendera.module_base.BusEvent
import com.zendera.module_base.manager.ad.AppAdManger
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.showedToast
import java.io.File

class ZhuanTest : AppTest() {
    private val get = "/guoyuan/dayActivity/cardRedPaper/get"
    /**
     * The old text must appear verbatim in the JSON file; if it does not, the answer is unchanged
     * and the page shows its default state.
     */
    private fun answerGet(old: String, new: String) = server.answer(get, File("stubs/gameserver/data$get.json").readText().replace(old, new))
    private fun open(intent: Intent = Intent(app, ZhuanListActivity::class.java)) =
        buildActivity(ZhuanListActivity::class.java, intent).setup().get().also { a -> await { a.row(R.id.recyclerView, 2) != null } }
    private fun ZhuanListActivity.tap(i: Int) = row(R.id.recyclerView, i)!!.findViewById<View>(R.id.tv_btn).performClick()
    private fun ZhuanListActivity.bottom() = findViewById<TextView>(R.id.tv_bottom).run { text.toString() to isEnabled }

    @Test
    fun lookVideoTaskShowsTheVideoAndItsCloseAsksForTheReward() {
        logIn()
        // An empty sign list and a failing rank answer match the quiet start used by
        // RewardDialogsTest. The ad place map must be loaded before a tap can show a video.
        server.answer("/guoyuan/daily/task/list", ok("{\"signList\":[]}"))
        server.answer("/rank/getRankAward", "{\"resultCode\":1,\"msg\":\"无\"}")
        AppAdManger.getInstance().loadAdPlaceIdConfig()
        await { (field(AppAdManger.getInstance(), "adPlaceMap") as Map<*, *>).isNotEmpty() }
        val a = open(fromGame { CocosManager.showTwoYuanTask() })
        // In each round, tapping row 0 shows the video ad, and dismissing it sends one add/video
        // request, so after round n the count is n+1.
        repeat(2) { n ->
            a.tap(0)
            assertEquals(listOf("广告 887001105", "关闭"), dialogTexts())
            latestDialog()!!.dismiss()
            await { server.requests().count { it.path == "/guoyuan/daily/add/video" } == n + 1 }
        }
    }

    @Test
    fun twoYuanPageFromGameShowsTasksAndWithdraws() {
        logIn()
        val a = open(fromGame { CocosManager.showTwoYuanTask() })
        // Window texts 3 to 5 are the balance of 0.35, the page title and the rule with its 0.3
        // yuan threshold.
        assertEquals(listOf("0.35", "每日转红包", "完成任务领红包，满0.3元可提现"), texts(a.window.decorView).subList(3, 6))
        val rows = (0..2).map { a.row(R.id.recyclerView, it)!! }
        // Row 0 shows its progress as 2/5 next to the reward and a go-watch button.
        assertEquals(listOf("观看视频", "热门", "可获得0.05元微信红包", "2/5", "去观看"), texts(rows[0]))
        assertTrue(texts(rows[1]).contains("最低可获得0.5元微信红包"))
        assertEquals(listOf("试玩应用", "新", "可获得0.1元微信红包", "试玩3分钟即可领取", "领取"), texts(rows[2]))
        // Each row's icon and button background follow its task type: video, picture and trial
        // app.
        assertEquals(listOf(R.mipmap.zhuan_icon_video, R.mipmap.zhuan_icon_pic, R.mipmap.zhuan_icon_cpl), rows.map { it.res(R.id.iv_icon) })
        assertEquals(listOf(R.mipmap.btn_blue_bg, R.mipmap.btn_blue_bg, R.mipmap.btn_yellow_bg), rows.map { it.res(R.id.tv_btn) })
        // With the file's withdrawalStatus of 1, the bottom bar is enabled and spells the withdraw
        // text one character at a time.
        assertEquals("立 即 提 现 0.3 元" to true, a.bottom())
        a.findViewById<View>(R.id.tv_bottom).performClick()
        // The withdraw result opens a dialog whose first texts are the title and the amount in
        // yuan.
        await { dialogTexts().take(3) == listOf("提现成功", "0.3", "元") }
        a.findViewById<View>(R.id.tv_log).performClick()
        assertEquals(ZhuanLogActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        a.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun taskButtonsStartOrClaimAndBottomFollowsWithdrawalStatus() {
        logIn()
        // The bottom bar follows withdrawalStatus, not the 0.35 balance: 0 gives the disabled
        // insufficient text, 1 the enabled withdraw text and 2 the disabled already-withdrawn
        // text.
        answerGet("\"withdrawalStatus\":1", "\"withdrawalStatus\":0")
        var a = open()
        assertEquals("余 额 不 足 0.3 元" to false, a.bottom())
        val events = mutableListOf<BusEvent>()
        Bus.observe<BusEvent>().subscribe { events += it }.registerInBus(events)
        // Row 0 starts its video by sending a look_video BusEvent; it does not start an activity.
        a.tap(0)
        assertEquals(listOf("action://look_video"), events.map { it.`object` })
        // With buttonType 0, row 1 opens the task list page.
        a.tap(1)
        assertEquals(TaskListActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Row 2 claims its 0.1 yuan by sending id 33 to the set call, then reloads the page, which
        // is the second get request.
        a.tap(2)
        await { showedToast("0.1元领取成功，奖励已到余额") && count(get) == 2 }
        assertEquals("33", server.last("/guoyuan/dayActivity/cardRedPaper/set").params["id"])

        // With buttonType 1, row 1's tap becomes a claim of 0.3 yuan. The reopened page makes the
        // third get request and the reload after the claim makes the fourth.
        answerGet("\"buttonType\":0,\"rmb\":\"0.5\"", "\"buttonType\":1,\"rmb\":\"0.5\"")
        a = open()
        a.tap(1)
        await { showedToast("0.3元领取成功，奖励已到余额") && count(get) == 4 }
        // A failed exchange shows its msg as a toast.
        server.answer("/guoyuan/new/welfare/diamond/exchange", fail(500, "任务未完成"))
        a.tap(1)
        await { showedToast("任务未完成") }

        answerGet("\"withdrawalStatus\":1", "\"withdrawalStatus\":2")
        assertEquals("今 日 已 提 现" to false, open().bottom())
    }

    @Test
    fun logPagesByTenWithEmptyImageRefreshAndLoadMore() {
        logIn()
        val log = "/guoyuan/dayActivity/cardRedPaper/log"
        val item = "{\"text\":\"观看视频奖励\",\"time\":\"06-05 20:13\",\"rmbStr\":\"0.05\"}"
        // page(n) answers the log request with n identical items.
        val page = { n: Int -> server.answer(log, "{\"resultCode\":0,\"data\":{\"list\":[${List(n) { item }.joinToString(",")}]}}") }
        page(10)
        val a = buildActivity(ZhuanLogActivity::class.java).setup().get()
        // Row 9 is the tenth item, so the whole first page is shown.
        await { a.row(R.id.recycler_view, 9) != null }
        assertEquals(listOf("观看视频奖励", "06-05 20:13", "+0.05元"), texts(a.row(R.id.recycler_view, 0)))
        // The first load asks for page 0 with a page size of 10.
        assertEquals(listOf("0", "10"), server.last(log).params.let { listOf(it["page_no"], it["page_size"]) })
        val layout = a.findViewById<SmartRefreshLayout>(R.id.smart_layout)
        page(3)
        (field(layout, "mLoadMoreListener") as OnLoadMoreListener).onLoadMore(layout)
        await { a.row(R.id.recycler_view, 12) != null }
        assertEquals("1" to false, server.last(log).params["page_no"] to field(layout, "mEnableLoadMore"))
        page(10)
        (field(layout, "mRefreshListener") as OnRefreshListener).onRefresh(layout)
        await { count(log) == 3 && a.row(R.id.recycler_view, 10) == null }
        assertEquals("0" to true, server.last(log).params["page_no"] to field(layout, "mEnableLoadMore"))
        // A refresh that returns no items shows the empty image.
        page(0)
        (field(layout, "mRefreshListener") as OnRefreshListener).onRefresh(layout)
        await { a.findViewById<View>(R.id.iv_empty).visibility == View.VISIBLE }
    }
}
