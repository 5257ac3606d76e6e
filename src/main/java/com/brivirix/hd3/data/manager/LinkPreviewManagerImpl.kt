/*
 * Finds links in chat HTML and builds Open Graph previews for them, caching the previews in the
 * repository. findPreviewUrlByHtml returns just the first URL found in the HTML's plain text.
 * findPreviewByHtml tries each http or https URL in order and returns the first one that yields a
 * preview. A lookup checks for https, then the in-memory set of failed URLs, then the repository
 * cache, and only then fetches and parses the page. Successful results are stored, and failures
 * are remembered for the lifetime of this instance.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import com.linkedin.urls.detection.UrlDetector
import com.linkedin.urls.detection.UrlDetectorOptions
import com.brivirix.hd3.domain.entity.ChatLinkPreviewEntity
import com.brivirix.hd3.domain.manager.LinkPreviewManager
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl
import com.brivirix.hd3.domain.repository.ChatLinkPreviewRepository
import com.brivirix.hd3.domain.utils.HtmlToTextConverter
import com.brivirix.hd3.opengraph.OgMapper
import java.net.URL
import java.util.EnumSet
import org.nibor.autolink.LinkExtractor
import org.nibor.autolink.LinkType

class LinkPreviewManagerImpl constructor(
    private val context: Context,
    private val chatLinkPreviewRepository: ChatLinkPreviewRepository,
) : LinkPreviewManager {

    /**
     * Holds URLs whose fetch threw or returned no Open Graph data; it is never cleared, so this
     * instance does not retry them.
     */
    private var failedCache = mutableSetOf<String>()

    override suspend fun findPreviewUrlByHtml(html: String): LinkPreviewUrl? {
        val plainText = HtmlToTextConverter.convertHtmlToPlainText(html)
        val linkExtractor = LinkExtractor.builder()
            .linkTypes(EnumSet.of(LinkType.URL))
            .build()
        val result = linkExtractor.extractLinks(plainText)

        // only the first detected link is considered
        val item = result.firstOrNull() ?: return null
        // The indices refer to plainText, not to the original HTML, so the substring is taken from
        // the converted text.
        val linkText = plainText.substring(item.beginIndex, item.endIndex)

        if (linkText.isBlank()) {
            return null
        }

        return LinkPreviewUrl(linkText)
    }

    override suspend fun findPreviewByHtml(html: String): ChatLinkPreviewEntity? {
        val detector = UrlDetector(html, UrlDetectorOptions.HTML)
        val results = detector.detect()

        // http URLs pass this filter but are rejected by isHttps in findPreviewInternal, so only
        // https links can yield a preview.
        results.filter { it.scheme == "http" || it.scheme == "https" }
            .forEach { url ->
                val linkUrl = url.fullUrl
                val result = findPreviewInternal(linkUrl, true)
                if (result != null) {
                    return result
                }
            }
        return null
    }

    override fun findPreview(url: String): ChatLinkPreviewEntity? {
        return findPreviewInternal(url, true)
    }

    private fun findPreviewInternal(url: String, needCheck: Boolean): ChatLinkPreviewEntity? {
        if (!isHttps(url)) {
            return null
        }

        if (failedCache.contains(url)) {
            return null
        }

        val cachedEntity = chatLinkPreviewRepository.queryByUrl(url)
        // A repository hit skips the network fetch entirely.
        val chatLinkPreviewEntity: ChatLinkPreviewEntity? = cachedEntity ?:
            try {
                val result = OgMapper.process(URL(url))
                if (result != null) {
                    val entity = chatLinkPreviewRepository.createChatLink()
                    entity.url = url
                    entity.title = result.title
                    entity.imageUrl = result.image?.toString()
                    entity.description = result.description
                    entity.timestamp = System.currentTimeMillis()
                    // An invalid new entity returns null without being stored or added to
                    // failedCache, so a later call fetches that page again.
                    if (needCheck && !entity.isValid) {
                        return null
                    }
                    chatLinkPreviewRepository.insertOrUpdate(entity)
                    entity
                } else {
                    failedCache.add(url)
                    null
                }
            } catch (ex: Exception) {
                failedCache.add(url)
                null
            }

        // Entities from the cache are checked for validity as well, not only freshly fetched ones.
        if (chatLinkPreviewEntity != null && needCheck && !chatLinkPreviewEntity.isValid) {
            return null
        }

        return chatLinkPreviewEntity
    }

    fun isHttps(url: String): Boolean {
        return url.startsWith("https", true)
    }

}
