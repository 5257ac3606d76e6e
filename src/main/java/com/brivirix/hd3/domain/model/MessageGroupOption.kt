package com.brivirix.hd3.domain.model

/** Which messages of a conversation a group action reaches. */
data class MessageGroupOption(
    val rootMailboxId: Long?,
    val allBoxAction: Boolean = false,
    val allActionExceptFolderType: Boolean = false,
    val lastBoxAction: Boolean = false,
)
