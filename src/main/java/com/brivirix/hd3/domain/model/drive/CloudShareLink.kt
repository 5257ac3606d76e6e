package com.brivirix.hd3.domain.model.drive

/**
 * A link to a file shared from cloud storage, as it is listed in a message.
 */
data class CloudShareLink(
    val name: String?,
    val url: String?,
    val size: Long,
    val storageType: StorageType,
)
