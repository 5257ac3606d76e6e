/*
 * Keys for the texts that StringManager.getString and getStringAsync return. Because this is an
 * enum, any exhaustive when over it must cover an entry added here.
 */
package com.brivirix.hd3.domain.manager

enum class StringResId {
    AccountSettingsPriorityInbox,
    AllDay,
    ChangeFocusedInbox,
    ChangePriorityInbox,
    DefaultSignatureTitle,
    DraftViewAttachmentBackgroundLoad,
    ExpireDate,
    FocusedInboxOptionTitle,
    FormattedIncludeOptionalAttendee,
    FormattedIncludeRequiredAttendee,
    FormattedIncludeResourceAttendee,
    FormattedIncludeUnclassifiedAttendee,
    ForwardViewAttachmentBackgroundLoad,
    ImportedMessages,
    NoLimit,
    Organizer,
    ReplyViewAttachmentBackgroundLoad,
    ShortAlternativeToEncryptedMessage,
    SignatureName,
    UnLimited,
    UnsupportFocusedInbox,
    UnsupportPriorityInbox,
    VisitLimit
}
