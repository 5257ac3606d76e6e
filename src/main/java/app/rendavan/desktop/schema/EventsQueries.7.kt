package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.schema.events.FindCustomUidByEventId
import app.rendavan.desktop.schema.events.GetClientId
import app.rendavan.desktop.schema.events.GetEventInfo
import app.rendavan.desktop.schema.events.GetEventInfoByMailboxIdAndServerId
import kotlin.jvm.functions.FunctionN

public class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {

  // Reads a full events row (73 columns) and hands the values to the mapper.
  private fun mapSearchEvents(mapper: FunctionN<Any?>, cursor: SqlCursor): Any? {
    // The array index is the column position, and the mapper receives the values in this order. If
    // the SELECT adds, drops or reorders columns, every slot below shifts and values reach the
    // wrong parameters. A Long slot read as a String does not fail here; it fails later inside the
    // mapper.
    val row = arrayOfNulls<Any>(73)
    // The `!!` marks columns the mapper expects to be non-null. A NULL in this column throws a
    // NullPointerException for the whole row rather than passing null on. Reads without `!!` let
    // SQL NULL through as a null Long or String.
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getString(1)
    row[2] = cursor.getLong(2)
    row[3] = cursor.getString(3)
    row[4] = cursor.getLong(4)
    row[5] = cursor.getLong(5)!!
    row[6] = cursor.getString(6)
    row[7] = cursor.getString(7)
    row[8] = cursor.getString(8)
    row[9] = cursor.getLong(9)
    row[10] = cursor.getString(10)
    row[11] = cursor.getLong(11)
    row[12] = cursor.getLong(12)!!
    row[13] = cursor.getLong(13)
    row[14] = cursor.getLong(14)
    row[15] = cursor.getString(15)
    row[16] = cursor.getString(16)
    row[17] = cursor.getLong(17)!!
    row[18] = cursor.getLong(18)!!
    row[19] = cursor.getLong(19)!!
    row[20] = cursor.getLong(20)!!
    row[21] = cursor.getLong(21)!!
    row[22] = cursor.getString(22)
    row[23] = cursor.getString(23)
    row[24] = cursor.getString(24)
    row[25] = cursor.getString(25)
    row[26] = cursor.getLong(26)
    row[27] = cursor.getString(27)
    row[28] = cursor.getLong(28)
    row[29] = cursor.getLong(29)
    row[30] = cursor.getLong(30)
    row[31] = cursor.getLong(31)!!
    row[32] = cursor.getLong(32)!!
    row[33] = cursor.getLong(33)!!
    row[34] = cursor.getLong(34)!!
    row[35] = cursor.getString(35)
    row[36] = cursor.getLong(36)
    row[37] = cursor.getLong(37)!!
    row[38] = cursor.getLong(38)!!
    row[39] = cursor.getString(39)
    row[40] = cursor.getString(40)
    row[41] = cursor.getString(41)
    row[42] = cursor.getString(42)
    row[43] = cursor.getString(43)
    row[44] = cursor.getLong(44)
    row[45] = cursor.getLong(45)
    row[46] = cursor.getLong(46)
    row[47] = cursor.getLong(47)
    row[48] = cursor.getString(48)
    row[49] = cursor.getString(49)
    row[50] = cursor.getString(50)
    row[51] = cursor.getLong(51)
    row[52] = cursor.getString(52)
    row[53] = cursor.getLong(53)
    row[54] = cursor.getLong(54)
    row[55] = cursor.getLong(55)
    row[56] = cursor.getString(56)
    row[57] = cursor.getString(57)
    row[58] = cursor.getString(58)
    row[59] = cursor.getString(59)
    row[60] = cursor.getLong(60)
    row[61] = cursor.getString(61)
    row[62] = cursor.getString(62)
    row[63] = cursor.getString(63)
    row[64] = cursor.getString(64)
    row[65] = cursor.getString(65)
    row[66] = cursor.getString(66)
    row[67] = cursor.getString(67)
    row[68] = cursor.getString(68)
    row[69] = cursor.getString(69)
    row[70] = cursor.getString(70)
    row[71] = cursor.getString(71)
    row[72] = cursor.getString(72)
    // The spread passes all 73 slots as separate arguments, so the mapper must take exactly 73
    // parameters with these types in this order. Any slot left unset stays null because of
    // `arrayOfNulls`.
    return mapper.invoke(*row)
  }

