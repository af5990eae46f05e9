/*
 * Encrypts a token, device id and timestamp string each time encryValue is read, creating a new
 * cipher for each call.
 */
package com.zendera.module_base.retrofit

import android.util.Base64
import com.zendera.module_base.BaseManager
import com.zendera.module_base.utils.DeviceUtils
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Signature for the game's own requests: DES of "token_androidId_time", Base64.
 */
object Des {
    private const val KEY = "dRn6fRt1"

    /**
     * A getter, not a stored value: each read embeds the current time, so reads a millisecond
     * apart differ, and a missing token leaves the first part empty.
     */
    val encryValue: String
        get() = encrypt("${BaseManager.getToken() ?: ""}_${DeviceUtils.getAndroidId(BaseManager.getApplicationContext())}_${System.currentTimeMillis()}")

    private fun encrypt(text: String): String {
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(), "DES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }
}
