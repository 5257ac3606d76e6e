package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Generated query wrapper for the instance search tables. Each query joins an instance row to its
 * event and calendar data in the ViewEventsSearch view.
 */
class InstancesSearchQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Returns instances where InstancesSearch.begin <= begin and InstancesSearch.end >= end, limited
   * to the given visible value. A nonzero notDeclined drops rows whose selfAttendeeStatus is 2,
   * and 0 keeps them all. A null begin or end makes its SQL comparison NULL, so the query returns
   * no rows.
   */
  public fun <T : Any> getInstancesBetween(
    begin: Long?,
    end: Long?,
    visible: Long,
    notDeclined: Long,
    mapper: (
    InstancesSearch,
    CalendarEvents,
    Calendars,
    Long?,
  ) -> T
  ): Query<T> = GetInstancesBetweenQuery( begin, end, visible, notDeclined) { cursor ->
    mapper(
      InstancesSearch(
        cursor.getLong(0)!!,
        cursor.getLong(1)!!,
        cursor.getLong(2)!!,
        cursor.getLong(3)!!,
        cursor.getLong(4)!!,
        cursor.getLong(5)!!,
        cursor.getLong(6)!!,
        cursor.getLong(7)!!
      ),
      CalendarEvents(
        cursor.getLong(8)!!,
        cursor.getString(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getLong(12),
        cursor.getLong(13),
        cursor.getLong(14),
        cursor.getLong(15),
        cursor.getLong(16)!!,
        cursor.getLong(17)!!,
        cursor.getString(18),
        cursor.getString(19),
        cursor.getLong(20),
        cursor.getLong(21),
        cursor.getLong(22)!!,
        cursor.getLong(23)!!,
        cursor.getString(24),
        cursor.getString(25),
        cursor.getString(26),
        cursor.getString(27),
        cursor.getString(28),
        cursor.getLong(29)!!,
        cursor.getLong(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getLong(34)!!,
        cursor.getLong(35)!!,
        cursor.getString(36),
        cursor.getLong(37)!!,
        cursor.getLong(38),
        cursor.getString(39),
        cursor.getString(40),
        cursor.getLong(41)!!,
        cursor.getString(42),
        cursor.getLong(43)!!,
        cursor.getLong(44)!!,
        cursor.getLong(45),
        cursor.getLong(46)!!,
        cursor.getString(47),
        cursor.getLong(48)!!,
        cursor.getString(49),
        cursor.getString(50),
        cursor.getString(51)!!,
        cursor.getLong(52)!!,
        cursor.getBytes(53),
        cursor.getString(54)!!,
        cursor.getString(55)!!,
        cursor.getString(56)!!,
        cursor.getString(57)!!,
        cursor.getString(58)!!,
        cursor.getString(59)!!,
        cursor.getString(60)!!,
        cursor.getString(61)!!,
        cursor.getString(62)!!,
        cursor.getString(63)!!,
        cursor.getLong(64)!!,
        cursor.getString(65)!!,
        cursor.getLong(66)!!,
        cursor.getString(67)!!,
        cursor.getLong(68)!!,
        cursor.getString(69)!!,
        cursor.getString(70)!!
      ),
      Calendars(
        cursor.getLong(71)!!,
        cursor.getString(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getString(76),
        cursor.getLong(77),
        cursor.getLong(78),
        cursor.getLong(79),
        cursor.getLong(80),
        cursor.getLong(81),
        cursor.getLong(82),
        cursor.getLong(83)!!,
        cursor.getLong(84)!!,
        cursor.getLong(85)!!,
        cursor.getLong(86)!!,
        cursor.getString(87),
        cursor.getString(88),
        cursor.getString(89),
        cursor.getString(90)!!,
        cursor.getString(91),
        cursor.getString(92),
        cursor.getString(93),
        cursor.getString(94),
        cursor.getString(95),
        cursor.getString(96),
        cursor.getLong(97),
        cursor.getLong(98),
        cursor.getLong(99),
        cursor.getLong(100),
        cursor.getLong(101),
        cursor.getString(102),
        cursor.getLong(103),
        cursor.getString(104),
        cursor.getString(105),
        cursor.getString(106),
        cursor.getLong(107)!!
      ),
      cursor.getLong(108)
    )
  }

  /**
   * Holds the bound arguments for getInstancesBetween. Re-running the query re-binds these same
   * four values, so a new range needs a new query object.
   */
  private inner class GetInstancesBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Registers for changes to InstancesSearch, EventsSearch and Calendars. A write to any of
     * these tables re-notifies observers of this query. Drop a name here and changes to that table
     * stop refreshing results.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars",
          listener = listener)
    }

    /**
     * Must list the same tables as addListener, or a listener stays registered on the missing
     * ones.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars",
          listener = listener)
    }

    /**
     * The cursor mapper reads columns by position. The SELECT list, the constructor argument order
     * in getInstancesBetween, and the 109 columns (indices 0 to 108) must stay aligned. Inserting
     * a column shifts every later index. A `!!` read throws NullPointerException when its column
     * is NULL in a row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1754642405,
      sql = """
          |SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
          |FROM InstancesSearch
          |INNER JOIN ViewEventsSearch
          |ON InstancesSearch.eventId = ViewEventsSearch._id
          |WHERE InstancesSearch.begin <= ? AND InstancesSearch.end >= ? AND ViewEventsSearch.visible = ?
          |AND (? = 0 OR selfAttendeeStatus != 2)
          """.trimMargin(),
      mapper = mapper,
      parameters = 4
    ) {
      // Binds the first placeholder, which is compared as InstancesSearch.begin <= ?. Binding is
      // zero-based and follows placeholder order in the SQL text.
      bindLong(0, begin)
      // Binds the second placeholder, which is compared as InstancesSearch.end >= ?.
      bindLong(1, end)
      // Binds the third placeholder, matched exactly against ViewEventsSearch.visible.
      bindLong(2, visible)
      // Binds the fourth placeholder, used in "? = 0 OR selfAttendeeStatus != 2". With 0 the OR is
      // always true. With 1 only rows whose status differs from 2 pass. A NULL selfAttendeeStatus
      // makes "!= 2" NULL, so those rows drop out whenever the filter is on.
      bindLong(3, notDeclined)
    }

    /**
     * Identifies the source file and query label in logs and debugging output.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesBetween"
  }

  /**
   * Same SELECT and join as GetInstancesBetweenQuery, but the selfAttendeeStatus != 2 filter is
   * always applied, so there is no toggle parameter. Rows with a NULL selfAttendeeStatus are
   * always excluded here.
   */
  private inner class GetInstancesBetweenAndNotDeclinedQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Watches the same three tables as the toggled variant, so both stay in step on writes.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars",
          listener = listener)
    }

    /**
     * Must mirror addListener's table list.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars",
          listener = listener)
    }

    /**
     * Uses a distinct identifier from the toggled query. The driver keys statement caching on it,
     * and the two SQL texts differ. The parameter count is 3 because the status filter has no
     * placeholder.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -279820017,
      sql = """
          |SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
          |FROM InstancesSearch
          |INNER JOIN ViewEventsSearch
          |ON InstancesSearch.eventId = ViewEventsSearch._id
          |WHERE InstancesSearch.begin <= ? AND InstancesSearch.end >= ? AND ViewEventsSearch.visible = ? AND selfAttendeeStatus != 2
          """.trimMargin(),
      mapper = mapper,
      parameters = 3
    ) {
      // Compared as InstancesSearch.begin <= ?, the same as the four-parameter query.
      bindLong(0, begin)
      // Compared as InstancesSearch.end >= ?.
      bindLong(1, end)
      // Exact match on ViewEventsSearch.visible, with the placeholder in third position.
      bindLong(2, visible)
    }

    /**
     * Names the query for diagnostics. It is distinct from getInstancesBetween so the two are not
     * confused in logs.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesBetweenAndNotDeclined"
  }
}
