package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.schema.eventsSearch.GetOriginalSyncIdById
import app.rendavan.desktop.schema.eventsSearch.GetReconcileIdsByOriginalId
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.FunctionN

/**
 * Row readers for event lookups. Each mapper reads by column position, so it relies on the
 * matching query selecting its columns in exactly that order. A `!!` marks a column the mapper
 * treats as non-null; a null there throws NullPointerException instead of reaching the caller.
 */
public class EventsSearchQueries(driver: SqlDriver) : TransacterImpl(driver) {
      // Reads all 99 columns of an event row and hands them to the mapper in column order.
      private fun findLocalEventsMapper(mapper: FunctionN<Any>): (SqlCursor) -> Any = { cursor ->
      mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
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
        cursor.getLong(28)!!,
        cursor.getLong(29)!!,
        cursor.getString(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getString(34),
        cursor.getLong(35)!!,
        cursor.getString(36),
        cursor.getString(37),
        cursor.getString(38),
        cursor.getLong(39),
        cursor.getLong(40),
        cursor.getLong(41),
        cursor.getLong(42),
        cursor.getString(43),
        cursor.getString(44),
        cursor.getLong(45),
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
        cursor.getString(56),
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
        cursor.getLong(70),
        cursor.getString(71),
        cursor.getLong(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getString(76),
        cursor.getString(77),
        cursor.getLong(78)!!,
        cursor.getLong(79),
        cursor.getString(80),
        cursor.getLong(81),
        cursor.getLong(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getLong(88),
        cursor.getString(89),
        cursor.getLong(90)!!,
        cursor.getLong(91),
        cursor.getLong(92),
        cursor.getLong(93),
        cursor.getLong(94)!!,
        cursor.getString(95),
        cursor.getString(96),
        cursor.getLong(97)!!,
        cursor.getLong(98)
      )
    }

      /**
       * Forces the id column to be non-null. Only rows with an id can be read; a NULL in that
       * column throws.
       */
      private fun getEventIdByServerIdMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      /**
       * Same non-null rule as the server-id lookup. A row whose original id column is NULL throws
       * rather than mapping to null.
       */
      private fun getOriginalIdMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      private fun
        /**
         * Reads the same 99 columns, in the same order and with the same nullability, as the
         * findLocalEvents mapper. A change to the event columns must be made in all three
         * 99-column mappers, or one query will hand the mapper shifted or wrongly typed values.
         */
        getEventViewsByOriginalIdAndCalendarIdMapper(mapper: FunctionN<Any>): (SqlCursor) -> Any =
        { cursor ->
      mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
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
        cursor.getLong(28)!!,
        cursor.getLong(29)!!,
        cursor.getString(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getString(34),
        cursor.getLong(35)!!,
        cursor.getString(36),
        cursor.getString(37),
        cursor.getString(38),
        cursor.getLong(39),
        cursor.getLong(40),
        cursor.getLong(41),
        cursor.getLong(42),
        cursor.getString(43),
        cursor.getString(44),
        cursor.getLong(45),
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
        cursor.getString(56),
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
        cursor.getLong(70),
        cursor.getString(71),
        cursor.getLong(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getString(76),
        cursor.getString(77),
        cursor.getLong(78)!!,
        cursor.getLong(79),
        cursor.getString(80),
        cursor.getLong(81),
        cursor.getLong(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getLong(88),
        cursor.getString(89),
        cursor.getLong(90)!!,
        cursor.getLong(91),
        cursor.getLong(92),
        cursor.getLong(93),
        cursor.getLong(94)!!,
        cursor.getString(95),
        cursor.getString(96),
        cursor.getLong(97)!!,
        cursor.getLong(98)
      )
    }

      /**
       * Third copy of the 99-column event reader, identical to the other two. Column positions are
       * fixed by the SELECT order, so reordering the query's columns without updating this list
       * passes values to the wrong parameters.
       */
      private fun getEventViewsByCalendarIdMapper(mapper: FunctionN<Any>): (SqlCursor) -> Any = {
        cursor ->
      mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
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
        cursor.getLong(28)!!,
        cursor.getLong(29)!!,
        cursor.getString(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getString(34),
        cursor.getLong(35)!!,
        cursor.getString(36),
        cursor.getString(37),
        cursor.getString(38),
        cursor.getLong(39),
        cursor.getLong(40),
        cursor.getLong(41),
        cursor.getLong(42),
        cursor.getString(43),
        cursor.getString(44),
        cursor.getLong(45),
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
        cursor.getString(56),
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
        cursor.getLong(70),
        cursor.getString(71),
        cursor.getLong(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getString(76),
        cursor.getString(77),
        cursor.getLong(78)!!,
        cursor.getLong(79),
        cursor.getString(80),
        cursor.getLong(81),
        cursor.getLong(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getLong(88),
        cursor.getString(89),
        cursor.getLong(90)!!,
        cursor.getLong(91),
        cursor.getLong(92),
        cursor.getLong(93),
        cursor.getLong(94)!!,
        cursor.getString(95),
        cursor.getString(96),
        cursor.getLong(97)!!,
        cursor.getLong(98)
      )
    }

      /**
       * The first column is read as a Boolean and forced non-null, so the query must always return
       * a value in that column. A NULL result throws.
       */
      private fun doesEventExistMapper(cursor: SqlCursor): Boolean = cursor.getBoolean(0)!!

      /**
       * Returns the raw Long from the first column rather than a Boolean. Callers decide how to
       * read the count or flag, for example treating 0 as absent.
       */
      private fun doesEventExistForSyncIdMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      /**
       * Assumes the query yields exactly one non-null value. On SQLite that holds when it is run
       * on the same connection right after the insert.
       */
      private fun selectLastInsertedRowIdMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      /**
       * Reads the row count reported for the last statement. The value is only meaningful when
       * read on the same connection straight after the write it describes.
       */
      private fun selectChangesMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      private
        /**
         * The single column is nullable, so a row can exist while its sync id is null. Callers
         * must tell "no row" apart from "row with a null value".
         */
        fun getOriginalSyncIdByIdMapper(mapper: Function1<String?, Any>): (SqlCursor) -> Any = { cursor
        ->
      mapper(
        cursor.getString(0)
      )
    }

      /**
       * Default row factory that wraps the nullable sync id into the generated row type.
       */
      private fun getOriginalSyncIdByIdRow(_sync_id: String?): GetOriginalSyncIdById =
        GetOriginalSyncIdById(_sync_id)

      /**
       * The first column must be non-null; a NULL value throws here instead of being returned.
       */
      private fun selectDuplicateEventMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      private
        /**
         * Same shape as the sync id reader: one nullable String per row. A null reconcile id is
         * passed through to the mapper unchanged.
         */
        fun getReconcileIdsByOriginalIdMapper(mapper: Function1<String?, Any>): (SqlCursor) -> Any = {
        cursor ->
      mapper(
        cursor.getString(0)
      )
    }

      /**
       * Default row factory for the reconcile id query. It keeps a null value as null rather than
       * dropping the row.
       */
      private fun getReconcileIdsByOriginalIdRow(reconcileId: String?): GetReconcileIdsByOriginalId =
        GetReconcileIdsByOriginalId(reconcileId)


}
