package com.brivirix.hd3.domain.entity

/** An item deleted locally that the server still has to be told about. */
data class CommonDeleteItem(val id: Long, val serverId: String?, val syncFlags: Int)
