/*
 * Runs read-only lookups against the EventsSearch table and the ViewEventsSearch view through a
 * SqlDriver, and hands them back as lazy SQLDelight Query objects. Every lookup comes as a pair of
 * methods. The generic method wraps the caller's mapper in a lambda that reads the cursor. The
 * overload passes either an identity mapper or a row-class mapper. Each generic method builds a
 * private inner Query subclass that holds the arguments, and the SQL runs only when the caller
 * executes that Query, which passes the stored row mapper to execute. The inner classes reach the
 * driver through the enclosing TransacterImpl and register listeners by table name. A nullable
 * argument switches its SQL comparison between IS and =, so a null argument matches rows where
 * that column is null.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Holds no state of its own. The driver passed here is the one the inner query classes use through
 * the enclosing instance.
 */
public class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads column 0 as a Long and applies !!, so a null _id in a result row would throw before the
   * mapper is called. Nothing touches the database until the returned Query is executed.
   */
  public fun <T : Any> findEventIdByClientId(customUid: String?, mapper: (Long) -> T):
      Query<T> = FindEventIdByClientIdQuery(customUid) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  /**
   * The identity mapper makes the Query yield raw _id values. A null customUid matches rows whose
   * customUid is null, not every row.
   */
  public fun findEventIdByClientId(customUid: String?): Query<Long> = findEventIdByClientId(customUid)
      { _id -> _id }

  /**
   * Has the same shape as findEventIdByClientId, but binds originalId as a Long and filters on it.
   */
  public fun <T : Any> findEventIdByOriginalId(originalId: Long?, mapper: (Long) -> T):
      Query<T> = FindEventIdByOriginalIdQuery(originalId) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  /**
   * Returns the _id values unchanged. A null originalId selects rows that have no originalId.
   */
  public fun findEventIdByOriginalId(originalId: Long?): Query<Long> = findEventIdByOriginalId(originalId) { _id ->
      _id }

  /**
   * Only originalId can be null, so only it can turn its comparison into IS. calendarId is always
   * compared with =.
   */
  public fun <T : Any> findEventIdByOriginalIdAndCalendarId(
    originalId: Long?,
    calendarId: Long,
    mapper: (Long) -> T,
  ): Query<T> = FindEventIdByOriginalIdAndCalendarIdQuery(originalId, calendarId) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  /**
   * Identity mapper over the two-filter lookup.
   */
  public fun findEventIdByOriginalIdAndCalendarId(originalId: Long?, calendarId: Long):
      Query<Long> = findEventIdByOriginalIdAndCalendarId(originalId, calendarId) { _id -> _id }

  /**
   * The mapper receives 99 values, read by column position from 0 to 98, so its parameter order
   * must match the SELECT list in FindLocalEventsQuery column for column. Adding or moving a
   * column in only one of the two places shifts every later value onto the wrong parameter. A
   * column read with !! throws if the row holds null there, and a column read without it passes
   * null on to a nullable parameter.
   */
  public fun <T : Any> findLocalEvents(mailboxKey: Long?, mapper: (
    _id: Long,
    title: String,
    description: String,
    eventLocation: String,
    eventColor: String,
    eventColorIndex: Long,
    eventStatus: Long,
    selfAttendeeStatus: Long?,
    dtStart: Long,
    dtEnd: Long,
    duration: String,
    eventTimezone: String,
    eventEndTimezone: String,
    allDay: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long?,
    hasExtendedProperties: Long,
    rrule: String,
    rdate: String,
    exrule: String,
    exdate: String,
    originalSyncId: String,
    originalId: Long?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    calendarId: Long,
    reconcileDirty: Long?,
    reconcileId: Long?,
    guestsCanInviteOthers: Long?,
    guestsCanModify: Long?,
    guestsCanSeeGuests: Long?,
    organizer: String,
    is_organizer: String,
    customAppPackage: String?,
    customAppUri: String?,
    uid2445: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: Long?,
    categories: String?,
    onlineMeetingConfLink: String?,
    onlineMeetingFlags: String?,
    onlineMeetingExtraData: String?,
    onlineMeetingExternalLink: String?,
    syncFlags: Long?,
    bodyType: Long?,
    localChangeFlags: Long?,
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
    mutators: String,
    lastSynced: Long,
    accountName: String?,
    accountType: String?,
    calendarTimezone: String?,
    calendarDisplayName: String,
    calendarLocation: String,
    visible: Long,
    calendarColor: String?,
    calendarColorIndex: Long?,
    calendarAccessLevel: Long,
    maxReminders: Long,
    allowedReminders: String,
    allowedAttendeeTypes: String,
    allowedAvailability: String,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long,
    canPartiallyUpdate: Long,
    ownerAccount: String?,
    sync_events: Long,
    mailboxKey: Long,
    accountKey: Long,
    capabilities: String?,
    shareFlags: Long?,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
    display_color: String?,
  ) -> T): Query<T> = FindLocalEventsQuery(mailboxKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16),
      cursor.getLong(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)!!,
      cursor.getString(20)!!,
      cursor.getString(21)!!,
      cursor.getString(22)!!,
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getLong(25),
      cursor.getLong(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getLong(33),
      cursor.getString(34)!!,
      cursor.getString(35)!!,
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getLong(48),
      cursor.getLong(49),
      cursor.getLong(50),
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
      cursor.getString(71)!!,
      cursor.getLong(72)!!,
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76)!!,
      cursor.getString(77)!!,
      cursor.getLong(78)!!,
      cursor.getString(79),
      cursor.getLong(80),
      cursor.getLong(81)!!,
      cursor.getLong(82)!!,
      cursor.getString(83)!!,
      cursor.getString(84)!!,
      cursor.getString(85)!!,
      cursor.getLong(86)!!,
      cursor.getLong(87)!!,
      cursor.getLong(88)!!,
      cursor.getString(89),
      cursor.getLong(90)!!,
      cursor.getLong(91)!!,
      cursor.getLong(92)!!,
      cursor.getString(93),
      cursor.getLong(94),
      cursor.getString(95),
      cursor.getString(96),
      cursor.getLong(97)!!,
      cursor.getString(98),
    )
  }

  /**
   * Packs the 99 values into FindLocalEvents in the same order they arrive. The view's mailboxKey
   * column is received as mailboxKey_ so that it does not shadow the function parameter
   * mailboxKey, which serves only as the filter value.
   */
  public fun findLocalEvents(mailboxKey: Long?): Query<FindLocalEvents> = findLocalEvents(mailboxKey) { _id, title,
      description, eventLocation, eventColor, eventColorIndex, eventStatus, selfAttendeeStatus,
      dtStart, dtEnd, duration, eventTimezone, eventEndTimezone, allDay, accessLevel, availability,
      hasAlarm, hasExtendedProperties, rrule, rdate, exrule, exdate, originalSyncId, originalId,
      originalInstanceTime, originalAllDay, lastDate, hasAttendeeData, calendarId, reconcileDirty,
      reconcileId, guestsCanInviteOthers, guestsCanModify, guestsCanSeeGuests, organizer,
      is_organizer, customAppPackage, customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal,
      responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink,
      onlineMeetingFlags, onlineMeetingExtraData, onlineMeetingExternalLink, syncFlags, bodyType,
      localChangeFlags, snippet, customUid, etag, eventSavedTimeZone, flags, extraUserAction,
      extendJsonData, sync_data1, sync_data2, sync_data3, sync_data4, sync_data5, sync_data6,
      sync_data7, sync_data8, sync_data9, sync_data10, deleted, _sync_id, dirty, mutators,
      lastSynced, accountName, accountType, calendarTimezone, calendarDisplayName, calendarLocation,
      visible, calendarColor, calendarColorIndex, calendarAccessLevel, maxReminders,
      allowedReminders, allowedAttendeeTypes, allowedAvailability, canOrganizerRespond,
      canModifyTimeZone, canPartiallyUpdate, ownerAccount, sync_events, mailboxKey_, accountKey,
      capabilities, shareFlags, sharerName, sharerEmailAddress, extraFlags, display_color ->
    FindLocalEvents(
      _id,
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
      mailboxKey_,
      accountKey,
      capabilities,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags,
      display_color,
    )
  }

  /**
   * originalId and originalInstanceTime may both be null, and each one picks IS or = on its own.
   * For example, (5, null) gives "originalId = ? AND originalInstanceTime IS ?", which matches
   * rows with originalId 5 and a null instance time.
   */
  public fun <T : Any> findOriginalInstanceId(
    originalId: Long?,
    originalInstanceTime: Long?,
    mapper: (Long) -> T,
  ): Query<T> = FindOriginalInstanceIdQuery(originalId,
      originalInstanceTime) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  /**
   * Identity mapper; the Query yields the matching _id values.
   */
  public fun findOriginalInstanceId(originalId: Long?, originalInstanceTime: Long?):
      Query<Long> = findOriginalInstanceId(originalId, originalInstanceTime) { _id -> _id }

  /**
   * Filters on a non-null _id, so this query's SQL text never varies.
   */
  public fun <T : Any> getCalendarIdByEventId(_id: Long, mapper: (calendarId: Long) -> T):
      Query<T> = GetCalendarIdByEventIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  /**
   * An _id with no matching row gives an empty result; this code raises no error for it.
   */
  public fun getCalendarIdByEventId(_id: Long): Query<Long> = getCalendarIdByEventId(_id) { calendarId ->
      calendarId }

  /**
   * The SELECT returns six columns, but the mapper reads only positions 0, 4 and 5, which are _id,
   * reconcileId and extendJsonData. Positions 1 to 3 are fetched and not passed on. If the SELECT
   * order changes, these indexes must change with it.
   */
  public fun <T : Any> getClientId(
    calendarId: Long,
    serverId: String?,
    mapper: (
      _id: Long,
      reconcileId: Long?,
      extendJsonData: String?,
    ) -> T,
  ): Query<T> = GetClientIdQuery(calendarId, serverId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(4),
      cursor.getString(5),
    )
  }

  /**
   * Builds a GetClientId from the three values read. Note that serverId is compared with the
   * customUid column, not with _sync_id.
   */
  public fun getClientId(calendarId: Long, serverId: String?): Query<GetClientId> =
      getClientId(calendarId, serverId) { _id, reconcileId, extendJsonData ->
    GetClientId(
      _id,
      reconcileId,
      extendJsonData
    )
  }

  /**
   * Stores customUid so that execute can choose the operator and bind the value each time the
   * Query runs. Running the same instance again reads the table again.
   */
  private inner class FindEventIdByClientIdQuery<out T : Any>(
    public val customUid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The listener is keyed on the table name "EventsSearch", so it is notified whenever the
     * driver signals a change to that name.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    /**
     * Must name the same tables as addListener, or the listener stays registered.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The identifier is null because the SQL text differs depending on whether customUid is null,
     * so one cached statement cannot serve both forms. In SQL, "= NULL" is never true, so a null
     * customUid produces "customUid IS ?" with null bound, while "abc" produces "customUid = ?".
     * trimMargin removes the leading pipe margins from the text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT _id
      |FROM EventsSearch
      |WHERE customUid ${ if (customUid == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, customUid)
      }
    )

    /**
     * Names the source query file and the query label when the object is printed.
     */
    override fun toString(): String = "EventsSearch.sq:findEventIdByClientId"
  }

  /**
   * Holds both filter values. Their binder positions, 0 and 1, follow the order of the
   * placeholders in the WHERE clause.
   */
  private inner class FindEventIdByOriginalIdAndCalendarIdQuery<out T : Any>(
    public val originalId: Long?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * Binds originalId at index 0 and calendarId at index 1, in the same order as the two
     * placeholders. Swapping the binders would compare each column with the other value.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = "SELECT _id FROM EventsSearch WHERE originalId ${ if (originalId == null) "IS" else "=" } ? AND calendarId = ?",
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, originalId)
        bindLong(1, calendarId)
      }
    )

    /**
     * Prints as the source file and query label.
     */
    override fun toString(): String = "EventsSearch.sq:findEventIdByOriginalIdAndCalendarId"
  }

  /**
   * Holds only originalId, and execute reads it to choose between IS and =.
   */
  private inner class FindEventIdByOriginalIdQuery<out T : Any>(
    public val originalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * Uses a null identifier because the text varies with originalId. With originalId 7 the text
     * reads "originalId = ?"; with null it reads "originalId IS ?".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = "SELECT _id FROM EventsSearch WHERE originalId ${ if (originalId == null) "IS" else "=" } ?",
      mapper = mapper,
      parameters = 1,
      binders = {
        bindLong(0, originalId)
      }
    )

    /**
     * Prints as the source file and query label.
     */
    override fun toString(): String = "EventsSearch.sq:findEventIdByOriginalId"
  }

  /**
   * Reads from ViewEventsSearch, but its listeners are keyed on "EventsSearch" and "Calendars".
   * Observers of this query are therefore notified when the driver signals a change to either of
   * those table names.
   */
  private inner class FindLocalEventsQuery<out T : Any>(
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener under both table names in a single call.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Removes the listener from the same two names it was added under.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The SELECT lists 99 view columns in exactly the order that the cursor indexes in
     * findLocalEvents expect. A null mailboxKey turns the first condition into "mailboxKey IS ?",
     * which matches rows with no mailbox key.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
      |FROM ViewEventsSearch
      |WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? AND (_sync_id IS NOT NULL OR _sync_id != '')
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindLong(0, mailboxKey)
      }
    )

    /**
     * Prints as the source file and query label.
     */
    override fun toString(): String = "EventsSearch.sq:findLocalEvents"
  }

  /**
   * Holds two nullable filters, and execute checks each one separately when it builds the SQL
   * text.
   */
  private inner class FindOriginalInstanceIdQuery<out T : Any>(
    public val originalId: Long?,
    public val originalInstanceTime: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * With two independent null checks the text takes one of four forms, so no statement is cached
     * under an identifier. Binder indexes 0 and 1 follow the order of the placeholders.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = "SELECT _id FROM EventsSearch WHERE originalId ${ if (originalId == null) "IS" else "=" } ? AND originalInstanceTime ${ if (originalInstanceTime == null) "IS" else "=" } ?",
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, originalId)
        bindLong(1, originalInstanceTime)
      }
    )

    /**
     * Prints as the source file and query label.
     */
    override fun toString(): String = "EventsSearch.sq:findOriginalInstanceId"
  }

  /**
   * Holds the event _id, the only argument in this file that is never null.
   */
  private inner class GetCalendarIdByEventIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * Because this SQL text never changes, the query passes a fixed non-null identifier, which
     * lets the driver cache its prepared statement under that key. The number has no meaning
     * beyond being that key, and it must not collide with another query's identifier on the same
     * driver.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1676421993,
      sql = """
      |SELECT calendarId
      |FROM EventsSearch
      |WHERE _id = ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindLong(0, _id)
      }
    )

    /**
     * Prints as the source file and query label.
     */
    override fun toString(): String = "EventsSearch.sq:getCalendarIdByEventId"
  }

  /**
   * Holds calendarId and the nullable serverId. Only serverId affects the shape of the SQL text.
   */
  private inner class GetClientIdQuery<out T : Any>(
    public val calendarId: Long,
    public val serverId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on "EventsSearch" alone, the only table this query reads.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * serverId picks IS or = for its comparison against customUid. For example, calendarId 3 with
     * serverId null gives "calendarId = ? AND customUid IS ?", with 3 bound at index 0 and null at
     * index 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT _id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData FROM EventsSearch WHERE
      |    calendarId = ? AND customUid ${ if (serverId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, calendarId)
        bindString(1, serverId)
      }
    )

    /**
     * Prints as the source file and query label.
     */
    override fun toString(): String = "EventsSearch.sq:getClientId"
  }
}
