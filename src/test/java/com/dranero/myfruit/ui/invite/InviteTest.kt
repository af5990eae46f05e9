/*
 * Covers the invite page and the record, wallet, withdrawal-list and benefit screens it leads to,
 * each built under Robolectric against canned server answers. Most tests open a screen, wait for
 * its request, and read the views back as texts. They then swap the answer and open a fresh screen
 * to reach the empty or failed state. The invite page is reached from the game, and navigation is
 * checked through each next started intent.
 */
package com.dranero.myfruit.ui.invite

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.myfruit.AppTest
import com.dranero.myfruit.R
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.ui.web.FullWebViewActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.view.CustomTitleView
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class InviteTest : AppTest() {
    /**
     * Path of the invite page data; the master-card test replaces its answer.
     */
    private val page = "/guoyuan/invite/friendsPage"

    /**
     * When no intent is given, builds one that simply targets the class.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()
    /**
     * Consumes the next started intent, so each call sees the one after it; the non-null return
     * type makes a missing intent throw here.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun <V : View> Activity.v(id: Int): V = findViewById(id)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    /**
     * Measures and lays out the list at 480 by 4000 so that its rows exist as children before they
     * are read; the 4000 height leaves room for every row these tests use.
     */
    private fun Activity.rows(id: Int) = findViewById<RecyclerView>(id).run {
        measure(0, 0); layout(0, 0, 480, 4000); (0 until childCount).map { getChildAt(it) }
    }
    private fun requests(path: String) = server.requests().count { it.path == path }
    /**
     * Converts sp to pixels with the app's display metrics, matching the pixel value that
     * TextView.textSize reports.
     */
    private fun sp(v: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, app.resources.displayMetrics)

    /**
     * showInviteFriends starts an intent from the running AppActivity, and that intent builds the
     * page; the function returns once the page data has been requested.
     */
    private fun openInvite(): InviteActivity {
        logIn()
        val game = open(AppActivity::class.java)
        CocosManager.showInviteFriends()
        val invite = open(InviteActivity::class.java, next(game))
        awaitRequest(page)
        return invite
    }

    @Test
    fun invitePageShowsFiguresAndOpensItsScreens() {
        val a = openInvite()
        // The figures come from the default invite page answer, listed in the same order as the
        // view ids.
        assertEquals(listOf("我的邀请码：K8M2Q5", "12.5元", "36.8", "1280", "0.86", "0.6", "0.26", "3", "果园小能手"),
            listOf(R.id.tv_my_invitation_code, R.id.invite_money, R.id.tv_dqzsr, R.id.tv_ljnsy, R.id.tv_zsy,
                R.id.tv_tdgx, R.id.tv_tsgx, R.id.tv_zyhy, R.id.tv_act_invitePoster_name).map { a.text(it) })
        assertNotNull(a.v<ImageView>(R.id.iv_act_invitePoster_qr).drawable)
        a.tap(R.id.tv_wfgz)
        // Both the play-rules link and the title's right text open a web page with a rules URL;
        // only the second one also checks that the screen is FullWebViewActivity.
        assertEquals(BaseConstants.PLAY_RULER, next(a).getStringExtra("url"))
        a.v<CustomTitleView>(R.id.customTitleView).rightText.performClick()
        assertEquals(FullWebViewActivity::class.java.name, next(a).also {
            assertEquals(BaseConstants.INVITE_RULER, it.getStringExtra("url")) }.component!!.className)
        // Each of these views opens its own screen.
        mapOf(R.id.right_jiantou to InviteRecordActivity::class.java, R.id.invite_tx_btn to InviteWalletActivity::class.java,
            R.id.tv_symx to InviteBenefitActivity::class.java).forEach { (id, cls) ->
            a.tap(id); assertEquals(cls.name, next(a).component!!.className) }
        // Each tip opens an explanation dialog whose title names the figure it explains.
        listOf(R.id.tv_tips_zsy to "今日收益", R.id.tv_tips_tudi to "徒弟贡献", R.id.tv_tips_tusun to "徒孙贡献").forEach { (id, title) ->
            a.tap(id); assertEquals(title, latestDialog()!!.findViewById<TextView>(R.id.tv_explain_title).text) }
        a.tap(R.id.tv_copy_invitation_code)
        assertEquals("K8M2Q5", app.getSystemService(ClipboardManager::class.java).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val title = a.findViewById<CustomTitleView>(R.id.customTitleView)
        // Scrolling by half the returned height gives an alpha of about 127 of 255 (within 2 for
        // rounding), and scrolling twice that height gives the full 255.
        val bar = title.fitStateBarHeight()
        a.v<View>(R.id.scrollView).scrollTo(0, bar / 2)
        assertEquals(127f, title.background.alpha.toFloat(), 2f)
        a.v<View>(R.id.scrollView).scrollTo(0, bar * 2)
        assertEquals(255, title.background.alpha)
    }

    @Test
    fun masterCardBindsACodeThenShowsTheMasterOrHides() {
        val a = openInvite()
        // The default page shows the card but no master id.
        assertEquals(View.VISIBLE, a.v<View>(R.id.rl_shifu_card).visibility)
        assertEquals(View.GONE, a.v<View>(R.id.tv_shifu_id).visibility)
        a.tap(R.id.rl_shifu_card)
        val dialog = latestDialog()!!
        // Confirming with an empty field only shows a toast.
        dialog.findViewById<View>(R.id.tv_invite_code_ok).performClick()
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast())
        // Page answer for after binding: a named master and a long amount of 12345.67.
        server.answer(page, ok("{\"inviteRmb\":\"12345.67\",\"todayIncome\":\"12.345\",\"apprenticeContribution\":\"1\"," +
            "\"grandsonContribution\":\"1\",\"masterWorkerUserId\":9,\"masterWorkerName\":\"老王\"," +
            "\"masterWorkerInvitationCode\":\"AB12\",\"masterWorkerRmb\":\"5\",\"ifShowInviteCode\":1}"))
        // The spaces around the code check that it is trimmed before being sent.
        dialog.findViewById<EditText>(R.id.et_invite_code).setText(" AB12 ")
        dialog.findViewById<View>(R.id.tv_invite_code_ok).performClick()
        assertEquals("AB12", awaitRequest("/guoyuan/invite/inputInvitationCode").params["invitationCode"])
        // Binding reloads the page, so the master's name arrives with the new answer and the
        // dialog is dismissed.
        await { a.text(R.id.tv_shifu_name) == "老王" }
        assertFalse(dialog.isShowing)
        assertEquals(listOf("我的师傅", "老王", "邀请码:AB12", "已赚5元"), texts(a.v(R.id.rl_shifu_card)))
        // With these figures the balance is set to 17sp and the three income figures to 24sp.
        assertEquals(sp(17f), a.v<TextView>(R.id.invite_money).textSize)
        assertEquals(listOf(sp(24f), sp(24f), sp(24f)), listOf(R.id.tv_zsy, R.id.tv_tdgx, R.id.tv_tsgx).map { a.v<TextView>(it).textSize })
        // Once a master is bound, tapping the card opens no dialog.
        a.tap(R.id.rl_shifu_card)
        assertFalse(latestDialog()?.isShowing == true)
        // ifShowInviteCode 0 hides the card on a freshly opened page.
        server.answer(page, ok("{\"ifShowInviteCode\":0}"))
        val b = open(InviteActivity::class.java)
        await { b.v<View>(R.id.rl_shifu_card).visibility == View.GONE }
    }

    @Test
    fun shareNeedsWeChatThenSendsThePoster() {
        val a = openInvite()
        a.tap(R.id.tv_invite_btn)
        // Without the WeChat package installed, sharing stops at a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        a.tap(R.id.tv_invite_btn)
        // The share starts asynchronously, so the test waits with peek before consuming the
        // intent.
        await { shadowOf(a).peekNextStartedActivity() != null }
        val share = next(a)
        assertEquals(Intent.ACTION_SEND to "com.tencent.mm", share.action to share.`package`)
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM))
        assertNotNull(a.v<ImageView>(R.id.iv_share_bg).drawable)
        // The poster is drawn into cacheDir/share.png at the width of the poster view.
        assertEquals(a.v<View>(R.id.rl_act_invitePoster_share).width, BitmapFactory.decodeFile("${a.cacheDir}/share.png").width)
        assertNull(latestDialog())
    }

    @Test
    fun recordListsFriendsOrShowsEmpty() {
        val a = open(InviteRecordActivity::class.java)
        awaitRequest("/guoyuan/invite/friendsList")
        // The default answer gives two friend rows, each with a name, a date and a level.
        assertEquals(listOf("橙子味的夏天", "2024-06-01", "12级", "西瓜大王", "2024-06-03", "8级"),
            a.rows(R.id.rv_invite_record).flatMap { texts(it) })
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_record_empty).visibility)
        // An empty friend list shows the empty text instead of rows.
        server.answer("/guoyuan/invite/friendsList", ok("[]"))
        val b = open(InviteRecordActivity::class.java)
        await { b.findViewById<View>(R.id.tv_record_empty).visibility == View.VISIBLE }
    }

    @Test
    fun walletWithdrawsAnAffordableOption() {
        val p = "/guoyuan/invite/friendsWithdrawal"
        val a = open(InviteWalletActivity::class.java)
        awaitRequest("/guoyuan/invite/friendsWithdrawalPage")
        // The default answer gives a balance of 12.5 and three options, each showing its amount
        // and the amount that arrives.
        assertEquals("12.5", a.text(R.id.tv_rmb))
        assertEquals(listOf("1元", "实际到账1元", "10元", "实际到账9.5元", "50元", "实际到账48元"),
            a.rows(R.id.recycler_view).flatMap { texts(it) })
        // This answer serves the reload after withdrawing: the balance drops to 11.5, and options
        // whose rmbResult is missing or "0" show no arrival line, so only the 50 option keeps one.
        server.answer("/guoyuan/invite/friendsWithdrawalPage", ok("{\"currenRmb\":\"11.5\",\"configList\":[{\"id\":7,\"rmb\":\"5\"}," +
            "{\"id\":8,\"rmb\":\"10\",\"rmbResult\":\"0\"},{\"id\":3,\"rmb\":\"50\",\"rmbResult\":\"48\"}]}"))
        a.tap(R.id.iv_with_draw)
        // With no row tapped, withdrawing sends the first option, id 1.
        assertEquals("1", awaitRequest(p).params["id"])
        assertEquals("1元", latestDialog()!!.findViewById<TextView>(R.id.tv_reward_rmb).text.toString())
        // A success reloads the page, which makes a second page request.
        await { requests("/guoyuan/invite/friendsWithdrawalPage") == 2 }
        await { a.rows(R.id.recycler_view).flatMap { texts(it) } == listOf("5元", "10元", "50元", "实际到账48元") }
        latestDialog()!!.dismiss()
        // The 50 option is above the 11.5 balance, so withdrawing sends no request and the count
        // stays at 1.
        a.rows(R.id.recycler_view)[2].performClick()
        a.tap(R.id.iv_with_draw)
        assertEquals(1, requests(p))
        // The 10 option is within 11.5, so its request is sent, and the failure's msg comes back
        // as a toast.
        server.answer(p, "{\"resultCode\":1,\"msg\":\"余额不足\"}")
        a.rows(R.id.recycler_view)[1].performClick()
        a.tap(R.id.iv_with_draw)
        await { ShadowToast.getTextOfLatestToast() == "余额不足" }
        a.v<CustomTitleView>(R.id.title_view).rightText.performClick()
        assertEquals(InviteWithDrawListActivity::class.java.name, next(a).component!!.className)
    }

    @Test
    fun withdrawListPagesUntilAShortPage() {
        val p = "/guoyuan/invite/withdrawalList"
        val item = "{\"rmb\":\"1\",\"time\":\"2024-06-02\",\"statusStr\":\"已到账\"}"
        // First page: 15 identical items.
        server.answer(p, ok(List(15) { item }.joinToString(",", "[", "]")))
        val a = open(InviteWithDrawListActivity::class.java)
        await { a.v<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 15 }
        assertEquals(listOf("1元", "2024-06-02", "已到账"), texts(a.rows(R.id.recycler_view)[0]))
        val smart = a.findViewById<SmartRefreshLayout>(R.id.smart_layout)
        // Load more is read through field and starts enabled after the full first page.
        assertEquals(true, field(smart, "mEnableLoadMore"))
        server.answer(p, ok("[$item,$item]"))
        (field(smart, "mLoadMoreListener") as OnLoadMoreListener).onLoadMore(smart)
        await { a.v<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 17 }
        // The second page is requested with pageNum 2 and its 2 items are appended, giving 17; a
        // page shorter than the first turns load more off.
        assertEquals("2", server.last(p).params["pageNum"])
        assertFalse(field(smart, "mEnableLoadMore") as Boolean)
        // An empty first page shows the empty image.
        server.answer(p, ok("[]"))
        val b = open(InviteWithDrawListActivity::class.java)
        await { b.v<View>(R.id.iv_empty).visibility == View.VISIBLE }
    }

    @Test
    fun benefitRowsAlternateAndEmptyOnFailure() {
        val a = open(InviteBenefitActivity::class.java)
        awaitRequest("/guoyuan/payTribute/yield/detail")
        val rows = a.rows(R.id.recycler_benefit)
        assertEquals(listOf("2024-06-05", "0.6", "0.26", "0.86"), texts(rows[0]))
        // Row backgrounds alternate between two colors, checked here on the first two rows.
        assertEquals(listOf(0xFFFFF1D7.toInt(), 0xFFFCD5AD.toInt()), rows.map { (it.background as ColorDrawable).color })
        // Both an empty list and a failed resultCode show the empty view.
        for (answer in listOf(ok("[]"), "{\"resultCode\":500,\"msg\":\"错误\"}")) {
            server.answer("/guoyuan/payTribute/yield/detail", answer)
            val b = open(InviteBenefitActivity::class.java)
            await { b.v<View>(R.id.ll_invite_benefit_empty).visibility == View.VISIBLE }
        }
    }
}
