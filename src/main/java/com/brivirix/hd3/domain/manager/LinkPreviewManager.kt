/*
 * Finds a link preview either from HTML, which suspends, or directly from a URL, which does not.
 * Every result is nullable.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.ChatLinkPreviewEntity
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl

interface LinkPreviewManager {
    suspend fun findPreviewUrlByHtml(html: String): LinkPreviewUrl?
    suspend fun findPreviewByHtml(html: String): ChatLinkPreviewEntity?
    fun findPreview(url: String): ChatLinkPreviewEntity?
}
