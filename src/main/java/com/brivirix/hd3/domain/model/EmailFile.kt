package com.brivirix.hd3.domain.model

/** An attachment file of a message: attachment row, message row and the local content uri. */
data class EmailFile(val attachmentId: Long, val messageId: Long, val contentUri: String?)
