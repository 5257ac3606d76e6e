/*
 * Carries a partial update to a message: each nullable field is either a new value or no change,
 * and the Boolean flags mark special kinds of move. The secondary constructor maps the
 * interactors' terms onto these fields: move wins over newMailboxId, which wins over toMailboxId,
 * and archiveAction needs both toMailboxId and isOther. For example, toMailboxId=9 with
 * isOther=true and the others null gives mailboxKey 9 and archiveAction true. Fields it does not
 * take, such as flags or junkAction, stay at their defaults.
 */
package com.brivirix.hd3.domain.model

/**
 * A change to apply to a message. Null values leave the stored value as it is. The first nine
 * values are the read, flag and category state; [mailboxKey] moves the message, [searchMoveKey]
 * keeps the move target when the move starts in a search folder.
 */
data class EmailAction(
    val read: Int? = null,
    val flagFavorite: Int? = null,
    val categories: String? = null,
    val flagStartDate: Long? = null,
    val flagDueDate: Long? = null,
    val flagCompleteDate: Long? = null,
    val flagReminder: Long? = null,
    val flagSubject: String? = null,
    val flagType: String? = null,
    val mailboxKey: Long? = null,
    val searchMoveKey: Long? = null,
    val flags: Int? = null,
    val lastTime: Long? = null,
    val setAsRead: Int? = null,
    val inboxCategory: Int? = null,
    val important: Boolean? = null,
    val archiveAction: Boolean = false,
    val junkAction: Boolean = false,
    val notJunkAction: Boolean = false,
    val userChangeCategory: Boolean = false,
    val showUndoNotification: Boolean = false,
) {
    /** The single-purpose forms the interactors build. */
    constructor(
        isSeen: Int? = null,
        followAction: Int? = null,
        changeCategory: String? = null,
        replaceCategory: Boolean = false,
        move: Long? = null,
        newMailboxId: Long? = null,
        toMailboxId: Long? = null,
        isOther: Boolean = false,
        notJunk: Boolean = false,
        isImportant: Boolean? = null,
        showUndoNotification: Boolean = false,
    ) : this(
        read = isSeen,
        flagFavorite = followAction,
        categories = changeCategory,
        mailboxKey = move ?: newMailboxId ?: toMailboxId,
        important = isImportant,
        archiveAction = toMailboxId != null && isOther,
        notJunkAction = notJunk,
        userChangeCategory = replaceCategory,
        showUndoNotification = showUndoNotification,
    )

    /**
     * junkAction counts as a move even without a target mailbox, while notJunkAction does not.
     */
    val isMoveAction: Boolean
        get() = mailboxKey != null || archiveAction || junkAction
}
