package com.brivirix.hd3.domain.model

/** A stored note as it is uploaded to the server's notes folder. */
data class LocalNote(
    val id: Long,
    val serverId: String?,
    val subject: String?,
    val body: String?,
    val lastModified: Long,
)
