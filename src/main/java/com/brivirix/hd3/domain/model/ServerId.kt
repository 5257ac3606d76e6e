package com.brivirix.hd3.domain.model

/** A server item id with the change key the server gave it. */
data class ServerId(val serverId: String?, val changeKey: String?)
