/*
 * Turns analytics calls into named events on the BuryingPointManager singleton, each carrying a
 * map with string keys. Values may be null and are passed on as they are.
 */
package com.zendera.module_base.burypoint

import android.content.Context
import com.dallevel.buryingpoint.BuryingPointManager
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BusyPointForClickVo

object BuryingPointConstantUtils {

    /**
     * eventPage falls back to the context's class name, so a null context with no eventPage sends
     * null.
     */
    fun buttonClick(context: Context?, vo: BusyPointForClickVo) {
        BuryingPointManager.getInstance().onEvent(
            "button_click", mapOf(
                "buttonId" to vo.buttonId, "buttonDisplayName" to vo.buttonDisplayName, "eventPage" to (vo.eventPage ?: context?.javaClass?.simpleName),
                "itemId" to vo.itemId, "itemName" to vo.itemName, "extraInfo" to vo.extraInfo
            )
        )
    }

    /**
     * Same fallback as buttonClick, but here the context must not be null.
     */
    fun viewShow(context: Context, vo: BuryPointForViewShow) {
        BuryingPointManager.getInstance().onEvent(
            "view_show",
            mapOf("viewId" to vo.viewId, "eventPage" to (vo.eventPage ?: context.javaClass.simpleName), "itemId" to vo.itemId, "itemName" to vo.itemName)
        )
    }

    /**
     * Sends an empty map; the context is not read.
     */
    fun app_open(context: Context?) {
        BuryingPointManager.getInstance().onEvent("app_open", emptyMap())
    }

    /**
     * The context is not read; pageName is sent under eventPage.
     */
    fun pageOpen(context: Context, pageName: String, referPage: String?, sessionId: String?, itemId: String?, itemName: String?) {
        BuryingPointManager.getInstance().onEvent(
            "page_open", mapOf(
                "eventPage" to pageName, "referPage" to referPage, "sessionId" to sessionId,
                "itemId" to itemId, "itemName" to itemName
            )
        )
    }

    /**
     * The context is not read; showTime goes out as the caller's string, unparsed.
     */
    fun pageClose(context: Context, pageName: String, sessionId: String?, showTime: String?, itemId: String?, itemName: String?) {
        BuryingPointManager.getInstance().onEvent(
            "page_close", mapOf(
                "eventPage" to pageName, "sessionId" to sessionId, "showTime" to showTime,
                "itemId" to itemId, "itemName" to itemName
            )
        )
    }

    fun userLoginEvent(userId: String) {
        BuryingPointManager.getInstance().onEvent("user_login", mapOf("userId" to userId))
    }
}
