/*
 * Reordering the constants changes the meaning of commands already queued.
 */
package com.brivirix.hd3.domain.model

/** A queued device update, by ordinal in the command's arg1; one with the folder list wins over a plain one. */
enum class RequestUpdateAccountDevice {
    Default,
    WithFolderList,
}
