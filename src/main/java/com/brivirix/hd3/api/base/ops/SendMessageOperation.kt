package com.brivirix.hd3.api.base.ops

/** Sends the account's outgoing mail; each call returns the status (0 sent). */
interface SendMessageOperation {
    /** Sends one message of the outbox. */
    fun sendMail(messageId: Long, canNotify: Boolean): Int

    /** Sends every message waiting in the outbox. */
    fun performSync(canNotify: Boolean): Int

    /** Sends the outbox messages whose delayed send time has come. */
    fun performDelaySync(canNotify: Boolean): Int
}
