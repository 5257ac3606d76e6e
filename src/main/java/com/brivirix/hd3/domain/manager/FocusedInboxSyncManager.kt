/*
 * Steps a focused inbox sync through beginSync, progressSync and endSync, each returning an Int.
 * It classifies senders by address and fills focused info into messages. noSupportInboxManager
 * returns the single NoSupportInboxManager object on every read.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.focused.InboxClassify

interface FocusedInboxSyncManager {
    val isNeedToSync: Boolean
    val isSupport: Boolean
    fun beginSync(): Int
    fun progressSync(): Int
    fun endSync(): Int
    fun inboxClassify(sender: Set<String>): Map<String, InboxClassify>
    fun fillFocusedInfo(messages: List<MessageEntity>)
}

/**
 * The sync manager for mailboxes and accounts without focused inbox support.
 */
val noSupportInboxManager: FocusedInboxSyncManager
    get() = NoSupportInboxManager
