/*
 * Each test installs canned server answers, builds the screen, and reads it back as plain lists of
 * texts and row images so assertions compare lists. Rows are read only after both the adapter
 * count and the laid-out child count match, because data arrives asynchronously. Reward claims are
 * traced through the server's request log by taskId, and effects on the game through evaluated
 * JavaScript.
 */
package com.dranero.myfruit.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.dranero.myfruit.AppTest
import com.dranero.myfruit.R
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.ui.clock.ClockInActivity
import com.dranero.myfruit.ui.invite.InviteActivity
import com.dranero.myfruit.ui.rank.RankListActivity
import com.dranero.myfruit.ui.rank.RankListDialog
import com.dranero.myfruit.ui.rank.RankRuleDialog
import com.dranero.myfruit.view.dialog.*
import com.zendera.module_base.view.CustomTitleView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf

/** Ranking and clock-in screens. */
class RankClockTest : AppTest() {
    /**
     * Wraps the data in the envelope that ok builds and sets it as the answer for the path.
     */
    private fun ok(path: String, data: String) = server.answer(path, ok(data))
    private fun shown(d: Dialog?) = texts(d!!.window!!.decorView)
    /**
     * Returns the image's resource id only when the image is visible; a hidden image reads as 0,
     * so a missing badge compares equal to 0.
     */
    private fun img(v: View, id: Int) = v.findViewById<ImageView>(id).let { if (it.visibility == View.VISIBLE) shadowOf(it.drawable).createdFromResId else 0 }
    /**
     * Builds one list per row: the image id from img, followed by the row's texts.
     */
    private fun rows(rv: RecyclerView, id: Int) = (0 until rv.childCount).map { listOf<Any>(img(rv.getChildAt(it), id)) + texts(rv.getChildAt(it)) }
    /**
     * The clock screen uses rv_clock, and every other screen here uses recyclerView.
     */
    private fun list(a: Activity) = a.findViewById<RecyclerView>(if (a is ClockInActivity) R.id.rv_clock else R.id.recyclerView)
    /**
     * Ranking answer with fixed personal fields; myIndex 15, score 860 and rankSize 100 appear on
     * screen as given, and only my gold and the list vary.
     */
    private fun rank(gold: Int, list: String) = ok("/rank/select/info",
        """{"gold":$gold,"myIndex":15,"nickname":"me","rankDay":"12","rankSize":100,"score":860,"rankList":$list}""")
    /**
     * clockInNeed is fixed at 3, so the watering progress reads as wateringNum out of 3.
     */
    private fun clock(days: Int, water: Int, list: String) = ok("/redpacket/select/redpacket", """{"clockInNum":$days,"wateringNum":$water,"clockInNeed":3,"clockInList":[$list]}""")
    /**
     * Both counts must match, because the adapter can hold items before the RecyclerView has laid
     * out its children.
     */
    private fun awaitRows(a: Activity, n: Int) = await { list(a).let { it.adapter?.itemCount == n && it.childCount == n } }
    private fun tap(a: Activity, row: Int) = list(a).getChildAt(row).performClick()
    /**
     * Returns the taskId of every claim request so far, in order, including claims that failed.
     */
    private fun claims() = server.requests().filter { it.path.endsWith("click/redpacket") }.map { it.params["taskId"] }

