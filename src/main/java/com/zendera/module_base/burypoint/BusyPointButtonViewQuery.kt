/*
 * Each value is the lowercase form of its constant's name, except for Home.VIEW_DIALOG.
 */
package com.zendera.module_base.burypoint

/**
 * Button / view ids of the analytics events, one group per page.
 */
object BusyPointButtonViewQuery {
    object CommonTemple {
        const val BTN_DIALOG_DOUBLE_COIN_DOUBLE = "btn_dialog_double_coin_double"
        const val BTN_DIALOG_DOUBLE_COIN_COIN = "btn_dialog_double_coin_coin"
        const val VIEW_DIALOG_DOUBLE_COIN = "view_dialog_double_coin"
        const val VIEW_DIALOG_DOUBLE_COIN_OK = "view_dialog_double_coin_ok"
    }

    object Home {
        const val BTN_COCOS = "btn_cocos"
        /**
         * Unlike the other ids, this value adds the page name to the constant's name.
         */
        const val VIEW_DIALOG = "view_home_dialog"
    }

    object TaskList {
        const val BTN_TASK_LIST_GET = "btn_task_list_get"
        const val BTN_TASK_LIST_FINISH = "btn_task_list_finish"
    }

    object Zhuan {
        const val BTN_ZHUAN = "btn_zhuan"
    }
}
