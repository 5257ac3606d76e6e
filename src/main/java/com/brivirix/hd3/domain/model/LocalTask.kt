package com.brivirix.hd3.domain.model

/** A stored task as sync compares it with the server: row id, server id and change key. */
data class LocalTask(val id: Long, val serverId: String?, val changeKey: String?)
