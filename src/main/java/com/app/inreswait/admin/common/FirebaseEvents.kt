/*
 * Holds string constants for analytics events, grouped into nested objects by app area; most
 * groups pair an EVENT_NAME with values describing what happened within that area.
 */
package com.app.inreswait.admin.common

class FirebaseEvents {
    companion object {
        /**
         * Companion constants are reached directly as FirebaseEvents.APP_NAME, while those in the
         * nested objects need their object name, as in FirebaseEvents.Order.EVENT_ADDED.
         */
        const val APP_NAME = "APP_NAME"
        const val APP_NAME_VALUE = "IRR"
        const val EVENT_USER = "User"
    }

    object Reports {
        const val EVENT_NAME = "Report Screen Views"
        const val EVENT_VALUE = "Report UI opened"
    }

    /**
     * ButtonClicks has no EVENT_NAME; EVENT_TYPE_BTN and BUTTON_NAME sit beside four IRR_-prefixed
     * button identifiers.
     */
    object ButtonClicks {
        const val EVENT_TYPE_BTN = "Button clicks"
        const val BUTTON_NAME = "Button name"
        const val EVENT_ADD_RSRV_FLOATING = "IRR_ADDBTN_RSRV_FLOATING"
        const val EVENT_ADD_RSRV_SCREEN = "IRR_ADDBTN_RSRV_ONSCREEN"
        const val EVENT_INFO_LIST = "IRR_INFO_LIST"
        const val EVENT_INFO_FORM = "IRR_INFO_FORM"
    }

    object Leads {
        const val EVENT_NAME = "Lead Management"
        const val EVENT_ADDED = "Leads added"
    }

    object Order {
        const val EVENT_NAME = "Order module"
        const val EVENT_ADDED = "Order added"
        const val EVENT_UPDATED = "Order updated"
    }

    object Reservation {
        /**
         * The seated and checked-out values share this one event name.
         */
        const val EVENT_NAME = "Seated vs Checked-out"
        const val EVENT_SEATED = "Customer seated"
        const val EVENT_CHECKEDOUT = "Customer Checkedout"
    }

    object TableInfo {
        const val EVENT_NAME = "Table info views"
        const val EVENT_TABLEINFO = "Table long pressed"
    }

    object Walkins {
        const val EVENT_NAME = "Walkin source"
        const val EVENT_ADD_WALKIN = "Walk-in added from IRR"
    }

    object Feedback {
        const val EVENT_NAME = "Feedback source"
        const val EVENT_ADD_FEEDBACK = "Feedback added from IRR"
    }

    object Events {
        const val EVENT_NAME = "Events module"
        const val EVENT_ADDED = "Event created"
    }
}
