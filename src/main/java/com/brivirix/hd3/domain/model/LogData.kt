package com.brivirix.hd3.domain.model

/** One log record as the log database stores it. */
data class LogData(
    val date: Long,
    val type: String,
    val tag: String,
    val accountId: Long,
    val flags: Long,
    val description: String,
)
