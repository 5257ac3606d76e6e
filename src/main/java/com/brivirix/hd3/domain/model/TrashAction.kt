/*
 * Lists the ways mail can be removed: moved to trash or permanently deleted.
 */
package com.brivirix.hd3.domain.model

enum class TrashAction {
    MoveToTrash,
    PermanentlyDelete,
    PermanentlyDraftDelete,
}
