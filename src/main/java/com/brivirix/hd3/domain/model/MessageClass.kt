/*
 * Any entry but None counts as meeting mail, so adding a non-meeting kind means changing
 * isMeetingMail.
 */
package com.brivirix.hd3.domain.model

/** What kind of calendar message a conversation item is, if any. */
enum class MessageClass {
    None,
    EventInvited,
    EventAccepted,
    EventTentative,
    EventDeclined,
    EventCanceled;

    /** A meeting invitation, response or cancellation. */
    fun isMeetingMail(): Boolean = this != None
}
