package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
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
 * Query API for the Instances table. Each query has two forms: a generic one whose mapper builds
 * any row type from the cursor's columns, and a shorthand that uses the matching row class's
 * constructor. The write methods tell the driver's listeners so that live Query objects run again.
 */
class InstancesQueries(driver: SqlDriver) : TransacterImpl(driver) {

    /**
     * Instances that fall between startDay and endDay for one accountKey, filtered by visible. The
     * mapper is called with the columns as a vararg and must take them in the row class's column
     * order.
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

    fun getInstancesBetweenDays(
        startDay: Long?,
        endDay: Long?,
        accountKey: Long?,
        visible: Long,
    ): Query<GetInstancesBetweenDays> = getInstancesBetweenDays(startDay, endDay, accountKey, visible,
        ::GetInstancesBetweenDays as FunctionN<GetInstancesBetweenDays>)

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

    fun getInstancesOnFolderBetweenDays(
        startDay: Long?,
        endDay: Long?,
        mailboxKey: Long?,
        accountKey: Long?,
        visible: Long,
    ): Query<GetInstancesOnFolderBetweenDays> = getInstancesOnFolderBetweenDays(startDay, endDay, mailboxKey,
        accountKey, visible, ::GetInstancesOnFolderBetweenDays as FunctionN<GetInstancesOnFolderBetweenDays>)

    /**
     * Instances between begin and end. notDeclined is passed as a Long flag instead of a Boolean,
     * like visible.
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

    fun getInstancesBetween(
        begin: Long?,
        end: Long?,
        visible: Long,
        notDeclined: Long,
    ): Query<GetInstancesBetween> = getInstancesBetween(begin, end, visible, notDeclined,
        ::GetInstancesBetween as FunctionN<GetInstancesBetween>)

    fun <T : Any> getInstancesBetweenAndNotDeclined(
        begin: Long?,
        end: Long?,
        visible: Long,
        mapper: FunctionN<T>,
    ): Query<T> = GetInstancesBetweenAndNotDeclinedQuery(begin, end, visible) { cursor ->
        getInstancesBetweenAndNotDeclinedLambda3(mapper, cursor)
    } as Query<T>

    fun getInstancesBetweenAndNotDeclined(
        begin: Long?,
        end: Long?,
        visible: Long,
    ): Query<GetInstancesBetweenAndNotDeclined> = getInstancesBetweenAndNotDeclined(begin, end, visible,
        ::GetInstancesBetweenAndNotDeclined as FunctionN<GetInstancesBetweenAndNotDeclined>)

    /**
     * query and ftsQuery are separate arguments: one is bound as plain text, the other as a
     * full-text search expression. Both are non-null, so callers pass a string even when there is
     * nothing to match.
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

    fun searchInstances(
        query: String,
        ftsQuery: String,
        endDay: Long?,
        startDay: Long?,
    ): Query<SearchInstances> = searchInstances(query, ftsQuery, endDay, startDay,
        ::SearchInstances as FunctionN<SearchInstances>)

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

    fun searchEventList(
        endDay: Long?,
        startDay: Long?,
        hideDecline: Long,
        query: String,
        ftsExpression: String,
    ): Query<SearchEventList> = searchEventList(endDay, startDay, hideDecline, query, ftsExpression,
        ::SearchEventList as FunctionN<SearchEventList>)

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

    fun searchEventListByCalendars(
        calendarId: Long,
        endDay: Long?,
        startDay: Long?,
        hideDecline: Long,
        query: String,
        ftsExpression: String,
    ): Query<SearchEventListByCalendars> = searchEventListByCalendars(calendarId, endDay, startDay, hideDecline,
        query, ftsExpression, ::SearchEventListByCalendars as FunctionN<SearchEventListByCalendars>)

    fun <T : Any> loadEventList(
        endDay: Long?,
        startDay: Long?,
        mapper: FunctionN<T>,
    ): Query<T> = LoadEventListQuery(endDay, startDay) { cursor ->
        loadEventListLambda7(mapper, cursor)
    } as Query<T>

    fun loadEventList(endDay: Long?, startDay: Long?): Query<LoadEventList> =
        loadEventList(endDay, startDay, ::LoadEventList as FunctionN<LoadEventList>)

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

    fun getInstancesOnFolderBetween(
        begin: Long?,
        end: Long?,
        mailboxKey: Long?,
        accountKey: Long?,
        visible: Long,
    ): Query<GetInstancesOnFolderBetween> = getInstancesOnFolderBetween(begin, end, mailboxKey, accountKey,
        visible, ::GetInstancesOnFolderBetween as FunctionN<GetInstancesOnFolderBetween>)

    /**
     * The window is given twice, once in UTC and once in local time, each with a min and a max.
     * The order is endRange, then startRange, then the UTC bounds, then the local bounds.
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

    fun getUpcomingInstances(
        endRange: Long?,
        startRange: Long?,
        utcStartMin: Long?,
        utcStartMax: Long?,
        localStartMin: Long?,
        localStartMax: Long?,
    ): Query<GetUpcomingInstances> = getUpcomingInstances(endRange, startRange, utcStartMin, utcStartMax,
        localStartMin, localStartMax, ::GetUpcomingInstances as FunctionN<GetUpcomingInstances>)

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

    fun getInstancesByCalendarIdBetween(
        begin: Long?,
        end: Long?,
        calendarId: Long,
        visible: Long,
        notDeclined: Long,
    ): Query<GetInstancesByCalendarIdBetween> = getInstancesByCalendarIdBetween(begin, end, calendarId, visible,
        notDeclined, ::GetInstancesByCalendarIdBetween as FunctionN<GetInstancesByCalendarIdBetween>)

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
     * last_insert_rowid() is per connection. It reflects the latest insert only when it is read on
     * the same connection, with no other insert in between, for example inside the same
     * transaction.
     */
    fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(871_203_608, driver, "Instances.sq",
        "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
        selectLastInsertedRowIdLambda12(cursor)
    }

