/*
 * Some constructor parameters are exposed under other names: fromList becomes from, toList becomes
 * to, ccList becomes cc, replyToList becomes replyTo, and serverId becomes serverMessageId; the
 * rest are kept as given.
 */
package com.brivirix.hd3.domain.model

/** The header values of a stored message that conversation grouping compares. */
class EmailRef(
    val messageId: Long,
    val accountKey: Long,
    val subject: String?,
    fromList: String?,
    toList: String?,
    ccList: String?,
    replyToList: String?,
    val conversationId: String?,
    serverId: String?,
    val serverInReplyTo: String?,
    val messageReferences: String?,
) {
    val from: String? = fromList
    val to: String? = toList
    val cc: String? = ccList
    val replyTo: String? = replyToList

    /** The Message-ID header. */
    val serverMessageId: String? = serverId
}
