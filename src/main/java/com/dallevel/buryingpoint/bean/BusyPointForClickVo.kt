/*
 * Holds fields for a click event; the factory sets buttonId and uses the page class's simple name
 * as eventPage, both null when omitted, and leaves the rest for the caller.
 */
package com.dallevel.buryingpoint.bean

class BusyPointForClickVo {
    var buttonId: String? = null
    var buttonDisplayName: String? = null
    var eventPage: String? = null
    var itemId: String? = null
    var itemName: String? = null
    var extraInfo: String? = null

    companion object {
        fun createBusyPointForClickVo(buttonId: String? = null, page: Class<*>? = null) =
            BusyPointForClickVo().also {
                it.buttonId = buttonId
                it.eventPage = page?.simpleName
            }
    }
}
