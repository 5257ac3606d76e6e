package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

// Queries over the EventsSearch table and the ViewEventsSearch view. Each private query class
// registers and removes listeners on the tables it reads and executes itself against the driver.
public class EventsSearchQueries(driver: SqlDriver) : TransacterImpl(driver) {
  /**
   * Returns every ViewEventsSearch row for one account. A null name or type matches rows whose
   * column is NULL, not all rows. The cursor indexes follow the SELECT list order exactly, so
   * adding, removing or reordering a column there means renumbering every getter below. Index 75
   * reads calendarTimezone into timezone, and index 98 reads display_color into color.
   */
  public fun getEventsWithAccount(accountName: String?, accountType: String?): Query<DbEventsSearch> = GetEventsWithAccountQuery(accountName, accountType) { cursor ->
    DbEventsSearch(
      _id = cursor.getLong(0),
      title = cursor.getString(1),
      description = cursor.getString(2),
      eventLocation = cursor.getString(3),
      eventColor = cursor.getLong(4),
      eventColorIndex = cursor.getLong(5),
      eventStatus = cursor.getLong(6),
      selfAttendeeStatus = cursor.getLong(7),
      dtStart = cursor.getLong(8),
      dtEnd = cursor.getLong(9),
      duration = cursor.getString(10),
      eventTimezone = cursor.getString(11),
      eventEndTimezone = cursor.getString(12),
      allDay = cursor.getLong(13),
      accessLevel = cursor.getLong(14),
      availability = cursor.getLong(15),
      hasAlarm = cursor.getLong(16),
      hasExtendedProperties = cursor.getLong(17),
      rrule = cursor.getString(18),
      rdate = cursor.getString(19),
      exrule = cursor.getString(20),
      exdate = cursor.getString(21),
      originalSyncId = cursor.getString(22),
      originalId = cursor.getLong(23),
      originalInstanceTime = cursor.getLong(24),
      originalAllDay = cursor.getLong(25),
      lastDate = cursor.getLong(26),
      hasAttendeeData = cursor.getLong(27),
      calendarId = cursor.getLong(28),
      reconcileDirty = cursor.getLong(29),
      reconcileId = cursor.getLong(30),
      guestsCanInviteOthers = cursor.getLong(31),
      guestsCanModify = cursor.getLong(32),
      guestsCanSeeGuests = cursor.getLong(33),
      organizer = cursor.getString(34),
      is_organizer = cursor.getLong(35),
      customAppPackage = cursor.getString(36),
      customAppUri = cursor.getString(37),
      uid2445 = cursor.getString(38),
      hasAttachment = cursor.getLong(39),
      disAllowNewTimeProposal = cursor.getLong(40),
      responseRequested = cursor.getLong(41),
      appointmentReplyTime = cursor.getLong(42),
      categories = cursor.getString(43),
      onlineMeetingConfLink = cursor.getString(44),
      onlineMeetingFlags = cursor.getLong(45),
      onlineMeetingExtraData = cursor.getString(46),
      onlineMeetingExternalLink = cursor.getString(47),
      syncFlags = cursor.getLong(48),
      bodyType = cursor.getLong(49),
      localChangeFlags = cursor.getLong(50),
      snippet = cursor.getString(51),
      customUid = cursor.getString(52),
      etag = cursor.getString(53),
      eventSavedTimeZone = cursor.getString(54),
      flags = cursor.getLong(55),
      extraUserAction = cursor.getLong(56),
      extendJsonData = cursor.getLong(57),
      sync_data1 = cursor.getString(58),
      sync_data2 = cursor.getString(59),
      sync_data3 = cursor.getString(60),
      sync_data4 = cursor.getString(61),
      sync_data5 = cursor.getString(62),
      sync_data6 = cursor.getString(63),
      sync_data7 = cursor.getString(64),
      sync_data8 = cursor.getString(65),
      sync_data9 = cursor.getString(66),
      sync_data10 = cursor.getString(67),
      deleted = cursor.getLong(68),
      _sync_id = cursor.getString(69),
      dirty = cursor.getLong(70),
      mutators = cursor.getString(71),
      lastSynced = cursor.getLong(72),
      accountName = cursor.getString(73),
      accountType = cursor.getString(74),
      timezone = cursor.getString(75),
      calendarDisplayName = cursor.getString(76),
      calendarLocation = cursor.getString(77),
      visible = cursor.getLong(78),
      calendarColor = cursor.getLong(79),
      calendarColorIndex = cursor.getLong(80),
      calendarAccessLevel = cursor.getLong(81),
      maxReminders = cursor.getLong(82),
      allowedReminders = cursor.getString(83),
      allowedAttendeeTypes = cursor.getString(84),
      allowedAvailability = cursor.getString(85),
      canOrganizerRespond = cursor.getLong(86),
      canModifyTimeZone = cursor.getLong(87),
      canPartiallyUpdate = cursor.getLong(88),
      ownerAccount = cursor.getString(89),
      sync_events = cursor.getLong(90),
      mailboxKey = cursor.getString(91),
      accountKey = cursor.getString(92),
      capabilities = cursor.getString(93),
      shareFlags = cursor.getLong(94),
      sharerName = cursor.getString(95),
      sharerEmailAddress = cursor.getString(96),
      extraFlags = cursor.getLong(97),
      color = cursor.getLong(98)
    )
  }

