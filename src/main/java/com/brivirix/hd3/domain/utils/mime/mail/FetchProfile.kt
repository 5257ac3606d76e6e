/*
 * Lists what one Folder.fetch call loads: Item values name kinds of data, and Part objects in the
 * same list ask for those parts' bodies alone, so the element type is Any.
 */
package com.brivirix.hd3.domain.utils.mime.mail

/**
 * What a [Folder.fetch] loads: [Item]s, and [Part]s whose bodies are fetched alone.
 */
class FetchProfile : ArrayList<Any>() {
    enum class Item {
        FLAGS,
        ENVELOPE,
        STRUCTURE,
        /** The body, cut off at a sane size. */
        BODY_SANE,
        /** A smaller sane body, for a fast first view. */
        BODY_FAST_SANE,
        /** A sane body for search results. */
        BODY_SANE_SEARCH,
        /** The body up to the largest size the folder loads. */
        BODY_MAXIMUM,
        /** The whole message. */
        BODY,
    }
}
