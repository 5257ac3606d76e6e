/*
 * Maps a scheduled email into a Conversation with a date label formatted for the mail list. The
 * scheduled time string is parsed to millis once for the label and again for the date field.
 * Recipients become packed address strings, and the schedule status becomes a numeric sending
 * state. Most other Conversation arguments are fixed constants.
 */
package com.brivirix.hd3.data.extension

import com.brivirix.hd3.IdUtils
import com.brivirix.hd3.domain.manager.DateTimeController
import com.brivirix.hd3.domain.model.MessageClass
import com.brivirix.hd3.domain.model.MessageType
import com.brivirix.hd3.domain.model.PriorityFocusInbox
import com.brivirix.hd3.domain.model.toName
import com.brivirix.hd3.domain.model.virtual.Conversation
import com.brivirix.hd3.domain.model.virtual.ConversationItemId
import com.brivirix.hd3.domain.model.virtual.ConversationItemType
import com.brivirix.hd3.domain.status.ConversationFlag
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.rework.foundation.model.EmailAddress
import com.rework.foundation.model.schedulesend.ScheduledEmail
import com.rework.foundation.model.schedulesend.ScheduledEmailStatus

fun ScheduledEmail.toConversation(
    accountId: Long,
    dateTimeController: DateTimeController
): Conversation {
    val time = DateTimeUtils.safeParseEmailDateTimeToMillis(scheduledTime)
    val dateText = dateTimeController.getDatetimeToMailList(time)

    // The id string is hashed to 64 bits for the numeric key and is also passed as the item's
    // string id. The constructor is positional, so any new argument must be inserted at exactly
    // its place.
    return Conversation(
        ConversationItemId.create(IdUtils.hashString64Bit(id), accountId, id, ConversationItemType.Parent, id),
        id,
        subject.orEmpty(),
        DateTimeUtils.safeParseEmailDateTimeToMillis(scheduledTime),
        snippet.orEmpty(),
        false,
        toName(fromName, fromEmail),
        1,
        1,
        mapSendingState(status),
        2,
        0L,
        null,
        true,
        true,
        0,
        null,
        ConversationFlag(0),
        0,
        accountId,
        null,
        false,
        0L,
        null,
        0,
        0L,
        0L,
        false,
        0,
        0,
        fromEmail,
        1,
        0,
        null,
        MessageType.Schedule,
        0,
        false,
        0,
        false,
        false,
        false,
        false,
        false,
        0,
        null,
        null,
        null,
        null,
        null,
        id,
        false,
        0,
        null,
        false,
        null,
        null,
        0,
        0L,
        dateText,
        emptyList(),
        toList?.formatAsRecipientString(),
        ccList?.formatAsRecipientString(),
        bccList?.formatAsRecipientString(),
        null,
        MessageClass.None,
        PriorityFocusInbox.None,
        false,
        null,
        null,
        null,
        null,
        null,
        emptyList(),
        emptyList(),
        false,
        0,
        null,
        status,
        time,
        0,
        0L,
        null
    )
}

private fun List<EmailAddress>.formatAsRecipientString(): String {
    val addresses = map { Address(it.email, it.name) }
    // An empty recipient list yields an empty string rather than whatever pack returns for no
    // addresses, while a null list stays null at the call site.
    if (addresses.isEmpty()) return ""

    return Address.pack(addresses.toTypedArray())
}

/**
 * PENDING and CANCELLED both map to 0, so the sending state alone cannot tell them apart; the raw
 * status is also passed to the Conversation.
 */
private fun mapSendingState(status: ScheduledEmailStatus): Int = when (status) {
    ScheduledEmailStatus.PENDING -> 0
    ScheduledEmailStatus.QUEUED -> 1
    ScheduledEmailStatus.SENT -> 3
    ScheduledEmailStatus.FAILED -> -1
    ScheduledEmailStatus.CANCELLED -> 0
}