  // Reads a full events row (73 columns) and hands the values to the mapper.
  private fun mapEventByServerIdAndCalendarId(mapper: FunctionN<Any?>, cursor: SqlCursor): Any? {
    // This is the same 73-column layout and the same non-null positions as `mapSearchEvents`. The
    // query behind it must select the same columns in the same order, or this copy drifts from the
    // others.
    val row = arrayOfNulls<Any>(73)
    // Column 0 is read non-null here, as it is in the other full-row readers. A NULL throws
    // instead of yielding a null id.
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getString(1)
    row[2] = cursor.getLong(2)
    row[3] = cursor.getString(3)
    row[4] = cursor.getLong(4)
    row[5] = cursor.getLong(5)!!
    row[6] = cursor.getString(6)
    row[7] = cursor.getString(7)
    row[8] = cursor.getString(8)
    row[9] = cursor.getLong(9)
    row[10] = cursor.getString(10)
    row[11] = cursor.getLong(11)
    row[12] = cursor.getLong(12)!!
    row[13] = cursor.getLong(13)
    row[14] = cursor.getLong(14)
    row[15] = cursor.getString(15)
    row[16] = cursor.getString(16)
    row[17] = cursor.getLong(17)!!
    row[18] = cursor.getLong(18)!!
    row[19] = cursor.getLong(19)!!
    row[20] = cursor.getLong(20)!!
    row[21] = cursor.getLong(21)!!
    row[22] = cursor.getString(22)
    row[23] = cursor.getString(23)
    row[24] = cursor.getString(24)
    row[25] = cursor.getString(25)
    row[26] = cursor.getLong(26)
    row[27] = cursor.getString(27)
    row[28] = cursor.getLong(28)
    row[29] = cursor.getLong(29)
    row[30] = cursor.getLong(30)
    row[31] = cursor.getLong(31)!!
    row[32] = cursor.getLong(32)!!
    row[33] = cursor.getLong(33)!!
    row[34] = cursor.getLong(34)!!
    row[35] = cursor.getString(35)
    row[36] = cursor.getLong(36)
    row[37] = cursor.getLong(37)!!
    row[38] = cursor.getLong(38)!!
    row[39] = cursor.getString(39)
    row[40] = cursor.getString(40)
    row[41] = cursor.getString(41)
    row[42] = cursor.getString(42)
    row[43] = cursor.getString(43)
    row[44] = cursor.getLong(44)
    row[45] = cursor.getLong(45)
    row[46] = cursor.getLong(46)
    row[47] = cursor.getLong(47)
    row[48] = cursor.getString(48)
    row[49] = cursor.getString(49)
    row[50] = cursor.getString(50)
    row[51] = cursor.getLong(51)
    row[52] = cursor.getString(52)
    row[53] = cursor.getLong(53)
    row[54] = cursor.getLong(54)
    row[55] = cursor.getLong(55)
    row[56] = cursor.getString(56)
    row[57] = cursor.getString(57)
    row[58] = cursor.getString(58)
    row[59] = cursor.getString(59)
    row[60] = cursor.getLong(60)
    row[61] = cursor.getString(61)
    row[62] = cursor.getString(62)
    row[63] = cursor.getString(63)
    row[64] = cursor.getString(64)
    row[65] = cursor.getString(65)
    row[66] = cursor.getString(66)
    row[67] = cursor.getString(67)
    row[68] = cursor.getString(68)
    row[69] = cursor.getString(69)
    row[70] = cursor.getString(70)
    row[71] = cursor.getString(71)
    row[72] = cursor.getString(72)
    // The result is returned untyped, so the caller must cast it to whatever type its mapper
    // builds.
    return mapper.invoke(*row)
  }

