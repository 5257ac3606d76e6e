/*
 * Entry order must stay fixed, since arg1 keeps the ordinal.
 */
package com.brivirix.hd3.domain.model

/** A queued folder operation; its ordinal is stored in the command's arg1. */
enum class FolderManageType {
    CreateFolder,
    RenameFolder,
    DeleteFolder,
    MoveFolder,
}
