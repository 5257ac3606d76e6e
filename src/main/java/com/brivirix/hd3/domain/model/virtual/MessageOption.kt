package com.brivirix.hd3.domain.model.virtual

import com.brivirix.hd3.domain.model.FocusedInbox
import com.brivirix.hd3.domain.model.SearchMode
import com.brivirix.hd3.domain.status.UiFolderType

/**
 * How a message list is read: its filters, order, paging and threading.
 */
class MessageOption(
    var filterOption: List<MessageFilterOption> = emptyList(),
    var sortOption: MessageSortOption = MessageSortOption.ByDate,
    var orderOption: MessageOrderOption = MessageOrderOption.Descending,
    var focusInboxOption: FocusedInbox? = null,
    var searchMode: SearchMode = SearchMode.None,
    /** Pages of 500 rows to read. */
    var limit: Int = 1,
    var useConversation: Boolean = false,
    var keepCurrentConversationId: String? = null,
    var keepEmailIds: List<Long> = emptyList(),
    var messageFromOtherFolders: Boolean = false,
    var withThreadMessage: Boolean = false,
    var useFindMailbox: Boolean = false
) {
    /**
     * Whether the list of a folder of [folderType] shows conversations: drafts, the outbox and the
     * scheduled mail are always listed message by message.
     */
    fun isUseConversation(folderType: Int): Boolean =
        useConversation && folderType !in UiFolderType.MESSAGE_ONLY_FOLDER_TYPES
}