  // Reads a full events row (73 columns) and hands the values to the mapper.
  private fun mapEventByOriginalSyncIdAndCalendarId(mapper: FunctionN<Any?>, cursor: SqlCursor): Any? {
    // This uses the same layout as the other full-row readers. A change to the non-null positions
    // (0, 5, 12, 17–21, 31–34, 37, 38) has to be made in all four to keep them consistent.
    val row = arrayOfNulls<Any>(73)
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getString(1)
    row[2] = cursor.getLong(2)
    row[3] = cursor.getString(3)
    row[4] = cursor.getLong(4)
    row[5] = cursor.getLong(5)!!
    row[6] = cursor.getString(6)
    row[7] = cursor.getString(7)
    row[8] = cursor.getString(8)
    row[9] = cursor.getLong(9)
    row[10] = cursor.getString(10)
    row[11] = cursor.getLong(11)
    row[12] = cursor.getLong(12)!!
    row[13] = cursor.getLong(13)
    row[14] = cursor.getLong(14)
    row[15] = cursor.getString(15)
    row[16] = cursor.getString(16)
    row[17] = cursor.getLong(17)!!
    row[18] = cursor.getLong(18)!!
    row[19] = cursor.getLong(19)!!
    row[20] = cursor.getLong(20)!!
    row[21] = cursor.getLong(21)!!
    row[22] = cursor.getString(22)
    row[23] = cursor.getString(23)
    row[24] = cursor.getString(24)
    row[25] = cursor.getString(25)
    row[26] = cursor.getLong(26)
    row[27] = cursor.getString(27)
    row[28] = cursor.getLong(28)
    row[29] = cursor.getLong(29)
    row[30] = cursor.getLong(30)
    row[31] = cursor.getLong(31)!!
    row[32] = cursor.getLong(32)!!
    row[33] = cursor.getLong(33)!!
    row[34] = cursor.getLong(34)!!
    row[35] = cursor.getString(35)
    row[36] = cursor.getLong(36)
    row[37] = cursor.getLong(37)!!
    row[38] = cursor.getLong(38)!!
    row[39] = cursor.getString(39)
    row[40] = cursor.getString(40)
    row[41] = cursor.getString(41)
    row[42] = cursor.getString(42)
    row[43] = cursor.getString(43)
    row[44] = cursor.getLong(44)
    row[45] = cursor.getLong(45)
    row[46] = cursor.getLong(46)
    row[47] = cursor.getLong(47)
    row[48] = cursor.getString(48)
    row[49] = cursor.getString(49)
    row[50] = cursor.getString(50)
    row[51] = cursor.getLong(51)
    row[52] = cursor.getString(52)
    row[53] = cursor.getLong(53)
    row[54] = cursor.getLong(54)
    row[55] = cursor.getLong(55)
    row[56] = cursor.getString(56)
    row[57] = cursor.getString(57)
    row[58] = cursor.getString(58)
    row[59] = cursor.getString(59)
    row[60] = cursor.getLong(60)
    row[61] = cursor.getString(61)
    row[62] = cursor.getString(62)
    row[63] = cursor.getString(63)
    row[64] = cursor.getString(64)
    row[65] = cursor.getString(65)
    row[66] = cursor.getString(66)
    row[67] = cursor.getString(67)
    row[68] = cursor.getString(68)
    row[69] = cursor.getString(69)
    row[70] = cursor.getString(70)
    row[71] = cursor.getString(71)
    row[72] = cursor.getString(72)
    return mapper.invoke(*row)
  }

