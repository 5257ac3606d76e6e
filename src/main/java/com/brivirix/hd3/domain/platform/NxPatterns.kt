/*
 * Regular expressions for finding image tags and the src attribute that points at one inline cid
 * part in message HTML.
 */
package com.brivirix.hd3.domain.platform

import java.util.regex.Pattern

/** Patterns over message HTML. */
object NxPatterns {
    /** The start of an image tag. */
    @JvmField
    val IMG_TAG_START: Pattern = Pattern.compile("<img\\b", Pattern.CASE_INSENSITIVE)

    /**
     * The regular expression of a whole src attribute, with the white space before it, that points at the
     * inline part [contentId]: ` src="cid:<contentId>"` (either quote, any case).
     */
    @JvmStatic
    fun createInlineCidPatternString(contentId: String): String =
        "\\s+(?i:src)\\s*=\\s*([\"'])(?i:cid):" + Pattern.quote(contentId) + "\\1"

    /**
     * Only the attribute name and the cid scheme ignore case; the quoted id must match exactly,
     * and the closing quote must equal the opening one, so src="cid:a1' does not match.
     */
    @JvmStatic
    fun createInlineCidPattern(contentId: String): Pattern = Pattern.compile(createInlineCidPatternString(contentId))
}