    /**
     * changes() counts the rows touched by the latest INSERT, UPDATE or DELETE on this connection.
     * Read it straight after the statement it is meant to measure.
     */
    fun selectChanges(): ExecutableQuery<Long> = Query(1_639_018_420, driver, "Instances.sq", "selectChanges",
        "SELECT changes()") { cursor ->
        selectChangesLambda13(cursor)
    }

    fun deleteAllInstances(): QueryResult<Long> {
        // The execute runs first and the notification follows, so listeners only re-query once the
        // rows are gone. The returned QueryResult carries the row count the driver reports.
        val result = driver.execute(1_006_046_651, "DELETE FROM Instances", 0)
        notifyQueries(1_006_046_651) { emit -> deleteAllInstancesLambda14(emit) }
        return result
    }

    fun replaceInstances(
        eventId: Long?,
        begin: Long?,
        end: Long?,
        startDay: Long?,
        endDay: Long?,
        startMinute: Long?,
        endMinute: Long?,
    ): QueryResult<Long> {
        // "OR REPLACE" removes any existing row that clashes with the new one on a unique or
        // primary key before inserting. Unlike insertIntoInstances, a duplicate therefore replaces
        // the old row instead of failing.
        val result = driver.execute(-1_028_050_563,
            "INSERT OR REPLACE INTO Instances (\n    eventId,\n    begin,\n    end,\n    startDay,\n    endDay,\n    startMinute,\n    endMinute\n) VALUES (?, ?, ?, ?, ?, ?, ?)",
            7) {
            replaceInstancesLambda15(eventId, begin, end, startDay, endDay, startMinute, endMinute, this)
        }
        // Notification comes after the write, so listeners re-query against data that already
        // holds the new row.
        notifyQueries(-1_028_050_563) { emit -> replaceInstancesLambda16(emit) }
        return result
    }

    fun insertIntoInstances(
        eventId: Long?,
        begin: Long?,
        end: Long?,
        startDay: Long?,
        endDay: Long?,
        startMinute: Long?,
        endMinute: Long?,
    ): QueryResult<Long> {
        // A plain INSERT, so a row that breaks a unique or primary key makes this throw instead of
        // replacing the old row.
        val result = driver.execute(-799_136_366,
            "INSERT INTO Instances (\n    eventId,\n    begin,\n    end,\n    startDay,\n    endDay,\n    startMinute,\n    endMinute\n) VALUES (?, ?, ?, ?, ?, ?, ?)",
            7) {
            insertIntoInstancesLambda17(eventId, begin, end, startDay, endDay, startMinute, endMinute, this)
        }
        notifyQueries(-799_136_366) { emit -> insertIntoInstancesLambda18(emit) }
        return result
    }

    /**
     * Same statement as insertIntoInstances, but every column value is taken from one Instances
     * object. It has its own identifier, so its prepared statement is cached apart from the other.
     */
    fun insert(Instances: Instances): QueryResult<Long> {
        val result = driver.execute(169_621_964,
            "INSERT INTO Instances (\n    eventId,\n    begin,\n    end,\n    startDay,\n    endDay,\n    startMinute,\n    endMinute\n) VALUES (?, ?, ?, ?, ?, ?, ?)",
            7) {
            insertLambda19(Instances, this)
        }
        notifyQueries(169_621_964) { emit -> insertLambda20(emit) }
        return result
    }

    /**
     * Deletes the Instances rows whose event has the given _id, or whose event lists that id as
     * its originalId. Because the statement text changes with originalId being null or not, it
     * passes null as the identifier, so the driver gets no fixed key to cache it under. The two
     * bound values are _id, then originalId, in that order.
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
            deleteNotSyncedInstancesLambda21(_id, originalId, this)
        }
        // The statement runs with a null identifier, but listeners are still told under a fixed
        // key, so queries watching Instances see the delete.
        notifyQueries(-1_379_758_801) { emit -> deleteNotSyncedInstancesLambda22(emit) }
        return result
    }

    /**
     * Deletes the Instances rows whose event has the given _sync_id, or whose event has the given
     * originalSyncId. Each comparison picks IS or = on its own, so either argument may be null.
     * With both null, every row whose event has a null _sync_id or a null originalSyncId is
     * removed. The identifier is null because the SQL text varies.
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
            deleteSyncedInstancesLambda23(_sync_id, originalSyncId, this)
        }
        notifyQueries(-1_719_041_402) { emit -> deleteSyncedInstancesLambda24(emit) }
        return result
    }

    /**
     * Deletes every row for one eventId. A null eventId becomes "eventId IS NULL", which removes
     * the rows with no event rather than none at all.
     */
    fun deleteByEventId(eventId: Long?): QueryResult<Long> {
        // A NULL value only matches with IS, so the operator depends on the argument.
        val result = driver.execute(null, """
            |DELETE FROM Instances
            |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
            """.trimMargin(), 1) {
            deleteByEventIdLambda25(eventId, this)
        }
        notifyQueries(-1_607_786_016) { emit -> deleteByEventIdLambda26(emit) }
        return result
    }
}