  /**
   * The !! assumes the selected _id is never NULL for a matched row. The query may still return
   * zero or several rows, so which of executeAsOne, executeAsOneOrNull or executeAsList the caller
   * uses decides how those cases behave.
   */
  public fun getOriginalId(_sync_id: String?, calendarId: Long): Query<Long> = GetOriginalIdQuery(_sync_id, calendarId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The result type is String? because the _sync_id column itself may hold NULL even when a row
   * with this _id exists.
   */
  public fun getOriginalSyncIdById(_id: Long): Query<String?> = GetOriginalSyncIdByIdQuery(_id) { cursor ->
    cursor.getString(0)
  }

  /**
   * This can yield several rows, one per EventsSearch row sharing the originalId. A null
   * originalId selects rows whose originalId is NULL, and each reconcileId may itself be NULL.
   */
  public fun getReconcileIdsByOriginalId(originalId: Long?): Query<Long?> = GetReconcileIdsByOriginalIdQuery(originalId) { cursor ->
    cursor.getLong(0)
  }

  /**
   * Reads straight from the EventsSearch table, not the view, so no calendar columns are present.
   * The column order here differs from the view query: for example, originalId comes before
   * originalSyncId. Each index must track this query's own SELECT list, not the other mapper's.
   * Index 36 reads the isOrganizer column into is_organizer.
   */
  public fun getRelevantRecurrenceEntriesById(_id: Long): Query<DbEvents> = GetRelevantRecurrenceEntriesByIdQuery(_id) { cursor ->
    DbEvents(
      _id = cursor.getLong(0),
      _sync_id = cursor.getString(1),
      dirty = cursor.getLong(2),
      mutators = cursor.getString(3),
      lastSynced = cursor.getLong(4),
      calendarId = cursor.getLong(5),
      title = cursor.getString(6),
      eventLocation = cursor.getString(7),
      description = cursor.getString(8),
      eventColor = cursor.getLong(9),
      eventColorIndex = cursor.getLong(10),
      eventStatus = cursor.getLong(11),
      selfAttendeeStatus = cursor.getLong(12),
      dtStart = cursor.getLong(13),
      dtEnd = cursor.getLong(14),
      eventTimezone = cursor.getString(15),
      duration = cursor.getString(16),
      allDay = cursor.getLong(17),
      accessLevel = cursor.getLong(18),
      availability = cursor.getLong(19),
      hasAlarm = cursor.getLong(20),
      hasExtendedProperties = cursor.getLong(21),
      rrule = cursor.getString(22),
      rdate = cursor.getString(23),
      exrule = cursor.getString(24),
      exdate = cursor.getString(25),
      originalId = cursor.getLong(26),
      originalSyncId = cursor.getString(27),
      originalInstanceTime = cursor.getLong(28),
      originalAllDay = cursor.getLong(29),
      lastDate = cursor.getLong(30),
      hasAttendeeData = cursor.getLong(31),
      guestsCanModify = cursor.getLong(32),
      guestsCanInviteOthers = cursor.getLong(33),
      guestsCanSeeGuests = cursor.getLong(34),
      organizer = cursor.getString(35),
      is_organizer = cursor.getLong(36),
      deleted = cursor.getLong(37),
      reconcileDirty = cursor.getLong(38),
      reconcileId = cursor.getLong(39),
      eventEndTimezone = cursor.getString(40),
      customAppPackage = cursor.getString(41),
      customAppUri = cursor.getString(42),
      uid2445 = cursor.getString(43),
      hasAttachment = cursor.getLong(44),
      disAllowNewTimeProposal = cursor.getLong(45),
      responseRequested = cursor.getLong(46),
      appointmentReplyTime = cursor.getLong(47),
      categories = cursor.getString(48),
      onlineMeetingConfLink = cursor.getString(49),
      onlineMeetingExternalLink = cursor.getString(50),
      onlineMeetingFlags = cursor.getLong(51),
      onlineMeetingExtraData = cursor.getString(52),
      syncFlags = cursor.getLong(53),
      bodyType = cursor.getLong(54),
      localChangeFlags = cursor.getLong(55),
      snippet = cursor.getString(56),
      customUid = cursor.getString(57),
      etag = cursor.getString(58),
      eventSavedTimeZone = cursor.getString(59),
      flags = cursor.getLong(60),
      extraUserAction = cursor.getLong(61),
      extendJsonData = cursor.getLong(62),
      sync_data1 = cursor.getString(63),
      sync_data2 = cursor.getString(64),
      sync_data3 = cursor.getString(65),
      sync_data4 = cursor.getString(66),
      sync_data5 = cursor.getString(67),
      sync_data6 = cursor.getString(68),
      sync_data7 = cursor.getString(69),
      sync_data8 = cursor.getString(70),
      sync_data9 = cursor.getString(71),
      sync_data10 = cursor.getString(72)
    )
  }

  /**
   * Each query class keeps its arguments as properties so that execute can rebuild the SQL text
   * and bindings on every run. That matters because listeners re-run the same instance after table
   * changes.
   */
  private inner class GetEventsWithAccountQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on both EventsSearch and Calendars because the view's columns include calendar
     * fields such as calendarDisplayName and calendarColor. A change to either table must
     * re-notify subscribers of this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * This must name the same tables as addListener, or a listener would stay registered on
     * Calendars after removal.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The SQL text changes with nullness: a null argument is compared with IS, because "= NULL"
     * never matches in SQL and would return no rows. Since the text varies, the identifier passed
     * to the driver is null, so the statement is not cached under a fixed key. The last argument,
     * 2, must equal the number of ? placeholders.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
        |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
        |WHERE accountName ${if (accountName == null) "IS" else "="} ? AND accountType ${if (accountType == null) "IS" else "="} ?
        """.trimMargin(), mapper, 2) {
          // Placeholder 0 is accountName and 1 is accountType, in the order they appear in the
          // WHERE clause. Binding a null string is what the IS branch above relies on.
          bindString(0, accountName)
          bindString(1, accountType)
        }

    /**
     * The toString value names the source file and query label. It is what the query reports when
     * logged, so keeping it unique helps tell queries apart.
     */
    override fun toString(): String = "EventsSearch.sq:getEventsWithAccount"
  }

  /**
   * Only EventsSearch is observed here, because this query reads no other table.
   */
  private inner class GetOriginalIdQuery<out T : Any>(
    public val _sync_id: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * With a null _sync_id, this matches rows that have no sync id in the given calendar.
     * calendarId is non-null, so that comparison always uses =.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
        |SELECT _id
        |FROM EventsSearch
        |WHERE _sync_id ${if (_sync_id == null) "IS" else "="} ? AND calendarId = ?
        """.trimMargin(), mapper, 2) {
          // The bind order follows the WHERE clause: _sync_id first, then calendarId.
          bindString(0, _sync_id)
          bindLong(1, calendarId)
        }

