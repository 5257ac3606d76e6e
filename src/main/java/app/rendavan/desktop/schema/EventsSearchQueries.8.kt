package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.rendavan.desktop.schema.eventsSearch.GetUidOriginalEvent

// Holds the row mappers for the events search queries and the statement binders
// and change notifiers for the update and insert queries.
public class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Maps one 73-column row positionally, columns 0 to 72, into the caller's mapper. Every column
   * read with !! must be NOT NULL in the query result, or the read throws. Here those are 0, 5,
   * 12, 17 to 21, 26, 31 to 34, 37 and 38. Adding, removing or reordering a selected column means
   * shifting every later index and the matching mapper parameter together.
   */
  private fun <T : Any> mapRecurrenceExceptionInCalendarRow(
    mapper: (
      Long,
      String?,
      Long?,
      String?,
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
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long?,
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
      String?,
      String?,
      String?,
      Long?,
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
    ) -> T,
  ): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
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
      cursor.getLong(26)!!,
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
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
   * Column 0 may be NULL, and the mapper receives null in that case.
   */
  private fun <T : Any> mapEventUidRow(mapper: (uid: String?) -> T): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  private fun createUidOriginalEvent(customUid: String?): GetUidOriginalEvent =
      GetUidOriginalEvent(customUid)

  /**
   * Same column layout as the recurrence-exception mapper, except column 26 is read as nullable
   * here and passed as Long?.
   */
  private fun <T : Any> mapDirtyOrMarkedTopLevelInCalendarNewEventRow(
    mapper: (
      Long,
      String?,
      Long?,
      String?,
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
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long?,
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
      String?,
      String?,
      String?,
      Long?,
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
    ) -> T,
  ): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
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
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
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
   * Unlike the new-event and recurrence mappers, this one reads column 1 with !!, so the row must
   * carry a non-null string there. A NULL in that column throws when the row is mapped, not when
   * the query is built.
   */
  private fun <T : Any> mapDirtyOrMarkedTopLevelInCalendarChangeEventRow(
    mapper: (
      Long,
      String,
      Long?,
      String?,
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
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long?,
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
      String?,
      String?,
      String?,
      Long?,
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
    ) -> T,
  ): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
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
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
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
   * This matches the change-event mapper column for column, including the non-null column 1.
   * Column 26 is nullable here, while the recurrence-exception mapper forces it non-null.
   */
  private fun <T : Any> mapDirtyOrMarkedTopLevelInCalendarDeleteEventRow(
    mapper: (
      Long,
      String,
      Long?,
      String?,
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
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long?,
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
      String?,
      String?,
      String?,
      Long?,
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
    ) -> T,
  ): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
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
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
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
   * Column 0 is read with !!, so a NULL value in it throws instead of yielding a null String.
   */
  private fun mapSyncIdRow(cursor: SqlCursor): String = cursor.getString(0)!!

  /**
   * Column 0 is passed through as nullable, so a NULL value reaches the mapper as null instead of
   * throwing.
   */
  private fun <T : Any> mapEventBySyncIdRow(mapper: (_sync_id_: String?) -> T): (SqlCursor) -> T = { cursor
    ->
    mapper(
      cursor.getString(0)
    )
  }

  private fun createEventBySyncId(_sync_id_: String?): GetEventBySyncId =
      GetEventBySyncId(_sync_id_)

  private fun updateEventCategoriesAndDirtyById(
    categories: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
    statement: SqlPreparedStatement,
  ) {
    // The binding order has to match the placeholder order in the statement: categories first,
    // then the dirty value, then the ids. A null categories value is bound as SQL NULL rather than
    // being skipped.
    statement.bindString(0, categories)
    statement.bindLong(1, reconcileDirty)
    // Each id in the collection takes its own slot after the two fixed values, so the ids fill
    // slots 2 through size + 1. For example, three ids [7, 9, 12] land at 2, 3 and 4, and the
    // statement must have exactly that many placeholders in its IN list, or the binds will run
    // past or fall short of it.
    _id.forEachIndexed { index, item ->
      statement.bindLong(index + 2, item)
    }
  }

  /**
   * Every write in this class emits the same "EventsSearch" key, so listeners on that key are told
   * about any of these updates or inserts, whichever rows they touched.
   */
  private fun notifyEventCategoriesAndDirtyByIdUpdated(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun updateEventTitleWithDirtyById(
    title: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
    statement: SqlPreparedStatement,
  ) {
    statement.bindString(0, title)
    statement.bindLong(1, reconcileDirty)
    // The ids start at slot 2 because slots 0 and 1 are taken by title and reconcileDirty.
    // Reordering the two fixed binds, or adding one before them, shifts every id by the same
    // amount.
    _id.forEachIndexed { index, item ->
      statement.bindLong(index + 2, item)
    }
  }

  private fun notifyEventTitleWithDirtyByIdUpdated(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun updateEventStartEnd(
    dtStart: Long?,
    dtEnd: Long?,
    _id: Long,
    statement: SqlPreparedStatement,
  ) {
    // A null dtStart or dtEnd is bound as SQL NULL, which clears that value in the row rather than
    // leaving it as it was.
    statement.bindLong(0, dtStart)
    statement.bindLong(1, dtEnd)
    statement.bindLong(2, _id)
  }

  private fun notifyEventStartEndUpdated(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * The id is nullable and is bound as SQL NULL when it is absent.
   */
  private fun insertDuplicateEvent(_id: Long?, statement: SqlPreparedStatement) {
    statement.bindLong(0, _id)
  }

  private fun notifyDuplicateEventInserted(emit: (String) -> Unit) {
    emit("EventsSearch")
  }
}
