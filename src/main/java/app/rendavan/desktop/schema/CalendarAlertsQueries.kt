/*
 * Wraps the SQL for the CalendarAlerts table, and the reads that join it with events, instances
 * and reminders, in typed Kotlin calls on one SQLDelight driver. Most read methods come in two
 * forms: a generic form that takes a row mapper, and a plain form that builds a row class. Both
 * hand back a Query whose execute binds the stored arguments and runs the SQL again on each call.
 * Its listener set names the tables whose writes should make observers re-run it. Every write goes
 * through driver.execute with bound parameters and then calls notifyQueries for "CalendarAlerts",
 * so observing queries that listen on that table refresh. selectLastInsertedRowId and
 * selectChanges only report on the last write made on the same connection, so call them right
 * after that write.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Extends TransacterImpl so callers can wrap several of these statements in one transaction block
 * and so notifyQueries can reach listeners. Inside a transaction, SQLDelight holds those
 * notifications until the outermost transaction commits.
 */
class CalendarAlertsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Runs SQLite's last_insert_rowid(), the rowid of the most recent successful INSERT on this
   * connection. Call it right after insert or insertCalendarAlert to learn the new alert's _id.
   * The query names no tables, so no write ever tells an observer to re-run it.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(-2016412305,
      driver, "CalendarAlerts.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * SQLite's changes() gives the number of rows the latest INSERT, UPDATE or DELETE on this
   * connection touched. For example, it reads 3 after updateDismissAll moved three alerts. Read it
   * before any other write, because the next write replaces the value. The function returns an
   * integer, so the !! does not trip.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(1325505227, driver, "CalendarAlerts.sq",
      "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Yields one row holding the constant 1 for each alert that matches the event, instance start
   * and alarm time exactly. The SQL has no LIMIT, so duplicates give several rows. An empty result
   * means no such alert, so callers test for the presence of a row rather than its value.
   */
  public fun alarmExistsForEvent(
    eventId: Long,
    begin: Long,
    alarmTime: Long,
  ): Query<Long> = AlarmExistsForEventQuery(eventId, begin, alarmTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Runs the same three-way exact match with LIMIT 1 and returns the stored alarmTime. Because the
   * filter pins alarmTime to the argument, any returned value equals the alarmTime passed in.
   */
  public fun findAlarm(
    eventId: Long,
    begin: Long,
    alarmTime: Long,
  ): Query<Long> = FindAlarmQuery(eventId, begin, alarmTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the alarm times of alerts in state stateScheduled that fell strictly between
   * ancientMillis and currentMillis and whose instance has not ended before currentMillis, oldest
   * first. currentMillis is bound twice and serves both checks.
   */
  public fun findMissedAlarms(
    stateScheduled: Long,
    currentMillis: Long,
    ancientMillis: Long,
  ): Query<Long> = FindMissedAlarmsQuery(stateScheduled, currentMillis, ancientMillis) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Works like findMissedAlarms, but the state is fixed at 0 inside the SQL and the end bound is a
   * separate argument. alarmTime is the exclusive upper bound, alarmTime_ the exclusive lower
   * bound, and end the smallest instance end kept.
   */
  public fun getMissedAlarms(
    alarmTime: Long,
    alarmTime_: Long,
    end: Long,
  ): Query<Long> = GetMissedAlarmsQuery(alarmTime, alarmTime_, end) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads each alert whose eventId has a row in ViewEvents; the inner join drops alerts without
   * one. minutes is the only column read as nullable, so a NULL in any other column throws at its
   * !!. Observers re-run after writes that emit CalendarAlerts, Events or Calendars.
   */
  public fun <T : Any> handleCalendarAlertsQuery(mapper: (
    _id: Long,
    eventId: Long,
    begin: Long,
    end: Long,
    alarmTime: Long,
    creationTime: Long,
    receivedTime: Long,
    notifyTime: Long,
    state: Long,
    minutes: Long?,
  ) -> T): Query<T> = Query(-608251473, arrayOf("CalendarAlerts", "Events", "Calendars"), driver,
      "CalendarAlerts.sq", "handleCalendarAlertsQuery", """
  |SELECT CalendarAlerts._id, CalendarAlerts.eventId, CalendarAlerts.begin, CalendarAlerts.end, CalendarAlerts.alarmTime, CalendarAlerts.creationTime, CalendarAlerts.receivedTime, CalendarAlerts.notifyTime, CalendarAlerts.state, CalendarAlerts.minutes
  |FROM CalendarAlerts
  |JOIN ViewEvents ON ViewEvents._id = CalendarAlerts.eventId
  |WHERE ViewEvents._id = CalendarAlerts.eventId
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * Plain form that packs each row into a CalendarAlerts value, passing the ten columns in the
   * same order the SELECT lists them.
   */
  public fun handleCalendarAlertsQuery(): Query<CalendarAlerts> = handleCalendarAlertsQuery { _id,
      eventId, begin, end, alarmTime, creationTime, receivedTime, notifyTime, state, minutes ->
    CalendarAlerts(
      _id,
      eventId,
      begin,
      end,
      alarmTime,
      creationTime,
      receivedTime,
      notifyTime,
      state,
      minutes
    )
  }

  /**
   * Joins the alerts in the given state with fields of their event. minutes, title, eventLocation,
   * rrule and calendarColor may be null. allDay, hasAlarm and calendarId are read with !! and
   * throw if NULL. An alert whose event is missing from ViewEvents is not returned.
   */
  public fun <T : Any> handleCalendarAlertsByInstanceQuery(state: Long, mapper: (
    _id: Long,
    eventId: Long,
    begin: Long,
    end: Long,
    alarmTime: Long,
    creationTime: Long,
    receivedTime: Long,
    notifyTime: Long,
    state: Long,
    minutes: Long?,
    title: String?,
    eventLocation: String?,
    allDay: Long,
    rrule: String?,
    hasAlarm: Long,
    calendarId: Long,
    calendarColor: Long?,
  ) -> T): Query<T> = HandleCalendarAlertsByInstanceQueryQuery(state) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!,
      cursor.getString(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)
    )
  }

  /**
   * The row's own state column is named state_ in the lambda because state already names the
   * filter argument. The WHERE requires the column to equal the filter, so both always hold the
   * same number.
   */
  public fun handleCalendarAlertsByInstanceQuery(state: Long):
      Query<HandleCalendarAlertsByInstanceQuery> = handleCalendarAlertsByInstanceQuery(state) { _id,
      eventId, begin, end, alarmTime, creationTime, receivedTime, notifyTime, state_, minutes,
      title, eventLocation, allDay, rrule, hasAlarm, calendarId, calendarColor ->
    HandleCalendarAlertsByInstanceQuery(
      _id,
      eventId,
      begin,
      end,
      alarmTime,
      creationTime,
      receivedTime,
      notifyTime,
      state_,
      minutes,
      title,
      eventLocation,
      allDay,
      rrule,
      hasAlarm,
      calendarId,
      calendarColor
    )
  }

  /**
   * Returns the alert with this _id only when its eventId also matches, together with its event
   * fields. If the two arguments do not belong together, the result is empty rather than an error.
   */
  public fun <T : Any> handleCalendarAlertsByEventIdQuery(
    eventId: Long,
    _id: Long,
    mapper: (
      _id: Long,
      eventId: Long,
      begin: Long,
      end: Long,
      alarmTime: Long,
      creationTime: Long,
      receivedTime: Long,
      notifyTime: Long,
      state: Long,
      minutes: Long?,
      title: String?,
      eventLocation: String?,
      allDay: Long,
      rrule: String?,
      hasAlarm: Long,
      calendarId: Long,
      calendarColor: Long?,
    ) -> T,
  ): Query<T> = HandleCalendarAlertsByEventIdQueryQuery(eventId, _id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!,
      cursor.getString(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)
    )
  }

  /**
   * The lambda parameters get a trailing underscore so that the row's _id and eventId do not
   * shadow the method arguments of the same names.
   */
  public fun handleCalendarAlertsByEventIdQuery(eventId: Long, _id: Long):
      Query<HandleCalendarAlertsByEventIdQuery> = handleCalendarAlertsByEventIdQuery(
      eventId, _id
  ) { _id_, eventId_, begin, end, alarmTime, creationTime, receivedTime, notifyTime, state,
      minutes, title, eventLocation, allDay, rrule, hasAlarm, calendarId, calendarColor ->
    HandleCalendarAlertsByEventIdQuery(
      _id_,
      eventId_,
      begin,
      end,
      alarmTime,
      creationTime,
      receivedTime,
      notifyTime,
      state,
      minutes,
      title,
      eventLocation,
      allDay,
      rrule,
      hasAlarm,
      calendarId,
      calendarColor
    )
  }

  /**
   * Looks up one alert by _id, but because of the inner join with ViewEvents it returns nothing
   * when the alert's event has no row there. queryById reads the table alone and still finds such
   * alerts.
   */
  public fun <T : Any> handleCalendarAlertByIdQuery(_id: Long, mapper: (
    _id: Long,
    eventId: Long,
    begin: Long,
    end: Long,
    alarmTime: Long,
    creationTime: Long,
    receivedTime: Long,
    notifyTime: Long,
    state: Long,
    minutes: Long?,
  ) -> T): Query<T> = HandleCalendarAlertByIdQueryQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * Plain form building CalendarAlerts. The result is empty when the alert or its event row is
   * absent.
   */
  public fun handleCalendarAlertByIdQuery(_id: Long): Query<CalendarAlerts> =
      handleCalendarAlertByIdQuery(_id) { _id_, eventId, begin, end, alarmTime, creationTime,
      receivedTime, notifyTime, state, minutes ->
    CalendarAlerts(
      _id_,
      eventId,
      begin,
      end,
      alarmTime,
      creationTime,
      receivedTime,
      notifyTime,
      state,
      minutes
    )
  }

  /**
   * Returns the _id of each alert that no longer lines up with instances, reminders or its event.
   * The argument is the cutoff: an alert whose alarmTime is below it is always reported.
   * FindInvalidCalendarAlertsQuery carries the four conditions.
   */
  public fun findInvalidCalendarAlerts(alarmTime: Long): Query<Long> =
      FindInvalidCalendarAlertsQuery(alarmTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads one alert by _id directly from CalendarAlerts with no join, so it also finds alerts
   * whose event row is gone. It listens on that table only.
   */
  public fun <T : Any> queryById(_id: Long, mapper: (
    _id: Long,
    eventId: Long,
    begin: Long,
    end: Long,
    alarmTime: Long,
    creationTime: Long,
    receivedTime: Long,
    notifyTime: Long,
    state: Long,
    minutes: Long?,
  ) -> T): Query<T> = QueryByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * Plain form. _id_ keeps the row value apart from the lookup argument.
   */
  public fun queryById(_id: Long): Query<CalendarAlerts> = queryById(_id) { _id_, eventId, begin,
      end, alarmTime, creationTime, receivedTime, notifyTime, state, minutes ->
    CalendarAlerts(
      _id_,
      eventId,
      begin,
      end,
      alarmTime,
      creationTime,
      receivedTime,
      notifyTime,
      state,
      minutes
    )
  }

  /**
   * Returns every alert row stored for the event. The SQL has no ORDER BY, so the row order is
   * whatever SQLite produces.
   */
  public fun <T : Any> queryByEventId(eventId: Long, mapper: (
    _id: Long,
    eventId: Long,
    begin: Long,
    end: Long,
    alarmTime: Long,
    creationTime: Long,
    receivedTime: Long,
    notifyTime: Long,
    state: Long,
    minutes: Long?,
  ) -> T): Query<T> = QueryByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * Plain form building CalendarAlerts; eventId_ is the row column, which equals the argument.
   */
  public fun queryByEventId(eventId: Long): Query<CalendarAlerts> = queryByEventId(eventId) { _id,
      eventId_, begin, end, alarmTime, creationTime, receivedTime, notifyTime, state, minutes ->
    CalendarAlerts(
      _id,
      eventId_,
      begin,
      end,
      alarmTime,
      creationTime,
      receivedTime,
      notifyTime,
      state,
      minutes
    )
  }

  /**
   * Returns alerts in the given state whose alarmTime lies in the closed range from alarmTime to
   * alarmTime_, earliest first. BETWEEN includes both ends, so with the range 1,000 to 2,000 an
   * alarm at exactly 2,000 is returned. If the lower bound exceeds the upper, nothing matches.
   */
  public fun <T : Any> findSnoozeAlerts(
    alarmTime: Long,
    alarmTime_: Long,
    state: Long,
    mapper: (
      _id: Long,
      eventId: Long,
      begin: Long,
      end: Long,
      alarmTime: Long,
      creationTime: Long,
      receivedTime: Long,
      notifyTime: Long,
      state: Long,
      minutes: Long?,
    ) -> T,
  ): Query<T> = FindSnoozeAlertsQuery(alarmTime, alarmTime_, state) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * alarmTime__ and state_ name the row's columns so they stay apart from the range and state
   * arguments of the same base names.
   */
  public fun findSnoozeAlerts(
    alarmTime: Long,
    alarmTime_: Long,
    state: Long,
  ): Query<CalendarAlerts> = findSnoozeAlerts(alarmTime,
      alarmTime_, state) { _id, eventId, begin, end, alarmTime__, creationTime, receivedTime,
      notifyTime, state_, minutes ->
    CalendarAlerts(
      _id,
      eventId,
      begin,
      end,
      alarmTime__,
      creationTime,
      receivedTime,
      notifyTime,
      state_,
      minutes
    )
  }

  /**
   * Returns the earliest stored alarmTime at or after the argument, or an empty result when none
   * exists. For example, stored times 500, 900 and 1,200 with the argument 900 give 900, and the
   * argument 1,300 gives nothing.
   */
  public fun findNextAlarmTime(alarmTime: Long): Query<Long> = FindNextAlarmTimeQuery(alarmTime) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Exact match on event, begin and alarmTime with LIMIT 1. A non-empty result means an alert for
   * that alarm is already stored; the value equals the alarmTime argument.
   */
  public fun alarmExists(
    eventId: Long,
    begin: Long,
    alarmTime: Long,
  ): Query<Long> = AlarmExistsQuery(eventId, begin, alarmTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns alerts whose state is one of the three given values and whose alarmTime is at or
   * before the bound, joined with the event's display and account fields and ordered by instance
   * begin, then end. Passing the same state more than once narrows the set to fewer distinct
   * states.
   */
  public fun <T : Any> getActiveAlerts(
    state: Long,
    state_: Long,
    state__: Long,
    alarmTime: Long,
    mapper: (
      _id: Long,
      eventId: Long,
      state: Long,
      alarmTime: Long,
      minutes: Long?,
      begin: Long,
      end: Long,
      title: String?,
      eventLocation: String?,
      selfAttendeeStatus: Long,
      allDay: Long,
      snippet: String?,
      calendarId: Long,
      shareFlags: Long,
      accessLevel: Long,
      mailboxKey: Long?,
      categories: String?,
      accountKey: Long?,
      rrule: String?,
      organizer: String?,
      accountName: String?,
    ) -> T,
  ): Query<T> = GetActiveAlertsQuery(state, state_, state__, alarmTime) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getString(11),
      cursor.getLong(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20)
    )
  }

  /**
   * state___ and alarmTime_ hold the row's columns, kept apart from the four filter arguments with
   * the same base names.
   */
  public fun getActiveAlerts(
    state: Long,
    state_: Long,
    state__: Long,
    alarmTime: Long,
  ): Query<GetActiveAlerts> = getActiveAlerts(state, state_, state__,
      alarmTime) { _id, eventId, state___, alarmTime_, minutes, begin, end, title, eventLocation,
      selfAttendeeStatus, allDay, snippet, calendarId, shareFlags, accessLevel, mailboxKey,
      categories, accountKey, rrule, organizer, accountName ->
    GetActiveAlerts(
      _id,
      eventId,
      state___,
      alarmTime_,
      minutes,
      begin,
      end,
      title,
      eventLocation,
      selfAttendeeStatus,
      allDay,
      snippet,
      calendarId,
      shareFlags,
      accessLevel,
      mailboxKey,
      categories,
      accountKey,
      rrule,
      organizer,
      accountName
    )
  }

  /**
   * Computes candidate alarm times for all-day instances from Reminders: instance start, minus
   * localOffset, minus the reminder lead in milliseconds. Every scalar argument is nullable. A
   * bound null makes its comparison, or the computed time, NULL, so no row passes. method lists
   * the reminder methods to include.
   */
  public fun <T : Any> getUpcomingAllDayAlarms(
    localOffset: Long?,
    myAlarmTime: Long?,
    myAlarmTime_: Long?,
    end: Long?,
    method: Collection<Long>,
    mapper: (
      myAlarmTime: Long?,
      eventId: Long?,
      begin: Long?,
      end: Long?,
      title: String?,
      allDay: Long,
      method: Long,
      minutes: Long?,
    ) -> T,
  ): Query<T> = GetUpcomingAllDayAlarmsQuery(localOffset, myAlarmTime, myAlarmTime_, end,
      method) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)
    )
  }

  /**
   * Plain form. Names with a trailing underscore hold row values that would otherwise shadow the
   * arguments.
   */
  public fun getUpcomingAllDayAlarms(
    localOffset: Long?,
    myAlarmTime: Long?,
    myAlarmTime_: Long?,
    end: Long?,
    method: Collection<Long>,
  ): Query<GetUpcomingAllDayAlarms> = getUpcomingAllDayAlarms(localOffset, myAlarmTime,
      myAlarmTime_, end, method) { myAlarmTime__, eventId, begin, end_, title, allDay, method_,
      minutes ->
    GetUpcomingAllDayAlarms(
      myAlarmTime__,
      eventId,
      begin,
      end_,
      title,
      allDay,
      method_,
      minutes
    )
  }

  /**
   * Timed-event counterpart of getUpcomingAllDayAlarms: it keeps allDay = 0 rows and has no offset
   * term. myAlarmTime is simply the instance begin minus minutes × 60,000.
   */
  public fun <T : Any> getUpcomingNonAllDayAlarms(
    myAlarmTime: Long?,
    myAlarmTime_: Long?,
    end: Long?,
    method: Collection<Long>,
    mapper: (
      myAlarmTime: Long?,
      eventId: Long?,
      begin: Long?,
      end: Long?,
      title: String?,
      allDay: Long,
      method: Long,
      minutes: Long?,
    ) -> T,
  ): Query<T> = GetUpcomingNonAllDayAlarmsQuery(myAlarmTime, myAlarmTime_, end, method) {
      cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)
    )
  }

  /**
   * Plain form building GetUpcomingNonAllDayAlarms rows in column order.
   */
  public fun getUpcomingNonAllDayAlarms(
    myAlarmTime: Long?,
    myAlarmTime_: Long?,
    end: Long?,
    method: Collection<Long>,
  ): Query<GetUpcomingNonAllDayAlarms> = getUpcomingNonAllDayAlarms(myAlarmTime,
      myAlarmTime_, end, method) { myAlarmTime__, eventId, begin, end_, title, allDay, method_,
      minutes ->
    GetUpcomingNonAllDayAlarms(
      myAlarmTime__,
      eventId,
      begin,
      end_,
      title,
      allDay,
      method_,
      minutes
    )
  }

  /**
   * Covers all-day and timed events in one pass and leaves out any reminder whose alarm already
   * has a CalendarAlerts row with the same event, begin and alarm time. It therefore yields only
   * alarms not yet recorded. start and nextAlarmTime bound myAlarmTime inclusively, currentMillis
   * is the smallest instance end kept, and methodAlert lists the methods.
   */
  public fun <T : Any> getUpcomingAlarms(
    localOffset: Long?,
    start: Long?,
    nextAlarmTime: Long?,
    currentMillis: Long?,
    methodAlert: Collection<Long>,
    mapper: (
      myAlarmTime: Long?,
      eventId: Long?,
      begin: Long?,
      end: Long?,
      title: String?,
      allDay: Long,
      method: Long,
      minutes: Long?,
    ) -> T,
  ): Query<T> = GetUpcomingAlarmsQuery(localOffset, start, nextAlarmTime, currentMillis, methodAlert)
      { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)
    )
  }

  /**
   * Plain form building GetUpcomingAlarms rows from the eight selected columns.
   */
  public fun getUpcomingAlarms(
    localOffset: Long?,
    start: Long?,
    nextAlarmTime: Long?,
    currentMillis: Long?,
    methodAlert: Collection<Long>,
  ): Query<GetUpcomingAlarms> = getUpcomingAlarms(localOffset, start, nextAlarmTime, currentMillis,
      methodAlert) { myAlarmTime, eventId, begin, end, title, allDay, method, minutes ->
    GetUpcomingAlarms(
      myAlarmTime,
      eventId,
      begin,
      end,
      title,
      allDay,
      method,
      minutes
    )
  }

  /**
   * Inserts the given alert's fields except _id, which is never bound. The stored row gets
   * whatever key the table assigns, so read it back with selectLastInsertedRowId.
   */
  public fun insertCalendarAlert(CalendarAlerts: CalendarAlerts): QueryResult<Long> {
    // The statement names nine columns and passes 9 as the parameter count; the binds below must
    // fill indexes 0 through 8 in the same order as the column list.
    val result = driver.execute(1659925545,
        """
        |INSERT INTO CalendarAlerts (
        |    eventId,
        |    begin,
        |    end,
        |    alarmTime,
        |    creationTime,
        |    receivedTime,
        |    notifyTime,
        |    state,
        |    minutes
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindLong(0, CalendarAlerts.eventId)
          bindLong(1, CalendarAlerts.begin)
          bindLong(2, CalendarAlerts.end)
          bindLong(3, CalendarAlerts.alarmTime)
          bindLong(4, CalendarAlerts.creationTime)
          bindLong(5, CalendarAlerts.receivedTime)
          bindLong(6, CalendarAlerts.notifyTime)
          bindLong(7, CalendarAlerts.state)
          // bindLong accepts a nullable Long, so a null minutes is stored as SQL NULL. The reads
          // decode it with getLong(9) without !!.
          bindLong(8, CalendarAlerts.minutes)
        }
    // The notification comes after the write so observers re-query and see the new row. Inside a
    // transaction it is deferred until commit.
    notifyQueries(1659925545) { emit ->
      emit("CalendarAlerts")
    }
    // Returns the driver's QueryResult for the write. SQLDelight drivers use it to report the
    // number of rows affected.
    return result
  }

  /**
   * Performs the same insert as insertCalendarAlert, taking the nine columns as separate
   * arguments. Follow it with selectLastInsertedRowId to obtain the _id.
   */
  public fun insert(
    eventId: Long,
    begin: Long,
    end: Long,
    alarmTime: Long,
    creationTime: Long,
    receivedTime: Long,
    notifyTime: Long,
    state: Long,
    minutes: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(-1071232363,
        """
        |INSERT INTO CalendarAlerts (
        |    eventId, begin, end, alarmTime,
        |    creationTime, receivedTime, notifyTime, state, minutes
        |) VALUES (
        |    ?, ?, ?, ?,?, ?, ?, ?, ?
        |)
        """.trimMargin(), 9) {
          bindLong(0, eventId)
          bindLong(1, begin)
          bindLong(2, end)
          bindLong(3, alarmTime)
          bindLong(4, creationTime)
          bindLong(5, receivedTime)
          bindLong(6, notifyTime)
          bindLong(7, state)
          bindLong(8, minutes)
        }
    notifyQueries(-1071232363) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Rewrites every column except _id on the row with that _id. If no row has the _id, nothing
   * changes and the statement affects zero rows.
   */
  public fun update(
    eventId: Long,
    begin: Long,
    end: Long,
    alarmTime: Long,
    creationTime: Long,
    receivedTime: Long,
    notifyTime: Long,
    state: Long,
    minutes: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-726286171,
        """
        |UPDATE CalendarAlerts
        |SET eventId = ?, begin = ?, end = ?, alarmTime = ?,
        |    creationTime = ?, receivedTime = ?, notifyTime = ?, state = ?, minutes = ?
        |WHERE _id = ?
        """.trimMargin(), 10) {
          bindLong(0, eventId)
          bindLong(1, begin)
          bindLong(2, end)
          bindLong(3, alarmTime)
          bindLong(4, creationTime)
          bindLong(5, receivedTime)
          bindLong(6, notifyTime)
          bindLong(7, state)
          bindLong(8, minutes)
          // _id is bound last, at index 9, because its placeholder is the last one in the SQL
          // text. Ten parameters are bound in all.
          bindLong(9, _id)
        }
    notifyQueries(-726286171) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Writes the same begin, end, alarmTime and other values to every alert of the event. An event
   * with several alerts ends up with identical values on all of them.
   */
  public fun updateByEventId(
    begin: Long,
    end: Long,
    alarmTime: Long,
    creationTime: Long,
    receivedTime: Long,
    notifyTime: Long,
    state: Long,
    minutes: Long?,
    eventId: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1822961191,
        """
        |UPDATE CalendarAlerts
        |SET begin = ?, end = ?, alarmTime = ?,
        |    creationTime = ?, receivedTime = ?, notifyTime = ?, state = ?, minutes = ?
        |WHERE eventId = ?
        """.trimMargin(), 9) {
          bindLong(0, begin)
          bindLong(1, end)
          bindLong(2, alarmTime)
          bindLong(3, creationTime)
          bindLong(4, receivedTime)
          bindLong(5, notifyTime)
          bindLong(6, state)
          bindLong(7, minutes)
          // eventId sits at index 8 because the WHERE placeholder follows the eight SET
          // placeholders.
          bindLong(8, eventId)
        }
    notifyQueries(-1822961191) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Rewrites alarmTime, state and eventId of one alert. When eventId differs from the current one,
   * the alert is moved to another event.
   */
  public fun updateById(
    alarmTime: Long,
    state: Long,
    eventId: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(218805783,
        """
        |UPDATE CalendarAlerts
        |SET alarmTime = ?, state = ?, eventId = ?
        |WHERE _id = ?
        """.trimMargin(), 4) {
          bindLong(0, alarmTime)
          bindLong(1, state)
          bindLong(2, eventId)
          bindLong(3, _id)
        }
    notifyQueries(218805783) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Applies one alarmTime, state and eventId to each alert whose eventId is in eventId_.
   * Afterwards, alerts of all listed events carry the single eventId given.
   */
  public fun updateByEventIds(
    alarmTime: Long,
    state: Long,
    eventId: Long,
    eventId_: Collection<Long>,
  ): QueryResult<Long> {
    // createArguments builds one placeholder per element, so three ids give "(?, ?, ?)". The SQL
    // text therefore changes with the collection size.
    val eventId_Indexes = createArguments(count = eventId_.size)
    // Passes null instead of a statement identifier so the driver does not reuse a cached
    // statement for SQL text that varies between calls. The parameter count is 3 plus the list
    // size.
    val result = driver.execute(null, """
        |UPDATE CalendarAlerts
        |SET alarmTime = ?, state = ?, eventId = ?
        |WHERE eventId IN $eventId_Indexes
        """.trimMargin(), 3 + eventId_.size) {
          bindLong(0, alarmTime)
          bindLong(1, state)
          bindLong(2, eventId)
          // The three fixed values occupy indexes 0 to 2, so list element i is bound at index i +
          // 3. For the ids [5, 8], 5 goes to index 3 and 8 to index 4.
          eventId_.forEachIndexed { index, eventId__ ->
            bindLong(index + 3, eventId__)
          }
        }
    // Listeners on CalendarAlerts are told once per call, however many rows changed.
    notifyQueries(-677221958) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Moves every alert in state 1 to state 2, the value the SQL comment labels STATE_DISMISSED.
   * Both values are literals, hence the parameter count of 0 and no bind block.
   */
  public fun updateDismissAll(): QueryResult<Long> {
    val result = driver.execute(1365613884,
        """
        |UPDATE CalendarAlerts
        |SET state = 2 -- STATE_DISMISSED
        |WHERE state = 1
        """.trimMargin(), 0)
    notifyQueries(1365613884) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Sets state only on the event's alerts that are currently in state_, leaving its other alerts
   * untouched. For example, (2, 7, 1) changes only event 7's alerts in state 1. The new state is
   * whatever is bound here, whatever the SQL comment says.
   */
  public fun updateStateByEventIdWithState(
    state: Long,
    eventId: Long,
    state_: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-742354919,
        """
        |UPDATE CalendarAlerts
        |SET state = ? -- STATE_DISMISSED
        |WHERE eventId = ? AND state = ?
        """.trimMargin(), 3) {
          bindLong(0, state)
          bindLong(1, eventId)
          bindLong(2, state_)
        }
    notifyQueries(-742354919) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Per-alert guarded change: the alert with _id takes the new state only if it is still in
   * state_. When that expectation no longer holds, no row is affected, and selectChanges then
   * reads 0.
   */
  public fun updateStateByIdWithState(
    state: Long,
    _id: Long,
    state_: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1914487763,
        """
        |UPDATE CalendarAlerts
        |SET state = ? -- STATE_DISMISSED
        |WHERE _id = ? AND state = ?
        """.trimMargin(), 3) {
          bindLong(0, state)
          bindLong(1, _id)
          bindLong(2, state_)
        }
    notifyQueries(-1914487763) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Bulk transition: every row in state_ moves to state, across all events.
   */
  public fun updateStateByState(state: Long, state_: Long): QueryResult<Long> {
    val result = driver.execute(-1811093010,
        """
        |UPDATE CalendarAlerts
        |SET state = ?
        |WHERE state = ?
        """.trimMargin(), 2) {
          bindLong(0, state)
          bindLong(1, state_)
        }
    notifyQueries(-1811093010) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Sets state on the alert with _id regardless of its current state.
   */
  public fun updateStateById(state: Long, _id: Long): QueryResult<Long> {
    val result = driver.execute(707669214,
        """
        |UPDATE CalendarAlerts
        |SET state = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          bindLong(0, state)
          bindLong(1, _id)
        }
    notifyQueries(707669214) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Runs the same guarded update as updateStateByIdWithState: the alert with _id changes only
   * while it is in state_.
   */
  public fun updateByIdAndState(
    state: Long,
    _id: Long,
    state_: Long,
  ): QueryResult<Long> {
    val result = driver.execute(648084529,
        """
        |UPDATE CalendarAlerts
        |SET state = ?
        |WHERE _id = ? AND state = ?
        """.trimMargin(), 3) {
          bindLong(0, state)
          bindLong(1, _id)
          bindLong(2, state_)
        }
    notifyQueries(648084529) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Runs the same guarded update as updateStateByEventIdWithState, over every alert of the event
   * that is in state_.
   */
  public fun updateByEventIdAndState(
    state: Long,
    eventId: Long,
    state_: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1551944205,
        """
        |UPDATE CalendarAlerts
        |SET state = ?
        |WHERE eventId = ? AND state = ?
        """.trimMargin(), 3) {
          bindLong(0, state)
          bindLong(1, eventId)
          bindLong(2, state_)
        }
    notifyQueries(-1551944205) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Removes every alert of the event. Queries listening on CalendarAlerts are told afterwards.
   */
  public fun deleteByEventId(eventId: Long): QueryResult<Long> {
    val result = driver.execute(2048713527,
        """
        |DELETE FROM CalendarAlerts
        |WHERE eventId = ?
        """.trimMargin(), 1) {
          bindLong(0, eventId)
        }
    notifyQueries(2048713527) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Removes at most the rows with this _id; an unknown _id affects nothing.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-2015641095,
        """
        |DELETE FROM CalendarAlerts
        |WHERE _id = ?
        """.trimMargin(), 1) {
          bindLong(0, _id)
        }
    notifyQueries(-2015641095) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Deletes rows in either of two states. Passing the same value twice deletes just that one
   * state, as deleteAlarmsByState does.
   */
  public fun deleteScheduledAlarms(state: Long, state_: Long): QueryResult<Long> {
    val result = driver.execute(-379350328,
        """
        |DELETE FROM CalendarAlerts
        |WHERE state IN (?, ?)
        """.trimMargin(), 2) {
          bindLong(0, state)
          bindLong(1, state_)
        }
    notifyQueries(-379350328) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Deletes every alert in the given state, across all events.
   */
  public fun deleteAlarmsByState(state: Long): QueryResult<Long> {
    val result = driver.execute(1494275473,
        """
        |DELETE FROM CalendarAlerts
        |WHERE state = ?
        """.trimMargin(), 1) {
          bindLong(0, state)
        }
    notifyQueries(1494275473) { emit ->
      emit("CalendarAlerts")
    }
    return result
  }

  /**
   * Stores the bound arguments as fields so that execute can rebind them on every run. It listens
   * only on CalendarAlerts.
   */
  private inner class AlarmExistsForEventQuery<out T : Any>(
    public val eventId: Long,
    public val begin: Long,
    public val alarmTime: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener with the driver for the CalendarAlerts table, so a later
     * notifyQueries that emits that name reaches it.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", listener = listener)
    }

    /**
     * Must name the same tables as addListener, so that a listener registered there is fully
     * removed here.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", listener = listener)
    }

    /**
     * Each execute sends the SQL with a fresh binding of the fields. The mapper passed in turns
     * the cursor into the result.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1695397342,
        """
        |SELECT 1
        |FROM CalendarAlerts
        |WHERE eventId = ? AND begin = ? AND alarmTime = ?
        """.trimMargin(), mapper, 3) {
          bindLong(0, eventId)
          bindLong(1, begin)
          bindLong(2, alarmTime)
        }

    /**
     * The label is the source file name and the query name, which helps identify the query in
     * logs.
     */
    override fun toString(): String = "CalendarAlerts.sq:alarmExistsForEvent"
  }

  /**
   * Holds the exact-match arguments for alarmExists and listens on CalendarAlerts.
   */
  private inner class AlarmExistsQuery<out T : Any>(
    public val eventId: Long,
    public val begin: Long,
    public val alarmTime: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", listener = listener)
    }

    /**
     * LIMIT 1 stops at the first match, so the query returns at most one row even when duplicates
     * exist.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1535468623,
        """
        |SELECT alarmTime
        |FROM CalendarAlerts
        |WHERE eventId = ? AND begin = ? AND alarmTime = ?
        |LIMIT 1
        """.trimMargin(), mapper, 3) {
          bindLong(0, eventId)
          bindLong(1, begin)
          bindLong(2, alarmTime)
        }

    override fun toString(): String = "CalendarAlerts.sq:alarmExists"
  }

  /**
   * Holds the exact-match arguments for findAlarm. Its SQL, bindings and listener match
   * AlarmExistsQuery.
   */
  private inner class FindAlarmQuery<out T : Any>(
    public val eventId: Long,
    public val begin: Long,
    public val alarmTime: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-689612100,
        """
        |SELECT alarmTime
        |FROM CalendarAlerts
        |WHERE eventId = ? AND begin = ? AND alarmTime = ?
        |LIMIT 1
        """.trimMargin(), mapper, 3) {
          bindLong(0, eventId)
          bindLong(1, begin)
          bindLong(2, alarmTime)
        }

    override fun toString(): String = "CalendarAlerts.sq:findAlarm"
  }

  /**
   * Checks alerts against Instances, Reminders and the events view, so it listens on
   * CalendarAlerts, Instances, Reminders, Events and Calendars.
   */
  private inner class FindInvalidCalendarAlertsQuery<out T : Any>(
    public val alarmTime: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", "Instances", "Reminders", "Events",
          "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", "Instances", "Reminders", "Events",
          "Calendars", listener = listener)
    }

    /**
     * The LEFT JOINs keep alerts that lack a match, with NULL in the joined columns, for the WHERE
     * to test. An alert is listed if any of these holds: no instance has its event, begin and end;
     * its alarmTime is below the bound; its minutes is non-zero and no reminder of its event has
     * those minutes; or its event is not visible. A NULL minutes or a missing event row does not
     * meet the last two tests, because comparisons with NULL are not true.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1894895543,
        """
        |SELECT ca._id
        |FROM CalendarAlerts AS ca
        |LEFT JOIN Instances ON ca.eventId = Instances.eventId AND ca.begin = Instances.begin AND ca.end = Instances.end
        |LEFT JOIN Reminders AS r ON ca.eventId = r.eventId AND ca.minutes = r.minutes
        |LEFT JOIN ViewEvents AS e ON ca.eventId = e._id
        |WHERE Instances.begin IS NULL
        |   OR ca.alarmTime < ?
        |   OR (r.minutes IS NULL AND ca.minutes <> 0)
        |   OR e.visible = 0
        """.trimMargin(), mapper, 1) {
          // An alert can appear more than once in the result when several instance or reminder
          // rows match its join keys.
          bindLong(0, alarmTime)
        }

    override fun toString(): String = "CalendarAlerts.sq:findInvalidCalendarAlerts"
  }

  /**
   * Holds the state and the two time bounds for findMissedAlarms. It listens only on
   * CalendarAlerts.
   */
  private inner class FindMissedAlarmsQuery<out T : Any>(
    public val stateScheduled: Long,
    public val currentMillis: Long,
    public val ancientMillis: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", listener = listener)
    }

    /**
     * For example, with currentMillis 10,000 and ancientMillis 4,000, an alarm at 6,000 whose
     * instance ends at 12,000 is kept. One at exactly 4,000 is dropped because the bound is
     * strict, and so is one whose instance ended at 9,000.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1067638770,
        """
        |SELECT alarmTime
        |FROM CalendarAlerts
        |WHERE state = ?
        |  AND alarmTime < ?
        |  AND alarmTime > ?
        |  AND end >= ?
        |ORDER BY alarmTime ASC
        """.trimMargin(), mapper, 4) {
          bindLong(0, stateScheduled)
          bindLong(1, currentMillis)
          bindLong(2, ancientMillis)
          // currentMillis is bound a second time, at index 3, as the smallest instance end kept.
          bindLong(3, currentMillis)
        }

    override fun toString(): String = "CalendarAlerts.sq:findMissedAlarms"
  }

  /**
   * Holds the lower bound for findNextAlarmTime. It listens only on CalendarAlerts.
   */
  private inner class FindNextAlarmTimeQuery<out T : Any>(
    public val alarmTime: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", listener = listener)
    }

    /**
     * Ascending order with LIMIT 1 gives the single earliest qualifying time.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1849699446,
        """
        |SELECT alarmTime
        |FROM CalendarAlerts
        |WHERE alarmTime >= ?
        |ORDER BY alarmTime ASC
        |LIMIT 1
        """.trimMargin(), mapper, 1) {
          bindLong(0, alarmTime)
        }

    override fun toString(): String = "CalendarAlerts.sq:findNextAlarmTime"
  }

  /**
   * Holds the inclusive range and the state for findSnoozeAlerts.
   */
  private inner class FindSnoozeAlertsQuery<out T : Any>(
    public val alarmTime: Long,
    public val alarmTime_: Long,
    public val state: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", listener = listener)
    }

    /**
     * The ascending order puts the alert due soonest first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-294815406,
        """
        |SELECT CalendarAlerts._id, CalendarAlerts.eventId, CalendarAlerts.begin, CalendarAlerts.end, CalendarAlerts.alarmTime, CalendarAlerts.creationTime, CalendarAlerts.receivedTime, CalendarAlerts.notifyTime, CalendarAlerts.state, CalendarAlerts.minutes
        |FROM CalendarAlerts
        |WHERE alarmTime BETWEEN ? AND ?
        |  AND state = ?
        |ORDER BY alarmTime ASC
        """.trimMargin(), mapper, 3) {
          bindLong(0, alarmTime)
          bindLong(1, alarmTime_)
          bindLong(2, state)
        }

    override fun toString(): String = "CalendarAlerts.sq:findSnoozeAlerts"
  }

  /**
   * Listens on Events and Calendars as well as CalendarAlerts, because each row carries event
   * fields read through ViewEvents.
   */
  private inner class GetActiveAlertsQuery<out T : Any>(
    public val state: Long,
    public val state_: Long,
    public val state__: Long,
    public val alarmTime: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", "Events", "Calendars", listener = listener)
    }

    /**
     * The inner join leaves out alerts whose event has no ViewEvents row. Columns 4, 7, 8, 11 and
     * 15 to 20 may be null; all the others are read with !! and throw on NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-177712297,
        """
        |SELECT
        |    CalendarAlerts._id,
        |    CalendarAlerts.eventId,
        |    CalendarAlerts.state,
        |    CalendarAlerts.alarmTime,
        |    CalendarAlerts.minutes,
        |    CalendarAlerts.begin,
        |    CalendarAlerts.end,
        |    ViewEvents.title,
        |    ViewEvents.eventLocation,
        |    ViewEvents.selfAttendeeStatus,
        |    ViewEvents.allDay,
        |    ViewEvents.snippet,
        |    ViewEvents.calendarId,
        |    ViewEvents.shareFlags,
        |    ViewEvents.accessLevel,
        |    ViewEvents.mailboxKey,
        |    ViewEvents.categories,
        |    ViewEvents.accountKey,
        |    ViewEvents.rrule,
        |    ViewEvents.organizer,
        |    ViewEvents.accountName
        |FROM CalendarAlerts
        |JOIN ViewEvents ON ViewEvents._id = CalendarAlerts.eventId
        |WHERE CalendarAlerts.state IN (?, ?, ?)
        |    AND CalendarAlerts.alarmTime <= ?
        |ORDER BY CalendarAlerts.begin ASC, CalendarAlerts.end ASC
        """.trimMargin(), mapper, 4) {
          bindLong(0, state)
          bindLong(1, state_)
          bindLong(2, state__)
          // The three state values fill the IN list in order, and the alarm bound comes last at
          // index 3.
          bindLong(3, alarmTime)
        }

    override fun toString(): String = "CalendarAlerts.sq:getActiveAlerts"
  }

  /**
   * Holds the bounds for getMissedAlarms. It listens only on CalendarAlerts.
   */
  private inner class GetMissedAlarmsQuery<out T : Any>(
    public val alarmTime: Long,
    public val alarmTime_: Long,
    public val end: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", listener = listener)
    }

    /**
     * The state is the literal 0 in the SQL, so only three parameters are bound, unlike
     * findMissedAlarms where the state is a parameter.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1969282857,
        """
        |SELECT alarmTime
        |FROM CalendarAlerts
        |WHERE state = 0
        |  AND alarmTime < ?
        |  AND alarmTime > ?
        |  AND end >= ?
        |ORDER BY alarmTime ASC
        """.trimMargin(), mapper, 3) {
          bindLong(0, alarmTime)
          bindLong(1, alarmTime_)
          bindLong(2, end)
        }

    override fun toString(): String = "CalendarAlerts.sq:getMissedAlarms"
  }

  /**
   * Holds the offset, the time window, the end bound and the method list for getUpcomingAlarms.
   */
  private inner class GetUpcomingAlarmsQuery<out T : Any>(
    public val localOffset: Long?,
    public val start: Long?,
    public val nextAlarmTime: Long?,
    public val currentMillis: Long?,
    public val methodAlert: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on CalendarAlerts too, because the NOT EXISTS check reads it. Storing an alert must
     * make this result shrink.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Events", "Calendars", "Instances", "Reminders",
          "CalendarAlerts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", "Calendars", "Instances", "Reminders",
          "CalendarAlerts", listener = listener)
    }

    /**
     * Builds the SQL text on each call because the IN list needs one placeholder per method. The
     * driver gets null and does not cache the statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val methodAlertIndexes = createArguments(count = methodAlert.size)
      // For example, an instance beginning at 1,000,000,000 with a 15-minute reminder gives 15 ×
      // 60 × 1000 = 900,000 and a myAlarmTime of 999,100,000 for a timed event. An all-day event
      // with localOffset 3,600,000 gives 995,500,000. SQLite lets the WHERE refer to the
      // myAlarmTime alias. The NOT EXISTS drops a reminder as soon as an alert with the same
      // event, begin and computed time is stored.
      return driver.executeQuery(null, """
          |SELECT
          |    CASE
          |        WHEN ViewEvents.allDay = 1
          |        THEN Instances.begin - ? - (Reminders.minutes * 60 * 1000)
          |        ELSE Instances.begin - (Reminders.minutes * 60 * 1000)
          |    END AS myAlarmTime,
          |    Instances.eventId,
          |    Instances.begin,
          |    Instances.end,
          |    ViewEvents.title,
          |    ViewEvents.allDay,
          |    Reminders.method,
          |    Reminders.minutes
          |FROM Instances
          |JOIN ViewEvents ON ViewEvents._id = Instances.eventId
          |JOIN Reminders ON Instances.eventId = Reminders.eventId
          |WHERE ViewEvents.visible = 1
          |    AND myAlarmTime >= ?
          |    AND myAlarmTime <= ?
          |    AND Instances.end >= ?
          |    AND Reminders.method IN $methodAlertIndexes
          |    AND NOT EXISTS (
          |        SELECT 1 FROM CalendarAlerts CA
          |        WHERE CA.eventId = Instances.eventId
          |        AND CA.begin = Instances.begin
          |        AND CA.alarmTime = myAlarmTime
          |    )
          |ORDER BY myAlarmTime ASC, Instances.begin ASC, Instances.end ASC
          """.trimMargin(), mapper, 4 + methodAlert.size) {
        // localOffset fills the placeholder in the all-day branch of the CASE, which is the first
        // in the text, so it takes index 0 even though timed rows ignore it.
        bindLong(0, localOffset)
        bindLong(1, start)
        bindLong(2, nextAlarmTime)
        bindLong(3, currentMillis)
        // The method codes follow the four scalars, starting at index 4, which matches the count
        // of 4 plus the list size.
        methodAlert.forEachIndexed { index, methodAlert_ ->
            bindLong(index + 4, methodAlert_)
        }
      }
    }

    override fun toString(): String = "CalendarAlerts.sq:getUpcomingAlarms"
  }

  /**
   * Does not check for existing alerts, so it does not listen on CalendarAlerts and can return
   * alarms that are already recorded.
   */
  private inner class GetUpcomingAllDayAlarmsQuery<out T : Any>(
    public val localOffset: Long?,
    public val myAlarmTime: Long?,
    public val myAlarmTime_: Long?,
    public val end: Long?,
    public val method: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Reminders", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Reminders", "Events", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val methodIndexes = createArguments(count = method.size)
      // myAlarmTime subtracts localOffset before the reminder lead, so a positive offset moves
      // each all-day alarm earlier by that many milliseconds. A null offset makes the time NULL
      // and removes the row.
      return driver.executeQuery(null, """
          |SELECT Instances.begin - ? - (Reminders.minutes * 60 * 1000) AS myAlarmTime,
          |       Instances.eventId AS eventId, Instances.begin, Instances.end, ViewEvents.title,
          |       ViewEvents.allDay, Reminders.method, Reminders.minutes
          |FROM Instances
          |JOIN ViewEvents ON ViewEvents._id = Instances.eventId
          |JOIN Reminders ON Instances.eventId = Reminders.eventId
          |WHERE ViewEvents.visible = 1
          |  AND myAlarmTime >= CAST(? AS INTEGER)
          |  AND myAlarmTime <= CAST(? AS INTEGER)
          |  AND Instances.end >= ?
          |  AND Reminders.method IN $methodIndexes
          |  AND ViewEvents.allDay = 1
          |ORDER BY myAlarmTime ASC, Instances.begin ASC, Instances.end ASC
          """.trimMargin(), mapper, 4 + method.size) {
        // The offset is bound first because its placeholder sits in the SELECT list, ahead of the
        // three WHERE bounds.
        bindLong(0, localOffset)
        bindLong(1, myAlarmTime)
        bindLong(2, myAlarmTime_)
        bindLong(3, end)
        // The method codes start at index 4, after the offset and the three bounds.
        method.forEachIndexed { index, method_ ->
            bindLong(index + 4, method_)
        }
      }
    }

    override fun toString(): String = "CalendarAlerts.sq:getUpcomingAllDayAlarms"
  }

  /**
   * Holds the window, the end bound and the methods for timed-event alarms, without an offset.
   */
  private inner class GetUpcomingNonAllDayAlarmsQuery<out T : Any>(
    public val myAlarmTime: Long?,
    public val myAlarmTime_: Long?,
    public val end: Long?,
    public val method: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Reminders", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Reminders", "Events", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val methodIndexes = createArguments(count = method.size)
      // Three scalar placeholders precede the IN list here, so the count is 3 plus the method
      // count.
      return driver.executeQuery(null, """
          |SELECT Instances.begin - (Reminders.minutes * 60 * 1000) AS myAlarmTime,
          |       Instances.eventId AS eventId, Instances.begin, Instances.end, ViewEvents.title,
          |       ViewEvents.allDay, Reminders.method, Reminders.minutes
          |FROM Instances
          |JOIN ViewEvents ON ViewEvents._id = Instances.eventId
          |JOIN Reminders ON Instances.eventId = Reminders.eventId
          |WHERE ViewEvents.visible = 1
          |  AND myAlarmTime >= CAST(? AS INTEGER)
          |  AND myAlarmTime <= CAST(? AS INTEGER)
          |  AND Instances.end >= ?
          |  AND Reminders.method IN $methodIndexes
          |  AND ViewEvents.allDay = 0
          | ORDER BY myAlarmTime ASC, Instances.begin ASC, Instances.end ASC
          """.trimMargin(), mapper, 3 + method.size) {
        bindLong(0, myAlarmTime)
        bindLong(1, myAlarmTime_)
        bindLong(2, end)
        // The method codes start at index 3 because this statement has no offset placeholder.
        method.forEachIndexed { index, method_ ->
            bindLong(index + 3, method_)
        }
      }
    }

    override fun toString(): String = "CalendarAlerts.sq:getUpcomingNonAllDayAlarms"
  }

  /**
   * Holds the alert _id for the joined by-id lookup. It listens on CalendarAlerts, Events and
   * Calendars.
   */
  private inner class HandleCalendarAlertByIdQueryQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", "Events", "Calendars", listener = listener)
    }

    /**
     * Apart from the join condition, the only filter is the _id, so the query returns at most the
     * rows carrying that _id whose event is in ViewEvents.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1043298276,
        """
        |SELECT CalendarAlerts._id, CalendarAlerts.eventId, CalendarAlerts.begin, CalendarAlerts.end, CalendarAlerts.alarmTime, CalendarAlerts.creationTime, CalendarAlerts.receivedTime, CalendarAlerts.notifyTime, CalendarAlerts.state, CalendarAlerts.minutes
        |FROM CalendarAlerts
        |JOIN ViewEvents ON ViewEvents._id = CalendarAlerts.eventId
        |WHERE ViewEvents._id = CalendarAlerts.eventId
        |AND CalendarAlerts._id = ?
        """.trimMargin(), mapper, 1) {
          bindLong(0, _id)
        }

    override fun toString(): String = "CalendarAlerts.sq:handleCalendarAlertByIdQuery"
  }

  /**
   * Holds both keys for the joined lookup; both must match the same row.
   */
  private inner class HandleCalendarAlertsByEventIdQueryQuery<out T : Any>(
    public val eventId: Long,
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", "Events", "Calendars", listener = listener)
    }

    /**
     * Selects the ten alert columns followed by seven event columns, which is why the mapper reads
     * indexes 10 through 16 as event data.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1079580317,
        """
        |SELECT CalendarAlerts._id, CalendarAlerts.eventId, CalendarAlerts.begin, CalendarAlerts.end, CalendarAlerts.alarmTime, CalendarAlerts.creationTime, CalendarAlerts.receivedTime, CalendarAlerts.notifyTime, CalendarAlerts.state, CalendarAlerts.minutes,
        |       ViewEvents.title,
        |       ViewEvents.eventLocation,
        |       ViewEvents.allDay,
        |       ViewEvents.rrule,
        |       ViewEvents.hasAlarm,
        |       ViewEvents.calendarId,
        |       ViewEvents.calendarColor
        |FROM CalendarAlerts
        |JOIN ViewEvents ON ViewEvents._id = CalendarAlerts.eventId
        |WHERE ViewEvents._id = CalendarAlerts.eventId
        |  AND CalendarAlerts.eventId = ?
        |  AND CalendarAlerts._id = ?
        """.trimMargin(), mapper, 2) {
          // eventId is bound before _id to follow the order of the placeholders in the WHERE.
          bindLong(0, eventId)
          bindLong(1, _id)
        }

    override fun toString(): String = "CalendarAlerts.sq:handleCalendarAlertsByEventIdQuery"
  }

  /**
   * Holds the state filter for the joined list of alerts with event details.
   */
  private inner class HandleCalendarAlertsByInstanceQueryQuery<out T : Any>(
    public val state: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", "Events", "Calendars", listener = listener)
    }

    /**
     * The inner join drops alerts whose event is absent from ViewEvents, even when their state
     * matches.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2108511811,
        """
        |SELECT CalendarAlerts._id, CalendarAlerts.eventId, CalendarAlerts.begin, CalendarAlerts.end, CalendarAlerts.alarmTime, CalendarAlerts.creationTime, CalendarAlerts.receivedTime, CalendarAlerts.notifyTime, CalendarAlerts.state, CalendarAlerts.minutes,
        |       ViewEvents.title,
        |       ViewEvents.eventLocation,
        |       ViewEvents.allDay,
        |       ViewEvents.rrule,
        |       ViewEvents.hasAlarm,
        |       ViewEvents.calendarId,
        |       ViewEvents.calendarColor
        |FROM CalendarAlerts
        |JOIN ViewEvents ON ViewEvents._id = CalendarAlerts.eventId
        |WHERE ViewEvents._id = CalendarAlerts.eventId AND CalendarAlerts.state = ?
        """.trimMargin(), mapper, 1) {
          bindLong(0, state)
        }

    override fun toString(): String = "CalendarAlerts.sq:handleCalendarAlertsByInstanceQuery"
  }

  /**
   * Reads CalendarAlerts alone, so it listens only on that table, and event changes do not re-run
   * it.
   */
  private inner class QueryByEventIdQuery<out T : Any>(
    public val eventId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", listener = listener)
    }

    /**
     * The column list is spelled out in table order so that the mapper's indexes 0 to 9 line up
     * with the CalendarAlerts fields.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-373695246,
        """
        |SELECT CalendarAlerts._id, CalendarAlerts.eventId, CalendarAlerts.begin, CalendarAlerts.end, CalendarAlerts.alarmTime, CalendarAlerts.creationTime, CalendarAlerts.receivedTime, CalendarAlerts.notifyTime, CalendarAlerts.state, CalendarAlerts.minutes FROM CalendarAlerts
        |WHERE eventId = ?
        """.trimMargin(), mapper, 1) {
          bindLong(0, eventId)
        }

    override fun toString(): String = "CalendarAlerts.sq:queryByEventId"
  }

  /**
   * Holds the _id for the join-free lookup. It listens only on CalendarAlerts.
   */
  private inner class QueryByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarAlerts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarAlerts", listener = listener)
    }

    /**
     * Filters on _id alone, with no join, so the alert is found even after its event is gone.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1395810142,
        """
        |SELECT CalendarAlerts._id, CalendarAlerts.eventId, CalendarAlerts.begin, CalendarAlerts.end, CalendarAlerts.alarmTime, CalendarAlerts.creationTime, CalendarAlerts.receivedTime, CalendarAlerts.notifyTime, CalendarAlerts.state, CalendarAlerts.minutes FROM CalendarAlerts
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
          bindLong(0, _id)
        }

    override fun toString(): String = "CalendarAlerts.sq:queryById"
  }
}
