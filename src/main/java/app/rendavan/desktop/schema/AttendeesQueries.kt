/*
 * Gives typed read and write access to the Attendees table through a SQL driver, and some of the
 * reads also join Events and Calendars. Each read comes in two forms. One takes a mapper lambda
 * that receives the row's columns in SELECT order. The shorter form forwards to it and builds an
 * Attendees or GetEventAttendees value. Reads with arguments are wrapped in private inner Query
 * subclasses that hold those arguments, build their SQL on each execution and register listeners
 * on the tables they read. Every write runs through the driver and then calls notifyQueries for
 * "Attendees", so queries listening on that table are told to re-run.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.rendavan.desktop.schema.attendees.GetEventAttendees

/**
 * The driver passed in is kept by TransacterImpl and shared by every statement below, so all
 * reads, writes and listener registrations go through that one driver.
 */
public class AttendeesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Lists every attendee whose eventId matches an Events row whose calendarId matches a Calendars
   * row. The inner joins drop attendees without such an event or calendar, and with no ORDER BY
   * the row order is whatever SQLite yields. The Query is registered on all three tables, so a
   * change to Events or Calendars also tells its listeners to re-run. Cursor columns are read by
   * position 0 to 8, which must stay in step with the SELECT list; only _id is forced non-null
   * with !!, so a null there throws.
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
  ) -> T): Query<T> = Query(780634853, arrayOf("Attendees", "Events", "Calendars"), driver,
      "Attendees.sq", "handleAttendeesQuery", """
  |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace
  |FROM Attendees
  |JOIN Events ON Events._id = Attendees.eventId
  |JOIN Calendars ON Events.calendarId = Calendars._id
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
   * Forwards to the mapper form with a lambda that packs the nine columns into an Attendees value
   * in the same order.
   */
  public fun handleAttendeesQuery(): Query<Attendees> = handleAttendeesQuery { _id,
      eventId, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship, attendeeType,
      attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Reads the attendees of one event through the same three-table join, sorted by attendeeName
   * then attendeeEmail ascending. The query object keeps eventId and rebuilds the SQL on each
   * execute, choosing IS for null and = otherwise. A null eventId can never satisfy the join
   * condition Events._id = Attendees.eventId, so that case returns no rows.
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
   * The lambda's second parameter is named eventId_ so it does not shadow this method's eventId
   * argument; it carries the row's own eventId.
   */
  public fun handleAttendeesByEventIdQuery(eventId: Long?): Query<Attendees> =
      handleAttendeesByEventIdQuery(eventId) { _id, eventId_, attendeeName, attendeeEmail,
      attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Fetches one attendee by _id, but only when its event and that event's calendar exist. For
   * example, an attendee with eventId 7 and no Events row 7 is found by queryById but not by this
   * method. The result is a Query, so callers choose one row or none with helpers such as
   * executeAsOneOrNull.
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
   * The row id is named _id_ inside the lambda to keep it apart from the _id argument.
   */
  public fun handleAttendeesByIdQuery(_id: Long): Query<Attendees> = handleAttendeesByIdQuery(_id)
      { _id_, eventId, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship,
      attendeeType, attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Returns the rows of one event whose attendeeRelationship is not 2, ordered by eventId. SQL
   * treats NULL != 2 as unknown, so rows with a null attendeeRelationship are left out, as well as
   * rows equal to 2.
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

  /**
   * Wraps each row of queryNonOrganizerAttendees in an Attendees value.
   */
  public fun queryNonOrganizerAttendees(eventId: Long?): Query<Attendees> =
      queryNonOrganizerAttendees(eventId) { _id, eventId_, attendeeName, attendeeEmail,
      attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Reads one Attendees row by _id from that table alone, with no join, so it also finds attendees
   * whose event or calendar no longer exists. Its SQL text never changes, so a fixed statement
   * identifier is passed to the driver.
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

  /**
   * Forwards to the mapper form and builds an Attendees value from the nine columns.
   */
  public fun queryById(_id: Long): Query<Attendees> = queryById(_id) { _id_, eventId, attendeeName,
      attendeeEmail, attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity,
      attendeeIdNamespace ->
    Attendees(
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
   * Returns every column of the rows with the given eventId, unsorted and without any join.
   * getAttendeesByEventId runs the same SQL under another label.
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

  /**
   * Packs each row into an Attendees value; eventId_ avoids shadowing the argument.
   */
  public fun queryByEventId(eventId: Long?): Query<Attendees> = queryByEventId(eventId) { _id,
      eventId_, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship, attendeeType,
      attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Reads only email and name for one event. The mapper receives attendeeEmail first, then
   * attendeeName, matching the SELECT order. Both are String?, so swapping the indexes would swap
   * the two values without any error.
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
   * Builds a GetEventAttendees from the two columns in the same email-then-name order.
   */
  public fun getEventAttendees(eventId: Long?): Query<GetEventAttendees> =
      getEventAttendees(eventId) { attendeeEmail, attendeeName ->
    GetEventAttendees(
      attendeeEmail,
      attendeeName
    )
  }

  /**
   * Removes every row in Attendees.
   */
  public fun deleteAllAttendees(): QueryResult<Long> {
    // The SQL has no parameters, so the count is 0 and no binder is passed; the result holds the
    // driver's count of affected rows.
    val result = driver.execute(1844594801, """DELETE FROM Attendees""", 0)
    // Listeners are notified only after the statement has run, so any query that re-runs sees the
    // table after the delete.
    notifyQueries(1844594801, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Returns the rows of one event whose attendeeEmail appears in the given collection. The Query
   * holds the collection and builds the IN placeholder list each time it runs, from the
   * collection's size at that moment.
   */
  public fun <T : Any> queryAttendeesByEventIdAndEmails(
    eventId: Long?,
    attendeeEmail: Collection<String>,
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
    ) -> T,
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
   * attendeeEmail_ in the lambda is the row's email, kept apart from the collection argument of
   * the same name.
   */
  public fun queryAttendeesByEventIdAndEmails(eventId: Long?, attendeeEmail: Collection<String>):
      Query<Attendees> = queryAttendeesByEventIdAndEmails(eventId, attendeeEmail) { _id, eventId_,
      attendeeName, attendeeEmail_, attendeeStatus, attendeeRelationship, attendeeType,
      attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Returns SQLite's last_insert_rowid(), which reports on the most recent insert made on the
   * connection the statement runs on. It is only meaningful when run on that same connection right
   * after insert or insertAttendee, for example inside the same transaction. It is an
   * ExecutableQuery rather than a Query, so nothing can listen to it. The function always yields
   * an integer, so the !! does not throw.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(-214384195, driver,
      "Attendees.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns SQLite's changes(), the number of rows touched by the latest INSERT, UPDATE or DELETE
   * on the same connection. The same-connection rule from selectLastInsertedRowId applies here
   * too.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(892782745, driver, "Attendees.sq",
      "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Looks up the rows of one event that carry one email, returning all nine columns rather than
   * only status and name. Each nullable argument picks IS or = on its own. For example, (5, null)
   * runs "eventId = ? AND attendeeEmail IS ?" and matches rows of event 5 that have no email.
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
    ) -> T,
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

  /**
   * Builds an Attendees value from each row; the renamed lambda parameters hold the row's values,
   * not the arguments.
   */
  public fun getAttendeeStatusAndName(eventId: Long?, attendeeEmail: String?): Query<Attendees> =
      getAttendeeStatusAndName(eventId, attendeeEmail) { _id, eventId_, attendeeName, attendeeEmail_,
      attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Returns the rows whose eventId is one of the given ids, reading Attendees alone. A null
   * eventId in the table never matches IN, so those rows are not returned.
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

  /**
   * Wraps each row of getAttendeesByEventIds in an Attendees value.
   */
  public fun getAttendeesByEventIds(eventId: Collection<Long>): Query<Attendees> =
      getAttendeesByEventIds(eventId) { _id, eventId_, attendeeName, attendeeEmail, attendeeStatus,
      attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Filters one event's rows by attendeeRelationship as well. Each of the two nullable arguments
   * switches its own comparison between IS and =, so passing null for the relationship returns the
   * rows whose relationship is null.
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
    ) -> T,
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

  /**
   * attendeeRelationship_ holds the row's value, leaving the argument name free.
   */
  public fun getAttendeesByEventIdAndRelationShip(eventId: Long?, attendeeRelationship: Long?):
      Query<Attendees> = getAttendeesByEventIdAndRelationShip(eventId, attendeeRelationship) { _id,
      eventId_, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship_, attendeeType,
      attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Runs the same SQL as queryByEventId under the label getAttendeesByEventId; the two differ only
   * in the name their toString reports.
   */
  public fun <T : Any> getAttendeesByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    attendeeRelationship: Long?,
    attendeeType: Long?,
    attendeeIdentity: String?,
    attendeeIdNamespace: String?,
  ) -> T): Query<T> = GetAttendeesByEventIdQuery(eventId) { cursor ->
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
   * Forwards with a lambda that builds an Attendees value.
   */
  public fun getAttendeesByEventId(eventId: Long?): Query<Attendees> =
      getAttendeesByEventId(eventId) { _id, eventId_, attendeeName, attendeeEmail, attendeeStatus,
      attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace ->
    Attendees(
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
   * Adds one row from separate values. _id is left out of the column list, so the table supplies
   * it; it can be read back with selectLastInsertedRowId on the same connection.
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
    // Eight placeholders are declared and eight are bound below; the indexes start at 0 and follow
    // the order of the column list.
    val result = driver.execute(-338499449, """
        |INSERT INTO Attendees (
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
          // bindLong and bindString take nullable values and bind SQL NULL for null, so every
          // column except _id can be stored empty.
          bindLong(0, eventId)
          bindString(1, attendeeName)
          bindString(2, attendeeEmail)
          bindLong(3, attendeeStatus)
          bindLong(4, attendeeRelationship)
          bindLong(5, attendeeType)
          bindString(6, attendeeIdentity)
          bindString(7, attendeeIdNamespace)
        }
    // The notification follows the write, so listeners on Attendees re-run against the table with
    // the new row.
    notifyQueries(-338499449, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Runs the same INSERT as insert but takes its values from an Attendees value. The argument's
   * _id is never bound, so any _id set on it is ignored and the table assigns one.
   */
  public fun insertAttendee(Attendees: Attendees): QueryResult<Long> {
    val result = driver.execute(1387635297, """
        |INSERT INTO Attendees (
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
          // Values are bound in the same order as the column list; a change to one list must be
          // matched in the other.
          bindLong(0, Attendees.eventId)
          bindString(1, Attendees.attendeeName)
          bindString(2, Attendees.attendeeEmail)
          bindLong(3, Attendees.attendeeStatus)
          bindLong(4, Attendees.attendeeRelationship)
          bindLong(5, Attendees.attendeeType)
          bindString(6, Attendees.attendeeIdentity)
          bindString(7, Attendees.attendeeIdNamespace)
        }
    notifyQueries(1387635297, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Copies attendees from one event to another: eventId is the target and eventId_ is the source.
   * For example, duplicateAttendees(20, 10) inserts, for each row of event 10, a new row with
   * eventId 20 and the same name, email, status, relationship, type, identity and namespace. The
   * statement itself does not check for rows already present under the target event.
   */
  public fun duplicateAttendees(eventId: Long?, eventId_: Long?): QueryResult<Long> {
    // IS or = is chosen from eventId_, the source, because only the WHERE clause compares it; the
    // target eventId only fills the first SELECT column. SQLDelight drivers cache prepared
    // statements under a non-null identifier, and null is passed here because the SQL text changes
    // with the arguments.
    val result = driver.execute(null, """
        |INSERT INTO Attendees (eventId, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace)
        |SELECT ?, attendeeName, attendeeEmail, attendeeStatus, attendeeRelationship, attendeeType, attendeeIdentity, attendeeIdNamespace
        |FROM Attendees
        |WHERE eventId ${if (eventId_ == null) "IS" else "="} ?
        """.trimMargin(), 2) {
          // Index 0 is the value written into each copy and index 1 is the source event matched in
          // WHERE, in the order the two placeholders appear in the text.
          bindLong(0, eventId)
          bindLong(1, eventId_)
        }
    // Only "Attendees" is notified, since the copy writes no other table.
    notifyQueries(-777913604, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Overwrites seven columns of every row of the given event with the same values. An event with
   * three attendees ends up with three rows that differ only in _id. eventId comes last, matching
   * its placeholder after the SET list.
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
    // Eight placeholders: seven SET values plus the WHERE eventId, whose operator follows whether
    // eventId is null.
    val result = driver.execute(null, """
        |UPDATE Attendees
        |SET attendeeName = ?,
        |    attendeeEmail = ?,
        |    attendeeStatus = ?,
        |    attendeeRelationship = ?,
        |    attendeeType = ?,
        |    attendeeIdentity = ?,
        |    attendeeIdNamespace = ?
        |WHERE eventId ${if (eventId == null) "IS" else "="} ?
        """.trimMargin(), 8) {
          bindString(0, attendeeName)
          bindString(1, attendeeEmail)
          bindLong(2, attendeeStatus)
          bindLong(3, attendeeRelationship)
          bindLong(4, attendeeType)
          bindString(5, attendeeIdentity)
          bindString(6, attendeeIdNamespace)
          // eventId is bound at index 7, the last placeholder, which sits in the WHERE clause.
          bindLong(7, eventId)
        }
    notifyQueries(-1946392324, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Sets one status on the rows of an event that carry the given email; a null filter matches the
   * rows where that column is null.
   */
  public fun updateAttendeeStatusByEventIdAndEmail(
    attendeeStatus: Long?,
    eventId: Long?,
    attendeeEmail: String?,
  ): QueryResult<Long> {
    // With eventId 5 and a null email, the text becomes "WHERE eventId = ? AND attendeeEmail IS ?"
    // and binds 5 and NULL.
    val result = driver.execute(null, """
        |UPDATE Attendees
        |SET attendeeStatus = ?
        |WHERE eventId ${if (eventId == null) "IS" else "="} ? AND attendeeEmail ${if (attendeeEmail == null) "IS" else "="} ?
        """.trimMargin(), 3) {
          bindLong(0, attendeeStatus)
          bindLong(1, eventId)
          bindString(2, attendeeEmail)
        }
    notifyQueries(-901942880, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Changes the name, email and status of the row with this _id; relationship, type, identity and
   * namespace keep their values. The text is fixed, so a statement identifier is passed.
   */
  public fun updateById(
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(879954697, """
        |UPDATE Attendees
        |SET attendeeName = ?, attendeeEmail = ?, attendeeStatus = ?
        |WHERE _id = ?
        """.trimMargin(), 4) {
          bindString(0, attendeeName)
          bindString(1, attendeeEmail)
          bindLong(2, attendeeStatus)
          bindLong(3, _id)
        }
    notifyQueries(879954697, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Applies one name, email and status to every row whose eventId is in the collection. The three
   * SET placeholders come first, then one per id. For ids [4, 9] the SQL has five placeholders,
   * with the ids bound at 3 and 4.
   */
  public fun updateByEventIds(
    attendeeName: String?,
    attendeeEmail: String?,
    attendeeStatus: Long?,
    eventId: Collection<Long>,
  ): QueryResult<Long> {
    // createArguments builds the parenthesised placeholder list with one ? per element, for
    // example "(?, ?)" for two ids.
    val eventIdIndexes = createArguments(count = eventId.size)
    val result = driver.execute(null, """
        |UPDATE Attendees
        |SET attendeeName = ?, attendeeEmail = ?, attendeeStatus = ?
        |WHERE eventId IN $eventIdIndexes
        """.trimMargin(), 3 + eventId.size) {
          bindString(0, attendeeName)
          bindString(1, attendeeEmail)
          bindLong(2, attendeeStatus)
          // Ids are bound after the SET values at index + 3, so the first id lands at 3.
          eventId.forEachIndexed { index,  eventId_ ->
            bindLong(index + 3, eventId_)
          }
        }
    notifyQueries(1579139372, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Deletes the row with this _id; the result holds the driver's count of affected rows.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-1354492181, """
        |DELETE FROM Attendees
        |WHERE _id = ?
        """.trimMargin(), 1) {
          bindLong(0, _id)
        }
    notifyQueries(-1354492181, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Deletes every attendee of one event; a null eventId deletes the rows whose eventId is null.
   */
  public fun deleteAttendeesByEventId(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM Attendees
        |WHERE eventId ${if (eventId == null) "IS" else "="} ?
        """.trimMargin(), 1) {
          bindLong(0, eventId)
        }
    notifyQueries(106037598, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Deletes the rows of an event whose attendeeRelationship is not 2, the same set
   * queryNonOrganizerAttendees returns. Rows with a null relationship fail the != test and stay.
   */
  public fun deleteNonOrganizerAttendees(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM Attendees
        |WHERE eventId ${if (eventId == null) "IS" else "="} ? AND attendeeRelationship != 2
        """.trimMargin(), 1) {
          bindLong(0, eventId)
        }
    notifyQueries(-1887222722, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Deletes the rows of one event whose email is in the collection. eventId takes placeholder 0
   * and the emails follow, so for two emails they bind at 1 and 2 and the parameter count is 3.
   */
  public fun deleteAttendeesByEventIdAndEmails(eventId: Long?, attendeeEmail: Collection<String>):
      QueryResult<Long> {
    val attendeeEmailIndexes = createArguments(count = attendeeEmail.size)
    val result = driver.execute(null, """
        |DELETE FROM Attendees
        |WHERE eventId ${if (eventId == null) "IS" else "="} ?
        |  AND attendeeEmail IN $attendeeEmailIndexes
        """.trimMargin(), 1 + attendeeEmail.size) {
          bindLong(0, eventId)
          attendeeEmail.forEachIndexed { index,  attendeeEmail_ ->
            bindString(index + 1, attendeeEmail_)
          }
        }
    notifyQueries(1616075088, { emit -> emit("Attendees") })
    return result
  }

  /**
   * Holds both filters and rebuilds the SQL on every execute; because the fields never change, a
   * null argument produces IS for as long as this Query lives.
   */
  private inner class GetAttendeeStatusAndNameQuery<out T : Any>(
    public val eventId: Long?,
    public val attendeeEmail: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers only on Attendees, the one table this SELECT reads.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", listener = listener)
    }

    /**
     * The string templates are evaluated on each call, using the fields fixed at construction.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace FROM Attendees WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND attendeeEmail ${ if (attendeeEmail == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, eventId)
      bindString(1, attendeeEmail)
    }

    /**
     * Identifies the query by file and label whenever the Query is printed.
     */
    override fun toString(): String = "Attendees.sq:getAttendeeStatusAndName"
  }

  /**
   * Same shape as GetAttendeeStatusAndNameQuery, with attendeeRelationship as the second filter,
   * bound through bindLong.
   */
  private inner class GetAttendeesByEventIdAndRelationShipQuery<out T : Any>(
    public val eventId: Long?,
    public val attendeeRelationship: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace FROM Attendees WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND attendeeRelationship ${ if (attendeeRelationship == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, eventId)
      bindLong(1, attendeeRelationship)
    }

    override fun toString(): String = "Attendees.sq:getAttendeesByEventIdAndRelationShip"
  }

  /**
   * Backs getAttendeesByEventId; it listens on Attendees and switches between IS and = on eventId.
   */
  private inner class GetAttendeesByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace FROM Attendees WHERE eventId ${ if (eventId == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "Attendees.sq:getAttendeesByEventId"
  }

  /**
   * Keeps the id collection and sizes the IN list at each execute, so the number of bound values
   * equals the element count.
   */
  private inner class GetAttendeesByEventIdsQuery<out T : Any>(
    public val eventId: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder list is built inside execute because the SQL text is produced fresh on
      // every run.
      val eventIdIndexes = createArguments(count = eventId.size)
      return driver.executeQuery(null, """
          |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace FROM Attendees WHERE eventId IN $eventIdIndexes
          """.trimMargin(), mapper, eventId.size) {
            // There are no other parameters, so unlike in updateByEventIds the ids bind from index
            // 0.
            eventId.forEachIndexed { index,  eventId_ ->
              bindLong(index, eventId_)
            }
          }
    }

    override fun toString(): String = "Attendees.sq:getAttendeesByEventIds"
  }

  /**
   * Backs getEventAttendees; it selects two columns, in the order the mapper reads them.
   */
  private inner class GetEventAttendeesQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT
    |    attendeeEmail,
    |    attendeeName
    |FROM Attendees
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "Attendees.sq:getEventAttendees"
  }

  /**
   * Backs handleAttendeesByEventIdQuery and listens on all three joined tables, since a change to
   * Events or Calendars can add rows to the join or drop them from it.
   */
  private inner class HandleAttendeesByEventIdQueryQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", "Events", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace
    |FROM Attendees
    |JOIN Events ON Events._id = Attendees.eventId
    |JOIN Calendars ON Events.calendarId = Calendars._id
    |WHERE Attendees.eventId ${ if (eventId == null) "IS" else "=" } ?
    |ORDER BY attendeeName ASC, attendeeEmail ASC
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "Attendees.sq:handleAttendeesByEventIdQuery"
  }

  /**
   * Backs handleAttendeesByIdQuery. Its _id is non-null, so the SQL is fixed and a statement
   * identifier is passed; it listens on all three joined tables.
   */
  private inner class HandleAttendeesByIdQueryQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", "Events", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1153465267, """
    |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace
    |FROM Attendees
    |JOIN Events ON Events._id = Attendees.eventId
    |JOIN Calendars ON Events.calendarId = Calendars._id
    |WHERE Attendees._id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Attendees.sq:handleAttendeesByIdQuery"
  }

  /**
   * Holds the event filter and the email collection; the eventId placeholder comes before the IN
   * list.
   */
  private inner class QueryAttendeesByEventIdAndEmailsQuery<out T : Any>(
    public val eventId: Long?,
    public val attendeeEmail: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // One ? per email, placed after the eventId placeholder, so 1 + size values are bound in
      // total.
      val attendeeEmailIndexes = createArguments(count = attendeeEmail.size)
      return driver.executeQuery(null, """
          |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace FROM Attendees
          |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
          |  AND attendeeEmail IN $attendeeEmailIndexes
          """.trimMargin(), mapper, 1 + attendeeEmail.size) {
            bindLong(0, eventId)
            attendeeEmail.forEachIndexed { index,  attendeeEmail_ ->
              bindString(index + 1, attendeeEmail_)
            }
          }
    }

    override fun toString(): String = "Attendees.sq:queryAttendeesByEventIdAndEmails"
  }

  /**
   * Backs queryByEventId; it reads Attendees alone and registers only there.
   */
  private inner class QueryByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace FROM Attendees
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "Attendees.sq:queryByEventId"
  }

  /**
   * Backs queryById; its only argument is non-null, so the SQL never changes and a fixed
   * identifier is passed.
   */
  private inner class QueryByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1076714452,
        """
    |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace FROM Attendees
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Attendees.sq:queryById"
  }

  /**
   * Backs queryNonOrganizerAttendees; it listens only on Attendees and uses the same != 2 filter
   * as deleteNonOrganizerAttendees.
   */
  private inner class QueryNonOrganizerAttendeesQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Attendees", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Attendees._id, Attendees.eventId, Attendees.attendeeName, Attendees.attendeeEmail, Attendees.attendeeStatus, Attendees.attendeeRelationship, Attendees.attendeeType, Attendees.attendeeIdentity, Attendees.attendeeIdNamespace FROM Attendees
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND attendeeRelationship != 2
    |ORDER BY eventId
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "Attendees.sq:queryNonOrganizerAttendees"
  }
}
