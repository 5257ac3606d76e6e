/*
 * Declares link preview storage: lookup by URL or a URL set, blank creation, and insert-or-update
 * returning a Long.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.ChatLinkPreviewEntity
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl

interface ChatLinkPreviewRepository {
    fun insertOrUpdate(linkPreview: ChatLinkPreviewEntity?): Long
    fun createChatLink(): ChatLinkPreviewEntity
    fun queryByUrl(url: String): ChatLinkPreviewEntity?
    fun findPreviews(links: Set<LinkPreviewUrl>): List<ChatLinkPreviewEntity>
}
