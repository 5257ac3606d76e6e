/*
 * Because this is an object, one shared instance serves every such mailbox. All three sync steps
 * return 0, and fillFocusedInfo leaves the messages untouched.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.focused.InboxClassify

/**
 * Focused inbox sync for mailboxes that have none: nothing to sync, classify or fill in.
 */
object NoSupportInboxManager : FocusedInboxSyncManager {
    override val isNeedToSync: Boolean = false
    override val isSupport: Boolean = false
    override fun beginSync(): Int = 0
    override fun progressSync(): Int = 0
    override fun endSync(): Int = 0
    /**
     * An empty map means that no sender gets a classification.
     */
    override fun inboxClassify(sender: Set<String>): Map<String, InboxClassify> = emptyMap()
    override fun fillFocusedInfo(messages: List<MessageEntity>) {}
}
