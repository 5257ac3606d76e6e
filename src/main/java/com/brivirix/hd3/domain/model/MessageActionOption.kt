/*
 * Every field has a default, so callers name only what differs; the defaults move to trash with no
 * undo, no forced sync and no current mailbox (-1).
 */
package com.brivirix.hd3.domain.model

/** How a message action runs: undo, sync, group expansion and the trash behaviour. */
data class MessageActionOption(
    val categoryDlIds: List<Long>? = null,
    val currentMailboxId: Long = -1,
    val moveToTrash: TrashAction = TrashAction.MoveToTrash,
    val isRemoteDrafts: Boolean = false,
    val isDraftsSync: Boolean = false,
    val canUndo: Boolean = false,
    val forceSync: Boolean = false,
    val groupAction: MessageGroupOption? = null,
) {
    companion object {
        /** One message, no undo, no group expansion. */
        @JvmField
        val single = MessageActionOption()
    }
}
