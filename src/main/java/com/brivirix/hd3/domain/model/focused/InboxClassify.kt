package com.brivirix.hd3.domain.model.focused

import com.brivirix.hd3.domain.model.FocusedInbox

/**
 * The inbox a sender's mail is sorted into.
 */
data class InboxClassify(val sender: String, val priority: FocusedInbox)
