/*
 * Ordinals are stored, so a new group must be added at the end.
 */
package com.brivirix.hd3.domain.model

/** Priority inbox group of a message, stored by ordinal (0 is none). */
enum class PriorityFocusInbox {
    None,
    PriorityInboxImportant,
    PriorityInboxCompany,
    PriorityInboxOther,
}
