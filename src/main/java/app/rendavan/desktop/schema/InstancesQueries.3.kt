/*
 * Runs three read-only SQL queries over calendar instances, each joined with its event, occurrence
 * and calendar rows, and passes each result row to a mapper the caller supplies. Each public
 * method wraps its arguments in a private inner Query subclass. It also turns the caller's
 * many-argument mapper into a cursor-to-T function that reads columns by position. The inner class
 * runs the SQL through the shared driver when the query is executed. It also registers listeners
 * on the tables the SQL reads, so observers re-run when those tables change. Column order in each
 * mapper must match the SELECT list exactly, because nothing checks column names.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * The driver passed here is held by TransacterImpl and used by all three inner query classes, both
 * to execute SQL and to register change listeners.
 */
public class InstancesQueries(
  driver: SqlDriver,
  private val InstanceAdapter: Instance.Adapter,
) : TransacterImpl(driver) {
  /**
   * Returns a query, run only when its results are requested, for instances overlapping the closed
   * range fromDate..toDate whose status is null or not 2. The mapper gets 107 positional values.
   * Columns unwrapped with !! throw NullPointerException if the database holds NULL there.
   * Changing a column's nullability in the schema therefore means changing both the parameter type
   * and the unwrap here.
   */
  public fun <T : Any> getInstancesBetweenAndNotDeclined(
    fromDate: Long,
    toDate: Long,
    mapper: (
      Long, Long?, Long?, Long?, Long?,
      Long?, Long?, Long?, Long, String?,
      String?, String?, Long?, String?, Long?,
      Long, Long?, Long?, String?, String?,
      String?, Long, Long, Long, Long,
      Long, String?, String?, String?, String?,
      String?, Long?, Long?, Long?, Long?,
      Long, Long, Long, String?, Long,
      Long, Long, String?, Long, String?,
      String?, String?, Long?, Long?, Long?,
      Long?, String?, String?, Long?, String?,
      String?, Long?, Long?, Long?, String?,
      String?, String?, String?, Long?, String?,
      String?, String?, String?, String?, String?,
      String?, String?, String?, String?, String?,
      String?, Long, String?, Long?, String?,
      Long?, String?, String?, String?, String?,
      String?, Long, Long?, String?, Long?,
      Long?, String?, String?, String?, Long,
      Long?, Long?, String?, Long, Long?,
      Long?, Long?, Long, String?, String?,
      Long, Long?,
    ) -> T,
  ): Query<T> = GetInstancesBetweenAndNotDeclinedQuery(fromDate, toDate) {
      // Positions 0..106 follow the SELECT order: all Instances columns, then all calendars
      // columns, then the seven selected calendar_occurrence columns. Adding a column to either
      // table shifts every later index.
      mapper(it.getLong(0)!!, it.getLong(1), it.getLong(2), it.getLong(3), it.getLong(4),
      it.getLong(5), it.getLong(6), it.getLong(7), it.getLong(8)!!, it.getString(9),
      it.getString(10), it.getString(11), it.getLong(12), it.getString(13), it.getLong(14),
      it.getLong(15)!!, it.getLong(16), it.getLong(17), it.getString(18), it.getString(19),
      it.getString(20), it.getLong(21)!!, it.getLong(22)!!, it.getLong(23)!!, it.getLong(24)!!,
      it.getLong(25)!!, it.getString(26), it.getString(27), it.getString(28), it.getString(29),
      it.getString(30), it.getLong(31), it.getLong(32), it.getLong(33), it.getLong(34),
      it.getLong(35)!!, it.getLong(36)!!, it.getLong(37)!!, it.getString(38), it.getLong(39)!!,
      it.getLong(40)!!, it.getLong(41)!!, it.getString(42), it.getLong(43)!!, it.getString(44),
      it.getString(45), it.getString(46), it.getLong(47), it.getLong(48), it.getLong(49),
      it.getLong(50), it.getString(51), it.getString(52), it.getLong(53), it.getString(54),
      it.getString(55), it.getLong(56), it.getLong(57), it.getLong(58), it.getString(59),
      it.getString(60), it.getString(61), it.getString(62), it.getLong(63), it.getString(64),
      it.getString(65), it.getString(66), it.getString(67), it.getString(68), it.getString(69),
      it.getString(70), it.getString(71), it.getString(72), it.getString(73), it.getString(74),
      it.getString(75), it.getLong(76)!!, it.getString(77), it.getLong(78), it.getString(79),
      it.getLong(80), it.getString(81), it.getString(82), it.getString(83), it.getString(84),
      it.getString(85), it.getLong(86)!!, it.getLong(87), it.getString(88), it.getLong(89),
      it.getLong(90), it.getString(91), it.getString(92), it.getString(93), it.getLong(94)!!,
      it.getLong(95), it.getLong(96), it.getString(97), it.getLong(98)!!, it.getLong(99),
      it.getLong(100), it.getLong(101), it.getLong(102)!!, it.getString(103), it.getString(104),
      it.getLong(105)!!, it.getLong(106))
    }

  /**
   * Searches instances through two sources combined by UNION: a property and JSON lookup match
   * limited to instances starting after startTS, and an exact searchOccurrence text match. The
   * value parameters fill placeholders in bind order, listed in execute below. The mapper has the
   * same 107-column shape as getInstancesBetweenAndNotDeclined.
   */
  public fun <T : Any> searchInstances(
    startTS: Long,
    `value`: String?,
    value_: String?,
    value__: Long,
    value___: String?,
    value____: Long,
    mapper: (
      Long, Long?, Long?, Long?, Long?,
      Long?, Long?, Long?, Long, String?,
      String?, String?, Long?, String?, Long?,
      Long, Long?, Long?, String?, String?,
      String?, Long, Long, Long, Long,
      Long, String?, String?, String?, String?,
      String?, Long?, Long?, Long?, Long?,
      Long, Long, Long, String?, Long,
      Long, Long, String?, Long, String?,
      String?, String?, Long?, Long?, Long?,
      Long?, String?, String?, Long?, String?,
      String?, Long?, Long?, Long?, String?,
      String?, String?, String?, Long?, String?,
      String?, String?, String?, String?, String?,
      String?, String?, String?, String?, String?,
      String?, Long, String?, Long?, String?,
      Long?, String?, String?, String?, String?,
      String?, Long, Long?, String?, Long?,
      Long?, String?, String?, String?, Long,
      Long?, Long?, String?, Long, Long?,
      Long?, Long?, Long, String?, String?,
      Long, Long?,
    ) -> T,
  ): Query<T> = SearchInstancesQuery(
      startTS,
      value,
      value_,
      value__,
      value___,
      value____
    ) { cursor ->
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
  }

  /**
   * Pages through instances by start time with text filters and returns 109 columns. These are the
   * usual 107 plus the event's occurrence and occurrence type, read as nullable strings at
   * positions 107 and 108.
   */
  public fun <T : Any> searchEventList(
    eventId: Long?,
    startTS: Long,
    fromDate: String?,
    placetowatchQuery: String?,
    limit: Long,
    offset: Long,
    locationQuery: String?,
    mapper: (
      Long, Long?, Long?, Long?, Long?,
      Long?, Long?, Long?, Long, String?,
      String?, String?, Long?, String?, Long?,
      Long, Long?, Long?, String?, String?,
      String?, Long, Long, Long, Long,
      Long, String?, String?, String?, String?,
      String?, Long?, Long?, Long?, Long?,
      Long, Long, Long, String?, Long,
      Long, Long, String?, Long, String?,
      String?, String?, Long?, Long?, Long?,
      Long?, String?, String?, Long?, String?,
      String?, Long?, Long?, Long?, String?,
      String?, String?, String?, Long?, String?,
      String?, String?, String?, String?, String?,
      String?, String?, String?, String?, String?,
      String?, Long, String?, Long?, String?,
      Long?, String?, String?, String?, String?,
      String?, Long, Long?, String?, Long?,
      Long?, String?, String?, String?, Long,
      Long?, Long?, String?, Long, Long?,
      Long?, Long?, Long, String?, String?,
      Long, Long?, String?, String?,
    ) -> T,
  ): Query<T> = SearchEventListQuery(eventId, startTS, fromDate, placetowatchQuery, limit, offset, locationQuery) { cursor ->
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
      cursor.getLong(106),
      cursor.getString(107),
      cursor.getString(108)
    )
  }

  /**
   * Carries the range bounds so execute can bind them; Query calls execute each time results are
   * requested.
   */
  private inner class GetInstancesBetweenAndNotDeclinedQuery<out T : Any>(
    public val fromDate: Long,
    public val toDate: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Subscribes to every table in the FROM and JOIN clauses, including the two left-joined
     * attachment tables, so a change to any of them tells the listener to query again.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "calendar_occurrence", "CalendarEvents", "Events",
          "Attachments", "DownloadedAttachments", "Calendars", listener = listener)
    }

    /**
     * Must name the same tables as addListener; a table left out here keeps the listener
     * registered on it after removal.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "calendar_occurrence", "CalendarEvents", "Events",
          "Attachments", "DownloadedAttachments", "Calendars", listener = listener)
    }

    /**
     * The overlap test has three OR branches: start inside the range, end inside the range, or the
     * instance spanning it. With fromDate 100 and toDate 200, startTS 150 passes the first, endTS
     * 180 the second, and startTS 50 with endTS 250 only the third. The exdate NOT LIKE test
     * yields NULL, dropping the row, when exdate is NULL. The first argument is the statement
     * identifier the driver may use to cache the prepared statement, and 6 is the placeholder
     * count.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_111_353_994, """
      |SELECT Instances.*, calendars.*, calendar_occurrence.start_day, calendar_occurrence.start_min, calendar_occurrence.end_day, calendar_occurrence.end_min, calendar_occurrence.id, calendar_occurrence.event_id, calendar_occurrence.eventclashes AS eventclashes
      |FROM Instances
      |JOIN CalendarEvents ON (event_id = CalendarEvents.id)
      |JOIN calendar_occurrence ON (event_id = calendar_occurrence.event_id)
      |JOIN Calendars on CalendarEvents.calendar_id = Calendars.id
      |LEFT JOIN Attachments ON (event_id = Attachments.eventId AND event_id != Attachments.original_event_id)
      |LEFT JOIN DownloadedAttachments ON (event_id = DownloadedAttachments.eventId AND event_id != DownloadedAttachments.original_event_id)
      |WHERE (parentRepeatRule is null
      |  OR substr(parentRepeatRule, 1, 5) != 'RRULE'
      |  OR (startTS < start_ts AND original_start_ts = start_ts)) AND is_deleted = 0 AND exdate NOT LIKE '% tttt'
      |AND ((startTS >= ? AND startTS <= ?)
      |OR (endTS >= ? AND endTS <= ?)
      |OR (startTS <= ? AND endTS >= ?)) AND (status IS NULL OR status != 2)
      |""".trimMargin(), mapper, 6) {
      // Placeholders are numbered in SQL order, so the range pair is bound three times, once per
      // overlap branch; reordering the branches means reordering these pairs.
      bindLong(0, fromDate)
      bindLong(1, toDate)
      bindLong(2, fromDate)
      bindLong(3, toDate)
      bindLong(4, fromDate)
      bindLong(5, toDate)
    }

    /**
     * Gives the query a readable label in logs and debugging output instead of the default object
     * identity.
     */
    override fun toString(): String = "instances.sq:getInstancesBetweenAndNotDeclined"
  }

  /**
   * Holds the six search arguments; each is bound once, in the order listed in execute.
   */
  private inner class SearchInstancesQuery<out T : Any>(
    public val startTS: Long,
    public val `value`: String?,
    public val value_: String?,
    public val value__: Long,
    public val value___: String?,
    public val value____: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Besides the core tables, listens on properties and JsonLookup, read by the first half of the
     * UNION, and on searchOccurrence, read by the second.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "CalendarEvents", "calendar_occurrence", "Calendars",
          "properties", "JsonLookup", "searchOccurrence", listener = listener)
    }

    /**
     * Must list the same tables as addListener, or the listener stays attached to any table left
     * out.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "CalendarEvents", "calendar_occurrence", "Calendars",
          "properties", "JsonLookup", "searchOccurrence", listener = listener)
    }

    /**
     * The first half left-joins properties and JsonLookup but filters on their columns in WHERE,
     * so only instances with a matching property and lookup title survive. The second half takes
     * instances whose searchOccurrence row has exactly the given search text. UNION drops
     * duplicate rows, and ORDER BY startTS and LIMIT apply to the combined result.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_567_804_480, """
        |SELECT Instances.*, calendars.*, calendar_occurrence.start_day, calendar_occurrence.start_min, calendar_occurrence.end_day, calendar_occurrence.end_min, calendar_occurrence.id, calendar_occurrence.event_id, calendar_occurrence.eventclashes AS eventclashes FROM Instances
        |JOIN CalendarEvents ON (event_id = CalendarEvents.id)
        |JOIN calendar_occurrence ON (event_id = calendar_occurrence.event_id)
        |    JOIN Calendars on CalendarEvents.calendar_id = Calendars.id
        |          LEFT JOIN properties on properties.event_id = Instances.event_id
        |               LEFT JOIN JsonLookup on ((properties.&#${'$'} like ? and JsonLookup.json = properties.&#${'$'}) or ((properties.&#${'$'} like '%"vcardId"%' or properties.&#${'$'} like '%"vcardIds"%') and JsonLookup.json = KeySearch.key)
        |          WHERE startTS > ? AND (properties.&#${'$'} like ?) AND (JsonLookup.title like ?)
        |UNION SELECT Instances.*, calendars.*, calendar_occurrence.start_day, calendar_occurrence.start_min, calendar_occurrence.end_day, calendar_occurrence.end_min, calendar_occurrence.id, calendar_occurrence.event_id, calendar_occurrence.eventclashes as eventclashes FROM searchOccurrence
        |JOIN Instances on searchOccurrence.instanceId = Instances.id
        |JOIN CalendarEvents ON (Instances.event_id = CalendarEvents.id)
        |       JOIN calendar_occurrence ON (Instances.event_id = calendar_occurrence.event_id)
        |       JOIN Calendars on CalendarEvents.calendar_id = Calendars.id
        |WHERE searchText = ?
        |ORDER BY startTS
        |LIMIT ?
        """.trimMargin(), mapper, 6) {
      // value fills the pattern inside the JsonLookup join condition, the first placeholder in the
      // text.
      bindString(0, value)
      bindLong(1, startTS)
      // value_ is the pattern tested against the properties column in the first half's WHERE
      // clause.
      bindString(2, value_)
      // value__ is bound as an integer to the JsonLookup.title LIKE placeholder.
      bindLong(3, value__)
      // value___ must equal searchOccurrence.searchText exactly; this comparison uses = rather
      // than LIKE.
      bindString(4, value___)
      // value____ caps the total row count across both halves of the UNION.
      bindLong(5, value____)
    }

    override fun toString(): String = "instances.sq:searchInstances"
  }

  /**
   * Holds the seven paging and filter arguments. fromDate is bound as the bare condition in the
   * text filter, not compared with any date column.
   */
  private inner class SearchEventListQuery<out T : Any>(
    public val eventId: Long?,
    public val startTS: Long,
    public val fromDate: String?,
    public val placetowatchQuery: String?,
    public val limit: Long,
    public val offset: Long,
    public val locationQuery: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on only the four tables the SQL reads; properties in this SQL is a column of a
     * joined table, so no extra table is watched.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "CalendarEvents", "calendar_occurrence", "Calendars",
          listener = listener)
    }

    /**
     * Must mirror addListener's table list so removal detaches the listener from every table.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "CalendarEvents", "calendar_occurrence", "Calendars",
          listener = listener)
    }

    /**
     * A row passes if it belongs to eventId or starts after startTS, and it must also pass the
     * text filter. The bare placeholder is an OR term on its own, so when it evaluates true every
     * row clears the text filter whatever the LIKE patterns hold. Rows are ordered by
     * Instances.startTS, then LIMIT and OFFSET page them: limit 20 with offset 40 yields the 41st
     * through 60th rows. 9 is the placeholder count.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_050_081_220, """
        |SELECT Instances.*, calendars.*, calendar_occurrence.start_day, calendar_occurrence.start_min, calendar_occurrence.end_day, calendar_occurrence.end_min, calendar_occurrence.id, calendar_occurrence.event_id, calendar_occurrence.eventclashes AS eventclashes, CalendarEvents.occurrence as eventoccurrence, CalendarEvents.occurrence_type as eventoccurrence_type FROM Instances
        |JOIN CalendarEvents ON (event_id = CalendarEvents.id)
        |JOIN calendar_occurrence ON (event_id = calendar_occurrence.event_id)
        |       JOIN Calendars on CalendarEvents.calendar_id = Calendars.id
        |WHERE (Instances.event_id = ? OR startTS > ?)
        |  AND (?
        |  OR location LIKE ?
        |  OR Instances.description LIKE ?
        |  OR Instances.repeatRule LIKE ?
        |  OR properties LIKE ?)
        |ORDER BY Instances.startTS
        |LIMIT ? OFFSET ?
        """.trimMargin(), mapper, 9) {
      // A null eventId binds NULL, and event_id = NULL is never true, so only the startTS test can
      // admit rows.
      bindLong(0, eventId)
      bindLong(1, startTS)
      // fromDate fills the bare OR term that opens the text filter.
      bindString(2, fromDate)
      // locationQuery is the last method parameter but fills placeholder 3, the location LIKE
      // test.
      bindString(3, locationQuery)
      // The same placetowatchQuery pattern is bound three times, so description, repeatRule and
      // properties are all matched against it.
      bindString(4, placetowatchQuery)
      bindString(5, placetowatchQuery)
      bindString(6, placetowatchQuery)
      // limit and then offset are bound last, matching the LIMIT ? OFFSET ? order at the end of
      // the SQL.
      bindLong(7, limit)
      bindLong(8, offset)
    }

    /**
     * Gives the query a readable label in logs and debugging output instead of the default object
     * identity.
     */
    override fun toString(): String = "instances.sq:searchEventList"
  }
}
