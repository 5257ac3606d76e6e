/*
 * Gives each member status the integer it is stored and sent as, and reads it back.
 */
package com.brivirix.hd3.domain.model.chat

enum class ChatMemberStatus(val value: Int) {
    Entered(0),
    Pending(1),
    Left(2);

    companion object {
        /** Unknown values read as Entered, the status of a stored room without one. */
        fun of(value: Int): ChatMemberStatus = entries.firstOrNull { it.value == value } ?: Entered
    }
}
