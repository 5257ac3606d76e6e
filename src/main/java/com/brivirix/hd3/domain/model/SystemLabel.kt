/*
 * Recognises label sync ids by matching them, ignoring case, against the constants' values, and
 * treats any other non-empty id as a user label. It then answers questions about a label: whether
 * it is removable, whether it is sent to the server, which mailbox type it maps to, and which
 * inbox category a set of labels gives. JvmName exposes the property to Java as labelValue(),
 * which avoids a clash with getValue().
 */
package com.brivirix.hd3.domain.model

/**
 * Gmail system labels as categories store them in their sync id, plus the app's own outbox label
 * and the two Google contact group kinds.
 */
enum class SystemLabel(@get:JvmName("labelValue") val value: String) {
    /**
     * Each value begins with one backslash, which the Kotlin literal writes twice.
     */
    Inbox("\\Inbox"),
    Sent("\\Sent"),
    Draft("\\Drafts"),
    Trash("\\Trash"),
    Junk("\\Spam"),
    Archive("\\Archive"),
    Important("\\Important"),
    Outbox("\\Outbox"),
    Personal("\\Personal"),
    Social("\\Social"),
    Promotions("\\Promotions"),
    Updates("\\Updates"),
    Forums("\\Forums"),
    SystemContactGroup("\\SystemContactGroup"),
    UserContactGroup("\\UserContactGroup");

    /** The same as [value], for callers that ask for it by getter. */
    fun getValue(): String = value

    companion object {
        /**
         * "\INBOX" resolves to Inbox; null or an unknown id gives null.
         */
        private fun of(syncId: String?): SystemLabel? =
            if (syncId == null) null else entries.firstOrNull { it.value.equals(syncId, ignoreCase = true) }

        @JvmStatic
        fun isInbox(syncId: String?): Boolean = of(syncId) == Inbox

        /**
         * Null and user labels give false.
         */
        @JvmStatic
        fun isTrashOrJunk(syncId: String?): Boolean = of(syncId).let { it == Trash || it == Junk }

        @JvmStatic
        fun isInboxCategory(syncId: String?): Boolean =
            of(syncId).let { it == Social || it == Promotions || it == Updates || it == Forums }

        @JvmStatic
        fun isPersonalCategory(syncId: String?): Boolean = of(syncId) == Personal

        /** Inbox, Trash, Spam and user labels come off a message when it moves; the others stay. */
        @JvmStatic
        fun canRemovableLabel(syncId: String?): Boolean {
            // Non-empty unknown ids are removable user labels; null or empty ids are not
            // removable.
            val label = of(syncId) ?: return !syncId.isNullOrEmpty()
            return label == Inbox || label == Trash || label == Junk
        }

        /** Labels the server knows: all but the app's outbox, the category labels and contact groups. */
        @JvmStatic
        fun isAllowUpsync(syncId: String?): Boolean {
            if (syncId.isNullOrEmpty()) return false
            // Any non-empty unknown id is a user label and may be sent.
            val label = of(syncId) ?: return true
            return label != Outbox && label != Personal && !isInboxCategory(syncId) &&
                label != SystemContactGroup && label != UserContactGroup
        }

        /** The mailbox type a label stands for; user labels are plain mail folders (1). */
        @JvmStatic
        fun getMailboxType(syncId: String?): Int = when (of(syncId)) {
            // "\drafts" gives 3 through the case-insensitive match. Important, the categories and
            // the contact groups fall to 1, like user labels.
            Inbox -> 0
            Draft -> 3
            Outbox -> 4
            Sent -> 5
            Trash -> 6
            Junk -> 7
            Archive -> 13
            else -> 1
        }

        /** The inbox category id ([InboxCategoryId]) the labels put a message in; 0 for none. */
        @JvmStatic
        fun findInboxCategory(syncIds: List<String>): Int {
            // Unknown ids drop out, and the checks run in order. So ["\Personal", "\Updates"]
            // gives UPDATES, and Personal wins only when no other category label is present.
            val labels = syncIds.mapNotNull { of(it) }
            return when {
                Social in labels -> InboxCategoryId.SOCIAL
                Promotions in labels -> InboxCategoryId.PROMOTIONS
                Updates in labels -> InboxCategoryId.UPDATES
                Forums in labels -> InboxCategoryId.FORUMS
                Personal in labels -> InboxCategoryId.PRIMARY
                else -> 0
            }
        }
    }
}
