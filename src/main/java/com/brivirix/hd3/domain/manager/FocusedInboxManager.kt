/*
 * Reports focused inbox support and UI state, and moves messages to a FocusedInbox value: one
 * message with a move option, or many at once. createSyncManager gives each mailbox its
 * FocusedInboxSyncManager. type, extraFlags and ui describe the service in use.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.FocusedInboxMoveOption
import com.brivirix.hd3.domain.model.FocusedInboxUi
import com.brivirix.hd3.domain.model.FocusedServiceType

interface FocusedInboxManager {
    val type: FocusedServiceType
    val isShowUi: Boolean
    val extraFlags: Int
    val ui: FocusedInboxUi
    fun checkFocusedInbox(): Boolean
    fun checkSupport(): Boolean
    fun checkAccountSupport(): Boolean
    fun changeFocusInbox(message: MessageEntity, change: FocusedInbox, option: FocusedInboxMoveOption): Boolean
    fun changeFocusInbox(messages: List<MessageEntity>, change: FocusedInbox): Boolean
    fun createSyncManager(mailbox: MailboxEntity): FocusedInboxSyncManager
}
