package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class EventsQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {

    /**
     * This query looks up one ViewEvents row by _id, limited to a single account. When an account
     * field is null, only rows whose matching column is null are returned.
     */
    private inner class HandleEventQueryQuery<out T : Any>(
        public val accountName: String?,
        public val accountType: String?,
        public val _id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * ViewEvents draws its columns from both Events and Calendars, as its calendar fields
         * show. Listening on both tables lets a change to a calendar alone, such as its colour or
         * display name, rerun this query.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("Events", "Calendars", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("Events", "Calendars", listener = listener)
        }

        /**
         * The operator is picked per call because "= NULL" never matches in SQL, while "IS NULL"
         * does. A null account name or type therefore finds rows whose column is null. The
         * statement text changes with those nulls, so the identifier passed is null and no single
         * prepared statement is cached for it.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(null, """
        |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
        |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND _id = ?
    """.trimMargin(), mapper, 3) {
            // Bind indexes start at 0 and follow the order of the ? marks: account name, then
            // account type, then _id. A null is bound as SQL NULL, which pairs with the "IS"
            // chosen above.
            bindString(0, accountName)
            bindString(1, accountType)
            bindLong(2, _id)
        }

        /**
         * The label names the source .sq file and query, which helps when debugging or logging.
         */
        override fun toString(): String = "Events.sq:handleEventQuery"
    }

    private inner class HandleViewEventQueryByIdQuery<out T : Any>(
        public val _id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * This query reads the same ViewEvents columns as handleEventQuery, so it listens on
         * Events and Calendars for the same reason.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("Events", "Calendars", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("Events", "Calendars", listener = listener)
        }

        /**
         * The text is fixed, so a constant identifier lets the driver cache the prepared
         * statement. Another query must not reuse this number, or it could run the wrong cached
         * statement.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(-483892467, """SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
WHERE _id = ?""", mapper, 1) {
            bindLong(0, _id)
        }

        override fun toString(): String = "Events.sq:handleViewEventQueryById"
    }

    private inner class HandleEventQueryByIdQuery<out T : Any>(
        public val _id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * This query reads only the Events table, so a change to Calendars does not rerun it.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("Events", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("Events", listener = listener)
        }

        /**
         * The constant identifier here has the same role as the one above: it keys the cached
         * statement and must stay unique to this text.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(93619464, """SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events
WHERE _id = ?""", mapper, 1) {
            bindLong(0, _id)
        }

        override fun toString(): String = "Events.sq:handleEventQueryById"
    }

    /**
     * This query returns customUid for an event matched by sync id within one calendar. If no row
     * matches, the result is empty.
     */
    private inner class GetUidOriginalEventQuery<out T : Any>(
        public val _sync_id: String?,
        public val calendarId: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("Events", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("Events", listener = listener)
        }

        /**
         * "IS" is used when _sync_id is null so that rows with a null sync id still match. Because
         * the text depends on that choice, the identifier is null and the statement is prepared
         * each time instead of being cached.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(null, """SELECT customUid FROM Events WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?""", mapper, 2) {
                // Index 0 fills the sync-id mark and index 1 fills calendarId. The count of 2
                // passed above must equal the number of binds.
                bindString(0, _sync_id)
                bindLong(1, calendarId)
            }

        override fun toString(): String = "Events.sq:getUidOriginalEvent"
    }

    private inner class GetRelevantRecurrenceEntriesBySyncIdQuery<out T : Any>(
        public val _sync_id: String?,
        public val originalSyncId: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("Events", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("Events", listener = listener)
        }

        /**
         * Each half of the OR gets its own IS or = choice, giving up to four different statement
         * texts, so the identifier stays null. The query returns the row whose own sync id matches
         * and also any row whose originalSyncId points at it. Only rows with lastSynced equal to 0
         * are kept; rows with any other value are left out even when the ids match.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(null, """
    |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events
    |WHERE (_sync_id ${ if (_sync_id == null) "IS" else "=" } ? OR originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ?) AND lastSynced = 0
    """.trimMargin(), mapper, 2) {
                // Both values may be null. Each one is bound as SQL NULL and matched through "IS",
                // so a null on one side can match every row whose column is null.
                bindString(0, _sync_id)
                bindString(1, originalSyncId)
            }

        override fun toString(): String = "Events.sq:getRelevantRecurrenceEntriesBySyncId"
    }
}
