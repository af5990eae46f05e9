/*
 * Holds the server's settings and reward amount for a gold reward dialog.
 */
package com.dranero.myfruit.ad.supergold.vo

data class SuperGoldInfo(
    var btn1Txt:String?,
    var btn2Txt:String?,
    var onoff:String,
    var tips:String?,
    var windowTxt:String?,
    var gold:Int
)
