package com.brivirix.hd3.domain.model

/** One message of an export, as the export report lists it. */
data class ExportEmailInfo(
    val sender: String?,
    val subject: String,
    val timestamp: Long,
    val messageId: String?,
    val filename: String?,
    val size: Long,
)
