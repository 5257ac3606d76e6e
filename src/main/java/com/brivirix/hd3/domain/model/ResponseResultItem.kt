package com.brivirix.hd3.domain.model

/** One item of a server's answer to an upload: its server id and new etag. */
data class ResponseResultItem(val serverId: String?, val etag: String?)
