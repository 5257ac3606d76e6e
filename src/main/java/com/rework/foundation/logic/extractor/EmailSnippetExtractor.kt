/*
 * Scans a plain-text body line by line, stopping at the first trimmed line that looks like the
 * header of a quoted message. Lines starting with '>' are skipped but do not stop the scan.
 */
package com.rework.foundation.logic.extractor

/**
 * Takes the text a reader sees first out of a mail body: the quoted earlier message of a reply or
 * forward, and the lines quoted with '>', are left out.
 */
object EmailSnippetExtractor {
    private val quoteHeaders = listOf(
        Regex("^-{2,}\\s*Original Message\\s*-{2,}\\s*$", RegexOption.IGNORE_CASE),
        Regex("^-{2,}\\s*Forwarded message\\s*-{2,}\\s*$", RegexOption.IGNORE_CASE),
        Regex("^On .+ wrote:\\s*$", RegexOption.IGNORE_CASE),
        Regex("^From:\\s.+$", RegexOption.IGNORE_CASE),
        Regex("^_{10,}\\s*$")
    )

    fun extractFromText(text: String?): String? {
        if (text.isNullOrEmpty()) return text
        val kept = StringBuilder()
        for (line in text.lines()) {
            val trimmed = line.trim()
            if (quoteHeaders.any { it.matches(trimmed) }) break
            if (trimmed.startsWith(">")) continue
            kept.append(line).append('\n')
        }
        val result = kept.toString().trim()
        // When nothing is kept, for example when the body starts with an "On ... wrote:" line, the
        // whole trimmed text is returned instead of an empty string.
        return result.ifEmpty { text.trim() }
    }
}
