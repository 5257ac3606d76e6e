/*
 * Parses the HTML with jsoup, removes the listed tags, then scans every element's attributes, and
 * finally drops remote images unless they are kept. The output keeps the html shell only when the
 * input had one.
 */
package com.brivirix.hd3.domain.message

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * Makes a message's HTML safe to show: scripts, frames, plug-ins, forms and event handlers go, and so do
 * "javascript:" links; the layout and styles stay. Without [keepRemoteImages] images loaded from the network
 * go too.
 */
object HtmlSanitizer {
    /**
     * A jsoup CSS selector; meta[http-equiv] and link[rel=import] match only those variants, so
     * plain meta tags and stylesheet links stay.
     */
    private val REMOVED_TAGS = "script, noscript, iframe, frame, frameset, object, embed, applet, form, input, button, select, textarea, meta[http-equiv], link[rel=import], base"
    private val URL_ATTRIBUTES = listOf("href", "src", "action", "background", "lowsrc", "dynsrc", "formaction")

    @JvmStatic
    fun sanitizeHtml(html: String?, keepRemoteImages: Boolean): String {
        if (html.isNullOrEmpty()) return ""
        val document = Jsoup.parse(html)
        // Keeps the parsed whitespace instead of reindenting the output.
        document.outputSettings().prettyPrint(false)
        document.select(REMOVED_TAGS).remove()
        for (element in document.getAllElements()) {
            // Names are copied into a list first because attributes are removed inside the loop.
            val attributes = element.attributes().asList().map { it.key }
            for (name in attributes) {
                // Trimmed and lowercased, so " JavaScript:..." still matches the prefixes below.
                val value = element.attr(name).trim().lowercase()
                val dangerousUrl = name.lowercase() in URL_ATTRIBUTES &&
                    (value.startsWith("javascript:") || value.startsWith("vbscript:") || value.startsWith("data:text/html"))
                // Any attribute whose name starts with "on", such as onclick or onload, goes
                // whatever its value.
                if (name.lowercase().startsWith("on") || dangerousUrl) element.removeAttr(name)
            }
        }
        if (!keepRemoteImages) {
            document.select("img[src~=(?i)^(https?:)?//]").remove()
        }
        // A fragment without <html> returns only the body content, because jsoup wraps it in html,
        // head and body.
        return if (html.contains("<html", ignoreCase = true)) document.outerHtml() else bodyHtml(document)
    }

    private fun bodyHtml(document: Document): String = document.body().html()
}
