/*
 * Reads and writes the Instances table through a SqlDriver. Each query method builds an inner
 * Query object that holds the SQL and its arguments, paired with a row reader that hands cursor
 * values by position to a caller mapper. The shorter overloads pass a row type's constructor as
 * that mapper. Most reads join Instances to ViewEvents and return the same 107 columns in one
 * order, and the two search-list queries add two attendee columns after them. Writes run
 * driver.execute, then notifyQueries announces Instances, which re-runs every observed query here,
 * or does so at commit when inside a transaction.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.rendavan.desktop.schema.instances.GetInstancesBetween
import app.rendavan.desktop.schema.instances.GetInstancesBetweenAndNotDeclined
import app.rendavan.desktop.schema.instances.GetInstancesBetweenDays
import app.rendavan.desktop.schema.instances.GetInstancesByCalendarIdBetween
import app.rendavan.desktop.schema.instances.GetInstancesByMailboxAndCalendarBetween
import app.rendavan.desktop.schema.instances.GetInstancesOnFolderBetween
import app.rendavan.desktop.schema.instances.GetInstancesOnFolderBetweenDays
import app.rendavan.desktop.schema.instances.GetUpcomingInstances
import app.rendavan.desktop.schema.instances.LoadEventList
import app.rendavan.desktop.schema.instances.SearchEventList
import app.rendavan.desktop.schema.instances.SearchEventListByCalendars
import app.rendavan.desktop.schema.instances.SearchInstances
import kotlin.jvm.functions.FunctionN

/**
 * Every method reaches the database through the driver held by TransacterImpl, so reads and writes
 * made here can be grouped inside one transaction block started on this object. The class keeps no
 * fields of its own. Each read method returns a new inner query object that captures its arguments
 * when built and binds the same values every time it executes, so changing a filter means asking
 * for a new query.
 */
class InstancesQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /**
     * Returns a query for instances whose day span touches a day window, narrowed to one
     * accountKey and one visible value. startDay caps Instances.startDay and endDay floors
     * Instances.endDay. For window days 10 to 12, pass startDay = 12 and endDay = 10; an instance
     * on days 9 to 10 then passes, since 9 <= 12 and 10 >= 10. A null accountKey selects only
     * events whose accountKey is NULL, not all accounts. Nothing runs until the caller executes or
     * observes the query.
     */
    fun <T : Any> getInstancesBetweenDays(
        startDay: Long?,
        endDay: Long?,
        accountKey: Long?,
        visible: Long,
        mapper: FunctionN<T>,
    ): Query<T> = GetInstancesBetweenDaysQuery(startDay, endDay, accountKey, visible) { cursor ->
        getInstancesBetweenDaysLambda0(mapper, cursor)
    } as Query<T>

    /**
     * Uses the GetInstancesBetweenDays constructor as the row mapper. On the JVM a function
     * reference with more than 22 parameters is a FunctionN at run time, which lets this cast
     * succeed and lets the reader pass all 107 column values through FunctionN's vararg invoke. A
     * constructor whose parameter list drifts from the SELECT order shows the mismatch when a row
     * is mapped, not when the code compiles.
     */
    fun getInstancesBetweenDays(
        startDay: Long?,
        endDay: Long?,
        accountKey: Long?,
        visible: Long,
    ): Query<GetInstancesBetweenDays> = getInstancesBetweenDays(startDay, endDay, accountKey, visible,
        ::GetInstancesBetweenDays as FunctionN<GetInstancesBetweenDays>)

    /**
     * Same day-window test as getInstancesBetweenDays, with one more key: rows must match
     * mailboxKey as well as accountKey. Each key is compared with = when given and with IS when
     * null, so mailboxKey = null and accountKey = 7 returns only events that have no mailbox key
     * and account key 7. No argument value disables either filter, and visible must equal
     * ViewEvents.visible exactly.
     */
    fun <T : Any> getInstancesOnFolderBetweenDays(
        startDay: Long?,
        endDay: Long?,
        mailboxKey: Long?,
        accountKey: Long?,
        visible: Long,
        mapper: FunctionN<T>,
    ): Query<T> = GetInstancesOnFolderBetweenDaysQuery(startDay, endDay, mailboxKey, accountKey, visible) { cursor ->
        getInstancesOnFolderBetweenDaysLambda1(mapper, cursor)
    } as Query<T>

    /**
     * Maps each row with the GetInstancesOnFolderBetweenDays constructor. The argument order here,
     * startDay, endDay, mailboxKey, accountKey, visible, is the order the query class binds them,
     * so swapping the two keys at a call site still compiles and filters on the wrong columns.
     */
    fun getInstancesOnFolderBetweenDays(
        startDay: Long?,
        endDay: Long?,
        mailboxKey: Long?,
        accountKey: Long?,
        visible: Long,
    ): Query<GetInstancesOnFolderBetweenDays> = getInstancesOnFolderBetweenDays(startDay, endDay, mailboxKey,
        accountKey, visible, ::GetInstancesOnFolderBetweenDays as FunctionN<GetInstancesOnFolderBetweenDays>)

    /**
     * Returns instances that overlap a time range, using Instances.begin and Instances.end rather
     * than day numbers. begin caps Instances.begin and end floors Instances.end, so a window from
     * 1000 to 2000 is passed as begin = 2000, end = 1000, and an instance from 1500 to 2500
     * qualifies. notDeclined = 0 keeps every row; any other value, not only 1, drops rows whose
     * selfAttendeeStatus is 2.
     */
    fun <T : Any> getInstancesBetween(
        begin: Long?,
        end: Long?,
        visible: Long,
        notDeclined: Long,
        mapper: FunctionN<T>,
    ): Query<T> = GetInstancesBetweenQuery(begin, end, visible, notDeclined) { cursor ->
        getInstancesBetweenLambda2(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the GetInstancesBetween constructor. This form and the generic one above
     * share the name getInstancesBetween with another overload in this class that takes an
     * InstanceEventViewMapper. That overload runs a different statement with a different column
     * layout, so the mapper type at the call site decides which statement runs.
     */
    fun getInstancesBetween(
        begin: Long?,
        end: Long?,
        visible: Long,
        notDeclined: Long,
    ): Query<GetInstancesBetween> = getInstancesBetween(begin, end, visible, notDeclined,
        ::GetInstancesBetween as FunctionN<GetInstancesBetween>)

    /**
     * Works like getInstancesBetween with the declined filter always on: the SQL requires
     * selfAttendeeStatus != 2 without a switch. A row whose selfAttendeeStatus is NULL is dropped
     * too, because NULL != 2 yields NULL, which WHERE treats as not true. visible still has to be
     * passed and is compared with =.
     */
    fun <T : Any> getInstancesBetweenAndNotDeclined(
        begin: Long?,
        end: Long?,
        visible: Long,
        mapper: FunctionN<T>,
    ): Query<T> = GetInstancesBetweenAndNotDeclinedQuery(begin, end, visible) { cursor ->
        getInstancesBetweenAndNotDeclinedLambda3(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the GetInstancesBetweenAndNotDeclined constructor. The row layout equals
     * getInstancesBetween's, so both constructors must accept the same 107 values in the same
     * order.
     */
    fun getInstancesBetweenAndNotDeclined(
        begin: Long?,
        end: Long?,
        visible: Long,
    ): Query<GetInstancesBetweenAndNotDeclined> = getInstancesBetweenAndNotDeclined(begin, end, visible,
        ::GetInstancesBetweenAndNotDeclined as FunctionN<GetInstancesBetweenAndNotDeclined>)

    /**
     * Searches visible instances within a day window. query feeds six LIKE tests on title,
     * snippet, eventLocation, organizer and attendee email and name, while ftsQuery feeds an FTS
     * MATCH whose text is assembled in SQL. endDay caps Instances.startDay and startDay floors
     * Instances.endDay. An instance passes when any LIKE matches or the FTS join finds its event,
     * and visible is the literal 1 in the SQL.
     */
    fun <T : Any> searchInstances(
        query: String,
        ftsQuery: String,
        endDay: Long?,
        startDay: Long?,
        mapper: FunctionN<T>,
    ): Query<T> = SearchInstancesQuery(query, ftsQuery, endDay, startDay) { cursor ->
        searchInstancesLambda4(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the SearchInstances constructor. query is matched with LIKE and ESCAPE '#',
     * so a caller who wants a literal % or _ must prefix it with #; for example, 50% becomes 50#%.
     * SQLite's LIKE ignores case only for ASCII letters by default.
     */
    fun searchInstances(
        query: String,
        ftsQuery: String,
        endDay: Long?,
        startDay: Long?,
    ): Query<SearchInstances> = searchInstances(query, ftsQuery, endDay, startDay,
        ::SearchInstances as FunctionN<SearchInstances>)

    /**
     * Searches visible instances in a day window and returns 109 columns: the shared 107 plus
     * comma-joined attendee emails and names. Unlike searchInstances, ftsExpression goes to MATCH
     * as given, so the caller writes the whole FTS expression, column filters and wildcards
     * included. hideDecline = 0 keeps every row; any other value drops rows whose
     * selfAttendeeStatus is 2 or NULL.
     */
    fun <T : Any> searchEventList(
        endDay: Long?,
        startDay: Long?,
        hideDecline: Long,
        query: String,
        ftsExpression: String,
        mapper: FunctionN<T>,
    ): Query<T> = SearchEventListQuery(endDay, startDay, hideDecline, query, ftsExpression) { cursor ->
        searchEventListLambda5(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the SearchEventList constructor, which therefore has to accept 109 values.
     * The last two arrive as nullable Strings and are null for an instance whose event has no
     * Attendees rows.
     */
    fun searchEventList(
        endDay: Long?,
        startDay: Long?,
        hideDecline: Long,
        query: String,
        ftsExpression: String,
    ): Query<SearchEventList> = searchEventList(endDay, startDay, hideDecline, query, ftsExpression,
        ::SearchEventList as FunctionN<SearchEventList>)

    /**
     * Runs the same search as searchEventList, confined to one calendarId, which comes first in
     * the argument list and is bound first, ahead of the day window. calendarId is a non-null Long
     * compared with =, so no value of it searches every calendar.
     */
    fun <T : Any> searchEventListByCalendars(
        calendarId: Long,
        endDay: Long?,
        startDay: Long?,
        hideDecline: Long,
        query: String,
        ftsExpression: String,
        mapper: FunctionN<T>,
    ): Query<T> = SearchEventListByCalendarsQuery(calendarId, endDay, startDay, hideDecline, query,
        ftsExpression) { cursor ->
        searchEventListByCalendarsLambda6(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the SearchEventListByCalendars constructor. Its 109 parameters follow the
     * same column order as SearchEventList's, since both statements select identical columns.
     */
    fun searchEventListByCalendars(
        calendarId: Long,
        endDay: Long?,
        startDay: Long?,
        hideDecline: Long,
        query: String,
        ftsExpression: String,
    ): Query<SearchEventListByCalendars> = searchEventListByCalendars(calendarId, endDay, startDay, hideDecline,
        query, ftsExpression, ::SearchEventListByCalendars as FunctionN<SearchEventListByCalendars>)

    /**
     * Lists every visible instance whose day span touches a day window, ordered by start day, then
     * all-day rows first, then begin. endDay caps Instances.startDay and startDay floors
     * Instances.endDay. With endDay = 12 and startDay = 10, an instance on days 12 to 14 is listed
     * and one on days 8 to 9 is not, since 9 >= 10 fails.
     */
    fun <T : Any> loadEventList(
        endDay: Long?,
        startDay: Long?,
        mapper: FunctionN<T>,
    ): Query<T> = LoadEventListQuery(endDay, startDay) { cursor ->
        loadEventListLambda7(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the LoadEventList constructor and keeps the argument order endDay, startDay.
     * A call written start first, as loadEventList(10, 12), instead keeps only instances that span
     * every day from 10 to 12.
     */
    fun loadEventList(endDay: Long?, startDay: Long?): Query<LoadEventList> =
        loadEventList(endDay, startDay, ::LoadEventList as FunctionN<LoadEventList>)

    /**
     * Time-range counterpart of getInstancesOnFolderBetweenDays. begin caps Instances.begin and
     * end floors Instances.end, and mailboxKey and accountKey each match with IS when null and =
     * otherwise. No ORDER BY is applied, so rows come back in whatever order SQLite produces.
     */
    fun <T : Any> getInstancesOnFolderBetween(
        begin: Long?,
        end: Long?,
        mailboxKey: Long?,
        accountKey: Long?,
        visible: Long,
        mapper: FunctionN<T>,
    ): Query<T> = GetInstancesOnFolderBetweenQuery(begin, end, mailboxKey, accountKey, visible) { cursor ->
        getInstancesOnFolderBetweenLambda8(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the GetInstancesOnFolderBetween constructor. The five filter arguments keep
     * the order in which the query class binds them: begin, end, mailboxKey, accountKey, visible.
     */
    fun getInstancesOnFolderBetween(
        begin: Long?,
        end: Long?,
        mailboxKey: Long?,
        accountKey: Long?,
        visible: Long,
    ): Query<GetInstancesOnFolderBetween> = getInstancesOnFolderBetween(begin, end, mailboxKey, accountKey,
        visible, ::GetInstancesOnFolderBetween as FunctionN<GetInstancesOnFolderBetween>)

    /**
     * Returns visible instances that overlap a range and start inside one of two start windows
     * chosen by allDay. endRange caps Instances.begin and startRange floors Instances.end. All-day
     * rows must begin within utcStartMin..utcStartMax and other rows within
     * localStartMin..localStartMax, with both ends inclusive. With the local window 100..200, a
     * timed instance beginning at 150 passes and one at 201 does not. A row whose allDay is
     * neither 0 nor 1 matches no branch, and a null bound makes its comparison NULL, so that
     * branch admits nothing.
     */
    fun <T : Any> getUpcomingInstances(
        endRange: Long?,
        startRange: Long?,
        utcStartMin: Long?,
        utcStartMax: Long?,
        localStartMin: Long?,
        localStartMax: Long?,
        mapper: FunctionN<T>,
    ): Query<T> = GetUpcomingInstancesQuery(endRange, startRange, utcStartMin, utcStartMax, localStartMin,
        localStartMax) { cursor ->
        getUpcomingInstancesLambda9(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the GetUpcomingInstances constructor. The six bounds are bound in argument
     * order, so the UTC pair comes before the local pair.
     */
    fun getUpcomingInstances(
        endRange: Long?,
        startRange: Long?,
        utcStartMin: Long?,
        utcStartMax: Long?,
        localStartMin: Long?,
        localStartMax: Long?,
    ): Query<GetUpcomingInstances> = getUpcomingInstances(endRange, startRange, utcStartMin, utcStartMax,
        localStartMin, localStartMax, ::GetUpcomingInstances as FunctionN<GetUpcomingInstances>)

    /**
     * Time-range query narrowed to one calendarId and one visible value, with the declined filter
     * controlled by notDeclined: 0 keeps all rows, and any other value drops those with
     * selfAttendeeStatus 2. begin caps Instances.begin and end floors Instances.end, as in
     * getInstancesBetween.
     */
    fun <T : Any> getInstancesByCalendarIdBetween(
        begin: Long?,
        end: Long?,
        calendarId: Long,
        visible: Long,
        notDeclined: Long,
        mapper: FunctionN<T>,
    ): Query<T> = GetInstancesByCalendarIdBetweenQuery(begin, end, calendarId, visible, notDeclined) { cursor ->
        getInstancesByCalendarIdBetweenLambda10(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the GetInstancesByCalendarIdBetween constructor. calendarId is non-null here
     * and compared with =, so the statement text never changes and the query class can use a
     * constant statement identifier.
     */
    fun getInstancesByCalendarIdBetween(
        begin: Long?,
        end: Long?,
        calendarId: Long,
        visible: Long,
        notDeclined: Long,
    ): Query<GetInstancesByCalendarIdBetween> = getInstancesByCalendarIdBetween(begin, end, calendarId, visible,
        notDeclined, ::GetInstancesByCalendarIdBetween as FunctionN<GetInstancesByCalendarIdBetween>)

    /**
     * Works like getInstancesByCalendarIdBetween with a mailboxKey filter added. mailboxKey is the
     * only nullable key and switches the SQL between = and IS, so a null mailboxKey returns only
     * events without a mailbox key in the given calendar.
     */
    fun <T : Any> getInstancesByMailboxAndCalendarBetween(
        begin: Long?,
        end: Long?,
        mailboxKey: Long?,
        calendarId: Long,
        visible: Long,
        notDeclined: Long,
        mapper: FunctionN<T>,
    ): Query<T> = GetInstancesByMailboxAndCalendarBetweenQuery(begin, end, mailboxKey, calendarId, visible,
        notDeclined) { cursor ->
        getInstancesByMailboxAndCalendarBetweenLambda11(mapper, cursor)
    } as Query<T>

    /**
     * Maps rows with the GetInstancesByMailboxAndCalendarBetween constructor. The argument order
     * is begin, end, mailboxKey, calendarId, visible, notDeclined, which is the binding order of
     * the query class.
     */
    fun getInstancesByMailboxAndCalendarBetween(
        begin: Long?,
        end: Long?,
        mailboxKey: Long?,
        calendarId: Long,
        visible: Long,
        notDeclined: Long,
    ): Query<GetInstancesByMailboxAndCalendarBetween> = getInstancesByMailboxAndCalendarBetween(begin, end,
        mailboxKey, calendarId, visible, notDeclined,
        ::GetInstancesByMailboxAndCalendarBetween as FunctionN<GetInstancesByMailboxAndCalendarBetween>)

    /**
     * Reads SQLite's last_insert_rowid(), the rowid of the most recent successful insert on the
     * same database connection. The value only means something right after insert,
     * insertIntoInstances or replaceInstances on that connection, for instance inside the same
     * transaction block; elsewhere it may report another statement's row, or 0 when nothing was
     * inserted on that connection. The returned ExecutableQuery has no listeners, so it never
     * re-runs on table changes.
     */
    fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(871_203_608, driver, "Instances.sq",
        "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
        selectLastInsertedRowIdLambda12(cursor)
    }

    /**
     * Reads SQLite's changes(), the number of rows changed directly by the most recent INSERT,
     * UPDATE or DELETE on the same connection. After deleteByEventId removes three instances it
     * yields 3. Rows touched by triggers, foreign key actions or REPLACE conflict resolution are
     * not counted. It must run on the connection that ran the write.
     */
    fun selectChanges(): ExecutableQuery<Long> = Query(1_639_018_420, driver, "Instances.sq", "selectChanges",
        "SELECT changes()") { cursor ->
        selectChangesLambda13(cursor)
    }

    /**
     * Removes every row of Instances, returns the driver's result for the statement, then tells
     * listeners. Every query class here listens on Instances, so all observed ones re-run
     * afterwards; rows in Events and Calendars are untouched.
     */
    fun deleteAllInstances(): QueryResult<Long> {
        // The text has no placeholders, so the parameter count is 0 and no binder block is passed.
        // The constant identifier lets the driver reuse its prepared statement across calls.
        val result = driver.execute(1_006_046_651, "DELETE FROM Instances", 0)
        // Runs only after execute has returned, so an exception from the delete skips the
        // notification. Inside a transaction, TransacterImpl holds the table name until commit
        // instead of notifying at once.
        notifyQueries(1_006_046_651) { emit -> deleteAllInstancesLambda14(emit) }
        return result
    }

    /**
     * Inserts one instance row and lets SQLite resolve a uniqueness conflict by deleting the
     * existing conflicting row and inserting the new one; the table's constraints decide which
     * columns trigger that. All seven values may be null and bind as SQL NULL. A row deleted by
     * the replace is not counted by selectChanges.
     */
    fun replaceInstances(
        eventId: Long?,
        begin: Long?,
        end: Long?,
        startDay: Long?,
        endDay: Long?,
        startMinute: Long?,
        endMinute: Long?,
    ): QueryResult<Long> {
        // The statement text is constant, so a constant identifier can key the driver's statement
        // cache. The 7 passed with it has to equal the seven ? placeholders in VALUES.
        val result = driver.execute(-1_028_050_563,
            "INSERT OR REPLACE INTO Instances (\n    eventId,\n    begin,\n    end,\n    startDay,\n    endDay,\n    startMinute,\n    endMinute\n) VALUES (?, ?, ?, ?, ?, ?, ?)",
            7) {
            // Binds the arguments at indices 0 to 6 in the column-list order eventId, begin, end,
            // startDay, endDay, startMinute, endMinute. All seven are Long?, so reordering either
            // the column list or the bind calls would still compile and store values in the wrong
            // columns.
            replaceInstancesLambda15(eventId, begin, end, startDay, endDay, startMinute, endMinute, this)
        }
        // Announces only Instances. Queries that also listen on Events or Calendars still re-run,
        // because each of them lists Instances as well.
        notifyQueries(-1_028_050_563) { emit -> replaceInstancesLambda16(emit) }
        return result
    }

    /**
     * Plain INSERT of one instance. On a constraint conflict SQLite aborts the statement and the
     * driver throws, so the notification below is never reached. Returns the driver's result for
     * the insert; the new row's id comes from selectLastInsertedRowId on the same connection.
     */
    fun insertIntoInstances(
        eventId: Long?,
        begin: Long?,
        end: Long?,
        startDay: Long?,
        endDay: Long?,
        startMinute: Long?,
        endMinute: Long?,
    ): QueryResult<Long> {
        // Same SQL text as insert(Instances) but a different identifier, so the driver may keep
        // two prepared copies of one statement. The 7 matches the seven placeholders.
        val result = driver.execute(-799_136_366,
            "INSERT INTO Instances (\n    eventId,\n    begin,\n    end,\n    startDay,\n    endDay,\n    startMinute,\n    endMinute\n) VALUES (?, ?, ?, ?, ?, ?, ?)",
            7) {
            // The binding order follows the column list. Because every value is Long?, the
            // compiler would not notice a swapped pair such as startDay and endDay.
            insertIntoInstancesLambda17(eventId, begin, end, startDay, endDay, startMinute, endMinute, this)
        }
        // Reached only after a successful insert; listeners of Instances re-run at once, or at
        // commit inside a transaction.
        notifyQueries(-799_136_366) { emit -> insertIntoInstancesLambda18(emit) }
        return result
    }

    /**
     * Inserts the fields of an Instances record with the same SQL as insertIntoInstances. The
     * parameter carries the type's name, so in expressions inside this body Instances refers to
     * the value, not the class. Fields are read in the order eventId, begin, end, startDay,
     * endDay, startMinute, endMinute; no other field of the record is written.
     */
    fun insert(Instances: Instances): QueryResult<Long> {
        // Uses its own identifier for the shared INSERT text, with seven parameters, one per
        // listed column.
        val result = driver.execute(169_621_964,
            "INSERT INTO Instances (\n    eventId,\n    begin,\n    end,\n    startDay,\n    endDay,\n    startMinute,\n    endMinute\n) VALUES (?, ?, ?, ?, ?, ?, ?)",
            7) {
            // Delegates binding to insertLambda19, passing the prepared statement as this, which
            // writes the record's seven fields at indices 0 to 6.
            insertLambda19(Instances, this)
        }
        // Tells listeners that Instances changed, once the insert has succeeded.
        notifyQueries(169_621_964) { emit -> insertLambda20(emit) }
        return result
    }

    /**
     * Deletes the instances of one event and of every event whose originalId matches, found by
     * joining Instances to Events in a subquery. With _id = 5 and originalId = 5, the instances of
     * event 5 and of each event whose originalId is 5 go. With originalId null the test becomes
     * originalId IS NULL, which matches every event that has no originalId, so their instances go
     * as well. Instances whose eventId has no Events row are never reached by the inner join.
     */
    fun deleteNotSyncedInstances(_id: Long, originalId: Long?): QueryResult<Long> {
        // A NULL value only matches with IS, so the operator depends on the argument.
        val result = driver.execute(null, """
            |DELETE FROM Instances
            |WHERE _id IN (
            |    SELECT Instances._id
            |    FROM Instances
            |    INNER JOIN Events
            |    ON Events._id = Instances.eventId
            |    WHERE Events._id = ? OR Events.originalId ${ if (originalId == null) "IS" else "=" } ?
            |)
            """.trimMargin(), 2) {
            // Binds _id at index 0, for the Events._id test, and originalId at index 1, for the
            // originalId test, following the placeholder order in the subquery.
            deleteNotSyncedInstancesLambda21(_id, originalId, this)
        }
        // This notify identifier is a constant value even though execute passed null. It is not a
        // statement-cache key; inside a transaction it lets repeated calls with the same value
        // collect table names only once, so the varying SQL text does not affect it.
        notifyQueries(-1_379_758_801) { emit -> deleteNotSyncedInstancesLambda22(emit) }
        return result
    }

    /**
     * Deletes instances whose event matches either sync key: Events._sync_id against _sync_id, or
     * Events.originalSyncId against originalSyncId. Each comparison switches to IS when its
     * argument is null. So deleteSyncedInstances("abc", null) removes the instances of the event
     * synced as abc and of every event with no originalSyncId. Two nulls remove the instances of
     * every event that lacks a _sync_id or lacks an originalSyncId.
     */
    fun deleteSyncedInstances(_sync_id: String?, originalSyncId: String?): QueryResult<Long> {
        // A NULL value only matches with IS, so the operators depend on the arguments.
        val result = driver.execute(null, """
            |DELETE FROM Instances
            |WHERE _id IN (
            |    SELECT Instances._id
            |    FROM Instances
            |    INNER JOIN Events ON Events._id = Instances.eventId
            |    WHERE Events._sync_id ${ if (_sync_id == null) "IS" else "=" } ? OR Events.originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ?
            |)
            """.trimMargin(), 2) {
            // Binds the two sync keys as strings at indices 0 and 1. A null binds SQL NULL, which
            // the IS chosen in the text then matches.
            deleteSyncedInstancesLambda23(_sync_id, originalSyncId, this)
        }
        // Announces Instances after the delete; the constant identifier here only groups
        // notifications within a transaction.
        notifyQueries(-1_719_041_402) { emit -> deleteSyncedInstancesLambda24(emit) }
        return result
    }

    /**
     * Deletes all instances of one event. A null eventId turns the test into eventId IS NULL,
     * which removes every instance row that has no eventId rather than nothing. A non-null id that
     * no row carries deletes nothing and still notifies listeners.
     */
    fun deleteByEventId(eventId: Long?): QueryResult<Long> {
        // A NULL value only matches with IS, so the operator depends on the argument.
        val result = driver.execute(null, """
            |DELETE FROM Instances
            |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
            """.trimMargin(), 1) {
            // Binds eventId at index 0, the only placeholder. The statement is prepared fresh on
            // each call, since execute received a null identifier.
            deleteByEventIdLambda25(eventId, this)
        }
        // The notification is sent even when no row was deleted, so listeners of Instances re-run
        // regardless of the count.
        notifyQueries(-1_607_786_016) { emit -> deleteByEventIdLambda26(emit) }
        return result
    }

  /**
   * Reads one row of the shared 107-column layout by index and passes the values to a FunctionN
   * mapper in that order. Indices follow the SELECT list: 0 to 7 are the Instances columns, 8 is
   * ViewEvents._id, 15 selfAttendeeStatus, 86 visible, 99 mailboxKey, 100 accountKey and 106
   * display_color. The columns read with !! are 0, 8, 15, 21 to 25, 35 to 37, 39 to 41, 43, 76,
   * 86, 94, 98, 102 and 105; a NULL in any of them throws NullPointerException and aborts the
   * whole read.
   */
  private fun mapInstancesBetweenDays(
    mapper: FunctionN<Any>,
    cursor: SqlCursor,
  ): Any = mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1),
        cursor.getLong(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getLong(6),
        cursor.getLong(7),
        cursor.getLong(8)!!,
        cursor.getString(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getLong(12),
        cursor.getString(13),
        cursor.getLong(14),
        cursor.getLong(15)!!,
        cursor.getLong(16),
        cursor.getLong(17),
        cursor.getString(18),
        cursor.getString(19),
        cursor.getString(20),
        cursor.getLong(21)!!,
        cursor.getLong(22)!!,
        cursor.getLong(23)!!,
        cursor.getLong(24)!!,
        cursor.getLong(25)!!,
        cursor.getString(26),
        cursor.getString(27),
        cursor.getString(28),
        cursor.getString(29),
        cursor.getString(30),
        cursor.getLong(31),
        cursor.getLong(32),
        cursor.getLong(33),
        cursor.getLong(34),
        cursor.getLong(35)!!,
        cursor.getLong(36)!!,
        cursor.getLong(37)!!,
        cursor.getString(38),
        cursor.getLong(39)!!,
        cursor.getLong(40)!!,
        cursor.getLong(41)!!,
        cursor.getString(42),
        cursor.getLong(43)!!,
        cursor.getString(44),
        cursor.getString(45),
        cursor.getString(46),
        cursor.getLong(47),
        cursor.getLong(48),
        cursor.getLong(49),
        cursor.getLong(50),
        cursor.getString(51),
        cursor.getString(52),
        cursor.getLong(53),
        cursor.getString(54),
        cursor.getString(55),
        cursor.getLong(56),
        cursor.getLong(57),
        cursor.getLong(58),
        cursor.getString(59),
        cursor.getString(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getLong(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getString(68),
        cursor.getString(69),
        cursor.getString(70),
        cursor.getString(71),
        cursor.getString(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getLong(76)!!,
        cursor.getString(77),
        cursor.getLong(78),
        cursor.getString(79),
        cursor.getLong(80),
        cursor.getString(81),
        cursor.getString(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getString(88),
        cursor.getLong(89),
        cursor.getLong(90),
        cursor.getString(91),
        cursor.getString(92),
        cursor.getString(93),
        cursor.getLong(94)!!,
        cursor.getLong(95),
        cursor.getLong(96),
        cursor.getString(97),
        cursor.getLong(98)!!,
        cursor.getLong(99),
        cursor.getLong(100),
        cursor.getLong(101),
        cursor.getLong(102)!!,
        cursor.getString(103),
        cursor.getString(104),
        cursor.getLong(105)!!,
        cursor.getLong(106),
      )

  /**
   * Uses the same 107-column reading as mapInstancesBetweenDays, for the folder query. Its WHERE
   * clause narrows the rows but not the columns, so mailboxKey at 99 and accountKey at 100 are
   * still read as nullable, even though a non-null key argument guarantees a non-NULL value there.
   */
  private fun mapInstancesOnFolderBetweenDays(
    mapper: FunctionN<Any>,
    cursor: SqlCursor,
  ): Any = mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1),
        cursor.getLong(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getLong(6),
        cursor.getLong(7),
        cursor.getLong(8)!!,
        cursor.getString(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getLong(12),
        cursor.getString(13),
        cursor.getLong(14),
        cursor.getLong(15)!!,
        cursor.getLong(16),
        cursor.getLong(17),
        cursor.getString(18),
        cursor.getString(19),
        cursor.getString(20),
        cursor.getLong(21)!!,
        cursor.getLong(22)!!,
        cursor.getLong(23)!!,
        cursor.getLong(24)!!,
        cursor.getLong(25)!!,
        cursor.getString(26),
        cursor.getString(27),
        cursor.getString(28),
        cursor.getString(29),
        cursor.getString(30),
        cursor.getLong(31),
        cursor.getLong(32),
        cursor.getLong(33),
        cursor.getLong(34),
        cursor.getLong(35)!!,
        cursor.getLong(36)!!,
        cursor.getLong(37)!!,
        cursor.getString(38),
        cursor.getLong(39)!!,
        cursor.getLong(40)!!,
        cursor.getLong(41)!!,
        cursor.getString(42),
        cursor.getLong(43)!!,
        cursor.getString(44),
        cursor.getString(45),
        cursor.getString(46),
        cursor.getLong(47),
        cursor.getLong(48),
        cursor.getLong(49),
        cursor.getLong(50),
        cursor.getString(51),
        cursor.getString(52),
        cursor.getLong(53),
        cursor.getString(54),
        cursor.getString(55),
        cursor.getLong(56),
        cursor.getLong(57),
        cursor.getLong(58),
        cursor.getString(59),
        cursor.getString(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getLong(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getString(68),
        cursor.getString(69),
        cursor.getString(70),
        cursor.getString(71),
        cursor.getString(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getLong(76)!!,
        cursor.getString(77),
        cursor.getLong(78),
        cursor.getString(79),
        cursor.getLong(80),
        cursor.getString(81),
        cursor.getString(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getString(88),
        cursor.getLong(89),
        cursor.getLong(90),
        cursor.getString(91),
        cursor.getString(92),
        cursor.getString(93),
        cursor.getLong(94)!!,
        cursor.getLong(95),
        cursor.getLong(96),
        cursor.getString(97),
        cursor.getLong(98)!!,
        cursor.getLong(99),
        cursor.getLong(100),
        cursor.getLong(101),
        cursor.getLong(102)!!,
        cursor.getString(103),
        cursor.getString(104),
        cursor.getLong(105)!!,
        cursor.getLong(106),
      )

  /**
   * Reader for the time-range query, with the same layout again. begin at index 2 and end at index
   * 3 are nullable in the reader, yet every returned row has both non-NULL, because a NULL begin
   * or end makes the WHERE comparison NULL and filters the row out.
   */
  private fun mapInstancesBetween(
    mapper: FunctionN<Any>,
    cursor: SqlCursor,
  ): Any = mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1),
        cursor.getLong(2),
        cursor.getLong(3),
        cursor.getLong(4),
        cursor.getLong(5),
        cursor.getLong(6),
        cursor.getLong(7),
        cursor.getLong(8)!!,
        cursor.getString(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getLong(12),
        cursor.getString(13),
        cursor.getLong(14),
        cursor.getLong(15)!!,
        cursor.getLong(16),
        cursor.getLong(17),
        cursor.getString(18),
        cursor.getString(19),
        cursor.getString(20),
        cursor.getLong(21)!!,
        cursor.getLong(22)!!,
        cursor.getLong(23)!!,
        cursor.getLong(24)!!,
        cursor.getLong(25)!!,
        cursor.getString(26),
        cursor.getString(27),
        cursor.getString(28),
        cursor.getString(29),
        cursor.getString(30),
        cursor.getLong(31),
        cursor.getLong(32),
        cursor.getLong(33),
        cursor.getLong(34),
        cursor.getLong(35)!!,
        cursor.getLong(36)!!,
        cursor.getLong(37)!!,
        cursor.getString(38),
        cursor.getLong(39)!!,
        cursor.getLong(40)!!,
        cursor.getLong(41)!!,
        cursor.getString(42),
        cursor.getLong(43)!!,
        cursor.getString(44),
        cursor.getString(45),
        cursor.getString(46),
        cursor.getLong(47),
        cursor.getLong(48),
        cursor.getLong(49),
        cursor.getLong(50),
        cursor.getString(51),
        cursor.getString(52),
        cursor.getLong(53),
        cursor.getString(54),
        cursor.getString(55),
        cursor.getLong(56),
        cursor.getLong(57),
        cursor.getLong(58),
        cursor.getString(59),
        cursor.getString(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getLong(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getString(68),
        cursor.getString(69),
        cursor.getString(70),
        cursor.getString(71),
        cursor.getString(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getLong(76)!!,
        cursor.getString(77),
        cursor.getLong(78),
        cursor.getString(79),
        cursor.getLong(80),
        cursor.getString(81),
        cursor.getString(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getString(88),
        cursor.getLong(89),
        cursor.getLong(90),
        cursor.getString(91),
        cursor.getString(92),
        cursor.getString(93),
        cursor.getLong(94)!!,
        cursor.getLong(95),
        cursor.getLong(96),
        cursor.getString(97),
        cursor.getLong(98)!!,
        cursor.getLong(99),
        cursor.getLong(100),
        cursor.getLong(101),
        cursor.getLong(102)!!,
        cursor.getString(103),
        cursor.getString(104),
        cursor.getLong(105)!!,
        cursor.getLong(106),
      )




  /**
   * Query object for getInstancesBetweenAndNotDeclined. It keeps the three arguments in public
   * vals and binds them on every execution, so a re-run triggered by a table change sees the same
   * window. The mapper given to the base class converts each cursor row.
   */
  private inner class GetInstancesBetweenAndNotDeclinedQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    // Called by the Query machinery when a listener is attached. Registering under Instances,
    // Events and Calendars makes a write that announces any of those names mark this query for
    // re-execution. The SQL reads ViewEvents, but that name is not registered, so a writer has to
    // announce one of these three tables for the query to refresh.
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    // Removes the listener under the same three names that addListener used. A mismatch between
    // the two lists would leave the listener registered on a table after observation stops.
    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    // Constant SQL text with a constant identifier, so the driver can cache the prepared
    // statement. The three placeholders are the two range bounds and visible. The declined filter,
    // selfAttendeeStatus != 2, is literal text and has no placeholder.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1403667991, """
    |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |WHERE Instances.begin <= ? AND Instances.end >= ? AND ViewEvents.visible = ? AND selfAttendeeStatus != 2
    """.trimMargin(), mapper, 3) {
          // Index 0 is the cap on Instances.begin, index 1 the floor on Instances.end and index 2
          // the visible value, in the order the placeholders appear.
          bindLong(0, begin)
          bindLong(1, end)
          bindLong(2, visible)
    }

    // Returns a label in the form file:query, which identifies the query in logs.
    override fun toString(): String = "Instances.sq:getInstancesBetweenAndNotDeclined"
  }

  /**
   * Query object for searchInstances. It holds both search texts and the day window, and its SQL
   * reads Instances, ViewEvents, EventsFts and Attendees.
   */
  private inner class SearchInstancesQuery<out T : Any>(
    public val query: String,
    public val ftsQuery: String,
    public val endDay: Long?,
    public val startDay: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Adds EventsFts and Attendees to the usual three names, because the SQL matches against the
     * FTS table and looks up attendee emails and names; a write announced under either re-runs the
     * search.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Events", "Calendars", "EventsFts", "Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Events", "Calendars", "EventsFts", "Attendees", listener = listener)
    }

    /**
     * EventsFts is joined with LEFT JOIN and the MATCH sits in the ON clause, so an event that
     * fails MATCH is kept with EventsFts.rowid NULL, and the WHERE treats rowid IS NOT NULL as the
     * FTS hit. DISTINCT removes rows that are identical across all 107 columns. Rows are ordered
     * by startDay, then all-day rows before timed ones (allDay DESC), then begin. If the FTS
     * engine rejects the assembled MATCH text, the whole statement fails, not just that branch.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(386229251, """
    |SELECT DISTINCT
    |    Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |LEFT JOIN EventsFts ON (ViewEvents._id = EventsFts.rowid AND
    |    EventsFts MATCH ('title:' || ? || '* OR content:' || ? || '* OR categories:' || ? || '*'))
    |WHERE
    |    ViewEvents.visible = 1
    |    AND Instances.startDay <= ?
    |    AND Instances.endDay >= ?
    |    AND (
    |        -- Basic text search
    |        ViewEvents.title LIKE ('%' || ? || '%') ESCAPE '#'
    |        OR ViewEvents.snippet LIKE ('%' || ? || '%') ESCAPE '#'
    |        OR ViewEvents.eventLocation LIKE ('%' || ? || '%') ESCAPE '#'
    |        OR ViewEvents.organizer LIKE ('%' || ? || '%') ESCAPE '#'
    |        OR ViewEvents._id IN (
    |            SELECT eventId FROM Attendees
    |            WHERE attendeeEmail LIKE ('%' || ? || '%')
    |            OR attendeeName LIKE ('%' || ? || '%')
    |        )
    |        -- FTS search
    |        OR EventsFts.rowid IS NOT NULL
    |    )
    |ORDER BY
    |    Instances.startDay ASC,
    |    ViewEvents.allDay DESC,
    |    Instances.begin ASC
    """.trimMargin(), mapper, 11) {
          // The three MATCH slots take indices 0 to 2 because they appear first in the SQL text,
          // inside the join and ahead of the WHERE placeholders. With ftsQuery = team, the MATCH
          // text becomes title:team* OR content:team* OR categories:team*.
          bindString(0, ftsQuery)
          // The title, content and categories columns in the MATCH expression all get ftsQuery,
          // and each term is followed by a prefix wildcard.
          bindString(1, ftsQuery)
          bindString(2, ftsQuery)
          // endDay at index 3 caps Instances.startDay and fills the first WHERE placeholder;
          // visible is the literal 1 and takes no slot.
          bindLong(3, endDay)
          // startDay at index 4 floors Instances.endDay. With endDay = 12 and startDay = 10, an
          // instance on days 11 to 15 is inside the window.
          bindLong(4, startDay)
          // Indices 5 to 8 feed the title, snippet, eventLocation and organizer LIKE tests in that
          // order, each wrapped as %query%. An empty query gives the pattern %%, which matches any
          // non-NULL text, so every instance in the window whose title, for example, is non-NULL
          // is returned.
          bindString(5, query)
          bindString(6, query)
          bindString(7, query)
          bindString(8, query)
          // Indices 9 and 10 feed the attendee subquery, matching attendeeEmail and then
          // attendeeName. An event is included when any one of its attendees matches.
          bindString(9, query)
          bindString(10, query)
    }

    /**
     * Used only by toString; the label has no effect on execution.
     */
    override fun toString(): String = "Instances.sq:searchInstances"
  }
  /**
   * Query object for searchEventList. Besides the day window it keeps hideDecline and two search
   * texts: query for the LIKE tests and ftsExpression for MATCH.
   */
  private inner class SearchEventListQuery<out T : Any>(
    public val endDay: Long?,
    public val startDay: Long?,
    public val hideDecline: Long,
    public val query: String,
    public val ftsExpression: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on Attendees and EventsFts as well, because both feed the HAVING test; a change to
     * an attendee name can change which instances match.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "Events", "Calendars", "Attendees", "EventsFts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "Events", "Calendars", "Attendees", "EventsFts", listener = listener)
    }

    /**
     * Joins Attendees with LEFT OUTER JOIN and groups by Instances._id, which folds each
     * instance's attendee rows back into one row. group_concat joins the group's values with
     * commas and gives NULL when there are no attendees. The text tests sit in HAVING because they
     * use those aggregates: attendees a@x and b@y give a@x,b@y, so query b@y matches. The FTS
     * branch, an IN subquery on EventsFts.rowid, is ORed with the LIKE group, and the WHERE
     * filters apply before grouping.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = 388308957, sql = """
    |SELECT
    |    Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute,
    |    ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color,
    |    group_concat(Attendees.attendeeEmail) AS attendeeEmails,
    |    group_concat(Attendees.attendeeName)  AS attendeeNames
    |FROM Instances
    |    INNER JOIN ViewEvents
    |        ON (Instances.eventId = ViewEvents._id)
    |    LEFT OUTER JOIN Attendees
    |        ON (Attendees.eventId = ViewEvents._id)
    |WHERE
    |    ViewEvents.visible = 1
    |    AND Instances.startDay <= ?    -- ex) 2459987
    |    AND Instances.endDay   >= ?  -- ex) 2461448
    |    AND (? = 0 OR selfAttendeeStatus != 2)
    |GROUP BY
    |    Instances._id
    |HAVING
    |(
    |    -- LIKE 조건
    |    ViewEvents.title          LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.snippet        LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.eventLocation  LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.organizer      LIKE ('%' || ? || '%') ESCAPE '#'
    | OR group_concat(Attendees.attendeeEmail)
    |           LIKE ('%' || ? || '%') ESCAPE '#'
    | OR group_concat(Attendees.attendeeName)
    |           LIKE ('%' || ? || '%') ESCAPE '#'
    |)
    |OR
    |(
    |    ViewEvents._id IN (
    |        SELECT rowid
    |        FROM EventsFts
    |        WHERE EventsFts MATCH ?
    |    )
    |)
    |ORDER BY
    |    Instances.startDay ASC,
    |    ViewEvents.allDay DESC,
    |    Instances.begin ASC
  """.trimMargin(), mapper, 10) {
      // endDay at index 0 caps Instances.startDay and startDay at index 1 floors Instances.endDay.
      // The visible test is the literal 1 and takes no slot.
      bindLong(0, endDay)
      bindLong(1, startDay)
      // hideDecline at index 2 fills (? = 0 OR selfAttendeeStatus != 2). A value of 0 makes the
      // test true for every row; any non-zero value, such as 1, drops rows with status 2 as well
      // as rows whose status is NULL.
      bindLong(2, hideDecline)
      // Indices 3 to 8 are the six HAVING LIKE tests: title, snippet, eventLocation, organizer,
      // then the joined attendee emails and names. All use ESCAPE '#', so a # in query escapes %,
      // _ or # itself.
      bindString(3, query)
      bindString(4, query)
      bindString(5, query)
      bindString(6, query)
      bindString(7, query)
      bindString(8, query)
      // ftsExpression at index 9 is the whole right side of MATCH in the IN subquery. The caller
      // supplies the operators and wildcards, for example title:team* OR content:team*, and a
      // malformed expression fails the whole statement.
      bindString(9, ftsExpression)
    }

    /**
     * Reports this query as Instances.sq:searchEventList in debugging output.
     */
    override fun toString(): String = "Instances.sq:searchEventList"
  }

/**
 * Holds the row readers for the instance and event queries on the given driver. Transaction
 * support comes from TransacterImpl, so callers can group these reads with other statements on the
 * same driver. The three private readers share their first 107 columns, indices 0 to 106, with
 * identical types and non-null positions. The search-by-calendars reader alone reads two further
 * nullable String columns, at 107 and 108, for 109 values in all. Any column change to the shared
 * part has to be mirrored across all three readers and their queries. Otherwise a mapper written
 * for one query would receive shifted values when used with another.
 */
  // Reads one result row by column index and hands the values to the mapper.
  private fun <T : Any> mapSearchEventListByCalendars(mapper: (
    Long,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    String?,
    Long?,
    Long,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long,
    Long,
    Long,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?,
    String?,
    String?
  ) -> T, cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getLong(5),
    cursor.getLong(6),
    cursor.getLong(7),
    cursor.getLong(8)!!,
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getLong(12),
    cursor.getString(13),
    cursor.getLong(14),
    cursor.getLong(15)!!,
    cursor.getLong(16),
    cursor.getLong(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getLong(21)!!,
    cursor.getLong(22)!!,
    cursor.getLong(23)!!,
    cursor.getLong(24)!!,
    cursor.getLong(25)!!,
    cursor.getString(26),
    cursor.getString(27),
    cursor.getString(28),
    cursor.getString(29),
    cursor.getString(30),
    cursor.getLong(31),
    cursor.getLong(32),
    cursor.getLong(33),
    cursor.getLong(34),
    cursor.getLong(35)!!,
    cursor.getLong(36)!!,
    cursor.getLong(37)!!,
    cursor.getString(38),
    cursor.getLong(39)!!,
    cursor.getLong(40)!!,
    cursor.getLong(41)!!,
    cursor.getString(42),
    cursor.getLong(43)!!,
    cursor.getString(44),
    cursor.getString(45),
    cursor.getString(46),
    cursor.getLong(47),
    cursor.getLong(48),
    cursor.getLong(49),
    cursor.getLong(50),
    cursor.getString(51),
    cursor.getString(52),
    cursor.getLong(53),
    cursor.getString(54),
    cursor.getString(55),
    cursor.getLong(56),
    cursor.getLong(57),
    cursor.getLong(58),
    cursor.getString(59),
    cursor.getString(60),
    cursor.getString(61),
    cursor.getString(62),
    cursor.getLong(63),
    cursor.getString(64),
    cursor.getString(65),
    cursor.getString(66),
    cursor.getString(67),
    cursor.getString(68),
    cursor.getString(69),
    cursor.getString(70),
    cursor.getString(71),
    cursor.getString(72),
    cursor.getString(73),
    cursor.getString(74),
    cursor.getString(75),
    cursor.getLong(76)!!,
    cursor.getString(77),
    cursor.getLong(78),
    cursor.getString(79),
    cursor.getLong(80),
    cursor.getString(81),
    cursor.getString(82),
    cursor.getString(83),
    cursor.getString(84),
    cursor.getString(85),
    cursor.getLong(86)!!,
    cursor.getLong(87),
    cursor.getString(88),
    cursor.getLong(89),
    cursor.getLong(90),
    cursor.getString(91),
    cursor.getString(92),
    cursor.getString(93),
    cursor.getLong(94)!!,
    cursor.getLong(95),
    cursor.getLong(96),
    cursor.getString(97),
    cursor.getLong(98)!!,
    cursor.getLong(99),
    cursor.getLong(100),
    cursor.getLong(101),
    cursor.getLong(102)!!,
    cursor.getString(103),
    cursor.getString(104),
    cursor.getLong(105)!!,
    cursor.getLong(106),
    cursor.getString(107),
    cursor.getString(108)
  )

  /**
   * Reader whose mapper is a Kotlin function type of 107 parameters instead of FunctionN, so the
   * compiler checks each argument's type and nullability against what the cursor yields. Its
   * column indices and !! positions are the same as in the FunctionN readers, so editing one copy
   * without the others would make them disagree on the same row.
   */
  private fun <T : Any> mapLoadEventList(mapper: (
    Long,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    String?,
    Long?,
    Long,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long,
    Long,
    Long,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?
  ) -> T, cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getLong(5),
    cursor.getLong(6),
    cursor.getLong(7),
    cursor.getLong(8)!!,
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getLong(12),
    cursor.getString(13),
    cursor.getLong(14),
    cursor.getLong(15)!!,
    cursor.getLong(16),
    cursor.getLong(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getLong(21)!!,
    cursor.getLong(22)!!,
    cursor.getLong(23)!!,
    cursor.getLong(24)!!,
    cursor.getLong(25)!!,
    cursor.getString(26),
    cursor.getString(27),
    cursor.getString(28),
    cursor.getString(29),
    cursor.getString(30),
    cursor.getLong(31),
    cursor.getLong(32),
    cursor.getLong(33),
    cursor.getLong(34),
    cursor.getLong(35)!!,
    cursor.getLong(36)!!,
    cursor.getLong(37)!!,
    cursor.getString(38),
    cursor.getLong(39)!!,
    cursor.getLong(40)!!,
    cursor.getLong(41)!!,
    cursor.getString(42),
    cursor.getLong(43)!!,
    cursor.getString(44),
    cursor.getString(45),
    cursor.getString(46),
    cursor.getLong(47),
    cursor.getLong(48),
    cursor.getLong(49),
    cursor.getLong(50),
    cursor.getString(51),
    cursor.getString(52),
    cursor.getLong(53),
    cursor.getString(54),
    cursor.getString(55),
    cursor.getLong(56),
    cursor.getLong(57),
    cursor.getLong(58),
    cursor.getString(59),
    cursor.getString(60),
    cursor.getString(61),
    cursor.getString(62),
    cursor.getLong(63),
    cursor.getString(64),
    cursor.getString(65),
    cursor.getString(66),
    cursor.getString(67),
    cursor.getString(68),
    cursor.getString(69),
    cursor.getString(70),
    cursor.getString(71),
    cursor.getString(72),
    cursor.getString(73),
    cursor.getString(74),
    cursor.getString(75),
    cursor.getLong(76)!!,
    cursor.getString(77),
    cursor.getLong(78),
    cursor.getString(79),
    cursor.getLong(80),
    cursor.getString(81),
    cursor.getString(82),
    cursor.getString(83),
    cursor.getString(84),
    cursor.getString(85),
    cursor.getLong(86)!!,
    cursor.getLong(87),
    cursor.getString(88),
    cursor.getLong(89),
    cursor.getLong(90),
    cursor.getString(91),
    cursor.getString(92),
    cursor.getString(93),
    cursor.getLong(94)!!,
    cursor.getLong(95),
    cursor.getLong(96),
    cursor.getString(97),
    cursor.getLong(98)!!,
    cursor.getLong(99),
    cursor.getLong(100),
    cursor.getLong(101),
    cursor.getLong(102)!!,
    cursor.getString(103),
    cursor.getString(104),
    cursor.getLong(105)!!,
    cursor.getLong(106)
  )

  /**
   * Typed reader for the folder time-range query. Its mapper can be any function with the listed
   * 107 parameter types, for example a constructor reference. The mapper receives Long for columns
   * read with !! and Long? or String? for the rest.
   */
  private fun <T : Any> mapInstancesOnFolderBetween(mapper: (
    Long,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    String?,
    Long?,
    Long,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long,
    Long,
    Long,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?
  ) -> T, cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getLong(5),
    cursor.getLong(6),
    cursor.getLong(7),
    cursor.getLong(8)!!,
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getLong(12),
    cursor.getString(13),
    cursor.getLong(14),
    cursor.getLong(15)!!,
    cursor.getLong(16),
    cursor.getLong(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getLong(21)!!,
    cursor.getLong(22)!!,
    cursor.getLong(23)!!,
    cursor.getLong(24)!!,
    cursor.getLong(25)!!,
    cursor.getString(26),
    cursor.getString(27),
    cursor.getString(28),
    cursor.getString(29),
    cursor.getString(30),
    cursor.getLong(31),
    cursor.getLong(32),
    cursor.getLong(33),
    cursor.getLong(34),
    cursor.getLong(35)!!,
    cursor.getLong(36)!!,
    cursor.getLong(37)!!,
    cursor.getString(38),
    cursor.getLong(39)!!,
    cursor.getLong(40)!!,
    cursor.getLong(41)!!,
    cursor.getString(42),
    cursor.getLong(43)!!,
    cursor.getString(44),
    cursor.getString(45),
    cursor.getString(46),
    cursor.getLong(47),
    cursor.getLong(48),
    cursor.getLong(49),
    cursor.getLong(50),
    cursor.getString(51),
    cursor.getString(52),
    cursor.getLong(53),
    cursor.getString(54),
    cursor.getString(55),
    cursor.getLong(56),
    cursor.getLong(57),
    cursor.getLong(58),
    cursor.getString(59),
    cursor.getString(60),
    cursor.getString(61),
    cursor.getString(62),
    cursor.getLong(63),
    cursor.getString(64),
    cursor.getString(65),
    cursor.getString(66),
    cursor.getString(67),
    cursor.getString(68),
    cursor.getString(69),
    cursor.getString(70),
    cursor.getString(71),
    cursor.getString(72),
    cursor.getString(73),
    cursor.getString(74),
    cursor.getString(75),
    cursor.getLong(76)!!,
    cursor.getString(77),
    cursor.getLong(78),
    cursor.getString(79),
    cursor.getLong(80),
    cursor.getString(81),
    cursor.getString(82),
    cursor.getString(83),
    cursor.getString(84),
    cursor.getString(85),
    cursor.getLong(86)!!,
    cursor.getLong(87),
    cursor.getString(88),
    cursor.getLong(89),
    cursor.getLong(90),
    cursor.getString(91),
    cursor.getString(92),
    cursor.getString(93),
    cursor.getLong(94)!!,
    cursor.getLong(95),
    cursor.getLong(96),
    cursor.getString(97),
    cursor.getLong(98)!!,
    cursor.getLong(99),
    cursor.getLong(100),
    cursor.getLong(101),
    cursor.getLong(102)!!,
    cursor.getString(103),
    cursor.getString(104),
    cursor.getLong(105)!!,
    cursor.getLong(106)
  )

// Private helpers that map cursor rows to instance records, read single values, and bind
// parameters for the instance table statements.
  private fun <T : Any> mapUpcomingInstances(mapper: (Long, Long?, Long?, Long?, Long?, Long?,
      Long?, Long?, Long, String?, String?, String?, Long?, String?, Long?, Long, Long?, Long?,
      String?, String?, String?, Long, Long, Long, Long, Long, String?, String?, String?, String?,
      String?, Long?, Long?, Long?, Long?, Long, Long, Long, String?, Long, Long, Long, String?,
      Long, String?, String?, String?, Long?, Long?, Long?, Long?, String?, String?, Long?, String?,
      String?, Long?, Long?, Long?, String?, String?, String?, String?, Long?, String?, String?,
      String?, String?, String?, String?, String?, String?, String?, String?, String?, String?,
      Long, String?, Long?, String?, Long?, String?, String?, String?, String?, String?, Long,
      Long?, String?, Long?, Long?, String?, String?, String?, Long, Long?, Long?, String?, Long,
      Long?, Long?, Long?, Long, String?, String?, Long, Long?) -> T, cursor: SqlCursor): T =
      mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getLong(5),
    cursor.getLong(6),
    cursor.getLong(7),
    cursor.getLong(8)!!,
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getLong(12),
    cursor.getString(13),
    cursor.getLong(14),
    cursor.getLong(15)!!,
    cursor.getLong(16),
    cursor.getLong(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getLong(21)!!,
    cursor.getLong(22)!!,
    cursor.getLong(23)!!,
    cursor.getLong(24)!!,
    cursor.getLong(25)!!,
    cursor.getString(26),
    cursor.getString(27),
    cursor.getString(28),
    cursor.getString(29),
    cursor.getString(30),
    cursor.getLong(31),
    cursor.getLong(32),
    cursor.getLong(33),
    cursor.getLong(34),
    cursor.getLong(35)!!,
    cursor.getLong(36)!!,
    cursor.getLong(37)!!,
    cursor.getString(38),
    cursor.getLong(39)!!,
    cursor.getLong(40)!!,
    cursor.getLong(41)!!,
    cursor.getString(42),
    cursor.getLong(43)!!,
    cursor.getString(44),
    cursor.getString(45),
    cursor.getString(46),
    cursor.getLong(47),
    cursor.getLong(48),
    cursor.getLong(49),
    cursor.getLong(50),
    cursor.getString(51),
    cursor.getString(52),
    cursor.getLong(53),
    cursor.getString(54),
    cursor.getString(55),
    cursor.getLong(56),
    cursor.getLong(57),
    cursor.getLong(58),
    cursor.getString(59),
    cursor.getString(60),
    cursor.getString(61),
    cursor.getString(62),
    cursor.getLong(63),
    cursor.getString(64),
    cursor.getString(65),
    cursor.getString(66),
    cursor.getString(67),
    cursor.getString(68),
    cursor.getString(69),
    cursor.getString(70),
    cursor.getString(71),
    cursor.getString(72),
    cursor.getString(73),
    cursor.getString(74),
    cursor.getString(75),
    cursor.getLong(76)!!,
    cursor.getString(77),
    cursor.getLong(78),
    cursor.getString(79),
    cursor.getLong(80),
    cursor.getString(81),
    cursor.getString(82),
    cursor.getString(83),
    cursor.getString(84),
    cursor.getString(85),
    cursor.getLong(86)!!,
    cursor.getLong(87),
    cursor.getString(88),
    cursor.getLong(89),
    cursor.getLong(90),
    cursor.getString(91),
    cursor.getString(92),
    cursor.getString(93),
    cursor.getLong(94)!!,
    cursor.getLong(95),
    cursor.getLong(96),
    cursor.getString(97),
    cursor.getLong(98)!!,
    cursor.getLong(99),
    cursor.getLong(100),
    cursor.getLong(101),
    cursor.getLong(102)!!,
    cursor.getString(103),
    cursor.getString(104),
    cursor.getLong(105)!!,
    cursor.getLong(106)
  )

  /**
   * Typed reader for the calendar query. Its mapper parameters mirror the column types, with Long
   * at the positions read through !!, such as calendarId at 36, and Long? or String? elsewhere.
   * Its index list matches getInstancesByCalendarIdBetweenLambda10's position for position.
   */
  private fun <T : Any> mapInstancesByCalendarIdBetween(mapper: (Long, Long?, Long?, Long?, Long?,
      Long?, Long?, Long?, Long, String?, String?, String?, Long?, String?, Long?, Long, Long?,
      Long?, String?, String?, String?, Long, Long, Long, Long, Long, String?, String?, String?,
      String?, String?, Long?, Long?, Long?, Long?, Long, Long, Long, String?, Long, Long, Long,
      String?, Long, String?, String?, String?, Long?, Long?, Long?, Long?, String?, String?, Long?,
      String?, String?, Long?, Long?, Long?, String?, String?, String?, String?, Long?, String?,
      String?, String?, String?, String?, String?, String?, String?, String?, String?, String?,
      String?, Long, String?, Long?, String?, Long?, String?, String?, String?, String?, String?,
      Long, Long?, String?, Long?, Long?, String?, String?, String?, Long, Long?, Long?, String?,
      Long, Long?, Long?, Long?, Long, String?, String?, Long, Long?) -> T, cursor: SqlCursor): T =
      mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getLong(5),
    cursor.getLong(6),
    cursor.getLong(7),
    cursor.getLong(8)!!,
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getLong(12),
    cursor.getString(13),
    cursor.getLong(14),
    cursor.getLong(15)!!,
    cursor.getLong(16),
    cursor.getLong(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getLong(21)!!,
    cursor.getLong(22)!!,
    cursor.getLong(23)!!,
    cursor.getLong(24)!!,
    cursor.getLong(25)!!,
    cursor.getString(26),
    cursor.getString(27),
    cursor.getString(28),
    cursor.getString(29),
    cursor.getString(30),
    cursor.getLong(31),
    cursor.getLong(32),
    cursor.getLong(33),
    cursor.getLong(34),
    cursor.getLong(35)!!,
    cursor.getLong(36)!!,
    cursor.getLong(37)!!,
    cursor.getString(38),
    cursor.getLong(39)!!,
    cursor.getLong(40)!!,
    cursor.getLong(41)!!,
    cursor.getString(42),
    cursor.getLong(43)!!,
    cursor.getString(44),
    cursor.getString(45),
    cursor.getString(46),
    cursor.getLong(47),
    cursor.getLong(48),
    cursor.getLong(49),
    cursor.getLong(50),
    cursor.getString(51),
    cursor.getString(52),
    cursor.getLong(53),
    cursor.getString(54),
    cursor.getString(55),
    cursor.getLong(56),
    cursor.getLong(57),
    cursor.getLong(58),
    cursor.getString(59),
    cursor.getString(60),
    cursor.getString(61),
    cursor.getString(62),
    cursor.getLong(63),
    cursor.getString(64),
    cursor.getString(65),
    cursor.getString(66),
    cursor.getString(67),
    cursor.getString(68),
    cursor.getString(69),
    cursor.getString(70),
    cursor.getString(71),
    cursor.getString(72),
    cursor.getString(73),
    cursor.getString(74),
    cursor.getString(75),
    cursor.getLong(76)!!,
    cursor.getString(77),
    cursor.getLong(78),
    cursor.getString(79),
    cursor.getLong(80),
    cursor.getString(81),
    cursor.getString(82),
    cursor.getString(83),
    cursor.getString(84),
    cursor.getString(85),
    cursor.getLong(86)!!,
    cursor.getLong(87),
    cursor.getString(88),
    cursor.getLong(89),
    cursor.getLong(90),
    cursor.getString(91),
    cursor.getString(92),
    cursor.getString(93),
    cursor.getLong(94)!!,
    cursor.getLong(95),
    cursor.getLong(96),
    cursor.getString(97),
    cursor.getLong(98)!!,
    cursor.getLong(99),
    cursor.getLong(100),
    cursor.getLong(101),
    cursor.getLong(102)!!,
    cursor.getString(103),
    cursor.getString(104),
    cursor.getLong(105)!!,
    cursor.getLong(106)
  )

  /**
   * Typed reader for the mailbox-and-calendar query. Its mapper type is written out in full, so
   * changing a column's type, say mailboxKey at index 99 becoming non-null, means editing both the
   * parameter list and the getLong call at that index.
   */
  private fun <T : Any> mapInstancesByMailboxAndCalendarBetween(mapper: (Long, Long?, Long?, Long?,
      Long?, Long?, Long?, Long?, Long, String?, String?, String?, Long?, String?, Long?, Long,
      Long?, Long?, String?, String?, String?, Long, Long, Long, Long, Long, String?, String?,
      String?, String?, String?, Long?, Long?, Long?, Long?, Long, Long, Long, String?, Long, Long,
      Long, String?, Long, String?, String?, String?, Long?, Long?, Long?, Long?, String?, String?,
      Long?, String?, String?, Long?, Long?, Long?, String?, String?, String?, String?, Long?,
      String?, String?, String?, String?, String?, String?, String?, String?, String?, String?,
      String?, String?, Long, String?, Long?, String?, Long?, String?, String?, String?, String?,
      String?, Long, Long?, String?, Long?, Long?, String?, String?, String?, Long, Long?, Long?,
      String?, Long, Long?, Long?, Long?, Long, String?, String?, Long, Long?) -> T,
      cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1),
    cursor.getLong(2),
    cursor.getLong(3),
    cursor.getLong(4),
    cursor.getLong(5),
    cursor.getLong(6),
    cursor.getLong(7),
    cursor.getLong(8)!!,
    cursor.getString(9),
    cursor.getString(10),
    cursor.getString(11),
    cursor.getLong(12),
    cursor.getString(13),
    cursor.getLong(14),
    cursor.getLong(15)!!,
    cursor.getLong(16),
    cursor.getLong(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getLong(21)!!,
    cursor.getLong(22)!!,
    cursor.getLong(23)!!,
    cursor.getLong(24)!!,
    cursor.getLong(25)!!,
    cursor.getString(26),
    cursor.getString(27),
    cursor.getString(28),
    cursor.getString(29),
    cursor.getString(30),
    cursor.getLong(31),
    cursor.getLong(32),
    cursor.getLong(33),
    cursor.getLong(34),
    cursor.getLong(35)!!,
    cursor.getLong(36)!!,
    cursor.getLong(37)!!,
    cursor.getString(38),
    cursor.getLong(39)!!,
    cursor.getLong(40)!!,
    cursor.getLong(41)!!,
    cursor.getString(42),
    cursor.getLong(43)!!,
    cursor.getString(44),
    cursor.getString(45),
    cursor.getString(46),
    cursor.getLong(47),
    cursor.getLong(48),
    cursor.getLong(49),
    cursor.getLong(50),
    cursor.getString(51),
    cursor.getString(52),
    cursor.getLong(53),
    cursor.getString(54),
    cursor.getString(55),
    cursor.getLong(56),
    cursor.getLong(57),
    cursor.getLong(58),
    cursor.getString(59),
    cursor.getString(60),
    cursor.getString(61),
    cursor.getString(62),
    cursor.getLong(63),
    cursor.getString(64),
    cursor.getString(65),
    cursor.getString(66),
    cursor.getString(67),
    cursor.getString(68),
    cursor.getString(69),
    cursor.getString(70),
    cursor.getString(71),
    cursor.getString(72),
    cursor.getString(73),
    cursor.getString(74),
    cursor.getString(75),
    cursor.getLong(76)!!,
    cursor.getString(77),
    cursor.getLong(78),
    cursor.getString(79),
    cursor.getLong(80),
    cursor.getString(81),
    cursor.getString(82),
    cursor.getString(83),
    cursor.getString(84),
    cursor.getString(85),
    cursor.getLong(86)!!,
    cursor.getLong(87),
    cursor.getString(88),
    cursor.getLong(89),
    cursor.getLong(90),
    cursor.getString(91),
    cursor.getString(92),
    cursor.getString(93),
    cursor.getLong(94)!!,
    cursor.getLong(95),
    cursor.getLong(96),
    cursor.getString(97),
    cursor.getLong(98)!!,
    cursor.getLong(99),
    cursor.getLong(100),
    cursor.getLong(101),
    cursor.getLong(102)!!,
    cursor.getString(103),
    cursor.getString(104),
    cursor.getLong(105)!!,
    cursor.getLong(106)
  )

  /**
   * Reads the single integer from SELECT last_insert_rowid(). SQLite always returns a value there,
   * 0 when nothing was inserted on the connection, so the !! does not trip.
   */
  private fun readLastInsertedRowId(cursor: SqlCursor): Long = cursor.getLong(0)!!

  /**
   * Reads the single integer from SELECT changes(), which SQLite always returns; it is 0 before
   * any write on the connection.
   */
  private fun readChanges(cursor: SqlCursor): Long = cursor.getLong(0)!!

  /**
   * Names Instances as the changed table for the delete-all statement; the callback passes each
   * name on to the notification step.
   */
  private fun emitDeleteAllInstances(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Returns a binder in the form driver.execute takes as its last argument, a lambda with the
   * prepared statement as receiver. When the driver invokes it, it binds the seven values at
   * indices 0 to 6.
   */
  private fun bindReplaceInstances(
    eventId: Long?,
    begin: Long?,
    end: Long?,
    startDay: Long?,
    endDay: Long?,
    startMinute: Long?,
    endMinute: Long?
  ): SqlPreparedStatement.() -> Unit = {
    bindLong(0, eventId)
    bindLong(1, begin)
    bindLong(2, end)
    bindLong(3, startDay)
    bindLong(4, endDay)
    bindLong(5, startMinute)
    bindLong(6, endMinute)
  }

  /**
   * Names Instances as changed after a replace. A replace removes and adds rows in the same table,
   * so this one name covers both.
   */
  private fun emitReplaceInstances(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Same binder shape as bindReplaceInstances, for the plain insert. The column list and order are
   * identical in both statements, so only the statement they accompany differs.
   */
  private fun bindInsertIntoInstances(
    eventId: Long?,
    begin: Long?,
    end: Long?,
    startDay: Long?,
    endDay: Long?,
    startMinute: Long?,
    endMinute: Long?
  ): SqlPreparedStatement.() -> Unit = {
    bindLong(0, eventId)
    bindLong(1, begin)
    bindLong(2, end)
    bindLong(3, startDay)
    bindLong(4, endDay)
    bindLong(5, startMinute)
    bindLong(6, endMinute)
  }

// Holds private helpers that bind parameters and announce table changes for instance inserts
// and deletes, and two query classes that read instances joined with their events.
  private fun notifyInsertIntoInstances(emit: (String) -> Unit) {
    // Emits Instances once; every query class here listens on that name, so an insert refreshes
    // all observed queries.
    emit("Instances")
  }

  /**
   * Binds a record's fields directly on a given statement rather than returning a lambda. The
   * field order matches the column list of the INSERT text.
   */
  private fun bindInsert(instances: Instances, statement: SqlPreparedStatement) {
        statement.bindLong(0, instances.eventId)
    statement.bindLong(1, instances.begin)
    statement.bindLong(2, instances.end)
    statement.bindLong(3, instances.startDay)
    statement.bindLong(4, instances.endDay)
    statement.bindLong(5, instances.startMinute)
    statement.bindLong(6, instances.endMinute)
  }

  /**
   * Announces Instances after a record has been inserted.
   */
  private fun notifyInsert(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Binds the event id and the originalId used by the not-synced delete. A null originalId binds
   * SQL NULL, which matches only because the SQL text then uses IS.
   */
  private fun bindDeleteNotSynced(
    _id: Long,
    originalId: Long?,
    statement: SqlPreparedStatement,
  ) {
        statement.bindLong(0, _id)
    statement.bindLong(1, originalId)
  }

  /**
   * Announces Instances after the not-synced delete, whether or not any row was removed.
   */
  private fun notifyDeleteNotSynced(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Binds the two sync-key strings. Each may be null and then binds SQL NULL, matched only through
   * the IS chosen in the statement text.
   */
  private fun bindDeleteSynced(
    _sync_id: String?,
    originalSyncId: String?,
    statement: SqlPreparedStatement,
  ) {
        statement.bindString(0, _sync_id)
    statement.bindString(1, originalSyncId)
  }

  /**
   * Announces Instances after the synced delete.
   */
  private fun notifyDeleteSynced(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Binds the single eventId placeholder; a null binds SQL NULL.
   */
  private fun bindDeleteByEventId(eventId: Long?, statement: SqlPreparedStatement) {
        statement.bindLong(0, eventId)
  }

  /**
   * Announces Instances after the delete by event id.
   */
  private fun notifyDeleteByEventId(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Query object for getInstancesBetweenDays. accountKey changes the SQL text itself, so objects
   * with a null and a non-null key run different statements.
   */
  private inner class GetInstancesBetweenDaysQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Spreads an array into the vararg, which has the same effect as passing the three names
     * directly. These names, not ViewEvents, decide which writes re-run this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener(*arrayOf("Instances", "Events", "Calendars"), listener = listener)
    }

    /**
     * Must list the same names as addListener, so that the listener is removed from each table.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener(*arrayOf("Instances", "Events", "Calendars"), listener = listener)
    }

    /**
     * The identifier is null because the operator before the accountKey placeholder is chosen on
     * each call: accountKey = 3 yields accountKey = ?, and accountKey = null yields accountKey IS
     * ?. A cached statement from one call could otherwise be reused for the other text. There are
     * four placeholders: the startDay cap, the endDay floor, accountKey and visible.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(identifier = null, sql = """
    |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |WHERE Instances.startDay <= ? AND Instances.endDay >= ? AND ViewEvents.accountKey ${if (accountKey ==
        null) "IS" else "="} ? AND ViewEvents.visible = ?
    """.trimMargin(), mapper, 4) {
      // Index 0 caps Instances.startDay and index 1 floors Instances.endDay; index 2 binds
      // accountKey, NULL when absent, and index 3 the visible value.
      bindLong(0, startDay)
      bindLong(1, endDay)
      bindLong(2, accountKey)
      bindLong(3, visible)
    }

    override fun toString(): String = "Instances.sq:getInstancesBetweenDays"
  }

  /**
   * Query object for getInstancesOnFolderBetweenDays. Both nullable keys shape the SQL text, so
   * there are four possible statement texts, one for each null/non-null combination.
   */
  private inner class GetInstancesOnFolderBetweenDaysQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val mailboxKey: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the same three table names as the other instance queries. The folder and
     * account columns come through ViewEvents, but only these names trigger a re-run.
     */
    override fun addListener(listener: Listener) {
      driver.addListener(*arrayOf("Instances", "Events", "Calendars"), listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener(*arrayOf("Instances", "Events", "Calendars"), listener = listener)
    }

    /**
     * The identifier is null for the same reason as in getInstancesBetweenDays: the text varies
     * with mailboxKey and accountKey. With mailboxKey = 4 and accountKey = null, the conditions
     * read mailboxKey = ? and accountKey IS ?, and the second then matches only rows whose
     * accountKey is NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(identifier = null, sql = """
    |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |WHERE Instances.startDay <= ? AND Instances.endDay >= ?
    |AND ViewEvents.mailboxKey ${if (mailboxKey == null) "IS" else "="} ?
    |AND ViewEvents.accountKey ${if (accountKey == null) "IS" else "="} ?
    |AND ViewEvents.visible = ?
    """.trimMargin(), mapper, 5) {
      // The binding order follows the placeholders: startDay cap, endDay floor, mailboxKey,
      // accountKey and visible at indices 0 to 4.
      bindLong(0, startDay)
      bindLong(1, endDay)
      bindLong(2, mailboxKey)
      bindLong(3, accountKey)
      bindLong(4, visible)
    }

    override fun toString(): String = "Instances.sq:getInstancesOnFolderBetweenDays"
  }
  /**
   * Query object for the four-argument getInstancesBetween. Every placeholder is compared with =
   * or a range operator, so the text stays constant.
   */
  private inner class GetInstancesBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * Uses a constant identifier because the text never varies. The last condition, (? = 0 OR
     * selfAttendeeStatus != 2), lets one statement serve both filtered and unfiltered calls:
     * binding 0 makes it true for every row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1758044909, """
    |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |WHERE Instances.begin <= ? AND Instances.end >= ? AND ViewEvents.visible = ?
    |AND (? = 0 OR selfAttendeeStatus != 2)
    """.trimMargin(), mapper, 4) {
          // begin at index 0 caps Instances.begin and end at index 1 floors Instances.end, so a
          // window from 1000 to 2000 binds 2000 and then 1000.
          bindLong(0, begin)
          bindLong(1, end)
          bindLong(2, visible)
          // notDeclined at index 3 fills the placeholder compared with 0; any non-zero value
          // enables the selfAttendeeStatus test.
          bindLong(3, notDeclined)
    }

    /**
     * Shares its label with the query object behind the InstanceEventViewMapper overload, so the
     * label alone does not tell the two statements apart.
     */
    override fun toString(): String = "Instances.sq:getInstancesBetween"
  }

  /**
   * Query object for searchEventListByCalendars. calendarId joins the day window, hideDecline and
   * the two search texts, and it is bound first.
   */
  private inner class SearchEventListByCalendarsQuery<out T : Any>(
    public val calendarId: Long,
    public val endDay: Long?,
    public val startDay: Long?,
    public val hideDecline: Long,
    public val query: String,
    public val ftsExpression: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on Attendees and EventsFts too, since the HAVING clause reads aggregated attendee
     * data and the FTS subquery.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "Events", "Calendars", "Attendees", "EventsFts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "Events", "Calendars", "Attendees", "EventsFts", listener = listener)
    }

    /**
     * Same grouping and HAVING shape as searchEventList, with ViewEvents.calendarId = ? placed
     * first in WHERE. Every placeholder index therefore moves up by one compared with that query,
     * giving 11 placeholders instead of 10.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = -1631822271, sql = """
    |SELECT
    |    Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute,
    |    ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color,
    |    group_concat(Attendees.attendeeEmail) AS attendeeEmails,
    |    group_concat(Attendees.attendeeName)  AS attendeeNames
    |FROM Instances
    |    INNER JOIN ViewEvents
    |        ON (Instances.eventId = ViewEvents._id)
    |    LEFT OUTER JOIN Attendees
    |        ON (Attendees.eventId = ViewEvents._id)
    |WHERE
    |    ViewEvents.calendarId = ?  -- 특정 캘린더만 필터링
    |    AND ViewEvents.visible = 1
    |    AND Instances.startDay <= ?    -- ex) 2459987
    |    AND Instances.endDay   >= ?  -- ex) 2461448
    |    AND (? = 0 OR selfAttendeeStatus != 2)
    |GROUP BY
    |    Instances._id
    |HAVING
    |(
    |    -- LIKE 조건
    |    ViewEvents.title          LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.snippet        LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.eventLocation  LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.organizer      LIKE ('%' || ? || '%') ESCAPE '#'
    | OR group_concat(Attendees.attendeeEmail)
    |           LIKE ('%' || ? || '%') ESCAPE '#'
    | OR group_concat(Attendees.attendeeName)
    |           LIKE ('%' || ? || '%') ESCAPE '#'
    |)
    |OR
    |(
    |    ViewEvents._id IN (
    |        SELECT rowid
    |        FROM EventsFts
    |        WHERE EventsFts MATCH ?
    |    )
    |)
    |ORDER BY
    |    Instances.startDay ASC,
    |    ViewEvents.allDay DESC,
    |    Instances.begin ASC
  """.trimMargin(), mapper, 11) {
      // calendarId at index 0 fills the first placeholder in WHERE.
      bindLong(0, calendarId)
      // endDay at index 1 caps Instances.startDay, and startDay at index 2 floors
      // Instances.endDay.
      bindLong(1, endDay)
      bindLong(2, startDay)
      // hideDecline at index 3: 0 disables the selfAttendeeStatus test and any other value enables
      // it.
      bindLong(3, hideDecline)
      // Indices 4 to 9 carry the same query text into the six HAVING LIKE tests, in the order
      // title, snippet, eventLocation, organizer, attendee emails and attendee names.
      bindString(4, query)
      bindString(5, query)
      bindString(6, query)
      bindString(7, query)
      bindString(8, query)
      bindString(9, query)
      // ftsExpression at index 10 is used whole as the MATCH argument. The result holds rows that
      // pass either the LIKE group or the FTS test, within the calendar and the window.
      bindString(10, ftsExpression)
    }

    override fun toString(): String = "Instances.sq:searchEventListByCalendars"
  }

// Query wrappers over Instances joined with ViewEvents; each one listens on the
// Instances, Events and Calendars tables and binds its parameters in order.
  private inner class LoadEventListQuery<out T : Any>(
    public val endDay: Long?,
    public val startDay: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the three table names. loadEventList has no search terms, so changes to Attendees
     * and EventsFts do not re-run it.
     */
    public override fun addListener(listener: Listener) {
      driver.addListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    public override fun removeListener(listener: Listener) {
      driver.removeListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    /**
     * Constant text with two placeholders and a constant identifier; visible is the literal 1 in
     * WHERE. The ORDER BY uses the same keys as the search queries: startDay, then allDay
     * descending, then begin.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1350186399,
      sql = """
            |SELECT
            |    Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
            |FROM Instances
            |INNER JOIN ViewEvents
            |ON Instances.eventId = ViewEvents._id
            |WHERE
            |    ViewEvents.visible = 1
            |    AND Instances.startDay <= ?
            |    AND Instances.endDay >= ?
            |ORDER BY
            |    Instances.startDay ASC,
            |    ViewEvents.allDay DESC,
            |    Instances.begin ASC
            """.trimMargin(),
      mapper = mapper,
      parameters = 2,
    ) {
        // endDay at index 0 fills the first placeholder, the cap on Instances.startDay; startDay
        // at index 1 floors Instances.endDay.
        bindLong(0, endDay)
        bindLong(1, startDay)
      }

    public override fun toString(): String = "Instances.sq:loadEventList"
  }

  /**
   * Query object for getInstancesOnFolderBetween. The two nullable keys choose between = and IS in
   * the SQL text at execution time.
   */
  private inner class GetInstancesOnFolderBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val mailboxKey: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Listener) {
      driver.addListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    public override fun removeListener(listener: Listener) {
      driver.removeListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    // Null keys are compared with IS so that a NULL column can match.
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
            |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
            |FROM Instances
            |INNER JOIN ViewEvents
            |ON Instances.eventId = ViewEvents._id
            |WHERE Instances.begin <= ? AND Instances.end >= ?
            |AND ViewEvents.mailboxKey ${if (mailboxKey == null) "IS" else "="} ? AND ViewEvents.accountKey ${ if (accountKey == null) "IS" else "=" } ? AND ViewEvents.visible = ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 5,
    ) {
        // begin at index 0 caps Instances.begin and end at index 1 floors Instances.end, followed
        // by mailboxKey, accountKey and visible at indices 2 to 4 in placeholder order.
        bindLong(0, begin)
        bindLong(1, end)
        bindLong(2, mailboxKey)
        bindLong(3, accountKey)
        bindLong(4, visible)
      }

    public override fun toString(): String = "Instances.sq:getInstancesOnFolderBetween"
  }

  /**
   * Query object for getUpcomingInstances. It holds the overlap range and two start windows, one
   * for all-day rows and one for the rest.
   */
  private inner class GetUpcomingInstancesQuery<out T : Any>(
    public val endRange: Long?,
    public val startRange: Long?,
    public val utcStartMin: Long?,
    public val utcStartMax: Long?,
    public val localStartMin: Long?,
    public val localStartMax: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the usual three table names. A write announced under Events, such as one that
     * changes allDay, re-runs the query and can move an event between the two windows.
     */
    public override fun addListener(listener: Listener) {
      driver.addListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    public override fun removeListener(listener: Listener) {
      driver.removeListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    /**
     * Six placeholders with a constant identifier. The overlap test and the start windows combine
     * with AND, so an instance must overlap the range and also begin inside the window for its
     * allDay value. With endRange 500, startRange 100 and a local window of 100 to 200, a timed
     * instance from 150 to 300 passes; one from 250 to 300 overlaps but begins outside the window
     * and is dropped.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -177556001,
      sql = """
            |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
            |FROM Instances
            |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
            |WHERE
            |    -- Original getInstancesBetween conditions
            |    Instances.begin <= ?
            |    AND Instances.end >= ?
            |    -- Common conditions for upcoming events
            |    AND ViewEvents.visible = 1
            |    AND (
            |        -- All-day events (UTC time)
            |        (
            |            ViewEvents.allDay = 1
            |            AND Instances.begin >= ?
            |            AND Instances.begin <= ?
            |        )
            |        OR
            |        -- Non-all-day events (local time)
            |        (
            |            ViewEvents.allDay = 0
            |            AND Instances.begin >= ?
            |            AND Instances.begin <= ?
            |        )
            |    )
      """.trimMargin(),
      mapper = mapper,
      parameters = 6,
    ) {
        // endRange at index 0 caps Instances.begin, and startRange at index 1 floors
        // Instances.end.
        bindLong(0, endRange)
        bindLong(1, startRange)
        // utcStartMin and utcStartMax at indices 2 and 3 bound Instances.begin for rows with
        // allDay = 1.
        bindLong(2, utcStartMin)
        bindLong(3, utcStartMax)
        // localStartMin and localStartMax at indices 4 and 5 bound Instances.begin for rows with
        // allDay = 0.
        bindLong(4, localStartMin)
        bindLong(5, localStartMax)
      }

    public override fun toString(): String = "Instances.sq:getUpcomingInstances"
  }
  /**
   * Query object for getInstancesByCalendarIdBetween. Every argument is compared with = or a range
   * operator, so its text and identifier stay constant.
   */
  private inner class GetInstancesByCalendarIdBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val calendarId: Long,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * Five placeholders: the two range bounds, calendarId, visible and the declined switch. A row
     * must satisfy all of them; notDeclined = 0 makes only the last one a no-op.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1600810851,
      sql = """
      |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
      |FROM Instances
      |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
      |WHERE Instances.begin <= ? AND Instances.end >= ?
      |AND ViewEvents.calendarId = ? 
      |AND ViewEvents.visible = ?
      |AND (? = 0 OR selfAttendeeStatus != 2)
      """.trimMargin(),
      mapper = mapper,
      parameters = 5,
    ) {
      // begin at index 0 caps Instances.begin and end at index 1 floors Instances.end.
      bindLong(0, begin)
      bindLong(1, end)
      // calendarId at index 2 and visible at index 3 are compared with =, and notDeclined follows
      // at index 4.
      bindLong(2, calendarId)
      bindLong(3, visible)
      bindLong(4, notDeclined)
    }

    override fun toString(): String = "Instances.sq:getInstancesByCalendarIdBetween"
  }

  /**
   * Query object for getInstancesByMailboxAndCalendarBetween. Only mailboxKey changes the SQL
   * text, so there are two possible statements.
   */
  private inner class GetInstancesByMailboxAndCalendarBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val mailboxKey: Long?,
    public val calendarId: Long,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    // A null mailbox key is compared with IS so that it matches rows whose key is NULL.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
      |FROM Instances
      |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
      |WHERE Instances.begin <= ? AND Instances.end >= ?
      |AND ViewEvents.mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? 
      |AND ViewEvents.calendarId = ?
      |AND ViewEvents.visible = ?
      |AND (? = 0 OR selfAttendeeStatus != 2)
      """.trimMargin(),
      mapper = mapper,
      parameters = 6,
    ) {
      // The binding follows the placeholder order: begin cap, end floor, mailboxKey (NULL when
      // absent), calendarId, visible and notDeclined at indices 0 to 5.
      bindLong(0, begin)
      bindLong(1, end)
      bindLong(2, mailboxKey)
      bindLong(3, calendarId)
      bindLong(4, visible)
      bindLong(5, notDeclined)
    }

    override fun toString(): String = "Instances.sq:getInstancesByMailboxAndCalendarBetween"
  }

  /**
   * The instances that overlap beginTime..endTime with their event, calendar folder and account;
   * hideDeclined 1 leaves out events the user declined, groupByEventId 1 keeps one instance an
   * event.
   */
  public fun <T : Any> getInstancesBetween(
    endTime: Long,
    beginTime: Long,
    groupByEventId: Long,
    hideDeclined: Long,
    mapper: InstanceEventViewMapper<T>,
  ): Query<T> = InstanceEventViewQuery(endTime, beginTime, groupByEventId, hideDeclined) { cursor ->
    mapInstanceEventView(cursor, mapper)
  }

  /**
   * Query object for the getInstancesBetween overload that takes an InstanceEventViewMapper. It
   * reads Events directly, with Calendars LEFT JOINed, not ViewEvents, so an event without a
   * matching Calendars row still appears, with NULL in the calendar columns.
   */
  private inner class InstanceEventViewQuery<out T : Any>(
    public val endTime: Long,
    public val beginTime: Long,
    public val groupByEventId: Long,
    public val hideDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the three tables the statement names. Instances and Events are inner-joined, so
     * an announced change to either can add or drop rows.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * Uses its own column order, separate from the 107-column layout: NULL literals fill some
     * slots, IFNULL supplies defaults for _sync_id, originalSyncId and hasAttachment,
     * eventColorIndex is CAST to INTEGER, and the instance columns follow the event columns. The
     * GROUP BY gives one row per event only when its argument is exactly 1; 0 or 2 give one row
     * per instance. When grouping per event, SQLite takes the other columns from one row of the
     * group, not necessarily the earliest instance. Rows are ordered by i.begin.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_006_046_701, """
          |SELECT e._id, IFNULL(e._sync_id, ''), e.originalSyncId, e.calendarId, NULL, e.dtStart, e.dtEnd,
          |e.eventTimezone, e.eventEndTimezone, e.duration, e.allDay, e.rrule, e.rdate, e.exrule, e.exdate,
          |e.originalId, IFNULL(e.originalSyncId, ''), e.originalInstanceTime, e.originalAllDay, e.lastDate,
          |e.hasAlarm, e.hasExtendedProperties, e.availability, e.guestsCanModify, e.guestsCanInviteOthers,
          |e.guestsCanSeeGuests, e.organizer, e.isOrganizer, e.deleted, e.eventColor,
          |CAST(e.eventColorIndex AS INTEGER), e.eventColor, e.eventStatus, e.selfAttendeeStatus,
          |e.mutators, e.dirty, e.lastSynced, e.reconcileDirty, e.reconcileId, e.title, e.eventLocation,
          |e.description, e.accessLevel, e.uid2445, IFNULL(e.hasAttachment, 0), e.disAllowNewTimeProposal,
          |e.responseRequested, e.appointmentReplyTime, e.categories, e.onlineMeetingConfLink,
          |e.onlineMeetingExternalLink, e.onlineMeetingFlags, e.onlineMeetingExtraData, e.syncFlags,
          |e.bodyType, e.localChangeFlags, e.snippet, e.etag, e.customUid, e.eventSavedTimeZone, e.flags,
          |e.extraUserAction, e.extendJsonData, e.sync_data1, e.sync_data2, e.sync_data3, e.sync_data4,
          |e.sync_data5, e.sync_data6, e.sync_data7, e.sync_data8, e.sync_data9, e.sync_data10, i._id,
          |i.startDay, i.endDay, i.begin, i.end, i.startMinute, i.endMinute, NULL, c.mailboxKey,
          |c.calendarDisplayName, c.calendarColor, c.accountKey, c.accountName, NULL
          |FROM Instances i
          |JOIN Events e ON e._id = i.eventId
          |LEFT JOIN Calendars c ON c._id = e.calendarId
          |WHERE i.begin <= ? AND i.end >= ? AND (? = 0 OR e.selfAttendeeStatus != 2)
          |GROUP BY CASE WHEN ? = 1 THEN i.eventId ELSE i._id END
          |ORDER BY i.begin
          """.trimMargin(), mapper, 4) {
      // endTime at index 0 caps i.begin and beginTime at index 1 floors i.end, so here the names
      // match the window ends. A window from 100 to 200 binds endTime 200 and beginTime 100, and
      // an instance from 150 to 250 qualifies.
      bindLong(0, endTime)
      bindLong(1, beginTime)
      // hideDeclined at index 2 fills (? = 0 OR e.selfAttendeeStatus != 2). groupByEventId at
      // index 3 fills the CASE in GROUP BY and comes after the WHERE placeholders because it
      // appears later in the text.
      bindLong(2, hideDeclined)
      bindLong(3, groupByEventId)
    }

    override fun toString(): String = "Instances.sq:getInstancesBetween"
  }
}

/**
 * Row reader used by getInstancesBetweenDays. It passes 107 values to a FunctionN mapper in SELECT
 * order, choosing getLong or getString for each column and asserting non-null at set indices. A
 * NULL at an asserted index, for example visible at 86, throws NullPointerException and ends the
 * read.
 */
private fun <T : Any> getInstancesBetweenDaysLambda0(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Row reader for getInstancesOnFolderBetweenDays, the same as the day-window reader index for
 * index. Each query has its own copy, so a column change in that query's SELECT must be repeated
 * here.
 */
private fun <T : Any> getInstancesOnFolderBetweenDaysLambda1(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Row reader for the four-argument getInstancesBetween. ViewEvents._id at index 8 equals
 * Instances.eventId at index 1 in every row, because the join condition makes them equal, but only
 * index 8 is asserted non-null.
 */
private fun <T : Any> getInstancesBetweenLambda2(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Row reader for getInstancesBetweenAndNotDeclined. selfAttendeeStatus at index 15 is read with
 * !!, and since that query drops rows whose status is NULL, the rows it returns always have a
 * value there.
 */
private fun <T : Any> getInstancesBetweenAndNotDeclinedLambda3(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Row reader for searchInstances. DISTINCT in that query does not change the column count, so the
 * 107-value layout still applies; attendee and FTS data are tested but never returned.
 */
private fun <T : Any> searchInstancesLambda4(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Row reader for searchEventList, 109 values wide. After the shared 107 it reads attendeeEmails at
 * 107 and attendeeNames at 108 as nullable strings: NULL when the instance's event has no attendee
 * rows, otherwise comma-joined values such as a@x,b@y.
 */
private fun <T : Any> searchEventListLambda5(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106),
  cursor.getString(107),
  cursor.getString(108)
)

/**
 * Row reader for searchEventListByCalendars, identical to the searchEventList reader at 109
 * values. The calendarId filter adds a placeholder but not a column.
 */
private fun <T : Any> searchEventListByCalendarsLambda6(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106),
  cursor.getString(107),
  cursor.getString(108)
)

/**
 * Row reader for loadEventList with the shared 107 columns. That query requires visible = 1, so
 * index 86 holds 1 in every returned row.
 */
private fun <T : Any> loadEventListLambda7(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Row reader for getInstancesOnFolderBetween. mailboxKey at 99 and accountKey at 100 stay nullable
 * in the read, even though with non-null key arguments the returned rows carry exactly those keys.
 */
private fun <T : Any> getInstancesOnFolderBetweenLambda8(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Row reader for getUpcomingInstances. allDay at index 21 is asserted non-null, and the rows that
 * reach it have allDay 0 or 1, since only those values pass that query's two branches.
 */
private fun <T : Any> getUpcomingInstancesLambda9(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Row reader for getInstancesByCalendarIdBetween. calendarId at 36 is read with !! and equals the
 * calendarId argument in every returned row.
 */
private fun <T : Any> getInstancesByCalendarIdBetweenLambda10(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Row reader for getInstancesByMailboxAndCalendarBetween. The last value, display_color at 106, is
 * read as a nullable Long and closes the shared layout.
 */
private fun <T : Any> getInstancesByMailboxAndCalendarBetweenLambda11(mapper: FunctionN<T>, cursor: SqlCursor): T = mapper(
  cursor.getLong(0)!!,
  cursor.getLong(1),
  cursor.getLong(2),
  cursor.getLong(3),
  cursor.getLong(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getLong(7),
  cursor.getLong(8)!!,
  cursor.getString(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getLong(12),
  cursor.getString(13),
  cursor.getLong(14),
  cursor.getLong(15)!!,
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getLong(21)!!,
  cursor.getLong(22)!!,
  cursor.getLong(23)!!,
  cursor.getLong(24)!!,
  cursor.getLong(25)!!,
  cursor.getString(26),
  cursor.getString(27),
  cursor.getString(28),
  cursor.getString(29),
  cursor.getString(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getLong(34),
  cursor.getLong(35)!!,
  cursor.getLong(36)!!,
  cursor.getLong(37)!!,
  cursor.getString(38),
  cursor.getLong(39)!!,
  cursor.getLong(40)!!,
  cursor.getLong(41)!!,
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getString(44),
  cursor.getString(45),
  cursor.getString(46),
  cursor.getLong(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getString(54),
  cursor.getString(55),
  cursor.getLong(56),
  cursor.getLong(57),
  cursor.getLong(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getLong(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getLong(76)!!,
  cursor.getString(77),
  cursor.getLong(78),
  cursor.getString(79),
  cursor.getLong(80),
  cursor.getString(81),
  cursor.getString(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getString(88),
  cursor.getLong(89),
  cursor.getLong(90),
  cursor.getString(91),
  cursor.getString(92),
  cursor.getString(93),
  cursor.getLong(94)!!,
  cursor.getLong(95),
  cursor.getLong(96),
  cursor.getString(97),
  cursor.getLong(98)!!,
  cursor.getLong(99),
  cursor.getLong(100),
  cursor.getLong(101),
  cursor.getLong(102)!!,
  cursor.getString(103),
  cursor.getString(104),
  cursor.getLong(105)!!,
  cursor.getLong(106)
)

/**
 * Maps the one-column result of SELECT last_insert_rowid(). The !! cannot fail, since the function
 * always yields an integer.
 */
private fun selectLastInsertedRowIdLambda12(cursor: SqlCursor): Long = cursor.getLong(0)!!

/**
 * Maps the one-column result of SELECT changes(), which counts the rows changed by the latest
 * direct write on the connection.
 */
private fun selectChangesLambda13(cursor: SqlCursor): Long = cursor.getLong(0)!!

/**
 * Lists the tables changed by deleteAllInstances. Emitting Instances re-runs every observed query
 * object here.
 */
private fun deleteAllInstancesLambda14(emit: (String) -> Unit) {
  emit("Instances")
}

/**
 * Binder for replaceInstances, run by the driver with the prepared statement once it is ready.
 * Indices 0 to 6 follow the INSERT OR REPLACE column list.
 */
private fun replaceInstancesLambda15(
  eventId: Long?,
  begin: Long?,
  end: Long?,
  startDay: Long?,
  endDay: Long?,
  startMinute: Long?,
  endMinute: Long?,
  statement: SqlPreparedStatement,
) {
  // bindLong with a null value binds SQL NULL, so an absent eventId stores NULL in that column.
  statement.bindLong(0, eventId)
  statement.bindLong(1, begin)
  statement.bindLong(2, end)
  statement.bindLong(3, startDay)
  statement.bindLong(4, endDay)
  statement.bindLong(5, startMinute)
  statement.bindLong(6, endMinute)
}

/**
 * Change list for replaceInstances. The row a replace deletes also belongs to Instances, so this
 * one name covers it.
 */
private fun replaceInstancesLambda16(emit: (String) -> Unit) {
  emit("Instances")
}

/**
 * Binder for insertIntoInstances, with the same layout as the replace binder because both
 * statements share the column list.
 */
private fun insertIntoInstancesLambda17(
  eventId: Long?,
  begin: Long?,
  end: Long?,
  startDay: Long?,
  endDay: Long?,
  startMinute: Long?,
  endMinute: Long?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, eventId)
  statement.bindLong(1, begin)
  statement.bindLong(2, end)
  statement.bindLong(3, startDay)
  statement.bindLong(4, endDay)
  statement.bindLong(5, startMinute)
  statement.bindLong(6, endMinute)
}

/**
 * Change list for insertIntoInstances, emitted only when the insert did not throw.
 */
private fun insertIntoInstancesLambda18(emit: (String) -> Unit) {
  emit("Instances")
}

/**
 * Binder for insert(Instances). It reads the record's seven fields, each possibly null, in
 * column-list order. The parameter name shadows the Instances type in expressions inside the body.
 */
private fun insertLambda19(
  Instances: Instances,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, Instances.eventId)
  statement.bindLong(1, Instances.begin)
  statement.bindLong(2, Instances.end)
  statement.bindLong(3, Instances.startDay)
  statement.bindLong(4, Instances.endDay)
  statement.bindLong(5, Instances.startMinute)
  statement.bindLong(6, Instances.endMinute)
}

/**
 * Change list for insert(Instances): one name per changed table, here only Instances.
 */
private fun insertLambda20(emit: (String) -> Unit) {
  emit("Instances")
}

/**
 * Binder for deleteNotSyncedInstances. The non-null _id fills the Events._id test, and originalId
 * fills the = or IS test that follows it.
 */
private fun deleteNotSyncedInstancesLambda21(
  _id: Long,
  originalId: Long?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, _id)
  statement.bindLong(1, originalId)
}

/**
 * Change list for deleteNotSyncedInstances. Only Instances is named, since the subquery only reads
 * Events rows.
 */
private fun deleteNotSyncedInstancesLambda22(emit: (String) -> Unit) {
  emit("Instances")
}

/**
 * Binder for deleteSyncedInstances with both sync keys as strings. The statement text already
 * holds = or IS for each key, matching whether it is null.
 */
private fun deleteSyncedInstancesLambda23(
  _sync_id: String?,
  originalSyncId: String?,
  statement: SqlPreparedStatement,
) {
  statement.bindString(0, _sync_id)
  statement.bindString(1, originalSyncId)
}

/**
 * Change list for deleteSyncedInstances. The subquery reads Events but does not write it, so
 * Events is not named.
 */
private fun deleteSyncedInstancesLambda24(emit: (String) -> Unit) {
  emit("Instances")
}

/**
 * Binder for the single placeholder of deleteByEventId.
 */
private fun deleteByEventIdLambda25(
  eventId: Long?,
  statement: SqlPreparedStatement,
) {
  // A null eventId binds SQL NULL, paired with the IS chosen in the statement text.
  statement.bindLong(0, eventId)
}

/**
 * Change list for deleteByEventId, sent even when no instance matched.
 */
private fun deleteByEventIdLambda26(emit: (String) -> Unit) {
  emit("Instances")
}
