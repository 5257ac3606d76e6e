/*
 * Only two outcomes, with no failure state other than a missing folder.
 */
package com.brivirix.hd3.domain.model

/** How archiving or moving to junk went: ErrorNotSet when the account has no such folder. */
enum class MessageArchiveOrJunkStatus {
    Success,
    ErrorNotSet,
}
