/*
 * Turns a mail's stored AI status number into an enum value, and a dashboard filter name into a
 * status. The number is the ordinal, so reordering the entries would change what stored numbers
 * mean.
 */
package com.rework.foundation.model.ai

/**
 * What the AI extraction of a mail holds for the user: open tasks, only completed tasks, coming
 * events or only past events. Stored by ordinal; Unknown (0) is a mail not looked at yet.
 */
enum class AiEmailStatus {
    Unknown,
    Task,
    CompletedTask,
    Event,
    PastEvent;

    companion object {
        /**
         * Null counts as 0; a number outside the entries, such as 7 or -1, gives Unknown.
         */
        @JvmStatic
        fun of(value: Long?): AiEmailStatus = entries.getOrNull(value?.toInt() ?: 0) ?: Unknown

        /** The status a dashboard filter names; null for a name that is no status. */
        @JvmStatic
        fun fromDashboard(name: String): AiEmailStatus? =
            entries.firstOrNull { it != Unknown && it.name.equals(name, ignoreCase = true) }
    }
}
