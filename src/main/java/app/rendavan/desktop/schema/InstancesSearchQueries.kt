/*
 * Runs the SQL for a searchable store of calendar instances. Reads join each InstancesSearch row
 * to its event and calendar data; writes fill or empty InstancesSearch. Each public read wraps a
 * private inner Query class that keeps the arguments, binds them into its SQL and listens on the
 * tables it reads. Nothing runs until the caller executes the Query; then a lambda turns each
 * cursor row into the caller's type. Writes call driver.execute, then notifyQueries emits
 * InstancesSearch so listening queries re-run. Most reads share one 107-column layout: eight
 * instance columns, then ninety-nine event and calendar columns.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * The driver given here is the one TransacterImpl exposes as driver, so every inner query class
 * and every write below uses the same connection. notifyQueries also comes from TransacterImpl.
 * Inside a transaction it queues each identifier's tables once and sends them on commit; outside a
 * transaction it notifies at once.
 */
public class InstancesSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  // Reads one 107-column row of getInstancesBetweenDays and passes it to the mapper.
  private fun <T : Any> mapInstancesBetweenDays(
    mapper: (
      Long,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
    cursor: SqlCursor,
  ): T {
    // Columns 0, 8, 15, 21 to 25, 35 to 37, 39 to 41, 43, 76, 86, 94, 98, 102 and 105 go through
    // !!, so a NULL in any of them throws NullPointerException while mapping and ends the read.
    // Every other column reaches the mapper as null when empty. Each getLong or getString call
    // must match its column's position and type in the SELECT list.
    return mapper(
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
    )
  }

  // Reads one 107-column row of getInstancesOnFolderBetweenDays and passes it to the mapper.
  private fun <T : Any> mapInstancesOnFolderBetweenDays(
    mapper: (
      Long,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
    cursor: SqlCursor,
  ): T {
    // Indexes 0 to 7 are the InstancesSearch columns _id, eventId, begin, end, startDay, endDay,
    // startMinute and endMinute. Indexes 8 to 106 are the ViewEventsSearch columns from _id to
    // display_color, in the order the folder query selects them. Inserting or moving a selected
    // column shifts every later index, so the getters and the mapper's parameter types must move
    // with it.
    return mapper(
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
    )
  }

  // Reads one 107-column row of getInstancesBetween and passes it to the mapper.
  private fun <T : Any> mapInstancesBetween(
    mapper: (
      Long,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
    cursor: SqlCursor,
  ): T {
    // Worked example: for a row whose event has allDay 1 and no title, the mapper's twenty-second
    // argument (index 21) is the non-null Long 1, and its tenth argument (index 9) is null.
    // eventColorIndex at 13 and calendarColorIndex at 88 are read with getString, so they reach
    // the mapper as String? rather than Long.
    return mapper(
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
    )
  }

  /**
   * Returns a Query that, each time it is executed, keeps instances whose begin is at most the
   * begin argument and whose end is at least the end argument. The event's visible must equal
   * visible, and selfAttendeeStatus must not be 2. For a window 1000..2000, pass begin 2000 and
   * end 1000: an instance 1500..2500 matches because 1500 <= 2000 and 2500 >= 1000. A null begin
   * or end makes its comparison NULL, so no row matches.
   */
  public fun <T : Any> getInstancesBetweenAndNotDeclined(
    begin: Long?,
    end: Long?,
    visible: Long,
    mapper: (
      Long,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
  ): Query<T> = GetInstancesBetweenAndNotDeclinedQuery(begin, end, visible) { cursor ->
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
    )
  }

  /**
   * Builds the text search over visible instances whose day span overlaps a window. query feeds
   * the six LIKE patterns and ftsQuery the three MATCH terms. endDay comes before startDay in the
   * argument list, and it is endDay that caps InstancesSearch.startDay. Results are ordered by
   * day, then all-day events first, then begin. A null day bound makes its comparison NULL, so the
   * search returns nothing.
   */
  public fun <T : Any> searchInstances(
    query: String,
    ftsQuery: String,
    endDay: Long?,
    startDay: Long?,
    mapper: (
      Long,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
  ): Query<T> = SearchInstancesQuery(query, ftsQuery, endDay, startDay) { cursor ->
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
    )
  }

  /**
   * Works like the other reads, but the mapper takes 109 values: the 107 shared columns, then at
   * 107 and 108 the event's attendee emails and names joined by group_concat. SQLite separates the
   * joined values with commas and returns null when the event has no attendees. A null startDay or
   * endDay drops the date filter. hideDecline 0 keeps declined events; any other value leaves out
   * those with selfAttendeeStatus 2.
   */
  public fun <T : Any> searchEventList(
    startDay: Long?,
    endDay: Long?,
    hideDecline: Long,
    query: String,
    mapper: (
      Long,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
      String?,
      String?,
    ) -> T,
  ): Query<T> = SearchEventListQuery(startDay, endDay, hideDecline, query) { cursor ->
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
      cursor.getString(108),
    )
  }

// Row-mapping helpers for the search and event queries: each reads a cursor row column by
// column and passes the values to the supplied mapper. Columns that must not be null are
// asserted with !!.
  private fun <T : Any> mapSearchEventListByCalendars(mapper: (
    Long,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    String?,
    Long?,
    Long,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long,
    Long,
    Long,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?,
    String?,
    String?,
  ) -> T,
  cursor: SqlCursor,
): T = mapper(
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

  /**
   * Matches the column order of LoadEventListQuery, which selects the same 107 columns as the
   * other InstancesSearch reads. The body is a single expression, so the mapper's result is
   * returned directly. Kotlin evaluates every argument before the call, so a NULL in any asserted
   * column throws before the mapper runs.
   */
  private fun <T : Any> mapLoadEventList(mapper: (
    Long,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    String?,
    Long?,
    Long,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long,
    Long,
    Long,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?,
  ) -> T,
  cursor: SqlCursor,
): T = mapper(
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

  /**
   * Reads one row in the column order of GetInstancesOnFolderBetweenQuery, passing column i as the
   * mapper's argument i for i from 0 to 106. The last four columns are sharerName,
   * sharerEmailAddress, extraFlags and display_color; of these, only extraFlags is asserted
   * non-null.
   */
  private fun <T : Any> mapGetInstancesOnFolderBetween(mapper: (
    Long,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    String?,
    Long?,
    Long,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long,
    Long,
    Long,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?,
  ) -> T,
  cursor: SqlCursor,
): T = mapper(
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

  /**
   * Reads one row in the column order of GetUpcomingInstancesQuery; the return type is inferred
   * from mapper as T. Every argument is evaluated before mapper is called, so a NULL in an
   * asserted column, such as allDay at 21 or visible at 86, throws before the mapper sees any
   * value.
   */
  private fun <T : Any> mapUpcomingInstancesRow(mapper: (
    Long,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    String?,
    Long?,
    Long,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long,
    Long,
    Long,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?,
  ) -> T, cursor: SqlCursor) =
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
      )

  /**
   * Reads one row of GetInstancesByCalendarIdBetweenQuery, which selects from Instances and
   * ViewEvents instead of the search tables. The positions and nullability are the same as for the
   * search tables, so one mapper type serves both, as long as both SELECT lists keep the same
   * column order.
   */
  private fun <T : Any> mapInstancesByCalendarIdBetweenRow(mapper: (
    Long,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    String?,
    Long?,
    Long,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long,
    Long,
    Long,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?,
  ) -> T, cursor: SqlCursor) =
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
      )

  /**
   * Reads one row of GetInstancesByMailboxAndCalendarBetweenQuery, again drawn from Instances and
   * ViewEvents. mailboxKey sits at 99 and accountKey at 100 as nullable Longs, while calendarId at
   * 36 is asserted non-null, so an event without a calendar id cannot pass through this mapper.
   */
  private fun <T : Any> mapInstancesByMailboxAndCalendarBetweenRow(mapper: (
    Long,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    String?,
    Long?,
    Long,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long,
    Long,
    Long,
    Long,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?,
  ) -> T, cursor: SqlCursor) =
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
      )

  /**
   * Reads the single value in column 0 as a non-null Long. A result whose first column is NULL
   * throws NullPointerException instead of returning.
   */
  private fun selectLastInsertedRowIdValue(cursor: SqlCursor): Long =
      cursor.getLong(0)!!

  /**
   * Same single-column read as the row-id reader, for a result that holds one count in column 0. A
   * NULL there throws, so the statement behind it must always produce a number.
   */
  private fun selectChangesValue(cursor: SqlCursor): Long =
      cursor.getLong(0)!!

  /**
   * Empties InstancesSearch and tells every query listening on that table to re-run, so open lists
   * built from it are refreshed to empty.
   */
  public fun deleteAllInstances(): QueryResult<Long> {
    // A DELETE with no WHERE clause removes every row. The statement takes zero parameters, and
    // the null identifier means the driver does not cache it under a key.
    val result = driver.execute(null, "DELETE FROM InstancesSearch", 0)
    // Runs only after the delete has returned; if execute throws, no listener is notified and
    // cached query results stay as they were.
    notifyQueries(-1_545_260_715) { emit -> deleteAllInstancesEmit(emit) }
    // Returns the driver's result unchanged; it carries the row count the driver reports for the
    // delete.
    return result
  }

  /**
   * Names the one table a delete changes, so notifyQueries can pass it to the listeners registered
   * on it.
   */
  private fun deleteAllInstancesEmit(emit: (String) -> Unit) {
    // The string must equal the name queries give to addListener, or those queries will not be
    // woken by this write.
    emit("InstancesSearch")
    }

  /** Writes one instance, replacing the row of the same event, begin and end. */
  public fun replaceInstances(
    eventId: Long?,
    begin: Long?,
    end: Long?,
    startDay: Long?,
    endDay: Long?,
    startMinute: Long?,
    endMinute: Long?,
  ): QueryResult<Long> {
    // INSERT OR REPLACE: when the new row clashes with a unique constraint, SQLite deletes the
    // clashing row and then inserts this one. Columns not listed here, such as _id, therefore take
    // their default or generated values again instead of keeping the old ones.
    val result = driver.execute(null, """
        |INSERT OR REPLACE INTO InstancesSearch (eventId, begin, end, startDay, endDay, startMinute, endMinute)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
      // Binds the seven values in the order of the column list. The same binder serves
      // insertIntoInstances, whose SQL lists the same columns in the same order.
      replaceInstancesBind(eventId, begin, end, startDay, endDay, startMinute, endMinute, this)
    }
    // Uses its own identifier, so within one transaction a replace and a plain insert each queue
    // the table. The emitted name is InstancesSearch either way.
    notifyQueries(-1_545_260_713) { emit -> replaceInstancesEmit(emit) }
    // Returned after notification has been sent; the value is whatever the driver reports for the
    // statement.
    return result
  }

  /** Writes one instance; a row of the same event, begin and end already there makes it fail. */
  public fun insertIntoInstances(
    eventId: Long?,
    begin: Long?,
    end: Long?,
    startDay: Long?,
    endDay: Long?,
    startMinute: Long?,
    endMinute: Long?,
  ): QueryResult<Long> {
    // There is no conflict clause here, so on a constraint clash SQLite aborts this statement and
    // leaves the existing row as it was. The error surfaces as an exception from driver.execute.
    val result = driver.execute(null, """
        |INSERT INTO InstancesSearch (eventId, begin, end, startDay, endDay, startMinute, endMinute)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
      // Reuses the replace binder. The seven placeholders follow the same column order in both
      // statements, so changing one column list means changing both.
      replaceInstancesBind(eventId, begin, end, startDay, endDay, startMinute, endMinute, this)
    }
    // Skipped when the insert throws, so a failed insert wakes no listeners.
    notifyQueries(-1_545_260_714) { emit -> replaceInstancesEmit(emit) }
    // The driver's result for the single-row insert, passed back unchanged.
    return result
  }

  /** Deletes the instances of one event. */
  public fun deleteByEventId(eventId: Long?): QueryResult<Long> {
    // A null eventId turns the test into eventId = NULL, which is never true in SQL, so nothing is
    // deleted. The one placeholder carries the id.
    val result = driver.execute(null, "DELETE FROM InstancesSearch WHERE eventId = ?", 1) {
      // Placeholder indexes start at 0, so index 0 is the only ? in this statement.
      bindLong(0, eventId)
    }
    // Shares the delete-all identifier and emitter, because both deletes change only
    // InstancesSearch. Within one transaction, either call or both queue the table once.
    notifyQueries(-1_545_260_715) { emit -> deleteAllInstancesEmit(emit) }
    // Returns the count the driver reports; it is 0 when the event had no instances or eventId was
    // null.
    return result
  }

  /**
   * Binds the seven instance values to placeholders 0 to 6 of whichever prepared statement it is
   * given. A null Kotlin value is bound as SQL NULL.
   */
  private fun replaceInstancesBind(
        eventId: Long?,
        begin: Long?,
        end: Long?,
        startDay: Long?,
        endDay: Long?,
        startMinute: Long?,
        endMinute: Long?,
        execute: SqlPreparedStatement
  ) {
          // Index 0 pairs with eventId, the first listed column. The indexes must follow the
          // column list of both INSERT statements.
          execute.bindLong(0, eventId)
          execute.bindLong(1, begin)
          // end is the third column and goes to index 2. A swap here with begin would store
          // instances reversed without any error.
          execute.bindLong(2, end)
          execute.bindLong(3, startDay)
          // The day values take indexes 3 and 4, ahead of the minute values.
          execute.bindLong(4, endDay)
          execute.bindLong(5, startMinute)
          // endMinute is the seventh and last value, matching the parameter count of 7 given to
          // driver.execute.
          execute.bindLong(6, endMinute)
  }

  /**
   * Emitter for both insert paths. It names InstancesSearch, the table that the queries here
   * register on with addListener.
   */
  private fun replaceInstancesEmit(emit: (String) -> Unit) {
    emit("InstancesSearch")
    }
  /**
   * Queries instances whose day span overlaps a window, restricted to one account key and a
   * visible value. Its SQL text depends on whether accountKey is null, so it runs with a null
   * identifier and no cached statement is reused across the two variants.
   */
  private inner class GetInstancesBetweenDaysQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on InstancesSearch, EventsSearch and Calendars. A write that notifies any of them
     * marks this query as changed, so its observers execute it again.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Names the same tables as addListener, so removing a listener detaches it from all three.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    // A null key is compared with IS so that rows without a key still match.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, """
    |SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
    |FROM InstancesSearch
    |INNER JOIN ViewEventsSearch
    |ON InstancesSearch.eventId = ViewEventsSearch._id
    |WHERE InstancesSearch.startDay <= ? AND InstancesSearch.endDay >= ? AND ViewEventsSearch.accountKey ${ if (accountKey == null) "IS" else "=" } ? AND ViewEventsSearch.visible = ?
    """.trimMargin(), mapper, 4) {
      // startDay caps InstancesSearch.startDay and endDay floors InstancesSearch.endDay, so for
      // days 100..106 pass startDay 106 and endDay 100. An instance spanning days 105..108 then
      // matches because 105 <= 106 and 108 >= 100.
      bindLong(0, startDay)
      bindLong(1, endDay)
      // Placeholder 2 holds accountKey in both SQL variants; only the operator in front of it
      // changes.
      bindLong(2, accountKey)
      // visible is a non-null Long and is always compared with =.
      bindLong(3, visible)
    }

    /**
     * Label naming the .sq query; it appears when the Query object is printed or logged.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesBetweenDays"
  }

  /**
   * Same day-overlap query, narrowed further by mailboxKey. With two nullable keys there are four
   * SQL variants, IS or = for each key, which is why it runs with a null identifier.
   */
  private inner class GetInstancesOnFolderBetweenDaysQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val mailboxKey: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The query reads ViewEventsSearch but listens on InstancesSearch, EventsSearch and Calendars
     * rather than on the view's own name.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Mirrors addListener table for table.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Each key gets IS when null and = otherwise. Example: mailboxKey 7 with accountKey null
     * produces mailboxKey = ? AND accountKey IS ?, bound to 7 and NULL, which matches events in
     * mailbox 7 that have no account key.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, """
    |SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
    |FROM InstancesSearch
    |INNER JOIN ViewEventsSearch
    |ON InstancesSearch.eventId = ViewEventsSearch._id
    |WHERE InstancesSearch.startDay <= ? AND InstancesSearch.endDay >= ?
    |AND ViewEventsSearch.mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
    |AND ViewEventsSearch.accountKey ${ if (accountKey == null) "IS" else "=" } ?
    |AND ViewEventsSearch.visible = ?
    """.trimMargin(), mapper, 5) {
      // Placeholders follow the SQL order: startDay caps InstancesSearch.startDay, endDay floors
      // InstancesSearch.endDay, and mailboxKey, accountKey and visible come after.
      bindLong(0, startDay)
      bindLong(1, endDay)
      bindLong(2, mailboxKey)
      bindLong(3, accountKey)
      bindLong(4, visible)
    }

    /**
     * Label naming the .sq query for printing and logging.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesOnFolderBetweenDays"
  }

  /**
   * Overlap query with an optional declined filter. notDeclined 0 keeps every instance; any other
   * value drops those whose selfAttendeeStatus is 2. begin caps InstancesSearch.begin and end
   * floors InstancesSearch.end, so a window W..X is queried with begin X and end W. A null bound
   * makes the comparison NULL and returns nothing.
   */
  public fun <T : Any> getInstancesBetween(
    begin: Long?,
    end: Long?,
    visible: Long,
    notDeclined: Long,
    mapper: (
      Long,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
  ): Query<T> = GetInstancesBetweenQuery(begin, end, visible, notDeclined) { cursor ->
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
    )
  }


  /**
   * Holds the four arguments of the column-mapper getInstancesBetween and runs under identifier
   * 1754642405, under which the driver may cache its fixed SQL.
   */
  private inner class GetInstancesBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Woken by writes that notify InstancesSearch, EventsSearch or Calendars.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars",
          listener = listener)
    }

    /**
     * Detaches from the same three tables.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars",
          listener = listener)
    }

    /**
     * The SQL text is fixed, so one identifier serves every call. With notDeclined 1 the test (1 =
     * 0 OR selfAttendeeStatus != 2) reduces to selfAttendeeStatus != 2; with notDeclined 0 it is
     * always true, so every instance passes.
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
      // begin fills the first placeholder, InstancesSearch.begin <= ?, and end fills the second,
      // InstancesSearch.end >= ?.
      bindLong(0, begin)
      bindLong(1, end)
      // visible must equal the event's visible column exactly.
      bindLong(2, visible)
      // notDeclined fills the ? = 0 switch. The comparison is numeric, so 2 hides declined
      // instances just as 1 does.
      bindLong(3, notDeclined)
    }

    /**
     * InstanceEventViewQuery returns this same label text, so printed output alone does not tell
     * the two apart.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesBetween"
  }

  /**
   * Backs getInstancesBetweenAndNotDeclined. The declined filter is written into the SQL, so this
   * query takes three arguments instead of four.
   */
  private inner class GetInstancesBetweenAndNotDeclinedQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Listens on the same three tables as GetInstancesBetweenQuery.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars",
          listener = listener)
    }

    /**
     * Removes the listener from those three tables.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars",
          listener = listener)
    }

    /**
     * Identifier -279820017 differs from GetInstancesBetweenQuery's, because the SQL differs in
     * its declined test and its parameter count. An instance whose event has selfAttendeeStatus 2
     * can never appear here.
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
      // Three placeholders: begin caps the instance's begin, end floors its end, and visible must
      // equal the event's visible.
      bindLong(0, begin)
      bindLong(1, end)
      bindLong(2, visible)
    }

    /**
     * Label naming the .sq query for printing and logging.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesBetweenAndNotDeclined"
  }
  /**
   * Backs searchInstances. Besides the instance and event tables it reads EventsFts and
   * AttendeesSearch, so it listens on five tables.
   */
  private inner class SearchInstancesQuery<out T : Any>(
    public val query: String,
    public val ftsQuery: String,
    public val endDay: Long?,
    public val startDay: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * EventsFts and AttendeesSearch are included because the MATCH join and the attendee subquery
     * read them; a write to either one wakes this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", "EventsFts", "AttendeesSearch", listener = listener)
    }

    /**
     * Removes the listener from the same five tables.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", "EventsFts", "AttendeesSearch", listener = listener)
    }

    /**
     * An event matches through any one of the LIKE tests, the attendee subquery, or an FTS hit.
     * The LEFT JOIN keeps events with no FTS hit, and EventsFts.rowid IS NOT NULL turns a hit into
     * a match. With ftsQuery team, the MATCH text is title:team* OR content:team* OR
     * categories:team*. visible is fixed at 1. DISTINCT drops identical rows the joins could
     * repeat. The attendee LIKE tests have no ESCAPE clause, so # is an ordinary character there.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(273855739, """
            |SELECT DISTINCT
            |    InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
            |FROM InstancesSearch
            |INNER JOIN ViewEventsSearch
            |ON InstancesSearch.eventId = ViewEventsSearch._id
            |LEFT JOIN EventsFts ON (ViewEventsSearch._id = EventsFts.rowid AND
            |    EventsFts MATCH ('title:' || ? || '* OR content:' || ? || '* OR categories:' || ? || '*'))
            |WHERE
            |    ViewEventsSearch.visible = 1
            |    AND InstancesSearch.startDay <= ?
            |    AND InstancesSearch.endDay >= ?
            |    AND (
            |        -- Basic text search
            |        ViewEventsSearch.title LIKE ('%' || ? || '%') ESCAPE '#'
            |        OR ViewEventsSearch.snippet LIKE ('%' || ? || '%') ESCAPE '#'
            |        OR ViewEventsSearch.eventLocation LIKE ('%' || ? || '%') ESCAPE '#'
            |        OR ViewEventsSearch.organizer LIKE ('%' || ? || '%') ESCAPE '#'
            |        OR ViewEventsSearch._id IN (
            |            SELECT eventId FROM AttendeesSearch
            |            WHERE attendeeEmail LIKE ('%' || ? || '%')
            |            OR attendeeName LIKE ('%' || ? || '%')
            |        )
            |        -- FTS search
            |        OR EventsFts.rowid IS NOT NULL
            |    )
            |ORDER BY
            |    InstancesSearch.startDay ASC,
            |    ViewEventsSearch.allDay DESC,
            |    InstancesSearch.begin ASC
            """.trimMargin(), mapper, 11) {
      // Placeholders 0 to 2 form the MATCH expression. Title, content and categories all use
      // ftsQuery. Each term gets a trailing '*', so "meet" also matches "meeting".
      bindString(0, ftsQuery)
      bindString(1, ftsQuery)
      bindString(2, ftsQuery)
      // endDay caps InstancesSearch.startDay and startDay floors InstancesSearch.endDay. With
      // startDay 100 and endDay 106, an instance on days 105..108 is kept.
      bindLong(3, endDay)
      bindLong(4, startDay)
      // query fills the four ESCAPE '#' patterns on title, snippet, eventLocation and organizer. A
      // % or _ in query acts as a wildcard unless written #% or #_, and SQLite's LIKE ignores
      // ASCII case by default.
      bindString(5, query)
      bindString(6, query)
      bindString(7, query)
      bindString(8, query)
      // Placeholders 9 and 10 feed the attendee subquery's email and name tests. An event with any
      // matching attendee is kept, whatever its own fields hold.
      bindString(9, query)
      bindString(10, query)
    }

    /**
     * Label naming the .sq query for printing and logging.
     */
    override fun toString(): String = "InstancesSearch.sq:searchInstances"
  }

  /**
   * Backs searchEventList. It joins attendees, groups by instance and filters in HAVING, so the
   * attendee lists can be matched as joined strings.
   */
  private inner class SearchEventListQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val hideDecline: Long,
    public val query: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on AttendeesSearch as well, since the joined attendee columns come from it.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", "AttendeesSearch", listener = listener)
    }

    /**
     * Removes the listener from the same four tables.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", "AttendeesSearch", listener = listener)
    }

    /**
     * The LEFT OUTER JOIN yields one row per attendee, or one row of NULLs if there are none.
     * GROUP BY InstancesSearch._id folds these back into one row per instance, and group_concat
     * joins the attendee values. The text test sits in HAVING so it can use those aggregates.
     * Example: attendee names alpha and beta give attendeeNames alpha,beta, which matches query
     * beta through %beta%. An empty query turns every pattern into %%, which keeps any row with at
     * least one non-null tested value.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(275935445, """
            |SELECT
            |    InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute,
            |    ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color,
            |    group_concat(AttendeesSearch.attendeeEmail) AS attendeeEmails,
            |    group_concat(AttendeesSearch.attendeeName)  AS attendeeNames
            |FROM InstancesSearch
            |    INNER JOIN ViewEventsSearch
            |        ON (InstancesSearch.eventId = ViewEventsSearch._id)
            |    LEFT OUTER JOIN AttendeesSearch
            |        ON (AttendeesSearch.eventId = ViewEventsSearch._id)
            |WHERE
            |    ViewEventsSearch.visible = 1
            |    AND (? IS NULL OR ? IS NULL OR (InstancesSearch.startDay <= ? AND InstancesSearch.endDay >= ?))
            |    AND (? = 0 OR selfAttendeeStatus != 2)
            |GROUP BY
            |    InstancesSearch._id
            |HAVING
            |    ViewEventsSearch.title          LIKE ('%' || ? || '%') ESCAPE '#'
            | OR ViewEventsSearch.snippet        LIKE ('%' || ? || '%') ESCAPE '#'
            | OR ViewEventsSearch.eventLocation  LIKE ('%' || ? || '%') ESCAPE '#'
            | OR ViewEventsSearch.organizer      LIKE ('%' || ? || '%') ESCAPE '#'
            | OR group_concat(AttendeesSearch.attendeeEmail)
            |           LIKE ('%' || ? || '%') ESCAPE '#'
            | OR group_concat(AttendeesSearch.attendeeName)
            |           LIKE ('%' || ? || '%') ESCAPE '#'
            """.trimMargin(), mapper, 11) {
      // Placeholders 0 and 1 are the two IS NULL checks. A null startDay or endDay makes the whole
      // date test true, so instances on all dates pass.
      bindLong(0, startDay)
      bindLong(1, endDay)
      // The range test uses the days crosswise: endDay caps InstancesSearch.startDay and startDay
      // floors InstancesSearch.endDay.
      bindLong(2, endDay)
      bindLong(3, startDay)
      // hideDecline 0 keeps declined instances; any other number drops rows with
      // selfAttendeeStatus 2.
      bindLong(4, hideDecline)
      // query fills the six HAVING patterns. All of them use ESCAPE '#', so #% and #_ match a
      // literal % and _.
      bindString(5, query)
      bindString(6, query)
      bindString(7, query)
      bindString(8, query)
      bindString(9, query)
      bindString(10, query)
    }

    /**
     * Label naming the .sq query for printing and logging.
     */
    override fun toString(): String = "InstancesSearch.sq:searchEventList"
  }

  /**
   * The searchEventList query limited to one calendarId, which is non-null and compared with =.
   * Every other placeholder shifts up by one.
   */
  private inner class SearchEventListByCalendarsQuery<out T : Any>(
    public val calendarId: Long,
    public val startDay: Long?,
    public val endDay: Long?,
    public val hideDecline: Long,
    public val query: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the same four tables as SearchEventListQuery.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", "AttendeesSearch",
          listener = listener)
    }

    /**
     * Removes the listener from those four tables.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", "AttendeesSearch",
          listener = listener)
    }

    /**
     * Differs from SearchEventListQuery only in the leading calendarId test, so parameters is 12
     * and the date, decline and text bindings start at 1 rather than 0. Example: calendarId 3 with
     * startDay null keeps every visible instance of calendar 3, whatever its days, subject to the
     * decline and text tests.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1156234679,
      sql = """
          |SELECT
          |    InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute,
          |    ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color,
          |    group_concat(AttendeesSearch.attendeeEmail) AS attendeeEmails,
          |    group_concat(AttendeesSearch.attendeeName)  AS attendeeNames
          |FROM InstancesSearch
          |    INNER JOIN ViewEventsSearch
          |        ON (InstancesSearch.eventId = ViewEventsSearch._id)
          |    LEFT OUTER JOIN AttendeesSearch
          |        ON (AttendeesSearch.eventId = ViewEventsSearch._id)
          |WHERE
          |    ViewEventsSearch.calendarId = ?  -- 특정 캘린더만 필터링
          |    AND ViewEventsSearch.visible = 1
          |    AND (? IS NULL OR ? IS NULL OR (InstancesSearch.startDay <= ? AND InstancesSearch.endDay >= ?))
          |    AND (? = 0 OR selfAttendeeStatus != 2)
          |GROUP BY
          |    InstancesSearch._id
          |HAVING
          |    ViewEventsSearch.title          LIKE ('%' || ? || '%') ESCAPE '#'
          | OR ViewEventsSearch.snippet        LIKE ('%' || ? || '%') ESCAPE '#'
          | OR ViewEventsSearch.eventLocation  LIKE ('%' || ? || '%') ESCAPE '#'
          | OR ViewEventsSearch.organizer      LIKE ('%' || ? || '%') ESCAPE '#'
          | OR group_concat(AttendeesSearch.attendeeEmail)
          |           LIKE ('%' || ? || '%') ESCAPE '#'
          | OR group_concat(AttendeesSearch.attendeeName)
          |           LIKE ('%' || ? || '%') ESCAPE '#'
          """.trimMargin(),
      mapper = mapper,
      parameters = 12,
      binders = {
        bindLong(0, calendarId)
        bindLong(1, startDay)
        bindLong(2, endDay)
        bindLong(3, endDay)
        bindLong(4, startDay)
        bindLong(5, hideDecline)
        bindString(6, query)
        bindString(7, query)
        bindString(8, query)
        bindString(9, query)
        bindString(10, query)
        bindString(11, query)
      }
    )

    /**
     * Label naming the .sq query for printing and logging.
     */
    override fun toString(): String = "InstancesSearch.sq:searchEventListByCalendars"
  }

  /**
   * Lists every visible instance whose day span overlaps the window, with no text filter. The
   * argument named endDay is the upper bound, compared with InstancesSearch.startDay.
   */
  private inner class LoadEventListQuery<out T : Any>(
    public val endDay: Long?,
    public val startDay: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the three tables its join draws from.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Removes the listener from those three tables.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Orders instances by startDay, then all-day events before timed ones on that day, then by
     * begin. On a day with an all-day event and a meeting at 09:00, the all-day event comes first.
     * A null bound makes its comparison NULL and the list comes back empty.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -866687849,
      sql = """
          |SELECT
          |    InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
          |FROM InstancesSearch
          |INNER JOIN ViewEventsSearch
          |ON InstancesSearch.eventId = ViewEventsSearch._id
          |WHERE
          |    ViewEventsSearch.visible = 1
          |    AND InstancesSearch.startDay <= ?
          |    AND InstancesSearch.endDay >= ?
          |ORDER BY
          |    InstancesSearch.startDay ASC,
          |    ViewEventsSearch.allDay DESC,
          |    InstancesSearch.begin ASC
          """.trimMargin(),
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, endDay)
        bindLong(1, startDay)
      }
    )

    /**
     * Label naming the .sq query for printing and logging.
     */
    override fun toString(): String = "InstancesSearch.sq:loadEventList"
  }

  /**
   * Like the folder day query, but compares begin and end rather than day numbers.
   */
  private inner class GetInstancesOnFolderBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val mailboxKey: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on InstancesSearch, EventsSearch and Calendars.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Removes the listener from the same three tables.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The four IS or = combinations of mailboxKey and accountKey give four SQL texts, hence the
     * null identifier. For the overlap, begin caps InstancesSearch.begin and end floors
     * InstancesSearch.end.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
          |SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
          |FROM InstancesSearch
          |INNER JOIN ViewEventsSearch
          |ON InstancesSearch.eventId = ViewEventsSearch._id
          |WHERE InstancesSearch.begin <= ? AND InstancesSearch.end >= ?
          |AND ViewEventsSearch.mailboxKey ${if (mailboxKey == null) "IS" else "="} ? AND ViewEventsSearch.accountKey ${if (accountKey == null) "IS" else "="} ? AND ViewEventsSearch.visible = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 5,
    ) {
      // Placeholder order follows the WHERE clause: begin, end, mailboxKey, accountKey, then
      // visible.
      bindLong(0, begin)
      bindLong(1, end)
      bindLong(2, mailboxKey)
      bindLong(3, accountKey)
      bindLong(4, visible)
    }

    /**
     * Label naming the .sq query for printing and logging.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesOnFolderBetween"
  }
    
    /**
     * Selects instances that overlap a range and also start within a second window chosen by event
     * type. All-day events are tested against utcStartMin..utcStartMax, and timed events against
     * localStartMin..localStartMax.
     */
    private inner class GetUpcomingInstancesQuery<out T : Any>(
        public val endRange: Long?,
        public val startRange: Long?,
        public val utcStartMin: Long?,
        public val utcStartMax: Long?,
        public val localStartMin: Long?,
        public val localStartMax: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Listens on the three tables its join reads.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
        }

        /**
         * Removes the listener from the same three tables.
         */
        override fun removeListener(listener: Listener) {
            driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
        }

        /**
         * endRange caps InstancesSearch.begin and startRange floors InstancesSearch.end. Then
         * begin must fall inside an inclusive window picked by allDay: 1 uses the UTC pair, 0 uses
         * the local pair, and any other allDay value matches neither branch. Example: a timed
         * instance beginning at 5000, with localStartMin 4000 and localStartMax 6000, passes; the
         * same begin with allDay 1 must instead fall within the UTC pair.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = -283033625,
            sql = """SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
            |FROM InstancesSearch
            |INNER JOIN ViewEventsSearch ON InstancesSearch.eventId = ViewEventsSearch._id
            |WHERE
            |    -- Original getInstancesBetween conditions
            |    InstancesSearch.begin <= ?
            |    AND InstancesSearch.end >= ?
            |    -- Common conditions for upcoming EventsSearch
            |    AND ViewEventsSearch.visible = 1
            |    AND (
            |        -- All-day EventsSearch (UTC time)
            |        (
            |            ViewEventsSearch.allDay = 1
            |            AND InstancesSearch.begin >= ?
            |            AND InstancesSearch.begin <= ?
            |        )
            |        OR
            |        -- Non-all-day EventsSearch (local time)
            |        (
            |            ViewEventsSearch.allDay = 0
            |            AND InstancesSearch.begin >= ?
            |            AND InstancesSearch.begin <= ?
            |        )
            |    )""".trimMargin(),
            mapper = mapper,
            parameters = 6
        ) {
            // Six placeholders, bound in SQL order. Each bound is inclusive because the SQL uses
            // <= and >=.
            bindLong(0, endRange)
            bindLong(1, startRange)
            // The UTC pair fills the allDay = 1 branch.
            bindLong(2, utcStartMin)
            bindLong(3, utcStartMax)
            // The local pair fills the allDay = 0 branch.
            bindLong(4, localStartMin)
            bindLong(5, localStartMax)
        }

        /**
         * Label naming the .sq query for printing and logging.
         */
        override fun toString(): String = "InstancesSearch.sq:getUpcomingInstances"
    }

/**
 * Wraps the instance search queries.
 * Holds inner query wrappers, one that filters instances by calendar and time range,
 * and one that also filters by mailbox, each able to register listeners on the tables
 * it reads and to run itself against the driver.
 */
  private inner class GetInstancesByCalendarIdBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val calendarId: Long,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on Instances, Events and Calendars, the non-search tables this query reads. Only
     * notifications naming one of those three wake it.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * Removes the listener from the same three table names.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * Fixed SQL under identifier -1714294379. calendarId and visible are compared with =, and
     * notDeclined works as the usual switch: 0 keeps all instances, any other value drops
     * selfAttendeeStatus 2. Example: begin 2000, end 1000 and calendarId 4 return the visible
     * instances of calendar 4 that overlap 1000..2000.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1714294379,
      sql =
          """SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
          |FROM Instances
          |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
          |WHERE Instances.begin <= ? AND Instances.end >= ?
          |AND ViewEvents.calendarId = ?
          |AND ViewEvents.visible = ?
          |AND (? = 0 OR selfAttendeeStatus != 2)""".trimMargin(),
      mapper = mapper,
      parameters = 5,
      binders = {
        bindLong(0, begin)
        bindLong(1, end)
        bindLong(2, calendarId)
        bindLong(3, visible)
        bindLong(4, notDeclined)
      },
    )

    /**
     * Label naming the .sq query for printing and logging.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesByCalendarIdBetween"
  }

  /**
   * Adds a mailboxKey filter to the calendar query. mailboxKey is nullable and switches between IS
   * and =, so the SQL text varies and the identifier is null.
   */
  private inner class GetInstancesByMailboxAndCalendarBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val mailboxKey: Long?,
    public val calendarId: Long,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the same three non-search tables as the calendar query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * Removes the listener from those three tables.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * Example: mailboxKey null with calendarId 4 produces mailboxKey IS ? bound to NULL, so only
     * events of calendar 4 without a mailbox key are returned; a non-null key uses = instead.
     * Placeholders run begin, end, mailboxKey, calendarId, visible, notDeclined.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql =
          """
      |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
      |FROM Instances
      |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
      |WHERE Instances.begin <= ? AND Instances.end >= ?
      |AND ViewEvents.mailboxKey ${if (mailboxKey == null) "IS" else "="} ?
      |AND ViewEvents.calendarId = ?
      |AND ViewEvents.visible = ?
      |AND (? = 0 OR selfAttendeeStatus != 2)
      """.trimMargin(),
      mapper = mapper,
      parameters = 6,
      binders = {
        bindLong(0, begin)
        bindLong(1, end)
        bindLong(2, mailboxKey)
        bindLong(3, calendarId)
        bindLong(4, visible)
        bindLong(5, notDeclined)
      },
    )

    /**
     * Label naming the .sq query for printing and logging.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesByMailboxAndCalendarBetween"
  }


  /**
   * The instances that overlap beginTime..endTime with their event, calendar folder and account;
   * hideDeclined 1 leaves out events the user declined, groupByEventId 1 keeps one instance an
   * event.
   */
  public fun <T : Any> getInstancesBetween(
    endTime: Long,
    beginTime: Long,
    groupByEventId: Long,
    hideDeclined: Long,
    mapper: InstanceEventViewMapper<T>,
  ): Query<T> = InstanceEventViewQuery(endTime, beginTime, groupByEventId, hideDeclined) { cursor ->
    mapInstanceEventView(cursor, mapper)
  }

  /**
   * Backs the mapper-object overload of getInstancesBetween. Unlike the other reads, it selects
   * from EventsSearch and Calendars directly and returns its own column layout, which
   * mapInstanceEventView reads.
   */
  private inner class InstanceEventViewQuery<out T : Any>(
    public val endTime: Long,
    public val beginTime: Long,
    public val groupByEventId: Long,
    public val hideDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on exactly the three tables its FROM clause names.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Removes the listener from those three tables.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Calendars is LEFT JOINed, so an event with no matching Calendars row still appears, with
     * null c. columns. IFNULL turns a null _sync_id, originalSyncId or hasAttachment into '' or 0,
     * and NULL literals fill positions this query has no source for. With groupByEventId 1, the
     * GROUP BY key is i.eventId, collapsing a recurring event to one row, and this SQL does not
     * fix which instance's i. columns survive. Any other value groups by i._id. Rows are ordered
     * by i.begin.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_545_260_701, """
          |SELECT e._id, IFNULL(e._sync_id, ''), e.originalSyncId, e.calendarId, NULL, e.dtStart, e.dtEnd,
          |e.eventTimezone, e.eventEndTimezone, e.duration, e.allDay, e.rrule, e.rdate, e.exrule, e.exdate,
          |e.originalId, IFNULL(e.originalSyncId, ''), e.originalInstanceTime, e.originalAllDay, e.lastDate,
          |e.hasAlarm, e.hasExtendedProperties, e.availability, e.guestsCanModify, e.guestsCanInviteOthers,
          |e.guestsCanSeeGuests, e.organizer, e.isOrganizer, e.deleted, e.eventColor,
          |CAST(e.eventColorIndex AS INTEGER), e.eventColor, e.eventStatus, e.selfAttendeeStatus,
          |e.mutators, e.dirty, e.lastSynced, e.reconcileDirty, e.reconcileId, e.title, e.eventLocation,
          |e.description, e.accessLevel, e.uid2445, IFNULL(e.hasAttachment, 0), e.disAllowNewTimeProposal,
          |e.responseRequested, e.appointmentReplyTime, e.categories, e.onlineMeetingConfLink,
          |e.onlineMeetingExternalLink, e.onlineMeetingFlags, e.onlineMeetingExtraData, e.syncFlags,
          |e.bodyType, e.localChangeFlags, e.snippet, e.etag, e.customUid, e.eventSavedTimeZone, e.flags,
          |e.extraUserAction, e.extendJsonData, e.sync_data1, e.sync_data2, e.sync_data3, e.sync_data4,
          |e.sync_data5, e.sync_data6, e.sync_data7, e.sync_data8, e.sync_data9, e.sync_data10, i._id,
          |i.startDay, i.endDay, i.begin, i.end, i.startMinute, i.endMinute, NULL, c.mailboxKey,
          |c.calendarDisplayName, c.calendarColor, c.accountKey, c.accountName, NULL
          |FROM InstancesSearch i
          |JOIN EventsSearch e ON e._id = i.eventId
          |LEFT JOIN Calendars c ON c._id = e.calendarId
          |WHERE i.begin <= ? AND i.end >= ? AND (? = 0 OR e.selfAttendeeStatus != 2)
          |GROUP BY CASE WHEN ? = 1 THEN i.eventId ELSE i._id END
          |ORDER BY i.begin
          """.trimMargin(), mapper, 4) {
      // endTime caps i.begin and beginTime floors i.end. For beginTime 1000 and endTime 2000, an
      // instance 900..1100 is kept because 900 <= 2000 and 1100 >= 1000.
      bindLong(0, endTime)
      bindLong(1, beginTime)
      // hideDeclined fills the ? = 0 switch: 0 keeps declined events, and any other value drops
      // those with selfAttendeeStatus 2.
      bindLong(2, hideDeclined)
      // groupByEventId is compared with = 1, so only the value 1 groups by event; 0, 2 or any
      // other number gives one row per instance.
      bindLong(3, groupByEventId)
    }

    /**
     * Shares its label with GetInstancesBetweenQuery even though the SQL and column layout differ.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesBetween"
  }
}
