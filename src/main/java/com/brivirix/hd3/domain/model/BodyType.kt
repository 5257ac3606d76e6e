/*
 * Two formats a body text can have: plain text or HTML.
 */
package com.brivirix.hd3.domain.model

/** The format of a body text. */
enum class BodyType {
    Text,
    Html,
}