  /**
   * This reads only the first column. A NULL there throws rather than returning null, so the query
   * must never yield a NULL id in a returned row.
   */
  private fun readEventIdByAccountKeyAndCustomUid(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * This has the same single-column, non-null rule: a NULL in column 0 throws.
   */
  private fun readOriginalInstanceId(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * The positions match the mapper's parameters, with the first one non-null and the two strings
   * nullable. The SELECT must keep this three-column order.
   */
  private fun mapEventInfoByMailboxIdAndServerId(
    mapper: (Long, String?, String?) -> Any?,
    cursor: SqlCursor,
  ): Any? {
    // Column 0 throws on NULL, while columns 1 and 2 may be null and are passed through unchanged.
    return mapper(cursor.getLong(0)!!, cursor.getString(1), cursor.getString(2))
  }

  /**
   * This is the default mapper for the three-column query. Its parameter order has to match
   * `mapEventInfoByMailboxIdAndServerId`.
   */
  private fun createEventInfoByMailboxIdAndServerId(
    _id: Long,
    etag: String?,
    extendJsonData: String?,
  ): GetEventInfoByMailboxIdAndServerId {
    return GetEventInfoByMailboxIdAndServerId(_id, etag, extendJsonData)
  }

  /**
   * The single column may be NULL, so a row whose value is absent still produces a result, with
   * null inside it.
   */
  private fun mapCustomUidByEventId(mapper: (String?) -> Any?, cursor: SqlCursor): Any? {
    return mapper(cursor.getString(0))
  }

  private fun createCustomUidByEventId(customUid: String?): FindCustomUidByEventId {
    return FindCustomUidByEventId(customUid)
  }

  /**
   * A NULL in column 0 throws rather than producing null.
   */
  private fun readEventIdByOriginalId(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * A NULL in column 0 throws rather than producing null.
   */
  private fun readEventIdByOriginalIdAndCalendarId(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * This reads a count, so column 0 is expected to be non-null. An aggregate count returns 0 on no
   * rows rather than NULL.
   */
  private fun readSyncFlagCount(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * The order is one non-null Long followed by five nullable Strings. The SELECT must keep exactly
   * this order for the mapper to receive matching values.
   */
  private fun mapEventInfo(
    mapper: (Long, String?, String?, String?, String?, String?) -> Any?,
    cursor: SqlCursor,
  ): Any? {
    // Only column 0 is forced non-null, and a NULL there throws. Columns 1 through 5 pass null
    // through.
    return mapper(cursor.getLong(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
        cursor.getString(4), cursor.getString(5))
  }

  /**
   * The parameter order must match the six positions read in `mapEventInfo`.
   */
  private fun createEventInfo(
    _id: Long,
    _sync_id: String?,
    organizer: String?,
    eventTimezone: String?,
    reconcileId: String?,
    extendJsonData: String?,
  ): GetEventInfo {
    return GetEventInfo(_id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData)
  }

  /**
   * This has the same six-column shape and order as `mapEventInfo`. A change to one query's
   * columns does not carry over to this one.
   */
  private fun mapClientId(
    mapper: (Long, String?, String?, String?, String?, String?) -> Any?,
    cursor: SqlCursor,
  ): Any? {
    return mapper(cursor.getLong(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
        cursor.getString(4), cursor.getString(5))
  }

  /**
   * The parameter order must match the six positions read in `mapClientId`.
   */
  private fun createClientId(
    _id: Long,
    _sync_id: String?,
    organizer: String?,
    eventTimezone: String?,
    reconcileId: String?,
    extendJsonData: String?,
  ): GetClientId {
    return GetClientId(_id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData)
  }

  // Reads a full events row (73 columns) and hands the values to the mapper.
  private fun mapDirtyInCalendar(mapper: FunctionN<Any?>, cursor: SqlCursor): Any? {
    // This is the fourth copy of the 73-column layout. Keep its column order and non-null
    // positions in step with the other three full-row readers.
    val row = arrayOfNulls<Any>(73)
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getString(1)
    row[2] = cursor.getLong(2)
    row[3] = cursor.getString(3)
    row[4] = cursor.getLong(4)
    row[5] = cursor.getLong(5)!!
    row[6] = cursor.getString(6)
    row[7] = cursor.getString(7)
    row[8] = cursor.getString(8)
    row[9] = cursor.getLong(9)
    row[10] = cursor.getString(10)
    row[11] = cursor.getLong(11)
    row[12] = cursor.getLong(12)!!
    row[13] = cursor.getLong(13)
    row[14] = cursor.getLong(14)
    row[15] = cursor.getString(15)
    row[16] = cursor.getString(16)
    row[17] = cursor.getLong(17)!!
    row[18] = cursor.getLong(18)!!
    row[19] = cursor.getLong(19)!!
    row[20] = cursor.getLong(20)!!
    row[21] = cursor.getLong(21)!!
    row[22] = cursor.getString(22)
    row[23] = cursor.getString(23)
    row[24] = cursor.getString(24)
    row[25] = cursor.getString(25)
    row[26] = cursor.getLong(26)
    row[27] = cursor.getString(27)
    row[28] = cursor.getLong(28)
    row[29] = cursor.getLong(29)
    row[30] = cursor.getLong(30)
    row[31] = cursor.getLong(31)!!
    row[32] = cursor.getLong(32)!!
    row[33] = cursor.getLong(33)!!
    row[34] = cursor.getLong(34)!!
    row[35] = cursor.getString(35)
    row[36] = cursor.getLong(36)
    row[37] = cursor.getLong(37)!!
    row[38] = cursor.getLong(38)!!
    row[39] = cursor.getString(39)
    row[40] = cursor.getString(40)
    row[41] = cursor.getString(41)
    row[42] = cursor.getString(42)
    row[43] = cursor.getString(43)
    row[44] = cursor.getLong(44)
    row[45] = cursor.getLong(45)
    row[46] = cursor.getLong(46)
    row[47] = cursor.getLong(47)
    row[48] = cursor.getString(48)
    row[49] = cursor.getString(49)
    row[50] = cursor.getString(50)
    row[51] = cursor.getLong(51)
    row[52] = cursor.getString(52)
    row[53] = cursor.getLong(53)
    row[54] = cursor.getLong(54)
    row[55] = cursor.getLong(55)
    row[56] = cursor.getString(56)
    row[57] = cursor.getString(57)
    row[58] = cursor.getString(58)
    row[59] = cursor.getString(59)
    row[60] = cursor.getLong(60)
    row[61] = cursor.getString(61)
    row[62] = cursor.getString(62)
    row[63] = cursor.getString(63)
    row[64] = cursor.getString(64)
    row[65] = cursor.getString(65)
    row[66] = cursor.getString(66)
    row[67] = cursor.getString(67)
    row[68] = cursor.getString(68)
    row[69] = cursor.getString(69)
    row[70] = cursor.getString(70)
    row[71] = cursor.getString(71)
    row[72] = cursor.getString(72)
    // The mapper gets exactly 73 arguments in column order, and the caller casts the untyped
    // result.
    return mapper.invoke(*row)
  }
}
