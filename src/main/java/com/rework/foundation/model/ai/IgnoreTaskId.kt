/*
 * Converts set-aside task ids to and from the single comma-separated string a mail stores.
 */
package com.rework.foundation.model.ai

/**
 * An extracted task the user set aside, so it no longer counts for the mail's AI status. A mail
 * stores them as one comma-separated string.
 */
data class IgnoreTaskId(val id: String) {
    companion object {
        /**
         * Pieces are trimmed and empty ones dropped, so " a, ,b " gives a and b; null gives an
         * empty list.
         */
        @JvmStatic
        fun decode(value: String?): List<IgnoreTaskId> =
            value?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.map { IgnoreTaskId(it) } ?: emptyList()

        /**
         * A null or empty list gives null, not an empty string.
         */
        @JvmStatic
        fun encode(ids: List<IgnoreTaskId>?): String? =
            ids?.takeIf { it.isNotEmpty() }?.joinToString(",") { it.id }
    }
}
