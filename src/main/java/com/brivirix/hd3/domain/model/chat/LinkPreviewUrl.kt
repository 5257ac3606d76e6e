/*
 * Wraps one URL as its own type for link previews.
 */
package com.brivirix.hd3.domain.model.chat

data class LinkPreviewUrl(val url: String)
