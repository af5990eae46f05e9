/*
 * Two fixed app-id strings kept as compile-time constants.
 */
package com.zendera.module_base

object SdkAccount {
    const val MSSP_APP_ID = "100358"
    const val MSSP_TT_APP_ID = "5135792"
}
