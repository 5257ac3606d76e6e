/*
 * Runs read-only queries over the EventsSearch table and the ViewEventsSearch view. They fetch one
 * event by id as either a table row or a view row, list the ids that share an event's sync id,
 * read one permission column, and list the dirty events of a calendar. Each public method only
 * builds a Query, backed by a private inner Query subclass. That subclass holds the bound
 * parameter, runs its SQL through the shared SqlDriver when the caller executes it, and hands
 * every cursor row to a mapper that reads columns by position. The same subclass registers
 * listeners on the tables the SQL reads, so observers are told to re-run when the driver reports a
 * change to those tables.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, so the same object can wrap these reads in transaction blocks on the
 * driver it passes up. The inner query classes reach that driver through the inherited property,
 * and that is why they are declared inner rather than nested.
 */
public class EventsSearchQueries(
  driver: SqlDriver,
  private val EventsSearchAdapter: EventsSearch.Adapter,
  private val EventsSearchInstancesAdapter: EventsSearchInstances.Adapter,
  private val ViewEventsSearchInstancesAdapter: ViewEventsSearchInstances.Adapter,
  private val ViewEventsSearchAdapter: ViewEventsSearch.Adapter,
) : TransacterImpl(driver) {
  /**
   * Builds a view query whose mapper reads columns 0 through 98 strictly by position, in the same
   * order as the SELECT list in HandleViewEventQueryByIdQuery. Columns whose mapper parameter is a
   * non-null Long are read with !!, which include 7, 13 to 17, 27, 29, 39, 68, 70, 72, 78, 81, 82,
   * 86 to 88, 90 and 92. For example, a row whose allDay (column 13) is NULL throws
   * NullPointerException while mapping. That happens when the query is executed, not when it is
   * built. Adding or moving a column means changing the SQL, this lambda type and the index list
   * together.
   */
  public fun <T : Any> handleViewEventQueryById(_id: Long, mapper: (
    id: Long?,
    title: String?,
    description: String?,
    eventLocation: String?,
    eventColor: String?,
    eventColorIndex: String?,
    eventStatus: Long?,
    selfAttendeeStatus: Long,
    dtStart: Long?,
    dtEnd: Long?,
    duration: String?,
    eventTimezone: String?,
    eventEndTimezone: String?,
    allDay: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long,
    hasExtendedProperties: Long,
    rrule: String?,
    rdate: String?,
    exrule: String?,
    exdate: String?,
    originalSyncId: String?,
    originalId: Long?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    calendarId: Long?,
    reconcileDirty: Long,
    reconcileId: Long?,
    guestsCanInviteOthers: Long?,
    guestsCanModify: Long?,
    guestsCanSeeGuests: Long?,
    organizer: String?,
    is_organizer: Long?,
    customAppPackage: String?,
    customAppUri: String?,
    uid2445: String?,
    hasAttachment: Long,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: String?,
    categories: String?,
    onlineMeetingConfLink: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingExtraData: String?,
    onlineMeetingExternalLink: String?,
    syncFlags: Long?,
    bodyType: String?,
    localChangeFlags: String?,
    snippet: String?,
    customUid: String?,
    etag: String?,
    eventSavedTimeZone: String?,
    flags: Long?,
    extraUserAction: Long?,
    extendJsonData: String?,
    sync_data1: String?,
    sync_data2: String?,
    sync_data3: String?,
    sync_data4: String?,
    sync_data5: String?,
    sync_data6: String?,
    sync_data7: String?,
    sync_data8: String?,
    sync_data9: String?,
    sync_data10: String?,
    deleted: Long,
    _sync_id: String?,
    dirty: Long,
    mutators: String?,
    lastSynced: Long,
    accountName: String?,
    accountType: String?,
    calendarTimezone: String?,
    calendarDisplayName: String?,
    calendarLocation: String?,
    visible: Long,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long,
    maxReminders: Long,
    allowedReminders: String?,
    allowedAttendeeTypes: String?,
    allowedAvailability: String?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long,
    canPartiallyUpdate: Long,
    ownerAccount: String?,
    sync_events: Long,
    mailboxKey: String?,
    accountKey: Long,
    capabilities: String?,
    shareFlags: Long?,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long?,
    display_color: Long?,
  ) -> T): Query<T> = HandleViewEventQueryByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getLong(25),
      cursor.getLong(26),
      cursor.getLong(27)!!,
      cursor.getLong(28),
      cursor.getLong(29)!!,
      cursor.getLong(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getLong(33),
      cursor.getString(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getLong(39)!!,
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getLong(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getString(51),
      cursor.getString(52),
      cursor.getString(53),
      cursor.getString(54),
      cursor.getLong(55),
      cursor.getLong(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getString(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getLong(68)!!,
      cursor.getString(69),
      cursor.getLong(70)!!,
      cursor.getString(71),
      cursor.getLong(72)!!,
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getLong(78)!!,
      cursor.getLong(79),
      cursor.getString(80),
      cursor.getLong(81)!!,
      cursor.getLong(82)!!,
      cursor.getString(83),
      cursor.getString(84),
      cursor.getString(85),
      cursor.getLong(86)!!,
      cursor.getLong(87)!!,
      cursor.getLong(88)!!,
      cursor.getString(89),
      cursor.getLong(90)!!,
      cursor.getString(91),
      cursor.getLong(92)!!,
      cursor.getString(93),
      cursor.getLong(94),
      cursor.getString(95),
      cursor.getString(96),
      cursor.getLong(97),
      cursor.getLong(98)
    )
  }

  /**
   * Convenience overload that passes every mapped value straight into the ViewEventsSearch
   * constructor in the same positional order. Many neighbouring fields share a type, such as title
   * and description, which are both String?. Reordering either list therefore compiles fine but
   * silently swaps values.
   */
  public fun handleViewEventQueryById(_id: Long): Query<ViewEventsSearch> =
      handleViewEventQueryById(_id) { id, title, description, eventLocation, eventColor,
      eventColorIndex, eventStatus, selfAttendeeStatus, dtStart, dtEnd, duration, eventTimezone,
      eventEndTimezone, allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule,
      rdate, exrule, exdate, originalSyncId, originalId, originalInstanceTime, originalAllDay,
      lastDate, hasAttendeeData, calendarId, reconcileDirty, reconcileId, guestsCanInviteOthers,
      guestsCanModify, guestsCanSeeGuests, organizer, is_organizer, customAppPackage, customAppUri,
      uid2445, hasAttachment, disAllowNewTimeProposal, responseRequested, appointmentReplyTime,
      categories, onlineMeetingConfLink, onlineMeetingFlags, onlineMeetingExtraData,
      onlineMeetingExternalLink, syncFlags, bodyType, localChangeFlags, snippet, customUid, etag,
      eventSavedTimeZone, flags, extraUserAction, extendJsonData, sync_data1, sync_data2,
      sync_data3, sync_data4, sync_data5, sync_data6, sync_data7, sync_data8, sync_data9,
      sync_data10, deleted, _sync_id, dirty, mutators, lastSynced, accountName, accountType,
      calendarTimezone, calendarDisplayName, calendarLocation, visible, calendarColor,
      calendarColorIndex, calendarAccessLevel, maxReminders, allowedReminders, allowedAttendeeTypes,
      allowedAvailability, canOrganizerRespond, canModifyTimeZone, canPartiallyUpdate, ownerAccount,
      sync_events, mailboxKey, accountKey, capabilities, shareFlags, sharerName, sharerEmailAddress,
      extraFlags, display_color ->
    ViewEventsSearch(
      id,
      title,
      description,
      eventLocation,
      eventColor,
      eventColorIndex,
      eventStatus,
      selfAttendeeStatus,
      dtStart,
      dtEnd,
      duration,
      eventTimezone,
      eventEndTimezone,
      allDay,
      accessLevel,
      availability,
      hasAlarm,
      hasExtendedProperties,
      rrule,
      rdate,
      exrule,
      exdate,
      originalSyncId,
      originalId,
      originalInstanceTime,
      originalAllDay,
      lastDate,
      hasAttendeeData,
      calendarId,
      reconcileDirty,
      reconcileId,
      guestsCanInviteOthers,
      guestsCanModify,
      guestsCanSeeGuests,
      organizer,
      is_organizer,
      customAppPackage,
      customAppUri,
      uid2445,
      hasAttachment,
      disAllowNewTimeProposal,
      responseRequested,
      appointmentReplyTime,
      categories,
      onlineMeetingConfLink,
      onlineMeetingFlags,
      onlineMeetingExtraData,
      onlineMeetingExternalLink,
      syncFlags,
      bodyType,
      localChangeFlags,
      snippet,
      customUid,
      etag,
      eventSavedTimeZone,
      flags,
      extraUserAction,
      extendJsonData,
      sync_data1,
      sync_data2,
      sync_data3,
      sync_data4,
      sync_data5,
      sync_data6,
      sync_data7,
      sync_data8,
      sync_data9,
      sync_data10,
      deleted,
      _sync_id,
      dirty,
      mutators,
      lastSynced,
      accountName,
      accountType,
      calendarTimezone,
      calendarDisplayName,
      calendarLocation,
      visible,
      calendarColor,
      calendarColorIndex,
      calendarAccessLevel,
      maxReminders,
      allowedReminders,
      allowedAttendeeTypes,
      allowedAvailability,
      canOrganizerRespond,
      canModifyTimeZone,
      canPartiallyUpdate,
      ownerAccount,
      sync_events,
      mailboxKey,
      accountKey,
      capabilities,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags,
      display_color
    )
  }

  /**
   * Maps one EventsSearch row from columns 0 through 72. The table's SELECT order differs from the
   * view's: here index 1 is _sync_id and index 6 is title, while in the view query index 1 is
   * title. Columns 2 (dirty), 4 (lastSynced), 12, 17 to 21, 31, 37, 38 and 44 are read with !!, so
   * a NULL in any of them throws while mapping. An id that matches no row yields an empty result,
   * and the mapper never runs.
   */
  public fun selectById(_id: Long): Query<EventsSearch> = SelectByIdQuery(_id) { cursor ->
    EventsSearch(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getLong(32),
      cursor.getLong(33),
      cursor.getLong(34),
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getLong(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44)!!,
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getString(54),
      cursor.getString(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getLong(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72)
    )
  }

  /**
   * Each result is the _id of one matching row, read with !!. The list can include the id passed
   * in, because the SQL does not exclude it.
   */
  public fun selectDuplicateEvent(_id: Long): Query<Long> = SelectDuplicateEventQuery(_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the single canPartiallyUpdate value from the view. A NULL there fails the !! and
   * throws, while an id with no row gives an empty result instead.
   */
  public fun selectCanPartiallyUpdate(_id: Long): Query<Long> = SelectCanPartiallyUpdateQuery(_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Uses the same positional mapping as selectById because both read the identical column list.
   * The two lambdas must stay in step, or one of them will bind the wrong column to a field.
   */
  public fun queryDirtyInCalendar(calendarId: Long): Query<EventsSearch> = QueryDirtyInCalendarQuery(calendarId) { cursor ->
    EventsSearch(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getLong(32),
      cursor.getLong(33),
      cursor.getLong(34),
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getLong(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44)!!,
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getString(54),
      cursor.getString(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getLong(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72)
    )
  }

  /**
   * Holds the bound _id for the view lookup. The mapper goes to the Query base class, which
   * applies it to each row when the caller runs executeAsOne, executeAsOneOrNull or executeAsList.
   */
  private inner class HandleViewEventQueryByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under both EventsSearch and Calendars, so a change the driver reports for either
     * table notifies observers of this query to re-run it.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Must name exactly the same tables as addListener, otherwise the listener would stay
     * registered on one of them after removal.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The leading integer is the identifier the driver receives for this statement and should stay
     * distinct per statement. trimMargin strips the "|" markers and the blank first and last
     * lines. The final 1 is the parameter count, matching the single "?".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1373351083, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      // Binds _id at index 0, the only placeholder. Adding a second "?" to the SQL would also need
      // a new binding here and a higher parameter count.
      bindLong(0, _id)
    }

    /**
     * Label that identifies this query when it is printed or logged.
     */
    override fun toString(): String = "EventsSearch.sq:handleViewEventQueryById"
  }

  /**
   * Same shape as the view query, but it reads only the EventsSearch table.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on EventsSearch alone, so changes reported only for other tables do not notify
     * observers of this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The explicit column list fixes the order that the selectById mapper depends on. Replacing it
     * with SELECT * would follow the table's definition order and could misalign every index.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(103712438, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      // Binds _id to the single "?" in the WHERE clause.
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:selectById"
  }

  /**
   * Reads one column from the view, so it listens on the same two tables as the full view query.
   */
  private inner class SelectCanPartiallyUpdateQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Uses the same table pair as HandleViewEventQueryByIdQuery, so both view queries refresh on
     * the same notifications.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The SQL fits on one line with no margin markers, so no trimMargin call is needed. The
     * parameter count of 1 still matches its single "?".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(74889003,
        """SELECT canPartiallyUpdate FROM ViewEventsSearch WHERE _id = ?""", mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:selectCanPartiallyUpdate"
  }

  /**
   * Holds the _id whose _sync_id is looked up by the subquery in execute.
   */
  private inner class SelectDuplicateEventQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Both the outer query and the subquery read EventsSearch, so one table listener covers them.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The scalar subquery fetches the given row's _sync_id. If the id matches no row, or its
     * _sync_id is NULL, the comparison "= NULL" is never true and the result is empty. Only rows
     * with lastSynced exactly 1 are returned, so a value of 0 or NULL excludes a row. The given
     * row itself is included when it qualifies.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1621917133, """
    |SELECT _id
    |FROM EventsSearch
    |WHERE _sync_id = (SELECT _sync_id FROM EventsSearch WHERE _id = ?)
    |AND lastSynced = 1
    """.trimMargin(), mapper, 1) {
      // Binds _id into the subquery's placeholder. The outer WHERE has no placeholder of its own.
      bindLong(0, _id)
    }

    /**
     * Label that identifies this query when it is printed or logged.
     */
    override fun toString(): String = "EventsSearch.sq:selectDuplicateEvent"
  }

  /**
   * Holds the calendarId that filters the dirty rows.
   */
  private inner class QueryDirtyInCalendarQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens only on EventsSearch, since the filter uses columns of that table alone.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * dirty must equal exactly 1. For example, rows with dirty 0, 2 or NULL are all left out. The
     * column list matches SelectByIdQuery, so the shared positional mapping stays valid.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1050744021, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE dirty = 1 AND calendarId = ?
    """.trimMargin(), mapper, 1) {
      // Binds calendarId to the only "?". Index 0 refers to that placeholder, not to the
      // calendarId column's position in the SELECT list.
      bindLong(0, calendarId)
    }

    /**
     * Label that identifies this query when it is printed or logged.
     */
    override fun toString(): String = "EventsSearch.sq:queryDirtyInCalendar"
  }
}
