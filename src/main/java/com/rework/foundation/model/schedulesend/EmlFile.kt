package com.rework.foundation.model.schedulesend

/**
 * A mail as an RFC 822 file handed to the scheduled-send backend.
 */
class EmlFile(
    val fileName: String,
    val contentType: String,
    val size: Long,
    val data: ByteArray
)
