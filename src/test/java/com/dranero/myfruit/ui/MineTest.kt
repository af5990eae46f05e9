/*
 * Builds each screen under Robolectric, opening some from the intent that a CocosManager call
 * starts from the game. Settings are checked in two ways: through the drawables the dialog shows
 * and through the string values the game reads back. Screens and dialogs are then rebuilt to show
 * that the values persisted.
 */
package com.dranero.myfruit.ui

import android.app.Notification
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Switch
import com.dranero.myfruit.AppTest
import com.dranero.myfruit.R
import com.dranero.myfruit.TestActivity
import com.dranero.myfruit.manager.CocosManager
import com.dranero.myfruit.notify.NotifycationUtil
import com.dranero.myfruit.ui.mine.UserActivity
import com.dranero.myfruit.ui.splash.SplashActivity
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf

/** My page, music settings, the notification and the test page. */
class MineTest : AppTest() {
    /**
     * Reads the mipmap each of the music and effects icons in the showing dialog was created from,
     * in that order, so the on or off state can be compared as resource ids.
     */
    private fun icons() = listOf(R.id.iv_music, R.id.iv_effects).map { shadowOf(latestDialog()!!.findViewById<ImageView>(it).drawable).createdFromResId }
    /**
     * Clicks a view inside the latest dialog and throws if no dialog is showing.
     */
    private fun tap(id: Int) = latestDialog()!!.findViewById<View>(id).performClick()

    @Test
    fun myPageFromGameShowsUserAndSavesMusicSwitchesForGame() {
        logIn()
        val user = buildActivity(UserActivity::class.java, fromGame { CocosManager.showMyPage() }).setup().get()
        // The ID 7 and invite code K8M2Q5 come from the logged-in user set up by logIn.
        assertEquals(listOf("返回", "我的", "ID：7", "邀请码：K8M2Q5", "音乐设置", "通知栏"), texts(user.window.decorView))
        val on = R.mipmap.music_setting_open
        val off = R.mipmap.music_setting_close
        user.findViewById<View>(R.id.tv_user_music).performClick()
        // Both sounds start switched on.
        assertEquals(listOf(on, on), icons())
        tap(R.id.iv_music)
        assertEquals(listOf(off, on), icons())
        // The game reads the switches as strings, where "0" is off and "1" is on; after muting
        // music, music reads 0 and effects reads 1.
        assertEquals(listOf("0", "1"), listOf(CocosManager.musicSwitch(), CocosManager.effectSwitch()))
        // Turning effects off and then music back on leaves music at 1 and effects at 0, and
        // closing must dismiss the dialog.
        tap(R.id.iv_effects)
        tap(R.id.iv_music)
        tap(R.id.iv_close)
        assertNull(latestDialog())
        assertEquals(listOf("1", "0"), listOf(CocosManager.musicSwitch(), CocosManager.effectSwitch()))
        // The reopened dialog shows music on and effects off, so it reads the saved values instead
        // of resetting both to on.
        user.findViewById<View>(R.id.tv_user_music).performClick()
        assertEquals(listOf(on, off), icons())
        user.findViewById<View>(R.id.tv_user_back).performClick()
        assertTrue(user.isFinishing)
    }

    @Test
    fun notifySwitchPostsOngoingNotificationAndOffStaysOff() {
        val posted = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))
        val sw = buildActivity(UserActivity::class.java).setup().get().findViewById<Switch>(R.id.sw_user_notify)
        assertTrue(sw.isChecked)
        // The switch starts checked, so it is turned off and then on to fire a real change; this
        // posts exactly one notification.
        sw.isChecked = false
        sw.isChecked = true
        val n = posted.allNotifications.single()
        assertEquals("farm_game", n.channelId)
        assertEquals(R.layout.notify_game, n.contentView.layoutId)
        // The notification must be ongoing, and tapping it must reopen SplashActivity.
        assertNotEquals(0, n.flags and Notification.FLAG_ONGOING_EVENT)
        assertEquals(SplashActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        sw.isChecked = false
        // With the switch off, even a direct showNotification call must post nothing, and a new
        // UserActivity must still show the switch off.
        NotifycationUtil(app).showNotification()
        assertEquals(0, posted.size())
        assertFalse(buildActivity(UserActivity::class.java).setup().get().findViewById<Switch>(R.id.sw_user_notify).isChecked)
    }

    @Test
    fun testPageSavesDebugUrlAndMsspSwitch() {
        val test = buildActivity(TestActivity::class.java, fromGame { CocosManager.openTest() }).setup().get()
        // The spaces around the URL check that it is trimmed before being stored under
        // BASE_API_URL.
        test.findViewById<EditText>(R.id.et_test_url).setText(" http://dev.example ")
        test.findViewById<View>(R.id.tv_test_save).performClick()
        // The mssp switch is stored as soon as it changes, with no save click, and a fresh
        // TestActivity reads it back as checked.
        test.findViewById<Switch>(R.id.sw_test_mssp).isChecked = true
        assertEquals("http://dev.example", MultiChannelSharedUtil.getParam(app, "BASE_API_URL", ""))
        assertTrue(CommonSharedUtils.getBoolean(app, "msspServerSwitch", false))
        assertTrue(buildActivity(TestActivity::class.java).setup().get().findViewById<Switch>(R.id.sw_test_mssp).isChecked)
        test.findViewById<View>(R.id.tv_test_back).performClick()
        assertTrue(test.isFinishing)
    }
}
