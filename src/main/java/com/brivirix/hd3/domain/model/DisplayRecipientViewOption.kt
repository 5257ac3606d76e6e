/*
 * of turns a stored ordinal back into an option, and ofMailboxType resolves Default into Sender or
 * Recipient. getOrElse covers negative and too-large ordinals alike, so of(-1) and of(7) both give
 * Default.
 */
package com.brivirix.hd3.domain.model

/** Whether a mailbox's list shows senders or recipients; stored by ordinal, Default follows the mailbox type. */
enum class DisplayRecipientViewOption {
    Default,
    Sender,
    Recipient;

    companion object {
        /** The option stored as [ordinal]; an unknown value is Default. */
        @JvmStatic
        fun of(ordinal: Int): DisplayRecipientViewOption = entries.getOrElse(ordinal) { Default }

        /** Drafts (3), outbox (4) and sent (5) show recipients; other mailboxes show senders. */
        @JvmStatic
        fun ofMailboxType(type: Int): DisplayRecipientViewOption = when (type) {
            3, 4, 5 -> Recipient
            else -> Sender
        }
    }
}
