/*
 * Gives typed Kotlin access to the AttendeesSearch table through one SqlDriver: reads come back as
 * Query objects to run or observe, and writes run at once. Most reads come in pairs: a generic
 * form takes a mapper over the selected columns by position, and a shorter form supplies a mapper
 * that builds a row object. Reads that take arguments are private inner Query classes that build
 * their SQL inside execute, picking IS or = for each nullable value and sizing IN lists from the
 * collection they hold. Every write then calls notifyQueries for AttendeesSearch so listening
 * queries re-run; the joined reads also listen on EventsSearch and Calendars.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.rendavan.desktop.schema.attendeesSearch.GetEventAttendees

/**
 * Inherits from TransacterImpl, which supplies transactions, notifyQueries and createArguments;
 * every statement here runs on the driver passed in.
 */
public class AttendeesSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Lists attendee rows whose eventId joins to an EventsSearch row whose calendarId joins to a
   * Calendars row; as inner joins, these drop attendees lacking either match, including those with
   * a NULL eventId. It has no parameters, so it uses the library's Query factory with a fixed
   * identifier and a list of all three tables, so a change reported on events or calendars also
   * makes it re-run. Column 0 is read with !!, so a NULL _id would throw instead of reaching the
   * mapper.
   */
  public fun <T : Any> handleAttendeesQuery(mapper: (
    _id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
  ) -> T): Query<T> = Query(-858239827, arrayOf("AttendeesSearch", "EventsSearch", "Calendars"),
      driver, "AttendeesSearch.sq", "handleAttendeesQuery", """
  |SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace
  |FROM AttendeesSearch
  |JOIN EventsSearch ON EventsSearch._id = AttendeesSearch.eventId
  |JOIN Calendars ON EventsSearch.calendarId = Calendars._id
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  /**
   * Supplies a mapper that copies the nine columns, in select order, into an AttendeesSearch; the
   * other overloads without a mapper below follow the same pattern.
   */
  public fun handleAttendeesQuery(): Query<AttendeesSearch> = handleAttendeesQuery { _id,
      eventId, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship, attendeeType,
      attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id,
      eventId,
      attendeeName,
      attendeeEmail,
      attendeeStatus,
      attendeeRelationship,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Same joined read as handleAttendeesQuery, narrowed to one eventId and sorted by attendeeName
   * then attendeeEmail; HandleAttendeesByEventIdQueryQuery holds the SQL, and this lambda turns
   * each cursor row into the mapper's arguments by column position.
   */
  public fun <T : Any> handleAttendeesByEventIdQuery(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
  ) -> T): Query<T> = HandleAttendeesByEventIdQueryQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  /**
   * The lambda's eventId_ is the row's own column value, renamed because eventId already names the
   * function argument.
   */
  public fun handleAttendeesByEventIdQuery(eventId: Long?): Query<AttendeesSearch> =
      handleAttendeesByEventIdQuery(eventId) { _id, eventId_, attendeeName, attendeeEmail,
      attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id,
      eventId_,
      attendeeName,
      attendeeEmail,
      attendeeStatus,
      attendeeRelationship,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Reads one attendee by _id through the same two joins, so an AttendeesSearch row whose event or
   * calendar row is absent yields no result here.
   */
  public fun <T : Any> handleAttendeesByIdQuery(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
  ) -> T): Query<T> = HandleAttendeesByIdQueryQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  /**
   * _id_ carries the row value, renamed to avoid the _id argument.
   */
  public fun handleAttendeesByIdQuery(_id: Long): Query<AttendeesSearch> =
      handleAttendeesByIdQuery(_id) { _id_, eventId, attendeeName, attendeeEmail, attendeeStatus,
      attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id_,
      eventId,
      attendeeName,
      attendeeEmail,
      attendeeStatus,
      attendeeRelationship,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Lists one event's rows whose attendeeRelationship is not 2, ordered by eventId; in SQL, NULL
   * != 2 is not true, so rows with a NULL relationship are left out as well.
   */
  public fun <T : Any> queryNonOrganizerAttendees(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
  ) -> T): Query<T> = QueryNonOrganizerAttendeesQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun queryNonOrganizerAttendees(eventId: Long?): Query<AttendeesSearch> =
      queryNonOrganizerAttendees(eventId) { _id, eventId_, attendeeName, attendeeEmail,
      attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id,
      eventId_,
      attendeeName,
      attendeeEmail,
      attendeeStatus,
      attendeeRelationship,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Reads by _id straight from AttendeesSearch with no joins, so unlike handleAttendeesByIdQuery
   * it still finds rows whose event or calendar row is absent, and it listens only on
   * AttendeesSearch.
   */
  public fun <T : Any> queryById(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
  ) -> T): Query<T> = QueryByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun queryById(_id: Long): Query<AttendeesSearch> = queryById(_id) { _id_, eventId,
      attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship, attendeeType,
      attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id_,
      eventId,
      attendeeName,
      attendeeEmail,
      attendeeStatus,
      attendeeRelationship,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Lists every row for one eventId without joins or ordering; passing null selects rows whose
   * eventId is NULL, because the inner class then writes IS.
   */
  public fun <T : Any> queryByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
  ) -> T): Query<T> = QueryByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun queryByEventId(eventId: Long?): Query<AttendeesSearch> =
      queryByEventId(eventId) { _id, eventId_, attendeeName, attendeeEmail, attendeeStatus,
      attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id,
      eventId_,
      attendeeName,
      attendeeEmail,
      attendeeStatus,
      attendeeRelationship,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Selects only attendeeEmail and attendeeName, at cursor positions 0 and 1; both may be NULL and
   * neither is forced with !!.
   */
  public fun <T : Any> getEventAttendees(eventId: Long?, mapper: (
    attendeeEmail: String?,
    attendeeName: String?,
  ) -> T): Query<T> = GetEventAttendeesQuery(eventId) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1)
    )
  }

  /**
   * Packs each email and name pair into a GetEventAttendees, in the same order the columns are
   * selected.
   */
  public fun getEventAttendees(eventId: Long?): Query<GetEventAttendees> = getEventAttendees(eventId)
      { attendeeEmail, attendeeName ->
    GetEventAttendees(
      attendeeEmail,
      attendeeName
    )
  }

  /**
   * Removes every row in AttendeesSearch.
   */
  public fun deleteAllAttendees(): QueryResult<Long> {
    // No parameters, so the count is 0 and no binder is passed; the fixed identifier lets the
    // driver cache the statement.
    val result = driver.execute(-610739143, """DELETE FROM AttendeesSearch""", 0)
    // Runs after the delete so queries listening on AttendeesSearch re-run and see the empty
    // table; inside a transaction, the library holds this notice until commit.
    notifyQueries(-610739143, { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Reads one event's rows whose attendeeEmail is in the collection. The collection size sets the
   * number of placeholders and bound values: three emails give four binds, eventId at 0 and the
   * emails at 1 to 3.
   */
  public fun <T : Any> queryAttendeesByEventIdAndEmails(
    eventId: Long?,
    attendeeEmail: Collection<String?>,
    mapper: (
      _id: Long,
      eventId: Long?,
      attendeeName: String?,
      attendeeEmail: String?,
      attendeeStatus: Long?,
      attendeeRelationship: Long?,
      attendeeType: Long?,
      attendeeIdentity: String?,
      attendeeIdNamespace: String?,
    ) -> T
  ): Query<T> = QueryAttendeesByEventIdAndEmailsQuery(eventId, attendeeEmail) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  /**
   * eventId_ and attendeeEmail_ carry the row values, renamed because the function arguments
   * already use those names.
   */
  public fun queryAttendeesByEventIdAndEmails(eventId: Long?, attendeeEmail: Collection<String?>):
      Query<AttendeesSearch> = queryAttendeesByEventIdAndEmails(eventId, attendeeEmail) { _id,
      eventId_, attendeeName, attendeeEmail_, attendeeStatus, attendeeRelationship, attendeeType,
      attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id,
      eventId_,
      attendeeName,
      attendeeEmail_,
      attendeeStatus,
      attendeeRelationship,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Generic query to get last inserted row id
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(1258244853, driver,
      "AttendeesSearch.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Generic query to get changes
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(-1348143151, driver, "AttendeesSearch.sq",
      "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns all nine columns for rows matching both eventId and attendeeEmail; each filter becomes
   * IS when its argument is null, and every matching row is returned, not just the first.
   */
  public fun <T : Any> getAttendeeStatusAndName(
    eventId: Long?,
    attendeeEmail: String?,
    mapper: (
      _id: Long,
      eventId: Long?,
      attendeeName: String?,
      attendeeEmail: String?,
      attendeeStatus: Long?,
      attendeeRelationship: Long?,
      attendeeType: Long?,
      attendeeIdentity: String?,
      attendeeIdNamespace: String?,
    ) -> T
  ): Query<T> = GetAttendeeStatusAndNameQuery(eventId, attendeeEmail) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun getAttendeeStatusAndName(eventId: Long?, attendeeEmail: String?):
      Query<AttendeesSearch> = getAttendeeStatusAndName(eventId, attendeeEmail) { _id, eventId_,
      attendeeName, attendeeEmail_, attendeeStatus, attendeeRelationship, attendeeType,
      attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id,
      eventId_,
      attendeeName,
      attendeeEmail_,
      attendeeStatus,
      attendeeRelationship,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Lists rows whose eventId is any of the given ids; the elements are non-null Long, so rows with
   * a NULL eventId can never match here.
   */
  public fun <T : Any> getAttendeesByEventIds(eventId: Collection<Long>, mapper: (
    _id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
  ) -> T): Query<T> = GetAttendeesByEventIdsQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun getAttendeesByEventIds(eventId: Collection<Long>): Query<AttendeesSearch> =
      getAttendeesByEventIds(eventId) { _id, eventId_, attendeeName, attendeeEmail, attendeeStatus,
      attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id,
      eventId_,
      attendeeName,
      attendeeEmail,
      attendeeStatus,
      attendeeRelationship,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Filters on eventId and attendeeRelationship together; a null argument is not a wildcard but an
   * IS NULL test, so null for the relationship returns only rows whose relationship is NULL.
   */
  public fun <T : Any> getAttendeesByEventIdAndRelationShip(
    eventId: Long?,
    attendeeRelationship: Long?,
    mapper: (
      _id: Long,
      eventId: Long?,
      attendeeName: String?,
      attendeeEmail: String?,
      attendeeStatus: Long?,
      attendeeRelationship: Long?,
      attendeeType: Long?,
      attendeeIdentity: String?,
      attendeeIdNamespace: String?,
    ) -> T
  ): Query<T> = GetAttendeesByEventIdAndRelationShipQuery(eventId, attendeeRelationship) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun getAttendeesByEventIdAndRelationShip(eventId: Long?, attendeeRelationship: Long?):
      Query<AttendeesSearch> = getAttendeesByEventIdAndRelationShip(eventId, attendeeRelationship) {
      // attendeeRelationship_ and eventId_ are the row's values, renamed to avoid the function
      // arguments.
      _id, eventId_, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship_, attendeeType,
      attendeeIdentity, attendeeIdNamespace ->
    AttendeesSearch(
      _id,
      eventId_,
      attendeeName,
      attendeeEmail,
      attendeeStatus,
      attendeeRelationship_,
      attendeeType,
      attendeeIdentity,
      attendeeIdNamespace
    )
  }

  /**
   * Inserts one row from separate values. _id is absent from the column list, so the table decides
   * its value. Returns the row count the driver reports; the new _id is available from
   * selectLastInsertedRowId run afterward on the same connection, since SQLite tracks that value
   * per connection.
   */
  public fun insert(
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
  ): QueryResult<Long> {
    // The identifier is fixed because the SQL text never changes; the 8 must equal the placeholder
    // count.
    val result = driver.execute(2116216911, """
        |INSERT INTO AttendeesSearch (
        |eventId,
        |attendeeName,
        |attendeeEmail,
        |attendeeStatus,
        |attendeeRelationship,
        |attendeeType,
        |attendeeIdentity,
        |attendeeIdNamespace)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          // Bind indexes are zero-based and must follow the column list order above; SQLite
          // accepts most type mixes, so a swapped index would store values in the wrong columns
          // without an error.
          bindLong(0, eventId)
          bindString(1, attendeeName)
          bindString(2, attendeeEmail)
          bindLong(3, attendeeStatus)
          bindLong(4, attendeeRelationship)
          bindLong(5, attendeeType)
          bindString(6, attendeeIdentity)
          bindString(7, attendeeIdNamespace)
        }
    notifyQueries(2116216911, { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Same INSERT as insert, with values read from an AttendeesSearch; its _id property is never
   * bound, so passing an existing row adds another row and does not update the row with that _id.
   */
  public fun insertAttendee(AttendeesSearch: AttendeesSearch): QueryResult<Long> {
    val result = driver.execute(638409257, """
        |INSERT INTO AttendeesSearch (
        |eventId,
        |attendeeName,
        |attendeeEmail,
        |attendeeStatus,
        |attendeeRelationship,
        |attendeeType,
        |attendeeIdentity,
        |attendeeIdNamespace)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
          bindLong(0, AttendeesSearch.eventId)
          bindString(1, AttendeesSearch.attendeeName)
          bindString(2, AttendeesSearch.attendeeEmail)
          bindLong(3, AttendeesSearch.attendeeStatus)
          bindLong(4, AttendeesSearch.attendeeRelationship)
          bindLong(5, AttendeesSearch.attendeeType)
          bindString(6, AttendeesSearch.attendeeIdentity)
          bindString(7, AttendeesSearch.attendeeIdNamespace)
        }
    notifyQueries(638409257,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Copies every row whose eventId matches the second argument into new rows whose eventId is the
   * first argument, keeping the other seven fields. For example, duplicateAttendees(7, 3) with two
   * attendees on event 3 adds two rows on event 7 and leaves the originals in place.
   */
  public fun duplicateAttendees(eventId: Long?, eventId_: Long?): QueryResult<Long> {
    // Null identifier because the WHERE operator depends on eventId_, so the SQL text varies. The
    // first placeholder sits in the SELECT list, which is why eventId binds at 0 and the filter
    // value at 1.
    val result = driver.execute(null, """
        |INSERT INTO AttendeesSearch (eventId, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace)
        |SELECT ?, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace
        |FROM AttendeesSearch
        |WHERE eventId ${ if (eventId_ == null) "IS" else "=" } ?
        """.trimMargin(), 2) {
          bindLong(0, eventId)
          bindLong(1, eventId_)
        }
    notifyQueries(1061719748,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Writes the same seven values to every row of one event, so after the update those rows differ
   * only in _id. eventId is the last argument and binds at 7 because its placeholder comes last in
   * the SQL.
   */
  public fun updateAttendeesByEventId(
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
    eventId: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE AttendeesSearch
        |SET attendeeName = ?,
        |    attendeeEmail = ?,
        |    attendeeStatus = ?,
        |    attendeeRelationship = ?,
        |    attendeeType = ?,
        |    attendeeIdentity = ?,
        |    attendeeIdNamespace = ?
        |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
        """.trimMargin(), 8) {
          bindString(0, attendeeName)
          bindString(1, attendeeEmail)
          bindLong(2, attendeeStatus)
          bindLong(3, attendeeRelationship)
          bindLong(4, attendeeType)
          bindString(5, attendeeIdentity)
          bindString(6, attendeeIdNamespace)
          bindLong(7, eventId)
        }
    notifyQueries(755435204,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Changes only attendeeStatus on rows matching both eventId and attendeeEmail; each filter
   * switches to IS when its argument is null, so a null email updates rows with a NULL email, not
   * every row of the event.
   */
  public fun updateAttendeeStatusByEventIdAndEmail(
    attendeeStatus: Long?,
    eventId: Long?,
    attendeeEmail: String?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE AttendeesSearch
        |SET attendeeStatus = ?
        |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND attendeeEmail ${ if (attendeeEmail == null) "IS" else "=" } ?
        """.trimMargin(), 3) {
          bindLong(0, attendeeStatus)
          bindLong(1, eventId)
          bindString(2, attendeeEmail)
        }
    notifyQueries(593459416,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Sets name, email and status on the rows with this _id and leaves relationship, type, identity
   * and namespace untouched; _id is non-null, so the SQL is constant and has a fixed identifier.
   */
  public fun updateById(
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(464381649, """
        |UPDATE AttendeesSearch
        |SET attendeeName = ?, attendeeEmail = ?, attendeeStatus = ?
        |WHERE _id = ?
        """.trimMargin(), 4) {
          bindString(0, attendeeName)
          bindString(1, attendeeEmail)
          bindLong(2, attendeeStatus)
          bindLong(3, _id)
        }
    notifyQueries(464381649,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Gives the same name, email and status to every row whose eventId is in the collection.
   */
  public fun updateByEventIds(
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    eventId: Collection<Long>,
  ): QueryResult<Long> {
    // Builds a parenthesised placeholder list sized to the collection; ids [10, 11] yield two
    // placeholders, so 3 + 2 = 5 values are bound in all.
    val eventIdIndexes = createArguments(count = eventId.size)
    val result = driver.execute(null, """
        |UPDATE AttendeesSearch
        |SET attendeeName = ?, attendeeEmail = ?, attendeeStatus = ?
        |WHERE eventId IN $eventIdIndexes
        """.trimMargin(), 3 + eventId.size) {
          bindString(0, attendeeName)
          bindString(1, attendeeEmail)
          bindLong(2, attendeeStatus)
          // Ids bind from index 3 because name, email and status take 0 to 2.
          eventId.forEachIndexed { index, eventId_ ->
            bindLong(index + 3, eventId_)
          }
        }
    notifyQueries(-1167546636,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Deletes by _id with a constant statement and identifier; the count returned by the driver
   * shows whether any row matched.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-1770065229, """
        |DELETE FROM AttendeesSearch
        |WHERE _id = ?
        """.trimMargin(), 1) {
          bindLong(0, _id)
        }
    notifyQueries(-1770065229,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Deletes every row of one event; a null argument removes rows whose eventId is NULL, because
   * the operator switches to IS.
   */
  public fun deleteAttendeesByEventId(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM AttendeesSearch
        |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindLong(0, eventId)
        }
    notifyQueries(-1487102170,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Mirrors the filter of queryNonOrganizerAttendees: it removes the event's rows whose
   * relationship is not 2, while rows with relationship 2 or NULL remain.
   */
  public fun deleteNonOrganizerAttendees(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM AttendeesSearch
        |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND attendeeRelationship != 2
        """.trimMargin(), 1) {
          bindLong(0, eventId)
        }
    notifyQueries(569536886,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  public fun deleteAttendeesByEventIdAndEmails(eventId: Long?, attendeeEmail: Collection<String?>):
      QueryResult<Long> {
    // The email count sets the placeholders; eventId binds at 0 and the emails from 1. A null
    // element matches no row, since IN compares with equality and NULL equals nothing.
    val attendeeEmailIndexes = createArguments(count = attendeeEmail.size)
    val result = driver.execute(null, """
        |DELETE FROM AttendeesSearch
        |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
        |  AND attendeeEmail IN $attendeeEmailIndexes
        """.trimMargin(), 1 + attendeeEmail.size) {
          bindLong(0, eventId)
          attendeeEmail.forEachIndexed { index, attendeeEmail_ ->
              bindString(index + 1, attendeeEmail_)
            }
        }
    notifyQueries(776584328,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Runs the same unfiltered DELETE as deleteAllAttendees under another identifier, emptying the
   * table and notifying its listeners.
   */
  public fun deleteSearchedEvents(): QueryResult<Long> {
    val result = driver.execute(1861162465, """DELETE FROM AttendeesSearch""", 0)
    notifyQueries(1861162465,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Deletes rows for any of the given event ids; the ids are the only arguments, so binding starts
   * at 0 and the bound count equals the collection size.
   */
  public fun deleteAttendeesByEventIds(eventId: Collection<Long>): QueryResult<Long> {
    val eventIdIndexes = createArguments(count = eventId.size)
    val result = driver.execute(null, """
        |DELETE FROM AttendeesSearch
        |WHERE eventId IN $eventIdIndexes
        """.trimMargin(), eventId.size) {
          eventId.forEachIndexed { index, eventId_ ->
            bindLong(index, eventId_)
          }
        }
    notifyQueries(1144473101,
        { emit -> emit("AttendeesSearch") })
    return result
  }

  /**
   * Holds eventId and the email collection and builds the SQL only inside execute, so the IS-or-=
   * choice and placeholder count come from these stored values on each run, including re-runs
   * after a notification.
   */
  private inner class QueryAttendeesByEventIdAndEmailsQuery<out T : Any>(
    public val eventId: Long?,
    public val attendeeEmail: Collection<String?>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers only on AttendeesSearch, the one table this SQL reads, and the name the writes in
     * this class notify.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", listener = listener)
    }

    /**
     * This cursor-level mapper comes from the Query base class when rows are fetched and differs
     * from the row mapper given to the constructor; executeQuery hands it the open cursor.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val attendeeEmailIndexes = createArguments(count = attendeeEmail.size)
      return driver.executeQuery(null, """
      |SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace FROM AttendeesSearch
      |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
      |  AND attendeeEmail IN $attendeeEmailIndexes
      """.trimMargin(), mapper, 1 + attendeeEmail.size) {
        bindLong(0, eventId)
        attendeeEmail.forEachIndexed { index, attendeeEmail_ ->
              bindString(index + 1, attendeeEmail_)
            }
      }
    }

    /**
     * Names the source file and the query label, and is what printing this query shows.
     */
    override fun toString(): String = "AttendeesSearch.sq:queryAttendeesByEventIdAndEmails"
  }

  /**
   * Keeps the event id collection; execute derives the SQL from its size.
   */
  private inner class GetAttendeesByEventIdsQuery<out T : Any>(
    public val eventId: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", listener = listener)
    }

    /**
     * Recomputes the IN list on each run; the identifier is null because the SQL text changes with
     * the number of ids.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val eventIdIndexes = createArguments(count = eventId.size)
      return driver.executeQuery(null, """SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace FROM AttendeesSearch WHERE eventId IN $eventIdIndexes""",
          mapper, eventId.size) {
        eventId.forEachIndexed { index, eventId_ ->
              bindLong(index, eventId_)
            }
      }
    }

    override fun toString(): String = "AttendeesSearch.sq:getAttendeesByEventIds"
  }

  /**
   * Holds a non-null _id, so its SQL never varies.
   */
  private inner class QueryByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", listener = listener)
    }

    /**
     * Constant SQL, so a fixed identifier is passed and the driver can reuse the statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1265184612, """
    |SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace FROM AttendeesSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "AttendeesSearch.sq:queryById"
  }

  /**
   * Holds the two nullable filters, which are checked again on each run.
   */
  private inner class GetAttendeeStatusAndNameQuery<out T : Any>(
    public val eventId: Long?,
    public val attendeeEmail: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", listener = listener)
    }

    /**
     * Each filter chooses IS or = separately, giving four possible SQL texts, hence the null
     * identifier; eventId binds at 0 and attendeeEmail at 1, matching placeholder order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace FROM AttendeesSearch WHERE eventId ${if (eventId ==
        null) "IS" else "="} ? AND attendeeEmail ${ if (attendeeEmail == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, eventId)
      bindString(1, attendeeEmail)
    }

    override fun toString(): String = "AttendeesSearch.sq:getAttendeeStatusAndName"
  }

  private inner class GetEventAttendeesQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", listener = listener)
    }

    /**
     * Selects two columns only, email first then name, which is the position order the
     * getEventAttendees mapper reads.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT
    |    attendeeEmail,
    |    attendeeName
    |FROM AttendeesSearch
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "AttendeesSearch.sq:getEventAttendees"
  }

  private inner class HandleAttendeesByEventIdQueryQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on all three joined tables, since a change to EventsSearch or Calendars can add or
     * remove rows from this result.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The filter uses the qualified AttendeesSearch.eventId; rows with the same attendeeName are
     * ordered by attendeeEmail.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace
    |FROM AttendeesSearch
    |JOIN EventsSearch ON EventsSearch._id = AttendeesSearch.eventId
    |JOIN Calendars ON EventsSearch.calendarId = Calendars._id
    |WHERE AttendeesSearch.eventId ${ if (eventId == null) "IS" else "=" } ?
    |ORDER BY attendeeName ASC, attendeeEmail ASC
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "AttendeesSearch.sq:handleAttendeesByEventIdQuery"
  }

  private inner class HandleAttendeesByIdQueryQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * _id is a non-null Long, so unlike the event variant the SQL is constant and has a fixed
     * identifier, yet it still needs the three-table listeners registered above.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-439674501, """
    |SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace
    |FROM AttendeesSearch
    |JOIN EventsSearch ON EventsSearch._id = AttendeesSearch.eventId
    |JOIN Calendars ON EventsSearch.calendarId = Calendars._id
    |WHERE AttendeesSearch._id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "AttendeesSearch.sq:handleAttendeesByIdQuery"
  }

  private inner class QueryByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", listener = listener)
    }

    /**
     * A null eventId turns the filter into IS, matching rows whose eventId is NULL; no ORDER BY,
     * so the row order is whatever SQLite returns.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace FROM AttendeesSearch
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "AttendeesSearch.sq:queryByEventId"
  }

  private inner class QueryNonOrganizerAttendeesQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", listener = listener)
    }

    /**
     * The != 2 test is written into the SQL text, so only eventId is bound.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace FROM AttendeesSearch
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND attendeeRelationship != 2
    |ORDER BY eventId
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "AttendeesSearch.sq:queryNonOrganizerAttendees"
  }

  private inner class GetAttendeesByEventIdAndRelationShipQuery<out T : Any>(
    public val eventId: Long?,
    public val attendeeRelationship: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AttendeesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AttendeesSearch", listener = listener)
    }

    /**
     * Two independent IS-or-= choices; eventId binds at 0 and attendeeRelationship at 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """SELECT AttendeesSearch._id, AttendeesSearch.eventId, AttendeesSearch.attendeeName, AttendeesSearch.attendeeEmail, AttendeesSearch.attendeeStatus, AttendeesSearch.attendeeRelationship, AttendeesSearch.attendeeType, AttendeesSearch.attendeeIdentity, AttendeesSearch.attendeeIdNamespace FROM AttendeesSearch WHERE eventId ${if (eventId == null) "IS"
        else "="} ? AND attendeeRelationship ${ if (attendeeRelationship == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, eventId)
      bindLong(1, attendeeRelationship)
    }

    override fun toString(): String = "AttendeesSearch.sq:getAttendeesByEventIdAndRelationShip"
  }
}
