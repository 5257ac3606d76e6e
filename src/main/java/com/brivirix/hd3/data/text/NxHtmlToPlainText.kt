/*
 * Parses the HTML with Jsoup and walks the body depth first. It appends each text node, a newline
 * for each br, and a newline before and after each block element unless the text is empty or
 * already ends in one. Example: "<p>a</p><p>b</p>" first gives "a\n"; the second p adds no newline
 * before "b", and the trimmed result is "a\nb". Non-breaking spaces become plain spaces before the
 * trim.
 */
package com.brivirix.hd3.data.text

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor

/**
 * HTML as plain text, line breaks kept: a `br` and each block element end a line.
 */
object NxHtmlToPlainText {
    private val BLOCKS = setOf("p", "div", "li", "tr", "table", "ul", "ol", "h1", "h2", "h3", "h4", "h5", "h6", "blockquote", "pre", "hr")

    @JvmStatic
    fun getPlainText(html: String): String {
        val sb = StringBuilder()
        NodeTraversor.traverse(object : NodeVisitor {
            override fun head(node: Node, depth: Int) {
                when {
                    node is TextNode -> sb.append(node.text())
                    // A br appends a newline whatever precedes it, so "a<br><br>b" keeps its blank
                    // line as "a\n\nb".
                    node is Element && node.normalName() == "br" -> sb.append('\n')
                    node is Element && node.normalName() in BLOCKS -> newLine(sb)
                }
            }

            override fun tail(node: Node, depth: Int) {
                if (node is Element && node.normalName() in BLOCKS) newLine(sb)
            }
        }, Jsoup.parse(html).body())
        return sb.toString().replace('\u00a0', ' ').trim()
    }

    /** The text of the HTML, as [getPlainText] gives it. */
    @JvmStatic
    fun getSnippet(html: String): String = getPlainText(html)

    private fun newLine(sb: StringBuilder) {
        if (sb.isNotEmpty() && sb[sb.length - 1] != '\n') sb.append('\n')
    }
}
