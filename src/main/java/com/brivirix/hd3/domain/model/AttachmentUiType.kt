/*
 * Only Email exists, so every listed attachment comes from a message.
 */
package com.brivirix.hd3.domain.model

/** Where a listed attachment comes from. */
enum class AttachmentUiType {
    Email,
}
