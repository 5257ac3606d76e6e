/*
 * Walks the parsed body with Jsoup's NodeTraversor, writing text on entering nodes and line breaks
 * on leaving block elements, then collapses runs of blank lines. newLine never adds a break at the
 * very start or right after another, so nested blocks do not stack empty lines.
 */
package com.brivirix.hd3.domain.utils

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor

/**
 * Plain text of an HTML body: block elements and <br> become line breaks, scripts and styles are
 * dropped, list items get a bullet.
 */
object HtmlToTextConverter {
    private val BLOCKS = setOf(
        "p", "div", "h1", "h2", "h3", "h4", "h5", "h6", "tr", "table", "ul", "ol", "blockquote",
        "pre", "hr", "section", "article", "header", "footer",
    )

    @JvmStatic
    fun convertHtmlToPlainText(html: String?): String {
        if (html.isNullOrEmpty()) return ""
        val body = Jsoup.parse(html).body()
        // Removed before the walk so their text never reaches the output.
        body.select("script, style, head, title").remove()
        val sb = StringBuilder()
        NodeTraversor.traverse(object : NodeVisitor {
            override fun head(node: Node, depth: Int) {
                when {
                    // Inside pre the raw text keeps its spaces and breaks; elsewhere text()
                    // normalizes whitespace.
                    node is TextNode -> sb.append(if (inPre(node)) node.wholeText else node.text())
                    node is Element && node.normalName() == "br" -> sb.append('\n')
                    node is Element && node.normalName() == "li" -> newLine(sb).append("• ")
                    node is Element && node.normalName() in BLOCKS -> newLine(sb)
                    // Each cell after the first on a line gets a tab before it; a cell that starts
                    // a line does not.
                    node is Element && node.normalName() == "td" && sb.isNotEmpty() && sb.last() != '\n' -> sb.append('\t')
                }
            }

            override fun tail(node: Node, depth: Int) {
                if (node is Element && (node.normalName() in BLOCKS || node.normalName() == "li")) newLine(sb)
            }
        }, body)
        // Three or more breaks become one blank line and non-breaking spaces plain spaces, so
        // "a\n\n\n\nb" becomes "a\n\nb".
        return sb.toString().replace(Regex("\n{3,}"), "\n\n").replace('\u00a0', ' ')
    }

    private fun newLine(sb: StringBuilder): StringBuilder {
        if (sb.isNotEmpty() && sb.last() != '\n') sb.append('\n')
        return sb
    }

    /**
     * Climbs every ancestor, so text inside any element nested in pre still counts.
     */
    private fun inPre(node: Node): Boolean {
        var p: Node? = node.parent()
        while (p != null) {
            if (p is Element && p.normalName() == "pre") return true
            p = p.parent()
        }
        return false
    }
}
