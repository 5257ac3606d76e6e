/*
 * Stores a chat room's notification status as JSON. It rebuilds the full settings from that status
 * plus the do-not-disturb defaults the caller supplies.
 */
package com.brivirix.hd3.domain.model.notification

import org.json.JSONObject

/**
 * The notification settings of a chat room.
 */
data class ChatNotification(
    val status: ChatNotificationStatus,
    val doNotDisturb: DoNotDisturbDefault
) {
    /** The settings as stored with a room, in the form [fromRoomJson] reads. */
    fun toJson(): String = JSONObject().put("status", status.name).toString()

    companion object {
        /**
         * Reads the settings stored with a room; what the JSON leaves out comes from [default].
         * No stored settings give null.
         */
        @JvmStatic
        fun fromRoomJson(json: String?, default: DoNotDisturbDefault): ChatNotification? {
            if (json.isNullOrBlank()) return null
            return runCatching {
                // A missing status reads as On, and so does an unknown value. Matching ignores
                // case, so {"status":"off"} gives Off.
                val status = JSONObject(json).optString("status", ChatNotificationStatus.On.name)
                // Do-not-disturb is not in the stored JSON, so it always comes from default.
                ChatNotification(
                    ChatNotificationStatus.entries.firstOrNull { it.name.equals(status, true) }
                        ?: ChatNotificationStatus.On,
                    default
                )
            }.getOrNull()
        }
    }
}
