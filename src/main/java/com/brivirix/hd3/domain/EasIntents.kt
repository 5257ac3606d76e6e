/*
 * Intent action names for the sync engine and the mail sender. Each is built at compile time from
 * the package name, ".action." and the constant's own name, so SEND_MAIL is the package name
 * followed by ".action.SEND_MAIL". EasConstants builds its alarm actions the same way, so a new
 * name here must differ from those.
 */
package com.brivirix.hd3.domain

import so.rework.app.desktop.BuildConfig

/** The intents the sync engine and the mail sender take. */
object EasIntents {
    /** Actions, each unique to this program. */
    object Action {
        /**
         * Private, so every action here is formed through this one prefix. Because the actions are
         * const, they can also serve as annotation arguments.
         */
        private const val PREFIX = BuildConfig.PACKAGE_NAME + ".action."

        const val CANCEL_SEND_MAIL_INTENT_ACTION = PREFIX + "CANCEL_SEND_MAIL_INTENT_ACTION"
        const val CANCEL_SYNC_INTENT_ACTION = PREFIX + "CANCEL_SYNC_INTENT_ACTION"
        const val ENGINE_WAKE_UP = PREFIX + "ENGINE_WAKE_UP"
        const val OUTBOX_SEND_MAIL = PREFIX + "OUTBOX_SEND_MAIL"
        const val OUTBOX_SEND_MAIL_IMMEDIATELY = PREFIX + "OUTBOX_SEND_MAIL_IMMEDIATELY"
        const val PENDING_REQUEST_FETCH_ITEMS = PREFIX + "PENDING_REQUEST_FETCH_ITEMS"
        const val PENDING_REQUEST_ITEMS = PREFIX + "PENDING_REQUEST_ITEMS"
        const val RESTART_SYNC_ENGINE = PREFIX + "RESTART_SYNC_ENGINE"
        const val SEND_DELAY_MAIL = PREFIX + "SEND_DELAY_MAIL"
        const val SEND_MAIL = PREFIX + "SEND_MAIL"
        const val SEND_MAIL_RETRY = PREFIX + "SEND_MAIL_RETRY"
        const val SERVICE_FORCE_STOP = PREFIX + "SERVICE_FORCE_STOP"
        const val START_SYNC_ENGINE = PREFIX + "START_SYNC_ENGINE"
        const val STOP_SYNC_ENGINE = PREFIX + "STOP_SYNC_ENGINE"
        const val SYNC_ITEMS = PREFIX + "SYNC_ITEMS"
        const val TRIGGER_ACCOUNT_WAKEUP = PREFIX + "TRIGGER_ACCOUNT_WAKEUP"
        const val TRIGGER_CHECKUP = PREFIX + "TRIGGER_CHECKUP"
        const val TRIGGER_RESTART_WAKE_UP = PREFIX + "TRIGGER_RESTART_WAKE_UP"
        const val TRIGGER_WAKEUP = PREFIX + "TRIGGER_WAKEUP"
    }
}
