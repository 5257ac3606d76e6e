/*
 * Downloads a page with Jsoup and builds its link preview from the page's meta tags. process
 * fetches the document and passes it to parse, which can also be given a document that is already
 * loaded. Each tag is matched by either its property or its name attribute, with the page's
 * <title> element and the plain description tag used as fallbacks.
 */
package com.brivirix.hd3.opengraph

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.net.URL

/** Reads the Open Graph preview (title, description, image) of a web page. */
object OgMapper {
    private const val TIMEOUT_MILLIS = 10_000

    /** A page's preview. */
    class OpenGraph(val url: URL, val title: String?, val description: String?, val image: URL?)

    /**
     * Fetches [url] and reads its og: properties, falling back to the page's title and description; null
     * when the page gives neither a title nor a description.
     */
    @JvmStatic
    fun process(url: URL): OpenGraph? {
        val document = Jsoup.connect(url.toString()).timeout(TIMEOUT_MILLIS).followRedirects(true).get()
        return parse(document, url)
    }

    @JvmStatic
    fun parse(document: Document, url: URL): OpenGraph? {
        fun meta(name: String): String? =
            document.selectFirst("meta[property=$name], meta[name=$name]")?.attr("content")?.trim()?.takeIf { it.isNotEmpty() }

        val title = meta("og:title") ?: document.title().trim().takeIf { it.isNotEmpty() }
        val description = meta("og:description") ?: meta("description")
        if (title == null && description == null) return null
        // Relative values are resolved against the fetched address, so "/img/a.png" lands on the
        // page's own host. A value that cannot form a URL gives a null image instead of an error.
        val image = meta("og:image")?.let { runCatching { URL(url, it) }.getOrNull() }
        val pageUrl = meta("og:url")?.let { runCatching { URL(url, it) }.getOrNull() } ?: url
        return OpenGraph(pageUrl, title, description, image)
    }
}
