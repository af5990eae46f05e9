/*
 * Shows the user's id and invitation code from UserManager, empty when there is no user or value.
 * It also wires a music settings dialog and a notification switch; the switch starts from
 * NotifycationUtil.isNotifyOpen, and each toggle calls switchNotify with the new state.
 */
package com.dranero.myfruit.ui.mine

import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import com.dranero.myfruit.R
import com.dranero.myfruit.notify.NotifycationUtil
import com.dranero.myfruit.view.dialog.MusicSettingDialog
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.manager.user.UserManager

/**
 * 我的：用户 ID、邀请码、音乐设置、通知栏开关
 */
class UserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user)
        initNormalTitleBar()
        initListener()
        loadData()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_user_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_user_music).setOnClickListener { MusicSettingDialog(this).show() }
        val notifycationUtil = NotifycationUtil(this)
        val swNotify = findViewById<Switch>(R.id.sw_user_notify)
        // Set before the listener is attached, so showing the current state does not call
        // switchNotify.
        swNotify.isChecked = notifycationUtil.isNotifyOpen()
        swNotify.setOnCheckedChangeListener { _, isChecked -> notifycationUtil.switchNotify(isChecked) }
    }

    override fun loadData() {
        val user = UserManager.getUserInfo()
        findViewById<TextView>(R.id.tv_user_id).text = String.format("ID：%s", user?.user_id ?: "")
        findViewById<TextView>(R.id.tv_user_code).text = String.format("邀请码：%s", user?.invitationCode ?: "")
    }
}
