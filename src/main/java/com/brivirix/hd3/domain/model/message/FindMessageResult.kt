/*
 * The result of finding a message by Internet message id. Success holds the messageId and the
 * local id; Failed holds a reason.
 */
package com.brivirix.hd3.domain.model.message

/**
 * The outcome of looking a message up by its Internet message id: the local id when found,
 * otherwise why it was not.
 */
sealed class FindMessageResult {
    /**
     * Null exactly on Success, so a non-null status means failure.
     */
    abstract val status: FindMessageStatus?

    data class Success(val messageId: String, val id: Long) : FindMessageResult() {
        override val status: FindMessageStatus? = null
    }

    data class Failed(override val status: FindMessageStatus) : FindMessageResult()
}
