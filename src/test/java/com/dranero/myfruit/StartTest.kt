/*
 * Drives SplashActivity under Robolectric from two start states. On a fresh install the privacy
 * dialog must be agreed to before the login screen opens. For a logged-in user who has already
 * agreed, the splash hands over to the Cocos game activity, and a bus event then makes that
 * activity call into JavaScript.
 */
package com.dranero.myfruit

import com.dranero.myfruit.ui.login.LoginWxActivity
import com.dranero.myfruit.ui.splash.SplashActivity
import com.eightbitlab.rxbus.Bus
import org.cocos2dx.javascript.AppActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import java.util.concurrent.TimeUnit

class StartTest : AppTest() {

    @Test
    fun firstOpenShowsPrivacyDialogAndAgreeingLeadsToLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The dialog appears asynchronously, so the test waits until one is showing before
        // clicking agree.
        await { latestDialog() != null }
        val dialog = latestDialog()!!
        dialog.findViewById<android.view.View>(R.id.iv_agree).performClick()
        // nextStartedActivity consumes the intent, so the class check sits inside the await and
        // runs on the first non-null intent.
        await { shadowOf(splash).nextStartedActivity?.also {
            assertEquals(LoginWxActivity::class.java.name, it.component!!.className)
        } != null }
        // Agreeing also sends the cheat-app list request; the test checks only that the request
        // was made.
        assertTrue(server.last("/setting/getCheatAppList") != null)
    }

    @Test
    fun gameScreenOpensForLoggedInUserAndRefreshesOnBusZero() {
        logIn()
        // These two stored flags mark the agreement as accepted and the app as already opened, so
        // the splash skips the privacy dialog.
        MultiChannelSharedUtil.setParam(app, "key_share_agreement", true)
        CommonSharedUtils.putBoolean(app, "is_first_open", false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs 8 seconds of main-looper time so that delayed work in the splash, such as its
        // hand-off, gets to run.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS)
        // peekNextStartedActivity waits without consuming the intent, and the nextStartedActivity
        // that follows then takes it.
        val next = await { shadowOf(splash).peekNextStartedActivity() != null }.let { shadowOf(splash).nextStartedActivity }
        assertEquals(AppActivity::class.java.name, next.component!!.className)
        val game = Robolectric.buildActivity(AppActivity::class.java, next).setup().get()
        assertEquals(game, AppActivity.getActivity())
        // Sending 0 on the bus to the running game must produce an evaluated script that contains
        // playGoldFlyAnim(3); on failure the message lists every evaluated script.
        Bus.send(0)
        assertTrue(evaluatedJs().toString(), evaluatedJs().contains("playGoldFlyAnim(3)"))
    }
}
