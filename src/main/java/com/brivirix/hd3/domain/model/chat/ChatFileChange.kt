package com.brivirix.hd3.domain.model.chat

/**
 * A file a system notice reports as replaced: its digest, its new dimension and when it changed.
 */
data class ChatFileChange(
    val digest: String,
    val dimension: String?,
    val updateTime: Long
)
