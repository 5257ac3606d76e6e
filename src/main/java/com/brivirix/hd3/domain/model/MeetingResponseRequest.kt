/*
 * Bundles what a meeting reply needs; the companion's checks read the command number, and the
 * short constructor sends at once with no draft.
 */
package com.brivirix.hd3.domain.model

/**
 * A reply to a meeting invitation. [mCmd] 0 sends the response with a comment, 1 sends it as is,
 * 2 records it without sending. [mDraftMessageId] is the draft to drop afterwards, or -1.
 */
class MeetingResponseRequest(
    @JvmField val mCmd: Int,
    @JvmField val mMailboxId: Long,
    @JvmField val mMessageId: Long,
    @JvmField val mDraftMessageId: Long,
    @JvmField val mResponse: Int,
    @JvmField val mMeetingMessage: ExchangeMeetingMessage,
) {
    /**
     * Uses CMD_SEND_NOW and -1 as the draft id.
     */
    constructor(mailboxId: Long, messageId: Long, response: Int, meetingMessage: ExchangeMeetingMessage) :
        this(CMD_SEND_NOW, mailboxId, messageId, -1L, response, meetingMessage)

    companion object {
        const val CMD_SEND_WITH_COMMENT = 0
        const val CMD_SEND_NOW = 1
        const val CMD_NOT_SEND = 2

        @JvmStatic
        fun isSendResponseNow(cmd: Int): Boolean = cmd == CMD_SEND_NOW

        // CMD_NOT_SEND has no check of its own; any value other than 0 or 1 fails both checks.
        @JvmStatic
        fun isSendResponseWithComment(cmd: Int): Boolean = cmd == CMD_SEND_WITH_COMMENT
    }
}