    override fun toString(): String = "EventsSearch.sq:getOriginalId"
  }

  /**
   * Like the other single-table queries, this one re-runs only on EventsSearch changes.
   */
  private inner class GetOriginalSyncIdByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The fixed identifier lets the driver cache this statement. That works only because the SQL
     * text never varies here: _id is non-null, so there is no IS/= switch. Any new nullable
     * parameter would need the identifier changed to null like the others.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1401956327, """
    |SELECT _sync_id
    |FROM EventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:getOriginalSyncIdById"
  }

  /**
   * The nullable originalId is held as given. The decision between IS and = is made at each
   * execution, not at construction.
   */
  private inner class GetReconcileIdsByOriginalIdQuery<out T : Any>(
    public val originalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The IS/= switch keeps a null originalId meaningful. Because of it, the statement identifier
     * is null rather than a cached constant.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
        |SELECT reconcileId
        |FROM EventsSearch
        |WHERE originalId ${if (originalId == null) "IS" else "="} ?
        """.trimMargin(), mapper, 1) {
          // bindLong accepts the nullable originalId directly, which binds SQL NULL for the IS
          // branch.
          bindLong(0, originalId)
        }

    override fun toString(): String = "EventsSearch.sq:getReconcileIdsByOriginalId"
  }

  /**
   * Listens on EventsSearch alone, since the SELECT reads only that table's columns.
   */
  private inner class GetRelevantRecurrenceEntriesByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The text is constant because _id is non-null, so a fixed cache identifier is used. The
     * result is limited to rows whose _id equals the argument.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2107825831, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:getRelevantRecurrenceEntriesById"
  }
}
