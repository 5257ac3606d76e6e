/*
 * Fourteen command kinds; fetch is true for the seven names that begin with Fetch.
 */
package com.brivirix.hd3.domain.model

/** A queued sync command; stored by ordinal, so entries are only ever added at the end. */
enum class EasCommandType {
    SyncItems,
    SendMail,
    DeleteMail,
    FolderManage,
    MeetingResponseItems,
    FetchItem,
    FetchEvent,
    FetchCalendar,
    FetchSMIME,
    FetchMMIME,
    FetchSend,
    FetchShareCalendarInvite,
    NfalUpdateAccountDevice,
    /**
     * A new Fetch-prefixed name joins fetch automatically, because the test reads the name.
     */
    UrgencyStop;

    /** A command that fetches items: the Fetch* entries. */
    val fetch: Boolean
        get() = name.startsWith("Fetch")
}
