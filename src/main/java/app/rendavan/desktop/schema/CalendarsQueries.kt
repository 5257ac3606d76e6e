/*
 * Gives typed Kotlin access to the Calendars table of a SQLite database through one SqlDriver.
 * Reads come back as Query objects, and writes run directly on the driver. Each read maps cursor
 * columns by position, either into a lambda the caller supplies or into the Calendars row type.
 * The reads that can be observed register listeners on the "Calendars" table. Each write runs its
 * SQL and then calls notifyQueries with the tables it affects, so those listening queries re-run;
 * the deletes also name "Events" and "EventsSearch". Filters on nullable values switch from = to
 * IS when the argument is null, and filters on collections expand to one placeholder per element.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.schema.calendars.GetUnlinkedAccountKey

/**
 * Inherits transaction handling and notifyQueries from TransacterImpl. Inside a transaction, the
 * notifications that the write methods send are held until commit; outside one, they fire straight
 * away. The driver passed here runs every statement and also keeps the listener registry that the
 * inner query classes use.
 */
class CalendarsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns the rowid of the last INSERT on the connection, which is how a caller learns the _id
   * that SQLite assigned after insert or insertCalendar. Both of those leave _id out of the column
   * list. SQLite tracks this value per connection, so run this on the same connection right after
   * the insert, for example inside the same transaction. The result is never null because SQLite
   * returns 0 when nothing has been inserted. It registers no table listeners, so it only runs
   * when executed directly.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(1_727_971_905, driver,
      "Calendars.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads SQLite's changes(), the number of rows touched by the most recent INSERT, UPDATE or
   * DELETE on the connection. For example, after updateSyncFolderByIds matches ids 3 and 4, it
   * returns 2. Like the row-id query, it has to follow the write on the same connection.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(1_550_245_405, driver, "Calendars.sq",
      "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads every row of Calendars. The Query is tied to the "Calendars" table, so a listener sees
   * it re-run after any write in this class. Cursor index i is the i-th column of the SELECT list,
   * so adding or reordering a column means changing the SQL, the lambda's parameters and the
   * getLong/getString calls together. A getter with !! marks a column that this code treats as
   * non-null; if a NULL is stored there, mapping that row throws a NullPointerException.
   */
  public fun <T : Any> getCalendars(mapper: (
    _id: Long,
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
  ) -> T): Query<T> = Query(-1_239_868_535, arrayOf("Calendars"), driver, "Calendars.sq",
      "getCalendars", """
  |SELECT Calendars._id, Calendars.accountName, Calendars.accountType, Calendars._sync_id, Calendars.mailboxKey, Calendars.accountKey, Calendars.capabilities, Calendars.dirty, Calendars.mutators, Calendars.name, Calendars.calendarDisplayName, Calendars.calendarColor, Calendars.calendarColorIndex, Calendars.calendarAccessLevel, Calendars.visible, Calendars.sync_events, Calendars.calendarLocation, Calendars.calendarTimezone, Calendars.ownerAccount, Calendars.isPrimary, Calendars.canOrganizerRespond, Calendars.canModifyTimeZone, Calendars.canPartiallyUpdate, Calendars.maxReminders, Calendars.allowedReminders, Calendars.allowedAvailability, Calendars.allowedAttendeeTypes, Calendars.deleted, Calendars.shareFlags, Calendars.sharerName, Calendars.sharerEmailAddress, Calendars.extraFlags FROM Calendars
  """.trimMargin(), mapper = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getString(29),
      cursor.getString(30),
      cursor.getLong(31)!!
    )
  }
  )

  /**
   * Builds Calendars objects by passing the 32 values positionally into its constructor. The
   * lambda's parameter order therefore has to stay the same as the SELECT column order and the
   * constructor order.
   */
  public fun getCalendars(): Query<Calendars> = getCalendars { _id, accountName, accountType,
      _sync_id, mailboxKey, accountKey, capabilities, dirty, mutators, name, calendarDisplayName,
      calendarColor, calendarColorIndex, calendarAccessLevel, visible, sync_events, calendarLocation,
      calendarTimezone, ownerAccount, isPrimary, canOrganizerRespond, canModifyTimeZone,
      canPartiallyUpdate, maxReminders, allowedReminders, allowedAvailability, allowedAttendeeTypes,
      deleted, shareFlags, sharerName, sharerEmailAddress, extraFlags ->
    Calendars(
      _id,
      accountName,
      accountType,
      _sync_id,
      mailboxKey,
      accountKey,
      capabilities,
      dirty,
      mutators,
      name,
      calendarDisplayName,
      calendarColor,
      calendarColorIndex,
      calendarAccessLevel,
      visible,
      sync_events,
      calendarLocation,
      calendarTimezone,
      ownerAccount,
      isPrimary,
      canOrganizerRespond,
      canModifyTimeZone,
      canPartiallyUpdate,
      maxReminders,
      allowedReminders,
      allowedAvailability,
      allowedAttendeeTypes,
      deleted,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags
    )
  }

  /**
   * Returns just the _id of each calendar whose accountKey matches. When the key is null, the
   * inner query switches to IS, so rows with a NULL accountKey are returned instead of nothing.
   */
  public fun getCalendarsByAccountKey(accountKey: Long?): Query<Long> =
      GetCalendarsByAccountKeyQuery(accountKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns whole rows for one accountKey, using the same 32-column mapping as getCalendars. It
   * goes through an inner query class rather than a Query literal because the SQL text depends on
   * whether accountKey is null, which is decided when the query executes.
   */
  public fun <T : Any> getCalendarListByAccountKey(accountKey: Long?, mapper: (
    _id: Long,
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
  ) -> T): Query<T> = GetCalendarListByAccountKeyQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getString(29),
      cursor.getString(30),
      cursor.getLong(31)!!
    )
  }

  /**
   * The lambda names its sixth parameter accountKey_ so it does not shadow the method's accountKey
   * argument. The value passed to Calendars comes from the row, not from the filter argument.
   */
  public fun getCalendarListByAccountKey(accountKey: Long?): Query<Calendars> =
      getCalendarListByAccountKey(accountKey) { _id, accountName, accountType, _sync_id, mailboxKey,
      accountKey_, capabilities, dirty, mutators, name, calendarDisplayName, calendarColor,
      calendarColorIndex, calendarAccessLevel, visible, sync_events, calendarLocation,
      calendarTimezone, ownerAccount, isPrimary, canOrganizerRespond, canModifyTimeZone,
      canPartiallyUpdate, maxReminders, allowedReminders, allowedAvailability, allowedAttendeeTypes,
      deleted, shareFlags, sharerName, sharerEmailAddress, extraFlags ->
    Calendars(
      _id,
      accountName,
      accountType,
      _sync_id,
      mailboxKey,
      accountKey_,
      capabilities,
      dirty,
      mutators,
      name,
      calendarDisplayName,
      calendarColor,
      calendarColorIndex,
      calendarAccessLevel,
      visible,
      sync_events,
      calendarLocation,
      calendarTimezone,
      ownerAccount,
      isPrimary,
      canOrganizerRespond,
      canModifyTimeZone,
      canPartiallyUpdate,
      maxReminders,
      allowedReminders,
      allowedAvailability,
      allowedAttendeeTypes,
      deleted,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags
    )
  }

  /**
   * Fetches the rows whose _id equals the argument and maps them column by column. The id is never
   * null, so the WHERE uses a plain = and the statement can be cached under a fixed identifier.
   */
  public fun <T : Any> getCalendarById(_id: Long, mapper: (
    _id: Long,
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
  ) -> T): Query<T> = GetCalendarByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getString(29),
      cursor.getString(30),
      cursor.getLong(31)!!
    )
  }

  /**
   * Renames the row's id to _id_ so that the filter argument _id stays reachable inside the
   * lambda. Only the row value is passed to Calendars.
   */
  public fun getCalendarById(_id: Long): Query<Calendars> = getCalendarById(_id) { _id_,
      accountName, accountType, _sync_id, mailboxKey, accountKey, capabilities, dirty, mutators,
      name, calendarDisplayName, calendarColor, calendarColorIndex, calendarAccessLevel, visible,
      sync_events, calendarLocation, calendarTimezone, ownerAccount, isPrimary, canOrganizerRespond,
      canModifyTimeZone, canPartiallyUpdate, maxReminders, allowedReminders, allowedAvailability,
      allowedAttendeeTypes, deleted, shareFlags, sharerName, sharerEmailAddress, extraFlags ->
    Calendars(
      _id_,
      accountName,
      accountType,
      _sync_id,
      mailboxKey,
      accountKey,
      capabilities,
      dirty,
      mutators,
      name,
      calendarDisplayName,
      calendarColor,
      calendarColorIndex,
      calendarAccessLevel,
      visible,
      sync_events,
      calendarLocation,
      calendarTimezone,
      ownerAccount,
      isPrimary,
      canOrganizerRespond,
      canModifyTimeZone,
      canPartiallyUpdate,
      maxReminders,
      allowedReminders,
      allowedAvailability,
      allowedAttendeeTypes,
      deleted,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags
    )
  }

  /**
   * Selects the rows with visible = 1. The literal 1 is part of the SQL, so rows with any other
   * visible value, such as 0 or 2, are left out. The Query listens on Calendars, so visibility
   * updates below cause it to re-run.
   */
  public fun <T : Any> getVisibleCallendar(mapper: (
    _id: Long,
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
  ) -> T): Query<T> = Query(1_536_175_432, arrayOf("Calendars"), driver, "Calendars.sq",
      "getVisibleCallendar", """
  |SELECT Calendars._id, Calendars.accountName, Calendars.accountType, Calendars._sync_id, Calendars.mailboxKey, Calendars.accountKey, Calendars.capabilities, Calendars.dirty, Calendars.mutators, Calendars.name, Calendars.calendarDisplayName, Calendars.calendarColor, Calendars.calendarColorIndex, Calendars.calendarAccessLevel, Calendars.visible, Calendars.sync_events, Calendars.calendarLocation, Calendars.calendarTimezone, Calendars.ownerAccount, Calendars.isPrimary, Calendars.canOrganizerRespond, Calendars.canModifyTimeZone, Calendars.canPartiallyUpdate, Calendars.maxReminders, Calendars.allowedReminders, Calendars.allowedAvailability, Calendars.allowedAttendeeTypes, Calendars.deleted, Calendars.shareFlags, Calendars.sharerName, Calendars.sharerEmailAddress, Calendars.extraFlags FROM Calendars WHERE visible = 1
  """.trimMargin(), mapper = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getString(29),
      cursor.getString(30),
      cursor.getLong(31)!!
    )
  }
  )

  /**
   * Wraps each visible row into a Calendars object through the positional constructor call.
   */
  public fun getVisibleCallendar(): Query<Calendars> = getVisibleCallendar { _id, accountName,
      accountType, _sync_id, mailboxKey, accountKey, capabilities, dirty, mutators, name,
      calendarDisplayName, calendarColor, calendarColorIndex, calendarAccessLevel, visible,
      sync_events, calendarLocation, calendarTimezone, ownerAccount, isPrimary, canOrganizerRespond,
      canModifyTimeZone, canPartiallyUpdate, maxReminders, allowedReminders, allowedAvailability,
      allowedAttendeeTypes, deleted, shareFlags, sharerName, sharerEmailAddress, extraFlags ->
    Calendars(
      _id,
      accountName,
      accountType,
      _sync_id,
      mailboxKey,
      accountKey,
      capabilities,
      dirty,
      mutators,
      name,
      calendarDisplayName,
      calendarColor,
      calendarColorIndex,
      calendarAccessLevel,
      visible,
      sync_events,
      calendarLocation,
      calendarTimezone,
      ownerAccount,
      isPrimary,
      canOrganizerRespond,
      canModifyTimeZone,
      canPartiallyUpdate,
      maxReminders,
      allowedReminders,
      allowedAvailability,
      allowedAttendeeTypes,
      deleted,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags
    )
  }

  /**
   * Reads only mailboxKey for the given _id. The mapper receives a nullable Long because the
   * column is read without !!, so a row with no mailbox key gives null rather than failing.
   */
  public fun <T : Any> getMailBoxKeyById(_id: Long, mapper: (mailboxKey: Long?) -> T): Query<T> =
      GetMailBoxKeyByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Wraps the single nullable mailboxKey into GetMailBoxKeyById. If no row has that _id, the Query
   * yields no results at all, which is not the same as a result holding null.
   */
  public fun getMailBoxKeyById(_id: Long): Query<GetMailBoxKeyById> = getMailBoxKeyById(_id) {
      mailboxKey ->
    GetMailBoxKeyById(
      mailboxKey
    )
  }

  /**
   * Lists the _id values for one accountName and accountType pair. Each of the two parts is
   * compared with IS when null and with = otherwise, so ("a", null) matches rows where accountName
   * = "a" and accountType IS NULL.
   */
  public fun getIdsByAccount(accountName: String?, accountType: String?): Query<Long> =
      GetIdsByAccountQuery(accountName, accountType) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns full rows that match the account pair and one _id together. So a row with that id
   * belonging to another account yields nothing.
   */
  public fun <T : Any> getCalendarsByAccountAndId(
    accountName: String?,
    accountType: String?,
    _id: Long,
    mapper: (
      _id: Long,
      accountName: String?,
      accountType: String?,
      _sync_id: String?,
      mailboxKey: Long?,
      accountKey: Long?,
      capabilities: Long?,
      dirty: Long?,
      mutators: String?,
      name: String?,
      calendarDisplayName: String?,
      calendarColor: Long?,
      calendarColorIndex: String?,
      calendarAccessLevel: Long?,
      visible: Long,
      sync_events: Long,
      calendarLocation: String?,
      calendarTimezone: String?,
      ownerAccount: String?,
      isPrimary: Long?,
      canOrganizerRespond: Long,
      canModifyTimeZone: Long?,
      canPartiallyUpdate: Long?,
      maxReminders: Long?,
      allowedReminders: String?,
      allowedAvailability: String?,
      allowedAttendeeTypes: String?,
      deleted: Long,
      shareFlags: Long,
      sharerName: String?,
      sharerEmailAddress: String?,
      extraFlags: Long,
    ) -> T,
  ): Query<T> = GetCalendarsByAccountAndIdQuery(accountName, accountType, _id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getString(29),
      cursor.getString(30),
      cursor.getLong(31)!!
    )
  }

  /**
   * The lambda uses _id_, accountName_ and accountType_ to avoid clashing with the three filter
   * arguments of the same names.
   */
  public fun getCalendarsByAccountAndId(
    accountName: String?,
    accountType: String?,
    _id: Long,
  ): Query<Calendars> = getCalendarsByAccountAndId(accountName, accountType, _id) { _id_,
      accountName_, accountType_, _sync_id, mailboxKey, accountKey, capabilities, dirty, mutators,
      name, calendarDisplayName, calendarColor, calendarColorIndex, calendarAccessLevel, visible,
      sync_events, calendarLocation, calendarTimezone, ownerAccount, isPrimary, canOrganizerRespond,
      canModifyTimeZone, canPartiallyUpdate, maxReminders, allowedReminders, allowedAvailability,
      allowedAttendeeTypes, deleted, shareFlags, sharerName, sharerEmailAddress, extraFlags ->
    Calendars(
      _id_,
      accountName_,
      accountType_,
      _sync_id,
      mailboxKey,
      accountKey,
      capabilities,
      dirty,
      mutators,
      name,
      calendarDisplayName,
      calendarColor,
      calendarColorIndex,
      calendarAccessLevel,
      visible,
      sync_events,
      calendarLocation,
      calendarTimezone,
      ownerAccount,
      isPrimary,
      canOrganizerRespond,
      canModifyTimeZone,
      canPartiallyUpdate,
      maxReminders,
      allowedReminders,
      allowedAvailability,
      allowedAttendeeTypes,
      deleted,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags
    )
  }

  /**
   * Looks up _id and sync_events for one account and server-side id. The mapper reads both with
   * !!, so it relies on those two columns holding values in matching rows. All three filters fall
   * back to IS on null.
   */
  public fun <T : Any> getNativeCalendarId(
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    mapper: (_id: Long, sync_events: Long) -> T,
  ): Query<T> = GetNativeCalendarIdQuery(accountName, accountType, _sync_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!
    )
  }

  /**
   * Packs the two values into GetNativeCalendarId, keeping the row's _id and its sync_events flag
   * together.
   */
  public fun getNativeCalendarId(
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
  ): Query<GetNativeCalendarId> = getNativeCalendarId(accountName, accountType, _sync_id) { _id,
      sync_events ->
    GetNativeCalendarId(
      _id,
      sync_events
    )
  }

  /**
   * Reads accountKey and mailboxKey for one _id in a single query. Both can be null, and they are
   * handed to the mapper in that order, matching the SELECT list.
   */
  public fun <T : Any> getAccountAndMailboxKeyById(_id: Long, mapper: (
    accountKey: Long?,
    mailboxKey: Long?,
  ) -> T): Query<T> = GetAccountAndMailboxKeyByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1)
    )
  }

  /**
   * Wraps the pair into GetAccountAndMailboxKeyById with accountKey first and mailboxKey second,
   * the same order as the SQL columns.
   */
  public fun getAccountAndMailboxKeyById(_id: Long): Query<GetAccountAndMailboxKeyById> =
      getAccountAndMailboxKeyById(_id) { accountKey, mailboxKey ->
    GetAccountAndMailboxKeyById(
      accountKey,
      mailboxKey
    )
  }

  /**
   * Runs the same SELECT of mailboxKey by _id as getMailBoxKeyById, but under its own identifier
   * and label, and returns its own result type.
   */
  public fun <T : Any> getMailboxKeyByCalendarId(_id: Long, mapper: (mailboxKey: Long?) -> T):
      Query<T> = GetMailboxKeyByCalendarIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Wraps the nullable mailboxKey into GetMailboxKeyByCalendarId.
   */
  public fun getMailboxKeyByCalendarId(_id: Long): Query<GetMailboxKeyByCalendarId> =
      getMailboxKeyByCalendarId(_id) { mailboxKey ->
    GetMailboxKeyByCalendarId(
      mailboxKey
    )
  }

  /**
   * Reads ownerAccount for one _id. The string is nullable and is passed to the mapper unchanged.
   */
  public fun <T : Any> getOwnerAccountByCalendarId(_id: Long, mapper: (ownerAccount: String?) -> T):
      Query<T> = GetOwnerAccountByCalendarIdQuery(_id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps the owner string into GetOwnerAccountByCalendarId.
   */
  public fun getOwnerAccountByCalendarId(_id: Long): Query<GetOwnerAccountByCalendarId> =
      getOwnerAccountByCalendarId(_id) { ownerAccount ->
    GetOwnerAccountByCalendarId(
      ownerAccount
    )
  }

  /**
   * Returns full rows for one mailboxKey. A null key matches the rows whose mailboxKey is NULL,
   * because the inner query switches to IS.
   */
  public fun <T : Any> getCalendarByMailboxId(mailboxKey: Long?, mapper: (
    _id: Long,
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
  ) -> T): Query<T> = GetCalendarByMailboxIdQuery(mailboxKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getString(29),
      cursor.getString(30),
      cursor.getLong(31)!!
    )
  }

  /**
   * Renames the row's mailbox key to mailboxKey_ so it does not shadow the filter argument. The
   * constructor receives the row's value.
   */
  public fun getCalendarByMailboxId(mailboxKey: Long?): Query<Calendars> =
      getCalendarByMailboxId(mailboxKey) { _id, accountName, accountType, _sync_id, mailboxKey_,
      accountKey, capabilities, dirty, mutators, name, calendarDisplayName, calendarColor,
      calendarColorIndex, calendarAccessLevel, visible, sync_events, calendarLocation,
      calendarTimezone, ownerAccount, isPrimary, canOrganizerRespond, canModifyTimeZone,
      canPartiallyUpdate, maxReminders, allowedReminders, allowedAvailability, allowedAttendeeTypes,
      deleted, shareFlags, sharerName, sharerEmailAddress, extraFlags ->
    Calendars(
      _id,
      accountName,
      accountType,
      _sync_id,
      mailboxKey_,
      accountKey,
      capabilities,
      dirty,
      mutators,
      name,
      calendarDisplayName,
      calendarColor,
      calendarColorIndex,
      calendarAccessLevel,
      visible,
      sync_events,
      calendarLocation,
      calendarTimezone,
      ownerAccount,
      isPrimary,
      canOrganizerRespond,
      canModifyTimeZone,
      canPartiallyUpdate,
      maxReminders,
      allowedReminders,
      allowedAvailability,
      allowedAttendeeTypes,
      deleted,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags
    )
  }

  /**
   * Returns full rows whose mailboxKey is in the given collection. The placeholder list is rebuilt
   * on every execution from the collection's current size. Because the elements are non-null
   * Longs, rows with a NULL mailboxKey are never matched this way.
   */
  public fun <T : Any> getCalendarByMailboxIds(mailboxKey: Collection<Long>, mapper: (
    _id: Long,
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
  ) -> T): Query<T> = GetCalendarByMailboxIdsQuery(mailboxKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getString(29),
      cursor.getString(30),
      cursor.getLong(31)!!
    )
  }

  /**
   * Maps each matched row to Calendars, with the same renaming of mailboxKey_ as the single-key
   * variant.
   */
  public fun getCalendarByMailboxIds(mailboxKey: Collection<Long>): Query<Calendars> =
      getCalendarByMailboxIds(mailboxKey) { _id, accountName, accountType, _sync_id, mailboxKey_,
      accountKey, capabilities, dirty, mutators, name, calendarDisplayName, calendarColor,
      calendarColorIndex, calendarAccessLevel, visible, sync_events, calendarLocation,
      calendarTimezone, ownerAccount, isPrimary, canOrganizerRespond, canModifyTimeZone,
      canPartiallyUpdate, maxReminders, allowedReminders, allowedAvailability, allowedAttendeeTypes,
      deleted, shareFlags, sharerName, sharerEmailAddress, extraFlags ->
    Calendars(
      _id,
      accountName,
      accountType,
      _sync_id,
      mailboxKey_,
      accountKey,
      capabilities,
      dirty,
      mutators,
      name,
      calendarDisplayName,
      calendarColor,
      calendarColorIndex,
      calendarAccessLevel,
      visible,
      sync_events,
      calendarLocation,
      calendarTimezone,
      ownerAccount,
      isPrimary,
      canOrganizerRespond,
      canModifyTimeZone,
      canPartiallyUpdate,
      maxReminders,
      allowedReminders,
      allowedAvailability,
      allowedAttendeeTypes,
      deleted,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags
    )
  }

  /**
   * Groups by accountKey, so each distinct key comes back once. All rows with a NULL accountKey
   * collapse into a single null result. For example, keys 5, 5, 7 and NULL give three results: 5,
   * 7 and null.
   */
  public fun <T : Any> getUnlinkedAccountKey(mapper: (accountKey: Long?) -> T): Query<T> = Query(
      -329_352_080, arrayOf("Calendars"), driver, "Calendars.sq", "getUnlinkedAccountKey", """
  |SELECT accountKey FROM Calendars GROUP BY accountKey
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Wraps each distinct nullable key into GetUnlinkedAccountKey.
   */
  public fun getUnlinkedAccountKey(): Query<GetUnlinkedAccountKey> = getUnlinkedAccountKey { accountKey ->
    GetUnlinkedAccountKey(
      accountKey
    )
  }

  /**
   * Sets visible and sync_events on every row that shares a mailboxKey, so more than one row can
   * change in one call. The returned QueryResult carries the driver's count of rows updated.
   */
  public fun updateCalendarVisibilityAndSyncEventsByMailboxKey(
    visible: Long,
    sync_events: Long,
    mailboxKey: Long?,
  ): QueryResult<Long> {
    // Passes null as the identifier so the driver prepares a fresh statement rather than caching
    // one. The SQL text differs between the IS and = forms, so a single cached statement could not
    // serve both.
    val result = driver.execute(null, """
    |UPDATE Calendars
    |SET visible = ?, sync_events = ?
    |WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
    """.trimMargin(), 3) {
      bindLong(0, visible)
      bindLong(1, sync_events)
      // Binds mailboxKey even when it is null. With "IS ?" a null binding matches NULL rows,
      // whereas "= ?" with NULL would match none.
      bindLong(2, mailboxKey)
    }
    // Tells queries listening on Calendars to re-run. This identifier is fixed even though the
    // statement above has none; the two numbers serve different purposes.
    notifyQueries(442_691_210) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Sets the two flags on the row with the given _id. Since the SQL text is fixed, its statement
   * is cached under a constant identifier.
   */
  public fun updateCalendarVisibilityAndSyncEventsById(
    visible: Long,
    sync_events: Long,
    _id: Long,
  ): QueryResult<Long> {
    // The statement and the notification share one identifier here, which can be done because this
    // SQL never changes.
    val result = driver.execute(-1_889_699_430, """
    |UPDATE Calendars
    |SET visible = ?, sync_events = ?
    |WHERE _id = ?
    """.trimMargin(), 3) {
      bindLong(0, visible)
      bindLong(1, sync_events)
      bindLong(2, _id)
    }
    // Only Calendars is notified, because this update changes no other table named in this class.
    notifyQueries(-1_889_699_430) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Inserts one row taken from a Calendars object. The object's _id is ignored, because the column
   * list leaves _id out and SQLite assigns a new one. Use selectLastInsertedRowId afterwards to
   * read it.
   */
  public fun insert(Calendars: Calendars): QueryResult<Long> {
    // There are 31 columns and 31 placeholders, with parameter count 31. Adding a column means
    // updating all three together, along with the bind calls.
    val result = driver.execute(352_206_723, """
        |INSERT INTO Calendars (
        |    accountName,
        |    accountType,
        |    _sync_id,
        |    mailboxKey,
        |    accountKey,
        |    capabilities,
        |    dirty,
        |    mutators,
        |    name,
        |    calendarDisplayName,
        |    calendarColor,
        |    calendarColorIndex,
        |    calendarAccessLevel,
        |    visible,
        |    sync_events,
        |    calendarLocation,
        |    calendarTimezone,
        |    ownerAccount,
        |    isPrimary,
        |    canOrganizerRespond,
        |    canModifyTimeZone,
        |    canPartiallyUpdate,
        |    maxReminders,
        |    allowedReminders,
        |    allowedAvailability,
        |    allowedAttendeeTypes,
        |    deleted,
        |    shareFlags,
        |    sharerName,
        |    sharerEmailAddress,
        |    extraFlags
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 31) {
      // Bind indexes start at 0 and follow the column list order exactly. A gap or a swap would
      // store a value in the wrong column without any error when the types agree.
      bindString(0, Calendars.accountName)
      bindString(1, Calendars.accountType)
      bindString(2, Calendars._sync_id)
      bindLong(3, Calendars.mailboxKey)
      bindLong(4, Calendars.accountKey)
      bindLong(5, Calendars.capabilities)
      bindLong(6, Calendars.dirty)
      bindString(7, Calendars.mutators)
      bindString(8, Calendars.name)
      bindString(9, Calendars.calendarDisplayName)
      bindLong(10, Calendars.calendarColor)
      bindString(11, Calendars.calendarColorIndex)
      bindLong(12, Calendars.calendarAccessLevel)
      bindLong(13, Calendars.visible)
      bindLong(14, Calendars.sync_events)
      bindString(15, Calendars.calendarLocation)
      bindString(16, Calendars.calendarTimezone)
      bindString(17, Calendars.ownerAccount)
      bindLong(18, Calendars.isPrimary)
      bindLong(19, Calendars.canOrganizerRespond)
      bindLong(20, Calendars.canModifyTimeZone)
      bindLong(21, Calendars.canPartiallyUpdate)
      bindLong(22, Calendars.maxReminders)
      bindString(23, Calendars.allowedReminders)
      bindString(24, Calendars.allowedAvailability)
      bindString(25, Calendars.allowedAttendeeTypes)
      bindLong(26, Calendars.deleted)
      bindLong(27, Calendars.shareFlags)
      bindString(28, Calendars.sharerName)
      bindString(29, Calendars.sharerEmailAddress)
      bindLong(30, Calendars.extraFlags)
    }
    // The notification comes after the insert has run, so listeners re-read data that already
    // includes the new row, or data that includes it once the transaction commits.
    notifyQueries(352_206_723) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Runs the same INSERT as insert but takes the 31 values as separate arguments, which spares the
   * caller from building a Calendars object whose _id would be ignored anyway.
   */
  public fun insertCalendar(
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
  ): QueryResult<Long> {
    // Uses its own statement identifier, so its cached statement is kept apart from insert's even
    // though the SQL text is the same.
    val result = driver.execute(-426_939_423, """
        |INSERT INTO Calendars (
        |    accountName,
        |    accountType,
        |    _sync_id,
        |    mailboxKey,
        |    accountKey,
        |    capabilities,
        |    dirty,
        |    mutators,
        |    name,
        |    calendarDisplayName,
        |    calendarColor,
        |    calendarColorIndex,
        |    calendarAccessLevel,
        |    visible,
        |    sync_events,
        |    calendarLocation,
        |    calendarTimezone,
        |    ownerAccount,
        |    isPrimary,
        |    canOrganizerRespond,
        |    canModifyTimeZone,
        |    canPartiallyUpdate,
        |    maxReminders,
        |    allowedReminders,
        |    allowedAvailability,
        |    allowedAttendeeTypes,
        |    deleted,
        |    shareFlags,
        |    sharerName,
        |    sharerEmailAddress,
        |    extraFlags
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 31) {
      // Each bind uses the argument of the same name, in column order. Null arguments go in as SQL
      // NULL.
      bindString(0, accountName)
      bindString(1, accountType)
      bindString(2, _sync_id)
      bindLong(3, mailboxKey)
      bindLong(4, accountKey)
      bindLong(5, capabilities)
      bindLong(6, dirty)
      bindString(7, mutators)
      bindString(8, name)
      bindString(9, calendarDisplayName)
      bindLong(10, calendarColor)
      bindString(11, calendarColorIndex)
      bindLong(12, calendarAccessLevel)
      bindLong(13, visible)
      bindLong(14, sync_events)
      bindString(15, calendarLocation)
      bindString(16, calendarTimezone)
      bindString(17, ownerAccount)
      bindLong(18, isPrimary)
      bindLong(19, canOrganizerRespond)
      bindLong(20, canModifyTimeZone)
      bindLong(21, canPartiallyUpdate)
      bindLong(22, maxReminders)
      bindString(23, allowedReminders)
      bindString(24, allowedAvailability)
      bindString(25, allowedAttendeeTypes)
      bindLong(26, deleted)
      bindLong(27, shareFlags)
      bindString(28, sharerName)
      bindString(29, sharerEmailAddress)
      bindLong(30, extraFlags)
    }
    notifyQueries(-426_939_423) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Overwrites every column except _id for the row whose _id matches, so a caller that wants to
   * keep a value has to pass the current one back in. The _id is the last argument because it
   * fills the final placeholder.
   */
  public fun updateCalendarById(
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
    _id: Long,
  ): QueryResult<Long> {
    // The statement has 31 SET placeholders and one WHERE placeholder, hence the count of 32
    // declared at the end.
    val result = driver.execute(-878_624_413, """
        |UPDATE Calendars
        |SET
        |    accountName = ?,
        |    accountType = ?,
        |    _sync_id = ?,
        |    mailboxKey = ?,
        |    accountKey = ?,
        |    capabilities = ?,
        |    dirty = ?,
        |    mutators = ?,
        |    name = ?,
        |    calendarDisplayName = ?,
        |    calendarColor = ?,
        |    calendarColorIndex = ?,
        |    calendarAccessLevel = ?,
        |    visible = ?,
        |    sync_events = ?,
        |    calendarLocation = ?,
        |    calendarTimezone = ?,
        |    ownerAccount = ?,
        |    isPrimary = ?,
        |    canOrganizerRespond = ?,
        |    canModifyTimeZone = ?,
        |    canPartiallyUpdate = ?,
        |    maxReminders = ?,
        |    allowedReminders = ?,
        |    allowedAvailability = ?,
        |    allowedAttendeeTypes = ?,
        |    deleted = ?,
        |    shareFlags = ?,
        |    sharerName = ?,
        |    sharerEmailAddress = ?,
        |    extraFlags = ?
        |WHERE _id = ?
        """.trimMargin(), 32) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindString(2, _sync_id)
      bindLong(3, mailboxKey)
      bindLong(4, accountKey)
      bindLong(5, capabilities)
      bindLong(6, dirty)
      bindString(7, mutators)
      bindString(8, name)
      bindString(9, calendarDisplayName)
      bindLong(10, calendarColor)
      bindString(11, calendarColorIndex)
      bindLong(12, calendarAccessLevel)
      bindLong(13, visible)
      bindLong(14, sync_events)
      bindString(15, calendarLocation)
      bindString(16, calendarTimezone)
      bindString(17, ownerAccount)
      bindLong(18, isPrimary)
      bindLong(19, canOrganizerRespond)
      bindLong(20, canModifyTimeZone)
      bindLong(21, canPartiallyUpdate)
      bindLong(22, maxReminders)
      bindString(23, allowedReminders)
      bindString(24, allowedAvailability)
      bindString(25, allowedAttendeeTypes)
      bindLong(26, deleted)
      bindLong(27, shareFlags)
      bindString(28, sharerName)
      bindString(29, sharerEmailAddress)
      bindLong(30, extraFlags)
      // The WHERE binding comes last, at index 31, after the 31 SET values at indexes 0 to 30.
      bindLong(31, _id)
    }
    notifyQueries(-878_624_413) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Overwrites the columns, except _id and mailboxKey, on every row sharing the given mailboxKey.
   * All of those rows receive identical values, _sync_id included. mailboxKey is left out of SET
   * because it is the filter.
   */
  public fun updateCalendarByMailboxKey(
    accountName: String?,
    accountType: String?,
    _sync_id: String?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
    mailboxKey: Long?,
  ): QueryResult<Long> {
    // With 30 SET placeholders and one for mailboxKey there are 31 parameters. The WHERE picks IS
    // or = from the nullness of mailboxKey, so the statement is not cached.
    val result = driver.execute(null, """
        |UPDATE Calendars
        |SET
        |    accountName = ?,
        |    accountType = ?,
        |    _sync_id = ?,
        |    accountKey = ?,
        |    capabilities = ?,
        |    dirty = ?,
        |    mutators = ?,
        |    name = ?,
        |    calendarDisplayName = ?,
        |    calendarColor = ?,
        |    calendarColorIndex = ?,
        |    calendarAccessLevel = ?,
        |    visible = ?,
        |    sync_events = ?,
        |    calendarLocation = ?,
        |    calendarTimezone = ?,
        |    ownerAccount = ?,
        |    isPrimary = ?,
        |    canOrganizerRespond = ?,
        |    canModifyTimeZone = ?,
        |    canPartiallyUpdate = ?,
        |    maxReminders = ?,
        |    allowedReminders = ?,
        |    allowedAvailability = ?,
        |    allowedAttendeeTypes = ?,
        |    deleted = ?,
        |    shareFlags = ?,
        |    sharerName = ?,
        |    sharerEmailAddress = ?,
        |    extraFlags = ?
        |WHERE  mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
        """.trimMargin(), 31) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindString(2, _sync_id)
      bindLong(3, accountKey)
      bindLong(4, capabilities)
      bindLong(5, dirty)
      bindString(6, mutators)
      bindString(7, name)
      bindString(8, calendarDisplayName)
      bindLong(9, calendarColor)
      bindString(10, calendarColorIndex)
      bindLong(11, calendarAccessLevel)
      bindLong(12, visible)
      bindLong(13, sync_events)
      bindString(14, calendarLocation)
      bindString(15, calendarTimezone)
      bindString(16, ownerAccount)
      bindLong(17, isPrimary)
      bindLong(18, canOrganizerRespond)
      bindLong(19, canModifyTimeZone)
      bindLong(20, canPartiallyUpdate)
      bindLong(21, maxReminders)
      bindString(22, allowedReminders)
      bindString(23, allowedAvailability)
      bindString(24, allowedAttendeeTypes)
      bindLong(25, deleted)
      bindLong(26, shareFlags)
      bindString(27, sharerName)
      bindString(28, sharerEmailAddress)
      bindLong(29, extraFlags)
      // The filter value is bound last, at index 30, matching its position after the SET list.
      bindLong(30, mailboxKey)
    }
    // Notifies under a fixed number while the statement itself ran with a null identifier.
    notifyQueries(-5_579_437) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Updates the sync-related fields (dirty, mutators, visible, sync_events) for one _id and leaves
   * the other columns untouched.
   */
  public fun updateSyncFolderById(
    dirty: Long?,
    mutators: String?,
    visible: Long,
    sync_events: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-923_370_802, """
    |UPDATE Calendars
    |SET
    |    dirty = ?,
    |    mutators = ?,
    |    visible = ?,
    |    sync_events = ?
    |WHERE _id = ?
    """.trimMargin(), 5) {
      bindLong(0, dirty)
      bindString(1, mutators)
      bindLong(2, visible)
      bindLong(3, sync_events)
      bindLong(4, _id)
    }
    notifyQueries(-923_370_802) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Changes only dirty and mutators for one _id. Visibility and syncing keep their stored values.
   */
  public fun updateFolderById(
    dirty: Long?,
    mutators: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-730_793_133, """
    |UPDATE Calendars
    |SET
    |    dirty = ?,
    |    mutators = ?
    |WHERE _id = ?
    """.trimMargin(), 3) {
      bindLong(0, dirty)
      bindString(1, mutators)
      bindLong(2, _id)
    }
    notifyQueries(-730_793_133) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Does the same as updateSyncFolderById but for every row with the given mailboxKey. A null key
   * updates the rows whose mailboxKey is NULL.
   */
  public fun updateSyncFolderByMailboxKey(
    dirty: Long?,
    mutators: String?,
    visible: Long,
    sync_events: Long,
    mailboxKey: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE Calendars
        |SET
        |    dirty = ?,
        |    mutators = ?,
        |    visible = ?,
        |    sync_events = ?
        |WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
        """.trimMargin(), 5) {
      bindLong(0, dirty)
      bindString(1, mutators)
      bindLong(2, visible)
      bindLong(3, sync_events)
      bindLong(4, mailboxKey)
    }
    notifyQueries(223_443_902) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Sets visible and sync_events by mailboxKey. Its SQL does the same as
   * updateCalendarVisibilityAndSyncEventsByMailboxKey, but it notifies under a different number.
   */
  public fun updateSyncAndVisibleByMailBoKey(
    visible: Long,
    sync_events: Long,
    mailboxKey: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE Calendars
        |SET
        |    visible = ?,
        |    sync_events = ?
        |WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
        """.trimMargin(), 3) {
      bindLong(0, visible)
      bindLong(1, sync_events)
      bindLong(2, mailboxKey)
    }
    notifyQueries(295_209_211) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Applies the four sync fields to each row whose _id is in the collection. Ids that match no row
   * are skipped, and the returned count shows how many rows actually changed.
   */
  public fun updateSyncFolderByIds(
    dirty: Long?,
    mutators: String?,
    visible: Long,
    sync_events: Long,
    _id: Collection<Long>,
  ): QueryResult<Long> {
    // createArguments returns a parenthesized list of as many "?" as there are ids, which fills
    // the IN clause.
    val _idIndexes = createArguments(count = _id.size)
    // The parameter count is the four fixed SET values plus one per id. For ids [7, 9] that is 6,
    // with the ids bound at indexes 4 and 5.
    val result = driver.execute(null, """
        |UPDATE Calendars
        |SET
        |    dirty = ?,
        |    mutators = ?,
        |    visible = ?,
        |    sync_events = ?
        |WHERE _id IN $_idIndexes
        """.trimMargin(), 4 + _id.size) {
      bindLong(0, dirty)
      bindString(1, mutators)
      bindLong(2, visible)
      bindLong(3, sync_events)
      // Ids are bound starting at index 4, after the four SET values, in the collection's
      // iteration order.
      _id.forEachIndexed { index, _id_ ->
          bindLong(index + 4, _id_)
        }
    }
    notifyQueries(1_440_276_325) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Applies the four sync fields to each row whose mailboxKey is in the collection. The keys are
   * non-null, so rows with a NULL mailboxKey are not reached through this method.
   */
  public fun updateSyncFolderByMailboxKeys(
    dirty: Long?,
    mutators: String?,
    visible: Long,
    sync_events: Long,
    mailboxKey: Collection<Long>,
  ): QueryResult<Long> {
    // Builds one placeholder per key for the IN list. The count has to match the bindings below.
    val mailboxKeyIndexes = createArguments(count = mailboxKey.size)
    val result = driver.execute(null, """
        |UPDATE Calendars
        |SET
        |    dirty = ?,
        |    mutators = ?,
        |    visible = ?,
        |    sync_events = ?
        |WHERE mailboxKey IN $mailboxKeyIndexes
        """.trimMargin(), 4 + mailboxKey.size) {
      bindLong(0, dirty)
      bindString(1, mutators)
      bindLong(2, visible)
      bindLong(3, sync_events)
      // Keys are bound from index 4 upward. For keys [10, 11, 12] the bindings land at indexes 4,
      // 5 and 6, out of 7 parameters in total.
      mailboxKey.forEachIndexed { index, mailboxKey_ ->
          bindLong(index + 4, mailboxKey_)
        }
    }
    notifyQueries(-1_663_173_515) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Writes the same 29 values to every calendar of one account pair, including _sync_id and
   * mailboxKey. accountName and accountType come last because they fill the WHERE placeholders,
   * and they are not themselves changed.
   */
  public fun updateCalendarsByAccount(
    _sync_id: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    dirty: Long?,
    mutators: String?,
    name: String?,
    calendarDisplayName: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    visible: Long,
    sync_events: Long,
    calendarLocation: String?,
    calendarTimezone: String?,
    ownerAccount: String?,
    isPrimary: Long?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAvailability: String?,
    allowedAttendeeTypes: String?,
    deleted: Long,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
    accountName: String?,
    accountType: String?,
  ): QueryResult<Long> {
    // Each half of the account filter picks IS or = on its own, so there are four possible SQL
    // texts, and the statement is never cached.
    val result = driver.execute(null, """
        |UPDATE Calendars
        |SET
        |    _sync_id = ?,
        |    mailboxKey = ?,
        |    accountKey = ?,
        |    capabilities = ?,
        |    dirty = ?,
        |    mutators = ?,
        |    name = ?,
        |    calendarDisplayName = ?,
        |    calendarColor = ?,
        |    calendarColorIndex = ?,
        |    calendarAccessLevel = ?,
        |    visible = ?,
        |    sync_events = ?,
        |    calendarLocation = ?,
        |    calendarTimezone = ?,
        |    ownerAccount = ?,
        |    isPrimary = ?,
        |    canOrganizerRespond = ?,
        |    canModifyTimeZone = ?,
        |    canPartiallyUpdate = ?,
        |    maxReminders = ?,
        |    allowedReminders = ?,
        |    allowedAvailability = ?,
        |    allowedAttendeeTypes = ?,
        |    deleted = ?,
        |    shareFlags = ?,
        |    sharerName = ?,
        |    sharerEmailAddress = ?,
        |    extraFlags = ?
        |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ?
        """.trimMargin(), 31) {
      bindString(0, _sync_id)
      bindLong(1, mailboxKey)
      bindLong(2, accountKey)
      bindLong(3, capabilities)
      bindLong(4, dirty)
      bindString(5, mutators)
      bindString(6, name)
      bindString(7, calendarDisplayName)
      bindLong(8, calendarColor)
      bindString(9, calendarColorIndex)
      bindLong(10, calendarAccessLevel)
      bindLong(11, visible)
      bindLong(12, sync_events)
      bindString(13, calendarLocation)
      bindString(14, calendarTimezone)
      bindString(15, ownerAccount)
      bindLong(16, isPrimary)
      bindLong(17, canOrganizerRespond)
      bindLong(18, canModifyTimeZone)
      bindLong(19, canPartiallyUpdate)
      bindLong(20, maxReminders)
      bindString(21, allowedReminders)
      bindString(22, allowedAvailability)
      bindString(23, allowedAttendeeTypes)
      bindLong(24, deleted)
      bindLong(25, shareFlags)
      bindString(26, sharerName)
      bindString(27, sharerEmailAddress)
      bindLong(28, extraFlags)
      // accountName and accountType are bound at indexes 29 and 30, after the 29 SET values, in
      // the same order as in the WHERE clause.
      bindString(29, accountName)
      bindString(30, accountType)
    }
    notifyQueries(-1_918_525_612) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Changes visibility, syncing, the dirty and mutators fields, and both color fields for one _id
   * in a single statement.
   */
  public fun updateCalendarSyncById(
    visible: Long,
    sync_events: Long,
    dirty: Long?,
    mutators: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-776_676_834, """
    |UPDATE Calendars
    |SET visible = ?, sync_events = ?, dirty = ?, mutators = ?, calendarColor = ?, calendarColorIndex = ?
    |WHERE _id = ?
    """.trimMargin(), 7) {
      bindLong(0, visible)
      bindLong(1, sync_events)
      bindLong(2, dirty)
      bindString(3, mutators)
      bindLong(4, calendarColor)
      bindString(5, calendarColorIndex)
      bindLong(6, _id)
    }
    notifyQueries(-776_676_834) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Makes the same six-column change as updateCalendarSyncById, applied by mailboxKey, with IS
   * used for a null key.
   */
  public fun updateCalendarSyncByMailboxKey(
    visible: Long,
    sync_events: Long,
    dirty: Long?,
    mutators: String?,
    calendarColor: Long?,
    calendarColorIndex: String?,
    mailboxKey: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE Calendars
        |SET visible = ?, sync_events = ?, dirty = ?, mutators = ?, calendarColor = ?, calendarColorIndex = ?
        |WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
        """.trimMargin(), 7) {
      bindLong(0, visible)
      bindLong(1, sync_events)
      bindLong(2, dirty)
      bindString(3, mutators)
      bindLong(4, calendarColor)
      bindString(5, calendarColorIndex)
      bindLong(6, mailboxKey)
    }
    notifyQueries(849_578_766) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Removes one calendar by _id and returns the number of rows deleted, either 0 or the number of
   * matches.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(347_312_103, """DELETE FROM Calendars WHERE _id = ?""", 1) {
      bindLong(0, _id)
    }
    notifyQueries(347_312_103) { emit ->
      emit("Calendars")
      // Queries on Events and EventsSearch are told to re-run as well, so views over those tables
      // refresh after a calendar is removed.
      emit("Events")
      emit("EventsSearch")
    }
    return result
  }

  /**
   * Deletes every calendar whose _id is in the collection. Ids that match nothing leave the result
   * count lower.
   */
  public fun deleteByIds(_id: Collection<Long>): QueryResult<Long> {
    // Builds one placeholder per id. Unlike the update variants, there are no fixed parameters
    // ahead of them.
    val _idIndexes = createArguments(count = _id.size)
    val result = driver.execute(null, """DELETE FROM Calendars WHERE _id IN $_idIndexes""",
        _id.size) {
      // Ids are bound from index 0, because nothing precedes the IN list in this statement.
      _id.forEachIndexed { index, _id_ ->
          bindLong(index, _id_)
        }
    }
    notifyQueries(-2_118_226_580) { emit ->
      emit("Calendars")
      emit("Events")
      emit("EventsSearch")
    }
    return result
  }

  /**
   * Deletes every row in Calendars, with no filter.
   */
  public fun deleteAllCalendar(): QueryResult<Long> {
    // The parameter count is 0 and no binder is passed, because the statement has no placeholders.
    val result = driver.execute(-30_629_302, """DELETE FROM Calendars""", 0)
    notifyQueries(-30_629_302) { emit ->
      emit("Calendars")
      emit("Events")
      emit("EventsSearch")
    }
    return result
  }

  /**
   * Deletes all calendars of one account pair. Each half of the filter is compared with IS when
   * null, so (null, null) removes the rows where both fields are NULL.
   */
  public fun deleteByAccount(accountName: String?, accountType: String?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM Calendars WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ?
        """.trimMargin(), 2) {
      bindString(0, accountName)
      bindString(1, accountType)
    }
    notifyQueries(-820_123_935) { emit ->
      emit("Calendars")
      emit("Events")
      emit("EventsSearch")
    }
    return result
  }

  /**
   * Deletes calendars by accountKey. A null key removes the rows whose accountKey is NULL.
   */
  public fun deleteByAccountId(accountKey: Long?): QueryResult<Long> {
    val result = driver.execute(null, """DELETE FROM Calendars WHERE accountKey ${ if (accountKey ==
        null) "IS" else "=" } ?""", 1) {
      bindLong(0, accountKey)
    }
    notifyQueries(2_134_883_292) { emit ->
      emit("Calendars")
      emit("Events")
      emit("EventsSearch")
    }
    return result
  }

  /**
   * Sets calendarColor on the rows that match the account pair and a color index together. Each of
   * the three filters switches to IS for null, so a null index targets rows whose
   * calendarColorIndex is NULL.
   */
  public fun updateCalendarColor(
    calendarColor: Long?,
    accountName: String?,
    accountType: String?,
    calendarColorIndex: String?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE Calendars
        |SET calendarColor = ?
        |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND calendarColorIndex ${ if (calendarColorIndex == null) "IS" else "=" } ?
        """.trimMargin(), 4) {
      bindLong(0, calendarColor)
      bindString(1, accountName)
      bindString(2, accountType)
      bindString(3, calendarColorIndex)
    }
    notifyQueries(-1_466_893_326) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Updates the two tracking fields, both color fields and visibility for one _id. sync_events is
   * not touched here.
   */
  public fun updateCalendarsById(
    dirty: Long?,
    mutators: String?,
    calendarColorIndex: String?,
    calendarColor: Long?,
    visible: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1_423_893_612, """
        |UPDATE Calendars
        |SET
        |    dirty = ?,
        |    mutators = ?,
        |    calendarColorIndex = ?,
        |    calendarColor = ?,
        |    visible = ?
        |WHERE _id = ?
        """.trimMargin(), 6) {
      bindLong(0, dirty)
      bindString(1, mutators)
      bindString(2, calendarColorIndex)
      bindLong(3, calendarColor)
      bindLong(4, visible)
      bindLong(5, _id)
    }
    notifyQueries(-1_423_893_612) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Sets the five columns on every row whose current visible value equals visible_. For example,
   * visible = 0 with visible_ = 1 hides every calendar that was visible and records the other
   * fields on each of them.
   */
  public fun updateCalendarsByVisibility(
    dirty: Long?,
    mutators: String?,
    calendarColorIndex: String?,
    calendarColor: Long?,
    visible: Long,
    visible_: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1_078_061_195, """
        |UPDATE Calendars
        |SET
        |    dirty = ?,
        |    mutators = ?,
        |    calendarColorIndex = ?,
        |    calendarColor = ?,
        |    visible = ?
        |WHERE visible = ?
        """.trimMargin(), 6) {
      bindLong(0, dirty)
      bindString(1, mutators)
      bindString(2, calendarColorIndex)
      bindLong(3, calendarColor)
      bindLong(4, visible)
      // visible_ is the filter and is bound last, while visible at index 4 is the new value being
      // written.
      bindLong(5, visible_)
    }
    notifyQueries(1_078_061_195) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Deletes calendars by mailboxKey, with IS used when the key is null, and notifies the three
   * tables that the other deletes name.
   */
  public fun deleteByMailboxId(mailboxKey: Long?): QueryResult<Long> {
    val result = driver.execute(null, """DELETE FROM Calendars WHERE mailboxKey ${ if (mailboxKey ==
        null) "IS" else "=" } ?""", 1) {
      bindLong(0, mailboxKey)
    }
    notifyQueries(-638_700_381) { emit ->
      emit("Calendars")
      emit("Events")
      emit("EventsSearch")
    }
    return result
  }

  /**
   * Refreshes five descriptive fields on the rows with a given mailboxKey. The other columns keep
   * their stored values.
   */
  public fun updateCalendarInfo(
    _sync_id: String?,
    calendarDisplayName: String?,
    isPrimary: Long?,
    calendarAccessLevel: Long?,
    calendarColor: Long?,
    mailboxKey: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
    |UPDATE Calendars SET _sync_id = ?, calendarDisplayName = ?, isPrimary = ?, calendarAccessLevel = ?, calendarColor = ? WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
    """.trimMargin(), 6) {
      bindString(0, _sync_id)
      bindString(1, calendarDisplayName)
      bindLong(2, isPrimary)
      bindLong(3, calendarAccessLevel)
      bindLong(4, calendarColor)
      bindLong(5, mailboxKey)
    }
    notifyQueries(-878_425_537) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Sets calendarAccessLevel where both _sync_id and accountKey match. Both filters fall back to
   * IS on null.
   */
  public fun updateAccessLevelByServerId(
    calendarAccessLevel: Long?,
    _sync_id: String?,
    accountKey: Long?,
  ): QueryResult<Long> {
    // For a null accountKey the fragment is "IS " followed directly by "?", which gives "IS ?".
    // For a non-null key it gives "=?". Both are valid SQL.
    val result = driver.execute(null, """
    |UPDATE Calendars SET calendarAccessLevel = ? WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND accountKey ${ if (accountKey == null) "IS " else "=" }?
    """.trimMargin(), 3) {
      bindLong(0, calendarAccessLevel)
      bindString(1, _sync_id)
      bindLong(2, accountKey)
    }
    notifyQueries(1_928_557_058) { emit ->
      emit("Calendars")
    }
    return result
  }

  /**
   * Deletes calendars whose accountKey is in the collection. Since the keys are non-null, rows
   * with a NULL accountKey, which getUnlinkedAccountKey reports as null, are not removed here.
   */
  public fun deleteUnlinkedCalendars(accountKey: Collection<Long>): QueryResult<Long> {
    val accountKeyIndexes = createArguments(count = accountKey.size)
    val result = driver.execute(null, """DELETE FROM Calendars WHERE accountKey IN $accountKeyIndexes""",
        accountKey.size) {
      accountKey.forEachIndexed { index, accountKey_ ->
          bindLong(index, accountKey_)
        }
    }
    notifyQueries(587_420_974) { emit ->
      emit("Calendars")
      emit("Events")
      emit("EventsSearch")
    }
    return result
  }

  /**
   * Holds the _id filter for getAccountAndMailboxKeyById. Each execute reruns the SELECT with the
   * stored value, so a listening caller always re-reads current data.
   */
  private inner class GetAccountAndMailboxKeyByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener for the "Calendars" table in the driver. That table name matches what
     * every write here passes to emit, so any such write wakes this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    /**
     * Removes the listener under the same table key. It has to mirror addListener exactly, or the
     * listener stays registered.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * Runs the fixed SELECT with one parameter under a constant identifier, then hands the cursor
     * to the mapper that Query supplies.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-574_353_037, """
    |SELECT accountKey, mailboxKey
    |FROM Calendars
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    /**
     * The label combines the source file name and the query name, which makes the query
     * recognizable in logs and in errors.
     */
    override fun toString(): String = "Calendars.sq:getAccountAndMailboxKeyById"
  }

  /**
   * Holds the _id for getCalendarById. Unlike its nullable-filter siblings, its SQL text is fixed.
   */
  private inner class GetCalendarByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * The SELECT list here has to keep the same 32-column order that the mapper in getCalendarById
     * reads by index.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-206_121_700, """SELECT Calendars._id, Calendars.accountName, Calendars.accountType, Calendars._sync_id, Calendars.mailboxKey, Calendars.accountKey, Calendars.capabilities, Calendars.dirty, Calendars.mutators, Calendars.name, Calendars.calendarDisplayName, Calendars.calendarColor, Calendars.calendarColorIndex, Calendars.calendarAccessLevel, Calendars.visible, Calendars.sync_events, Calendars.calendarLocation, Calendars.calendarTimezone, Calendars.ownerAccount, Calendars.isPrimary, Calendars.canOrganizerRespond, Calendars.canModifyTimeZone, Calendars.canPartiallyUpdate, Calendars.maxReminders, Calendars.allowedReminders, Calendars.allowedAvailability, Calendars.allowedAttendeeTypes, Calendars.deleted, Calendars.shareFlags, Calendars.sharerName, Calendars.sharerEmailAddress, Calendars.extraFlags FROM Calendars WHERE _id = ?""",
            mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Calendars.sq:getCalendarById"
  }

  /**
   * Holds the nullable mailboxKey for getCalendarByMailboxId. The IS or = choice is made each time
   * execute runs.
   */
  private inner class GetCalendarByMailboxIdQuery<out T : Any>(
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * Passes a null identifier because the SQL text depends on mailboxKey being null, which rules
     * out caching one statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Calendars._id, Calendars.accountName, Calendars.accountType, Calendars._sync_id, Calendars.mailboxKey, Calendars.accountKey, Calendars.capabilities, Calendars.dirty, Calendars.mutators, Calendars.name, Calendars.calendarDisplayName, Calendars.calendarColor, Calendars.calendarColorIndex, Calendars.calendarAccessLevel, Calendars.visible, Calendars.sync_events, Calendars.calendarLocation, Calendars.calendarTimezone, Calendars.ownerAccount, Calendars.isPrimary, Calendars.canOrganizerRespond, Calendars.canModifyTimeZone, Calendars.canPartiallyUpdate, Calendars.maxReminders, Calendars.allowedReminders, Calendars.allowedAvailability, Calendars.allowedAttendeeTypes, Calendars.deleted, Calendars.shareFlags, Calendars.sharerName, Calendars.sharerEmailAddress, Calendars.extraFlags FROM Calendars WHERE mailboxKey ${ if (mailboxKey ==
        null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, mailboxKey)
    }

    override fun toString(): String = "Calendars.sq:getCalendarByMailboxId"
  }

  /**
   * Keeps the key collection for getCalendarByMailboxIds. Its size decides how many placeholders
   * each execution builds.
   */
  private inner class GetCalendarByMailboxIdsQuery<out T : Any>(
    public val mailboxKey: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * Unlike the other inner queries, execute has a block body, because it first builds the
     * placeholder list.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The list is rebuilt on every run, so a Collection that changes between runs still gets one
      // placeholder per current element.
      val mailboxKeyIndexes = createArguments(count = mailboxKey.size)
      return driver.executeQuery(null, """
      |SELECT Calendars._id, Calendars.accountName, Calendars.accountType, Calendars._sync_id, Calendars.mailboxKey, Calendars.accountKey, Calendars.capabilities, Calendars.dirty, Calendars.mutators, Calendars.name, Calendars.calendarDisplayName, Calendars.calendarColor, Calendars.calendarColorIndex, Calendars.calendarAccessLevel, Calendars.visible, Calendars.sync_events, Calendars.calendarLocation, Calendars.calendarTimezone, Calendars.ownerAccount, Calendars.isPrimary, Calendars.canOrganizerRespond, Calendars.canModifyTimeZone, Calendars.canPartiallyUpdate, Calendars.maxReminders, Calendars.allowedReminders, Calendars.allowedAvailability, Calendars.allowedAttendeeTypes, Calendars.deleted, Calendars.shareFlags, Calendars.sharerName, Calendars.sharerEmailAddress, Calendars.extraFlags FROM Calendars WHERE mailboxKey IN $mailboxKeyIndexes
      """.trimMargin(), mapper, mailboxKey.size) {
        mailboxKey.forEachIndexed { index, mailboxKey_ ->
            bindLong(index, mailboxKey_)
          }
      }
    }

    override fun toString(): String = "Calendars.sq:getCalendarByMailboxIds"
  }

  /**
   * Holds the nullable accountKey for getCalendarListByAccountKey.
   */
  private inner class GetCalendarListByAccountKeyQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * The fragment "IS " sits right before the "?", so a null key gives "accountKey IS ?" and a
     * non-null key gives "accountKey =?".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Calendars._id, Calendars.accountName, Calendars.accountType, Calendars._sync_id, Calendars.mailboxKey, Calendars.accountKey, Calendars.capabilities, Calendars.dirty, Calendars.mutators, Calendars.name, Calendars.calendarDisplayName, Calendars.calendarColor, Calendars.calendarColorIndex, Calendars.calendarAccessLevel, Calendars.visible, Calendars.sync_events, Calendars.calendarLocation, Calendars.calendarTimezone, Calendars.ownerAccount, Calendars.isPrimary, Calendars.canOrganizerRespond, Calendars.canModifyTimeZone, Calendars.canPartiallyUpdate, Calendars.maxReminders, Calendars.allowedReminders, Calendars.allowedAvailability, Calendars.allowedAttendeeTypes, Calendars.deleted, Calendars.shareFlags, Calendars.sharerName, Calendars.sharerEmailAddress, Calendars.extraFlags FROM Calendars WHERE accountKey ${ if (accountKey ==
        null) "IS " else "=" }?
    """.trimMargin(), mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "Calendars.sq:getCalendarListByAccountKey"
  }

  /**
   * Holds accountName, accountType and _id for getCalendarsByAccountAndId. Only the two name
   * fields can be null.
   */
  private inner class GetCalendarsByAccountAndIdQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * There are three placeholders, two of which choose IS or = on their own, so the statement is
     * not cached.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Calendars._id, Calendars.accountName, Calendars.accountType, Calendars._sync_id, Calendars.mailboxKey, Calendars.accountKey, Calendars.capabilities, Calendars.dirty, Calendars.mutators, Calendars.name, Calendars.calendarDisplayName, Calendars.calendarColor, Calendars.calendarColorIndex, Calendars.calendarAccessLevel, Calendars.visible, Calendars.sync_events, Calendars.calendarLocation, Calendars.calendarTimezone, Calendars.ownerAccount, Calendars.isPrimary, Calendars.canOrganizerRespond, Calendars.canModifyTimeZone, Calendars.canPartiallyUpdate, Calendars.maxReminders, Calendars.allowedReminders, Calendars.allowedAvailability, Calendars.allowedAttendeeTypes, Calendars.deleted, Calendars.shareFlags, Calendars.sharerName, Calendars.sharerEmailAddress, Calendars.extraFlags FROM Calendars
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND _id = ?
    """.trimMargin(), mapper, 3) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindLong(2, _id)
    }

    override fun toString(): String = "Calendars.sq:getCalendarsByAccountAndId"
  }

  /**
   * Holds the nullable accountKey for getCalendarsByAccountKey, which reads only _id.
   */
  private inner class GetCalendarsByAccountKeyQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * Selects the single column _id, so the mapper reads cursor index 0 with !!, relying on _id
     * being non-null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id FROM Calendars WHERE accountKey ${ if (accountKey == null) "IS " else "=" }?
    """.trimMargin(), mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "Calendars.sq:getCalendarsByAccountKey"
  }

  /**
   * Holds the account pair for getIdsByAccount.
   */
  private inner class GetIdsByAccountQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * Binds the two name parts at indexes 0 and 1, matching their order in the WHERE clause.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id FROM Calendars
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindString(0, accountName)
      bindString(1, accountType)
    }

    override fun toString(): String = "Calendars.sq:getIdsByAccount"
  }

  /**
   * Holds _id for getMailBoxKeyById. Its SQL text is fixed, so it runs under a constant
   * identifier.
   */
  private inner class GetMailBoxKeyByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * Reads a single column, so the mapper in getMailBoxKeyById takes cursor index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_822_691_959, """SELECT mailboxKey FROM Calendars WHERE _id = ?""",
            mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Calendars.sq:getMailBoxKeyById"
  }

  /**
   * Holds _id for getMailboxKeyByCalendarId, whose SQL is the same as GetMailBoxKeyByIdQuery's but
   * runs under a different identifier.
   */
  private inner class GetMailboxKeyByCalendarIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * The multi-line SQL is trimmed of its margin characters before it reaches the driver, and it
     * matches the single-line form used by GetMailBoxKeyByIdQuery.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_252_852_551, """
    |SELECT mailboxKey
    |FROM Calendars
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Calendars.sq:getMailboxKeyByCalendarId"
  }

  /**
   * Holds the three nullable filters for getNativeCalendarId.
   */
  private inner class GetNativeCalendarIdQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    public val _sync_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * Each of the three filters chooses IS or = separately, so there are eight possible SQL texts
     * and no cached statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id, sync_events
    |FROM Calendars
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND _sync_id ${ if (_sync_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 3) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindString(2, _sync_id)
    }

    override fun toString(): String = "Calendars.sq:getNativeCalendarId"
  }

  /**
   * Holds _id for getOwnerAccountByCalendarId.
   */
  private inner class GetOwnerAccountByCalendarIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Calendars", listener = listener)
    }

    /**
     * Reads ownerAccount for one _id under a constant identifier, and the mapper in
     * getOwnerAccountByCalendarId reads it as a nullable string.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_928_997_046, """
    |SELECT ownerAccount
    |FROM Calendars
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Calendars.sq:getOwnerAccountByCalendarId"
  }
}
