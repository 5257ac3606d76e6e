/*
 * Only MailPane exists, so recent searches use ordinal 0.
 */
package com.brivirix.hd3.domain.model

/** The app's panes; recent searches are kept per pane by ordinal. */
enum class AppPane {
    MailPane,
}
