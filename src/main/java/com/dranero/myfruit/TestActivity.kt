/*
 * Debug screen for two stored settings: the API base URL kept by MultiChannelSharedUtil and the
 * msspServerSwitch boolean kept by CommonSharedUtils. loadData fills the fields from storage,
 * defaulting to BaseConstants.BaseUrl and false. The save button writes the trimmed URL only when
 * tapped, while the switch writes on every toggle.
 */
package com.dranero.myfruit

import android.os.Bundle
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils

/**
 * 调试页：接口地址（BASE_API_URL）与 msspServerSwitch
 */
class TestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        initListener()
        loadData()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_test_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_test_save).setOnClickListener {
            // Trimmed but otherwise stored as typed; an empty field is saved as an empty string,
            // not reset to the default.
            MultiChannelSharedUtil.setParam(this, "BASE_API_URL", findViewById<EditText>(R.id.et_test_url).text.toString().trim())
            ToastUtils.show("已保存，重启后生效")
        }
        findViewById<Switch>(R.id.sw_test_mssp).setOnCheckedChangeListener { _, isChecked ->
            CommonSharedUtils.putBoolean(this, "msspServerSwitch", isChecked)
        }
    }

    override fun loadData() {
        findViewById<EditText>(R.id.et_test_url).setText(MultiChannelSharedUtil.getParam(this, "BASE_API_URL", BaseConstants.BaseUrl) as String)
        // Runs after initListener, so when the stored value is true the listener fires and writes
        // that same true back.
        findViewById<Switch>(R.id.sw_test_mssp).isChecked = CommonSharedUtils.getBoolean(this, "msspServerSwitch", false)
    }
}
