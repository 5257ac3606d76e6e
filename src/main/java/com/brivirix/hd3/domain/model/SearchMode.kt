/*
 * Only these two modes exist; no constant limits search to one folder.
 */
package com.brivirix.hd3.domain.model

/** Whether a message list searches, and over the whole mailbox. */
enum class SearchMode {
    None,
    Entire,
}
