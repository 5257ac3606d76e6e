/*
 * Wraps an Int bit field and answers, bit by bit, whether a meeting or encryption flag is set.
 * Each check masks flags with one companion constant and tests for non-zero, so several bits can
 * be read from the same value.
 */
package com.brivirix.hd3.domain.status

/**
 * The one conversation flag a message shows in the list (see createMessageFlags): a meeting
 * invitation, cancellation or response, an encrypted or signed message ...
 */
class ConversationFlag(val flags: Int) {
    fun isFlaggedCalendarInvite(): Boolean = flags and FLAG_CALENDAR_INVITE != 0

    fun isFlaggedCancelInvite(): Boolean = flags and FLAG_CANCEL_INVITE != 0

    fun isFlaggedResponseAccepted(): Boolean = flags and FLAG_RESPONSE_ACCEPTED != 0

    fun isFlaggedResponseTentatively(): Boolean = flags and FLAG_RESPONSE_TENTATIVELY != 0

    fun isFlaggedResponseDeclined(): Boolean = flags and FLAG_RESPONSE_DECLINED != 0

    val isFlaggedEncryptionMessage: Boolean
        get() = flags and FLAG_ENCRYPTED != 0

    companion object {
        /**
         * Each constant is a single power of two, so no two overlap; flags 160 = 128 + 32 reads as
         * both an accepted response and a calendar invite.
         */
        const val FLAG_CALENDAR_INVITE = 32
        const val FLAG_CANCEL_INVITE = 64
        const val FLAG_RESPONSE_ACCEPTED = 128
        const val FLAG_RESPONSE_TENTATIVELY = 256
        const val FLAG_RESPONSE_DECLINED = 512
        const val FLAG_ENCRYPTED = 4096
    }
}
