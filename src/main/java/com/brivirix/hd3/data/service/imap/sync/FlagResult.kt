/*
 * Holds read, flag and answer change counts, a hierarchy-refresh flag and a label.
 */
package com.brivirix.hd3.data.service.imap.sync

data class FlagResult(
    var changeRead: Int = 0,
    var changeFlags: Int = 0,
    var changeAnswer: Int = 0,
    var refreshFolderHierarchy: Boolean = false,
    var currentMailboxLabel: String? = null
)
