/*
 * Holds fields for a view-shown event; the factory sets viewId and takes eventPage from the
 * class's simple name, leaving the item fields null.
 */
package com.dallevel.buryingpoint.bean

class BuryPointForViewShow {
    var viewId: String? = null
    var eventPage: String? = null
    var itemId: String? = null
    var itemName: String? = null

    companion object {
        fun createBusyPointForViewShow(viewId: String?, page: Class<*>?) =
            BuryPointForViewShow().also {
                it.viewId = viewId
                it.eventPage = page?.simpleName
            }
    }
}
