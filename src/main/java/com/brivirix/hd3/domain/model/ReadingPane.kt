/*
 * Three placements, declared in the order Right, Bottom, then Hidden.
 */
package com.brivirix.hd3.domain.model

/** Where the reading pane sits next to the message list. */
enum class ReadingPane {
    Right,
    Bottom,
    Hidden,
}
