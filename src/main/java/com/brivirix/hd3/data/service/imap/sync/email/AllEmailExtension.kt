/*
 * Splits unsynced messages by the timestamp of the cached entity stored under the same uid key:
 * those before now plus range days go to olds, and the rest go to newOrOther, while uids with no
 * unsynced match are dropped.
 */
package com.brivirix.hd3.data.service.imap.sync.email

import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.utils.mime.mail.Message
import org.joda.time.DateTime

fun HashMap<String, MessageEntity>.filter(
    unsyncedMessages: List<Message>,
    range: Int,
    fullBody: Boolean
): AllEmailGroup {
    // range는 기준 시점으로부터 거슬러 올라가는 일수(0 이하)여야 한다.
    if (range > 0) {
        throw NPDebug.shouldNotBeHere()
    }
    // A full body request skips the cutoff, so olds stays empty.
    if (fullBody) {
        val olds: List<Message> = listOf()
        val uids = keys
        val newOrOther = uids.mapNotNull { uid -> unsyncedMessages.find { it.uid == uid } }
        return AllEmailGroup(olds = olds, newOrOther = newOrOther)
    }
    val base = DateTime.now().toMutableDateTime()
    base.addDays(range)
    // With range -30, an entity stamped 40 days ago falls before base and goes to olds.
    val newOrOther = filter { !base.isAfter(it.value.timeStamp) }.keys
        .mapNotNull { uid -> unsyncedMessages.find { it.uid == uid } }
    val olds = filter { base.isAfter(it.value.timeStamp) }.keys
        .mapNotNull { uid -> unsyncedMessages.find { it.uid == uid } }
    return AllEmailGroup(olds = olds, newOrOther = newOrOther)
}
