/*
 * Immutable value that pairs a display name with start and end offsets.
 */
package com.brivirix.hd3.data.manager

data class MentionHtmlTag(
    val start: Int,
    val end: Int,
    val displayName: String
)
