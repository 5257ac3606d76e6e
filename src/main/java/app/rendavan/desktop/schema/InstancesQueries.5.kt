package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

// Private helpers that map cursor rows to instance records, read single values, and bind
// parameters for the instance table statements.
class InstancesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Each argument position must match the column order of the row this cursor reads: indices 0 to
   * 106 give 107 values, and the mapper's parameter types must follow the same sequence. A column
   * read with !! is treated as never null, so a NULL there throws NullPointerException instead of
   * reaching the mapper. Nullable columns pass null through unchanged.
   */
  private fun <T : Any> mapUpcomingInstances(mapper: (Long, Long?, Long?, Long?, Long?, Long?,
      Long?, Long?, Long, String?, String?, String?, Long?, String?, Long?, Long, Long?, Long?,
      String?, String?, String?, Long, Long, Long, Long, Long, String?, String?, String?, String?,
      String?, Long?, Long?, Long?, Long?, Long, Long, Long, String?, Long, Long, Long, String?,
      Long, String?, String?, String?, Long?, Long?, Long?, Long?, String?, String?, Long?, String?,
      String?, Long?, Long?, Long?, String?, String?, String?, String?, Long?, String?, String?,
      String?, String?, String?, String?, String?, String?, String?, String?, String?, String?,
      Long, String?, Long?, String?, Long?, String?, String?, String?, String?, String?, Long,
      Long?, String?, Long?, Long?, String?, String?, String?, Long, Long?, Long?, String?, Long,
      Long?, Long?, Long?, Long, String?, String?, Long, Long?) -> T, cursor: SqlCursor): T =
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

  /**
   * This uses the same 107-column layout and the same non-null positions (0, 8, 15, 21 to 25, 35
   * to 37, 39 to 41, 43, 76, 86, 94, 98, 102, 105) as mapUpcomingInstances. A column added,
   * removed or reordered in one row shape has to be changed in every mapper that reads it, or
   * values shift into the wrong parameters.
   */
  private fun <T : Any> mapInstancesByCalendarIdBetween(mapper: (Long, Long?, Long?, Long?, Long?,
      Long?, Long?, Long?, Long, String?, String?, String?, Long?, String?, Long?, Long, Long?,
      Long?, String?, String?, String?, Long, Long, Long, Long, Long, String?, String?, String?,
      String?, String?, Long?, Long?, Long?, Long?, Long, Long, Long, String?, Long, Long, Long,
      String?, Long, String?, String?, String?, Long?, Long?, Long?, Long?, String?, String?, Long?,
      String?, String?, Long?, Long?, Long?, String?, String?, String?, String?, Long?, String?,
      String?, String?, String?, String?, String?, String?, String?, String?, String?, String?,
      String?, Long, String?, Long?, String?, Long?, String?, String?, String?, String?, String?,
      Long, Long?, String?, Long?, Long?, String?, String?, String?, Long, Long?, Long?, String?,
      Long, Long?, Long?, Long?, Long, String?, String?, Long, Long?) -> T, cursor: SqlCursor): T =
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

  /**
   * This is the third copy of the same 107-column row mapping. The rule is the same: the cursor
   * index, the getLong or getString choice and the nullability at each position must agree with
   * the selected columns. A String column read with getLong, or the reverse, would hand the mapper
   * the wrong type.
   */
  private fun <T : Any> mapInstancesByMailboxAndCalendarBetween(mapper: (Long, Long?, Long?, Long?,
      Long?, Long?, Long?, Long?, Long, String?, String?, String?, Long?, String?, Long?, Long,
      Long?, Long?, String?, String?, String?, Long, Long, Long, Long, Long, String?, String?,
      String?, String?, String?, Long?, Long?, Long?, Long?, Long, Long, Long, String?, Long, Long,
      Long, String?, Long, String?, String?, String?, Long?, Long?, Long?, Long?, String?, String?,
      Long?, String?, String?, Long?, Long?, Long?, String?, String?, String?, String?, Long?,
      String?, String?, String?, String?, String?, String?, String?, String?, String?, String?,
      String?, String?, Long, String?, Long?, String?, Long?, String?, String?, String?, String?,
      String?, Long, Long?, String?, Long?, Long?, String?, String?, String?, Long, Long?, Long?,
      String?, Long, Long?, Long?, Long?, Long, String?, String?, Long, Long?) -> T,
      cursor: SqlCursor): T = mapper(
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
   * This reads only column 0 and requires it to be non-null. An empty or NULL result throws
   * NullPointerException rather than returning a default id.
   */
  private fun readLastInsertedRowId(cursor: SqlCursor): Long = cursor.getLong(0)!!

  /**
   * The count is taken from column 0 and must be non-null, like the row id reader. A change count
   * of zero is returned as 0 and is not treated as an error.
   */
  private fun readChanges(cursor: SqlCursor): Long = cursor.getLong(0)!!

  /**
   * The emitted name marks the Instances table as changed, so that queries listening on that table
   * are notified after the delete.
   */
  private fun emitDeleteAllInstances(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Parameters are bound by zero-based index in a fixed order, eventId through endMinute at 0 to
   * 6. This order must match the placeholders of the statement it is used with. A null argument
   * binds SQL NULL, so no value here is checked for presence before binding.
   */
  private fun bindReplaceInstances(
    eventId: Long?,
    begin: Long?,
    end: Long?,
    startDay: Long?,
    endDay: Long?,
    startMinute: Long?,
    endMinute: Long?
  ): SqlPreparedStatement.() -> Unit = {
    bindLong(0, eventId)
    bindLong(1, begin)
    bindLong(2, end)
    bindLong(3, startDay)
    bindLong(4, endDay)
    bindLong(5, startMinute)
    bindLong(6, endMinute)
  }

  /**
   * Replacing rows changes the Instances table, so the same table name is emitted to notify
   * queries that read from it.
   */
  private fun emitReplaceInstances(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * The binding order and nullability are the same as in bindReplaceInstances. Both statements
   * expect the same seven values at positions 0 to 6, so a change to one parameter list usually
   * has to be made in the other as well.
   */
  private fun bindInsertIntoInstances(
    eventId: Long?,
    begin: Long?,
    end: Long?,
    startDay: Long?,
    endDay: Long?,
    startMinute: Long?,
    endMinute: Long?
  ): SqlPreparedStatement.() -> Unit = {
    bindLong(0, eventId)
    bindLong(1, begin)
    bindLong(2, end)
    bindLong(3, startDay)
    bindLong(4, endDay)
    bindLong(5, startMinute)
    bindLong(6, endMinute)
  }
}
