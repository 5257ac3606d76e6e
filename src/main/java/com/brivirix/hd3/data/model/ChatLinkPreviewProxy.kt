/*
 * Mutable ChatLinkPreviewEntity holding a link preview's url, optional title, description and
 * image url, and a timestamp, with value equality over those five fields. rawId is left out of
 * both equals and hashCode, so previews stored under different ids still compare equal when their
 * content matches.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ChatLinkPreviewEntity

class ChatLinkPreviewProxy : ChatLinkPreviewEntity {
    override var rawId: Long = -1
    override var url: String = ""
    override var title: String? = null
    override var description: String? = null
    override var imageUrl: String? = null
    override var timestamp: Long = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same class, so other ChatLinkPreviewEntity implementations are never
        // equal to this one.
        if (javaClass != other?.javaClass) return false

        other as ChatLinkPreviewProxy

        if (url != other.url) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (imageUrl != other.imageUrl) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields as equals, with null fields contributing 0, so equal previews get
        // equal hash codes.
        var result = url.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        return result
    }
}
