package com.dranero.myfruit

import android.app.Activity
import com.dranero.myfruit.ui.splash.SplashActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Starts the app as the host does (README: "Start the app"), its app ads carrying the server's app; not one of the tests. Follows each screen the app
 * opens until one stays, then prints it: the activity, the texts of its views and any dialog showing.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        System.setProperty("adnetwork.appUrl", server.url() + "/download/app.apk")
        var screen: Activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        while (true) {
            repeat(90) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(10) }
            val next = shadowOf(screen).nextStartedActivity ?: break
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            screen = Robolectric.buildActivity(type, next).setup().get()
        }
        println("screen: ${screen.javaClass.name}")
        println("texts:  ${texts(screen.window.decorView)}")
        latestDialog()?.let { println("dialog: ${it.javaClass.name} ${texts(it.window!!.decorView)}") }
    }
}
