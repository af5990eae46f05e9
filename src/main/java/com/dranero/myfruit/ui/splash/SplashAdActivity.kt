package com.dranero.myfruit.ui.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import adnetwork.AdNetwork
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService

/**
 * 从后台返回时的开屏广告: closes itself after 3 s or on a tap, back to the game.
 */
class SplashAdActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = AdNetwork.banner(this, AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_SPLASH_AD))
        ad.setOnClickListener { finish() }
        setContentView(ad)
        ad.postDelayed({ finish() }, 3000)
    }
}