    @Test
    fun rankingFromGameShowsListYesterdayAndRules() {
        // Golds of 500, 300, 0 and 100 build four rows named n0 to n3.
        rank(50, listOf(500, 300, 0, 100).mapIndexed { i, g -> """{"gold":$g,"nickname":"n$i","score":9}""" }.toString())
        val rank = buildActivity(RankListActivity::class.java, fromGame { CocosManager.openRankList() }).setup().get()
        await { field(rank, "yesterDayRankList") != null && list(rank).childCount == 4 }
        // Opening the screen sends two info requests, one with type 1 and one with type 2; they
        // are sorted because their order is not fixed.
        assertEquals(listOf("1", "2"), server.requests().filter { it.path == "/rank/select/info" }.map { it.params["type"]!! }.sorted())
        // Row n2 has gold 0 and so shows no amount, and row n3 shows its position 4 instead of a
        // crown; the tail is my own row (15, me, 860) followed by the reward x50 taken from my
        // gold.
        assertEquals(listOf("〈", "排行榜", "规则", "榜 单 前 100 名", "昨日榜单", "n0", "9", "x500", "n1", "9", "x300", "n2", "9",
            "4", "n3", "9", "x100", "15", "me", "860", "预计奖励", "x50", "返回游戏冲榜"), texts(rank.window.decorView))
        // Only the first three rows get crowns (gold, silver, bronze); the fourth row's image is
        // hidden and reads as 0.
        assertEquals(listOf(R.mipmap.rank_jin, R.mipmap.rank_yin, R.mipmap.rank_tong, 0), rows(list(rank), R.id.iv_huangguan).map { it[0] })
        assertEquals(R.mipmap.ic_default_user_headphoto, img(rank.window.decorView, R.id.iv_header))

        rank.findViewById<View>(R.id.view_yesterday).performClick()
        val dialog = latestDialog() as RankListDialog
        val rv = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        await { rv.childCount == 4 }
        // The dialog heading shows rankDay 12 as the issue number.
        assertEquals(listOf("昨日榜单 ", "12期"), shown(dialog).take(2))
        // Yesterday's dialog lays out its fourth row the same way: no crown and position 4.
        assertEquals(listOf(0, "4", "n3", "x100"), rows(rv, R.id.iv_huangguan)[3])
        dialog.findViewById<View>(R.id.iv_close).performClick()
        // The title's right text opens the rules dialog.
        rank.findViewById<CustomTitleView>(R.id.customTitleView).rightText.performClick()
        assertTrue(latestDialog() is RankRuleDialog)
        // btn_more finishes the ranking screen.
        rank.findViewById<View>(R.id.btn_more).performClick()
        assertTrue(rank.isFinishing)
    }

    @Test
    fun noGoldHidesMyBadgeAndNoYesterdayOpensNothing() {
        rank(0, "[]")
        val rank = buildActivity(RankListActivity::class.java).setup().get()
        await { field(rank, "yesterDayRankList") != null }
        // With gold 0, neither the red-packet badge nor its text is shown.
        assertFalse(rank.findViewById<View>(R.id.rl_hongbao).isShown || rank.findViewById<View>(R.id.tv_hongbao_text).isShown)
        server.answer("/rank/select/info", """{"resultCode":1,"msg":"无"}""")
        val empty = buildActivity(RankListActivity::class.java).setup().get()
        // Each screen sends two requests, so a count of four means the second screen's requests,
        // which get the failed answer, have gone out.
        await { server.requests().count { it.path == "/rank/select/info" } == 4 }
        awaitRequest("/rank/select/info")
        // After a failed answer there is no yesterday list, so tapping yesterday opens no dialog.
        empty.findViewById<View>(R.id.view_yesterday).performClick()
        assertNull(latestDialog())
    }

    @Test
    fun clockInFromGameClaimsRewardAndRefreshesGame() {
        logIn()
        val clock = buildActivity(ClockInActivity::class.java, fromGame { CocosManager.goClock() }).setup().get()
        awaitRows(clock, 3)
        // The screen shows 3 days and watering 2/3, and each row shows the shared day count
        // against its own target: 3/3, 3/7 and 3/15.
        assertEquals(listOf("返回", "每日打卡", "规则", "已连续打卡(天)", "3", "今日浇水进度：", "2/3", "连续打卡3天", "0.3元", "3/3",
            "连续打卡7天", "1元", "3/7", "连续打卡15天", "5元", "3/15"), texts(clock.window.decorView))
        // Row states from first to last are claimed, claimable and not yet reached.
        assertEquals(listOf(R.mipmap.clock_state_ed, R.mipmap.clock_state_ing, R.mipmap.clock_state_un), rows(list(clock), R.id.iv_clock_state).map { it[0] })
        // Row 0 is already claimed, so only the tap on row 1 sends a claim, with taskId 202.
        tap(clock, 0)
        tap(clock, 1)
        await { latestDialog() is WithDrawSuccessDialog }
        assertEquals(listOf("202"), claims())
        assertTrue(shown(latestDialog()).contains("1元"))
        // A successful claim also calls updateInfo(2) in the game and reloads the list, which
        // makes a second list request.
        assertTrue(evaluatedJs().contains("updateInfo(2)"))
        await { server.requests().count { it.path == "/redpacket/select/redpacket" } == 2 }

        clock.findViewById<View>(R.id.tv_clock_rule).performClick()
        assertTrue(shown(latestDialog() as ClockRuleDialog)[1].startsWith("1.每日浇水3次即为打卡;"))
        clock.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(clock.isFinishing)
    }

