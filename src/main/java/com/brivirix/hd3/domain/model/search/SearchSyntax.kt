/*
 * Parses a search into typed terms once, at construction, and exposes them as a read-only list.
 * Text starting with "[" is first read as the packed JSON that toPacked writes; if that fails, the
 * text is tokenized as typed words. createQuery turns the terms into an SQLite full-text query
 * string, and seenOption reads the read/unread filter from the Read term.
 */
package com.brivirix.hd3.domain.model.search

import org.json.JSONArray
import org.json.JSONObject

/**
 * A search read from what the user typed ("from:alice subject:report is:unread budget") or from
 * its packed form (see [toPacked]). Words without a prefix make one Unset term; "is:read" and
 * "is:unread" say which mail is wanted rather than what it contains.
 */
class SearchSyntax(text: String?) : AbstractList<SearchSyntaxItem>() {
    val searchItems: List<SearchSyntaxItem> = parse(text)

    override val size: Int
        get() = searchItems.size

    override fun get(index: Int): SearchSyntaxItem = searchItems[index]

    /** The first term of a type. */
    fun get(type: SearchSyntaxType): SearchSyntaxItem? = searchItems.firstOrNull { it.type == type }

    /** True for read mail only, false for unread only, null for either. */
    val seenOption: Boolean?
        get() = when (get(SearchSyntaxType.Read)?.keyword?.data?.lowercase()) {
            "read", "seen", "true" -> true
            "unread", "unseen", "false" -> false
            else -> null
        }

    /**
     * The full-text query of the search: each word of a term matched as a prefix in the term's
     * columns; the terms must all match.
     */
    fun createQuery(type: SearchSyntaxQueryType): String = when (type) {
        // Example: [Unset budget, Sender alice, Subject report, Read unread] gives "budget*
        // from:alice* subject:report*". Read has no columns and is left out, and a term whose
        // words are all stripped adds nothing.
        SearchSyntaxQueryType.Sqlite -> searchItems.flatMap { item ->
            val columns = columnsOf(item.type) ?: return@flatMap emptyList<String>()
            // Unset has an empty column list, so its words match any column. A Contact term for
            // bob gives "from:bob* OR to:bob* OR cc:bob*".
            words(item.keyword.data).map { word ->
                if (columns.isEmpty()) "$word*" else columns.joinToString(" OR ") { "$it:$word*" }
            }
        }.joinToString(" ")
    }

    companion object {
        /** The terms in the form [SearchSyntax] reads back (a JSON array). */
        @JvmStatic
        fun toPacked(items: List<SearchSyntaxItem>): String = JSONArray(items.map {
            JSONObject().put("type", it.type.name).put("display", it.keyword.display).put("data", it.keyword.data)
        }).toString()

        /**
         * Null means the term filters no text at all. An empty list means any column.
         */
        private fun columnsOf(type: SearchSyntaxType): List<String>? = when (type) {
            SearchSyntaxType.Unset -> emptyList()
            SearchSyntaxType.Contact -> listOf("from", "to", "cc")
            SearchSyntaxType.Sender -> listOf("from")
            SearchSyntaxType.To -> listOf("to")
            SearchSyntaxType.Recipients -> listOf("to", "cc")
            SearchSyntaxType.Subject -> listOf("subject")
            SearchSyntaxType.Category -> listOf("category")
            SearchSyntaxType.Attachment -> listOf("attachment")
            SearchSyntaxType.Read -> null
        }

        /** The words of a value with the characters the full-text syntax gives meaning to removed. */
        private fun words(value: String): List<String> =
            value.replace(Regex("[\"*():^{}]"), " ").split(Regex("\\s+"))
                .map { it.trimStart('-') }
                .filter { it.isNotEmpty() && it !in setOf("AND", "OR", "NOT", "NEAR") }

        private fun parse(text: String?): List<SearchSyntaxItem> {
            if (text.isNullOrBlank()) return emptyList()
            val trimmed = text.trim()
            // Packed text that fails to parse does not return here; the same text is then
            // tokenized as typed words.
            if (trimmed.startsWith("[")) {
                runCatching { return unpack(trimmed) }
            }
            val items = mutableListOf<SearchSyntaxItem>()
            val plain = mutableListOf<String>()
            // A token is an optional letters-only prefix with a colon, then a quoted phrase or a
            // run of non-spaces. So subject:"q3 report" keeps the phrase as one value without its
            // quotes.
            TOKEN.findAll(trimmed).forEach { match ->
                val prefix = match.groupValues[1].lowercase()
                val value = match.groupValues[2].removeSurrounding("\"")
                val type = SearchSyntaxType.entries.firstOrNull { it.prefix == prefix }
                // An unknown prefix such as foo:bar stays as plain text, prefix included. So does
                // a known prefix with an empty quoted value.
                if (prefix.isNotEmpty() && type != null && value.isNotEmpty()) {
                    items += SearchSyntaxItem(type, SearchSyntaxKeyword(value))
                } else {
                    plain += match.value.removeSurrounding("\"")
                }
            }
            // All plain words join into one Unset term placed first, so "a from:b c" gives [Unset
            // "a c", Sender b].
            if (plain.isNotEmpty()) {
                items.add(0, SearchSyntaxItem(SearchSyntaxType.Unset, SearchSyntaxKeyword(plain.joinToString(" "))))
            }
            return items
        }

        private fun unpack(json: String): List<SearchSyntaxItem> {
            val array = JSONArray(json)
            return (0 until array.length()).mapNotNull { i ->
                val o = array.getJSONObject(i)
                // Types are matched by constant name, and an unknown name drops only that term. A
                // missing display falls back to data.
                val type = SearchSyntaxType.entries.firstOrNull { it.name == o.optString("type") } ?: return@mapNotNull null
                val data = o.optString("data")
                SearchSyntaxItem(type, SearchSyntaxKeyword(o.optString("display", data), data))
            }
        }

        private val TOKEN = Regex("(?:([A-Za-z]+):)?(\"[^\"]*\"|\\S+)")
    }
}
