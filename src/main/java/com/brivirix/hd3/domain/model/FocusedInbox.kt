/*
 * Names each inbox filter and converts it two ways: Gmail categories become virtual mailbox ids,
 * and priority-inbox filters become PriorityFocusInbox values.
 */
package com.brivirix.hd3.domain.model

/** The inbox filters: Outlook focused/other, priority inbox groups and the Gmail categories. */
enum class FocusedInbox {
    All,
    Focused,
    Other,
    InboxImportant,
    InboxCompany,
    InboxNews,
    InboxOther,
    GmailDefault,
    GmailSocial,
    GmailPromotions,
    GmailUpdates,
    GmailForums;

    val isGmail: Boolean
        get() = this == GmailDefault || this == GmailSocial || this == GmailPromotions ||
            this == GmailUpdates || this == GmailForums

    /** A Gmail filter names the account's virtual inbox-category mailbox; others keep [mailboxKey]. */
    fun toMailboxKey(mailboxKey: Long, accountId: Long): Long {
        // Gmail categories map to virtual types 21 to 25, the same range InboxCategoryId.fromType
        // reads; for example, GmailSocial gives type 22, which fromType turns back into category
        // 2.
        val type = when (this) {
            GmailDefault -> 21
            GmailSocial -> 22
            GmailPromotions -> 23
            GmailUpdates -> 24
            GmailForums -> 25
            else -> return mailboxKey
        }
        return VirtualMailbox.getVirtualMailboxId(accountId, type)
    }

    fun toPrimaryFocusInbox(): PriorityFocusInbox = when (this) {
        InboxImportant -> PriorityFocusInbox.PriorityInboxImportant
        InboxCompany -> PriorityFocusInbox.PriorityInboxCompany
        // Outlook's Other and the priority Other share one target, while All, Focused and the
        // Gmail filters give None.
        Other, InboxOther -> PriorityFocusInbox.PriorityInboxOther
        else -> PriorityFocusInbox.None
    }
}
