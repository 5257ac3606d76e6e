/*
 * Orders messages by numeric UID, highest first. compareValues ranks null below any value, so with
 * the arguments swapped, messages with a missing or non-numeric UID sort last.
 */
package com.brivirix.hd3.data.service.imap.sync

import com.brivirix.hd3.domain.utils.mime.mail.Message
import kotlin.comparisons.compareValues

class MessageUidDescendingComparator : Comparator<Message> {
    override fun compare(o1: Message, o2: Message): Int {
        return compareValues(o2.uid?.toLongOrNull(), o1.uid?.toLongOrNull())
    }
}