    @Test
    fun progressIsCappedZeroTargetHasNoCounterAndEmptyListSaysSo() {
        // Seven days and five waterings against a need of 3; row t has a target of 5 and row z a
        // target of 0.
        clock(7, 5, """{"title":"t","rmb":"2","status":2,"clockInNum":5},{"title":"z","rmb":"1","status":-1,"clockInNum":0}""")
        val clock = buildActivity(ClockInActivity::class.java).setup().get().also { awaitRows(it, 2) }
        // Watering progress is capped at 3/3, row t shows 5/5 because its 5-day target is below
        // the 7 days, and row z with target 0 shows no counter at all.
        assertEquals(listOf("7", "今日浇水进度：", "3/3", "t", "2元", "5/5", "z", "1元"), texts(clock.window.decorView).drop(4))
        // The progress bars follow the same values: 5 for t and 0 for z.
        assertEquals(listOf(5, 0), (0..1).map { list(clock).getChildAt(it).findViewById<ProgressBar>(R.id.progress_bar).progress })
        clock(0, 0, "")
        // loadData is called directly so the list is fetched again without recreating the screen.
        clock.loadData()
        awaitRows(clock, 0)
        // An empty clockInList shows the empty-state text instead of rows.
        assertTrue(texts(clock.window.decorView).contains("暂无打卡红包"))
    }

    @Test
    fun failedClaimAndFriendCondition() {
        // resultCode 1 makes every claim fail, and the failure dialog shows the answer's msg.
        server.answer("/redpacket/click/redpacket", """{"resultCode":1,"msg":"今日已领取"}""")
        val clock = buildActivity(ClockInActivity::class.java).setup().get().also { awaitRows(it, 3) }
        tap(clock, 1)
        await { latestDialog() is WithDrawFailDialog }
        assertTrue(shown(latestDialog()).contains("今日已领取"))

        // Row 2 carries a friend condition, so tapping it opens the conditions dialog instead of
        // claiming; it shows 3 friends for 5 yuan, a 0.5 direct option and progress 1/3.
        tap(clock, 2)
        assertEquals(listOf("提现条件", "邀请3个有效好友可提现5元，直接提现仅可提现0.5元", "当前进度：1/3", "去邀请好友", "直接提现"),
            shown(latestDialog() as WithDrawTipsDialog))
        // The dialog's main button opens InviteActivity.
        latestDialog()!!.findViewById<View>(R.id.rl_with_draw_tip_btn).performClick()
        assertEquals(InviteActivity::class.java.name, shadowOf(clock).nextStartedActivity.component!!.className)
        // Later claims succeed with 0.5, and the list after reloading has one row whose friend
        // condition has money "0".
        ok("/redpacket/click/redpacket", "\"0.5\"")
        clock(0, 0, """{"status":0,"clockInNum":5,"clockIsFriend":{"jd":0,"x":3,"y":"5","money":"0"}}""")
        tap(clock, 2)
        // The direct option sends taskId 203, and the failed 202 claim is still in the log ahead
        // of it.
        latestDialog()!!.findViewById<View>(R.id.tv_with_draw_tixian).performClick()
        await { latestDialog() is WithDrawSuccessDialog }
        assertEquals(listOf("202", "203"), claims())
        assertTrue(shown(latestDialog()).contains("0.5元"))
        // The success reloads the list, leaving the single row.
        awaitRows(clock, 1)
        tap(clock, 0)
        // With money "0" the dialog drops the direct option and its button, and jd 0 shows
        // progress 0/3.
        assertEquals(listOf("提现条件", "邀请3个有效好友可提现5元", "当前进度：0/3", "去邀请好友"), shown(latestDialog()))
    }
}
