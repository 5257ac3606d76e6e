/*
 * Pairs a chat file with the kind of download requested for it.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ChatFileEntity

data class ChatDownloadTypeFile(
    val chatFile: ChatFileEntity,
    val requestType: ChatFileDownloadRequestType
)
