/*
 * Serializable update record; absent fields default to 0, null or an empty URL.
 */
package com.dranero.myfruit.vo

import java.io.Serializable

data class UpdateVo(
    val versionCode: Int = 0,
    val versionName: String? = null,
    val content: String? = null,
    val downloadUrl: String = "",
    val forceUpdate: Int = 0
) : Serializable
