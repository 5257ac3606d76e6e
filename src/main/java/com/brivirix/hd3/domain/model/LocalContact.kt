package com.brivirix.hd3.domain.model

/** A stored contact as sync compares it with the server: row id, server id and etag. */
data class LocalContact(val id: Long, val serverId: String?, val etag: String?)
