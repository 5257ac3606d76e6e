/*
 * Converts link previews between the schema ChatLinkPreview row and ChatLinkPreviewEntity, with
 * rawId carrying the row _id in both directions.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.ChatLinkPreviewProxy
import com.brivirix.hd3.domain.entity.ChatLinkPreviewEntity

fun ChatLinkPreviewProxy.toEntity(): app.rendavan.desktop.schema.ChatLinkPreview {
    return app.rendavan.desktop.schema.ChatLinkPreview(rawId, url, title, description, timestamp, imageUrl)
}
fun chatLinkPreviewMapper(_id: Long,
    url: String,
    title: String?,
    description: String?,
    timestamp: Long?,
    imageUrl: String?): ChatLinkPreviewEntity {
        return ChatLinkPreviewProxy().apply {
            rawId = _id
    this.url = url
    this.title = title
    this.description = description
    // A null timestamp becomes 0, so a later toEntity writes 0 rather than null.
    this.timestamp = timestamp ?: 0
    this.imageUrl = imageUrl
    }
}
