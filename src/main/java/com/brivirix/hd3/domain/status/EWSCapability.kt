/*
 * Holds two server capabilities as Booleans, and toFlag packs them into an Int bit field for
 * storage.
 */
package com.brivirix.hd3.domain.status

/**
 * What an EWS server offers beyond the basics, as found when the account is added.
 */
data class EWSCapability(
    val streamingNotifications: Boolean,
    val archiveMailbox: Boolean
) {
    companion object {
        /**
         * Distinct bits, so both capabilities give 0x3 and neither gives 0.
         */
        private const val FLAG_STREAMING_NOTIFICATIONS = 0x1
        private const val FLAG_ARCHIVE_MAILBOX = 0x2

        /** The capability as the account's EWS flags store it. */
        @JvmStatic
        fun toFlag(capability: EWSCapability): Int =
            (if (capability.streamingNotifications) FLAG_STREAMING_NOTIFICATIONS else 0) or
                (if (capability.archiveMailbox) FLAG_ARCHIVE_MAILBOX else 0)
    }
}
