/*
 * Shows a modal with two toggles, background music and sound effects, whose on/off state is stored
 * as the strings "1" and "0" through MultiChannelSharedUtil under KEY_MUSIC and KEY_EFFECTS.
 * onCreate reads both values, with "1" as the default, so both start on when nothing is stored
 * yet. It sets each icon from its value. Each tap flips the local copy, swaps the icon and writes
 * the new value back at once, so closing needs no separate save step.
 */
package com.dranero.myfruit.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.dranero.myfruit.R
import com.zendera.module_base.utils.MultiChannelSharedUtil
import kotlinx.android.synthetic.main.dialog_setting_music.*

//音乐设置弹窗
class MusicSettingDialog (val activity: FragmentActivity) : Dialog(activity, R.style.CustomDialog) {
    // Preference key for the music flag; only the exact value "1" counts as on.
    val KEY_MUSIC = "key_music_on_off"       //音乐
    val KEY_EFFECTS = "key_effects_on_off"     //音效

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting_music)
        window?.setDimAmount(0.9f)
        // Taps outside the dialog don't close it; iv_close dismisses it.
        setCanceledOnTouchOutside(false)


        // Kept in local vars that the click lambdas below capture, so each tap toggles against the
        // last written value instead of re-reading storage.
        var music = MultiChannelSharedUtil.getParam(context, KEY_MUSIC, "1") as String
        var effects = MultiChannelSharedUtil.getParam(context, KEY_EFFECTS, "1") as String

        // A stored "0", or any other text, shows the closed icon.
        if (TextUtils.equals("1", music)) {
            iv_music.setImageResource(R.mipmap.music_setting_open)
        } else {
            iv_music.setImageResource(R.mipmap.music_setting_close)
        }

        if (TextUtils.equals("1", effects)) {
            iv_effects.setImageResource(R.mipmap.music_setting_open)
        } else {
            iv_effects.setImageResource(R.mipmap.music_setting_close)
        }


        // Two taps in a row restore the original value, and both taps are written to storage.
        iv_music.setOnClickListener {
            if (TextUtils.equals("1",music)) {
                music = "0"
                iv_music.setImageResource(R.mipmap.music_setting_close)
            } else {
                music = "1"
                iv_music.setImageResource(R.mipmap.music_setting_open)
            }
            MultiChannelSharedUtil.setParam(context, KEY_MUSIC, music)
        }

        iv_effects.setOnClickListener {
            if (TextUtils.equals("1",effects)) {
                effects = "0"
                iv_effects.setImageResource(R.mipmap.music_setting_close)
            } else {
                effects = "1"
                iv_effects.setImageResource(R.mipmap.music_setting_open)
            }
            MultiChannelSharedUtil.setParam(context, KEY_EFFECTS, effects)
        }


        iv_close.setOnClickListener {
            dismiss()
        }
    }
}
