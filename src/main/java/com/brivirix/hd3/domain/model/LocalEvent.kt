package com.brivirix.hd3.domain.model

/** A stored event as sync compares it with the server: row id, server id, etag and CalDAV schedule tag. */
data class LocalEvent(val id: Long, val serverId: String?, val etag: String?, val scheduleTag: String?)
