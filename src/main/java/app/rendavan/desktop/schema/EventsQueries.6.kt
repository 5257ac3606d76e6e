package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.schema.events.GetOriginalSyncIdById
import app.rendavan.desktop.schema.events.GetReconcileIdsByOriginalId
import kotlin.jvm.functions.FunctionN

public class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  // Reads all 99 columns of an event row and hands them to the mapper in column order.
  private fun <T : Any> findLocalEventsRow(mapper: FunctionN<T>, cursor: SqlCursor): T {
    // The mapper receives exactly 99 positional arguments, so this array size and the column order
    // must match the mapper's parameter list; adding or reordering a selected column means
    // changing both together.
    val os = arrayOfNulls<Any>(99)
    // Columns read with !! are NOT NULL in the row; a null there throws NullPointerException
    // instead of reaching the mapper, while the other reads pass null through unchanged.
    val l = cursor.getLong(0)!!
    os[0] = l
    os[1] = cursor.getString(1)
    os[2] = cursor.getString(2)
    os[3] = cursor.getString(3)
    os[4] = cursor.getLong(4)
    os[5] = cursor.getString(5)
    os[6] = cursor.getLong(6)
    // Index 7 is non-null, unlike 4, 6, 8 and 9 around it, which may be null.
    val l1 = cursor.getLong(7)!!
    os[7] = l1
    os[8] = cursor.getLong(8)
    os[9] = cursor.getLong(9)
    os[10] = cursor.getString(10)
    os[11] = cursor.getString(11)
    os[12] = cursor.getString(12)
    val l2 = cursor.getLong(13)!!
    os[13] = l2
    val l3 = cursor.getLong(14)!!
    os[14] = l3
    val l4 = cursor.getLong(15)!!
    os[15] = l4
    val l5 = cursor.getLong(16)!!
    os[16] = l5
    val l6 = cursor.getLong(17)!!
    os[17] = l6
    os[18] = cursor.getString(18)
    os[19] = cursor.getString(19)
    os[20] = cursor.getString(20)
    os[21] = cursor.getString(21)
    os[22] = cursor.getString(22)
    os[23] = cursor.getLong(23)
    os[24] = cursor.getLong(24)
    os[25] = cursor.getLong(25)
    os[26] = cursor.getLong(26)
    val l7 = cursor.getLong(27)!!
    os[27] = l7
    val l8 = cursor.getLong(28)!!
    os[28] = l8
    val l9 = cursor.getLong(29)!!
    os[29] = l9
    os[30] = cursor.getString(30)
    val l10 = cursor.getLong(31)!!
    os[31] = l10
    val l11 = cursor.getLong(32)!!
    os[32] = l11
    val l12 = cursor.getLong(33)!!
    os[33] = l12
    os[34] = cursor.getString(34)
    val l13 = cursor.getLong(35)!!
    os[35] = l13
    os[36] = cursor.getString(36)
    os[37] = cursor.getString(37)
    os[38] = cursor.getString(38)
    os[39] = cursor.getLong(39)
    os[40] = cursor.getLong(40)
    os[41] = cursor.getLong(41)
    os[42] = cursor.getLong(42)
    os[43] = cursor.getString(43)
    os[44] = cursor.getString(44)
    os[45] = cursor.getLong(45)
    os[46] = cursor.getString(46)
    os[47] = cursor.getString(47)
    os[48] = cursor.getLong(48)
    os[49] = cursor.getLong(49)
    os[50] = cursor.getLong(50)
    os[51] = cursor.getString(51)
    os[52] = cursor.getString(52)
    os[53] = cursor.getString(53)
    os[54] = cursor.getString(54)
    os[55] = cursor.getLong(55)
    os[56] = cursor.getString(56)
    os[57] = cursor.getString(57)
    os[58] = cursor.getString(58)
    os[59] = cursor.getString(59)
    os[60] = cursor.getString(60)
    os[61] = cursor.getString(61)
    os[62] = cursor.getString(62)
    os[63] = cursor.getString(63)
    os[64] = cursor.getString(64)
    os[65] = cursor.getString(65)
    os[66] = cursor.getString(66)
    os[67] = cursor.getString(67)
    // Index 68 is the one non-null column in the run of nullable strings from 51 to 77.
    val l14 = cursor.getLong(68)!!
    os[68] = l14
    os[69] = cursor.getString(69)
    os[70] = cursor.getLong(70)
    os[71] = cursor.getString(71)
    os[72] = cursor.getLong(72)
    os[73] = cursor.getString(73)
    os[74] = cursor.getString(74)
    os[75] = cursor.getString(75)
    os[76] = cursor.getString(76)
    os[77] = cursor.getString(77)
    val l15 = cursor.getLong(78)!!
    os[78] = l15
    os[79] = cursor.getLong(79)
    os[80] = cursor.getString(80)
    os[81] = cursor.getLong(81)
    os[82] = cursor.getLong(82)
    os[83] = cursor.getString(83)
    os[84] = cursor.getString(84)
    os[85] = cursor.getString(85)
    val l16 = cursor.getLong(86)!!
    os[86] = l16
    os[87] = cursor.getLong(87)
    os[88] = cursor.getLong(88)
    os[89] = cursor.getString(89)
    val l17 = cursor.getLong(90)!!
    os[90] = l17
    os[91] = cursor.getLong(91)
    os[92] = cursor.getLong(92)
    os[93] = cursor.getLong(93)
    val l18 = cursor.getLong(94)!!
    os[94] = l18
    os[95] = cursor.getString(95)
    os[96] = cursor.getString(96)
    val l19 = cursor.getLong(97)!!
    os[97] = l19
    os[98] = cursor.getLong(98)
    // Spreading the array calls the FunctionN with 99 arguments; FunctionN is used because
    // ordinary Kotlin function types stop at 22 parameters.
    return mapper(*os)
  }

  /**
   * Single-column reader; the id is required to be non-null, so a null first column throws rather
   * than returning a default.
   */
  private fun getEventIdByServerIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Throws on a null first column; callers get a plain Long, never null.
   */
  private fun getOriginalIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  private fun <T : Any> getEventViewsByOriginalIdAndCalendarIdRow(mapper: FunctionN<T>, cursor: SqlCursor): T {
    // Same 99-column layout and null rules as findLocalEventsRow; any change to one of these
    // readers has to be mirrored in the other two, or mappers shared between them will get shifted
    // values.
    val os = arrayOfNulls<Any>(99)
    val l = cursor.getLong(0)!!
    os[0] = l
    os[1] = cursor.getString(1)
    os[2] = cursor.getString(2)
    os[3] = cursor.getString(3)
    os[4] = cursor.getLong(4)
    os[5] = cursor.getString(5)
    os[6] = cursor.getLong(6)
    val l1 = cursor.getLong(7)!!
    os[7] = l1
    os[8] = cursor.getLong(8)
    os[9] = cursor.getLong(9)
    os[10] = cursor.getString(10)
    os[11] = cursor.getString(11)
    os[12] = cursor.getString(12)
    val l2 = cursor.getLong(13)!!
    os[13] = l2
    val l3 = cursor.getLong(14)!!
    os[14] = l3
    val l4 = cursor.getLong(15)!!
    os[15] = l4
    val l5 = cursor.getLong(16)!!
    os[16] = l5
    val l6 = cursor.getLong(17)!!
    os[17] = l6
    os[18] = cursor.getString(18)
    os[19] = cursor.getString(19)
    os[20] = cursor.getString(20)
    os[21] = cursor.getString(21)
    os[22] = cursor.getString(22)
    os[23] = cursor.getLong(23)
    os[24] = cursor.getLong(24)
    os[25] = cursor.getLong(25)
    os[26] = cursor.getLong(26)
    val l7 = cursor.getLong(27)!!
    os[27] = l7
    val l8 = cursor.getLong(28)!!
    os[28] = l8
    val l9 = cursor.getLong(29)!!
    os[29] = l9
    os[30] = cursor.getString(30)
    val l10 = cursor.getLong(31)!!
    os[31] = l10
    val l11 = cursor.getLong(32)!!
    os[32] = l11
    val l12 = cursor.getLong(33)!!
    os[33] = l12
    os[34] = cursor.getString(34)
    val l13 = cursor.getLong(35)!!
    os[35] = l13
    os[36] = cursor.getString(36)
    os[37] = cursor.getString(37)
    os[38] = cursor.getString(38)
    os[39] = cursor.getLong(39)
    os[40] = cursor.getLong(40)
    os[41] = cursor.getLong(41)
    os[42] = cursor.getLong(42)
    os[43] = cursor.getString(43)
    os[44] = cursor.getString(44)
    os[45] = cursor.getLong(45)
    os[46] = cursor.getString(46)
    os[47] = cursor.getString(47)
    os[48] = cursor.getLong(48)
    os[49] = cursor.getLong(49)
    os[50] = cursor.getLong(50)
    os[51] = cursor.getString(51)
    os[52] = cursor.getString(52)
    os[53] = cursor.getString(53)
    os[54] = cursor.getString(54)
    os[55] = cursor.getLong(55)
    os[56] = cursor.getString(56)
    os[57] = cursor.getString(57)
    os[58] = cursor.getString(58)
    os[59] = cursor.getString(59)
    os[60] = cursor.getString(60)
    os[61] = cursor.getString(61)
    os[62] = cursor.getString(62)
    os[63] = cursor.getString(63)
    os[64] = cursor.getString(64)
    os[65] = cursor.getString(65)
    os[66] = cursor.getString(66)
    os[67] = cursor.getString(67)
    val l14 = cursor.getLong(68)!!
    os[68] = l14
    os[69] = cursor.getString(69)
    os[70] = cursor.getLong(70)
    os[71] = cursor.getString(71)
    os[72] = cursor.getLong(72)
    os[73] = cursor.getString(73)
    os[74] = cursor.getString(74)
    os[75] = cursor.getString(75)
    os[76] = cursor.getString(76)
    os[77] = cursor.getString(77)
    val l15 = cursor.getLong(78)!!
    os[78] = l15
    os[79] = cursor.getLong(79)
    os[80] = cursor.getString(80)
    os[81] = cursor.getLong(81)
    os[82] = cursor.getLong(82)
    os[83] = cursor.getString(83)
    os[84] = cursor.getString(84)
    os[85] = cursor.getString(85)
    val l16 = cursor.getLong(86)!!
    os[86] = l16
    os[87] = cursor.getLong(87)
    os[88] = cursor.getLong(88)
    os[89] = cursor.getString(89)
    val l17 = cursor.getLong(90)!!
    os[90] = l17
    os[91] = cursor.getLong(91)
    os[92] = cursor.getLong(92)
    os[93] = cursor.getLong(93)
    val l18 = cursor.getLong(94)!!
    os[94] = l18
    os[95] = cursor.getString(95)
    os[96] = cursor.getString(96)
    val l19 = cursor.getLong(97)!!
    os[97] = l19
    os[98] = cursor.getLong(98)
    return mapper(*os)
  }

  private fun <T : Any> getEventViewsByCalendarIdRow(mapper: FunctionN<T>, cursor: SqlCursor): T {
    // Same 99-column layout and null rules as findLocalEventsRow and
    // getEventViewsByOriginalIdAndCalendarIdRow; keep all three in step.
    val os = arrayOfNulls<Any>(99)
    val l = cursor.getLong(0)!!
    os[0] = l
    os[1] = cursor.getString(1)
    os[2] = cursor.getString(2)
    os[3] = cursor.getString(3)
    os[4] = cursor.getLong(4)
    os[5] = cursor.getString(5)
    os[6] = cursor.getLong(6)
    val l1 = cursor.getLong(7)!!
    os[7] = l1
    os[8] = cursor.getLong(8)
    os[9] = cursor.getLong(9)
    os[10] = cursor.getString(10)
    os[11] = cursor.getString(11)
    os[12] = cursor.getString(12)
    val l2 = cursor.getLong(13)!!
    os[13] = l2
    val l3 = cursor.getLong(14)!!
    os[14] = l3
    val l4 = cursor.getLong(15)!!
    os[15] = l4
    val l5 = cursor.getLong(16)!!
    os[16] = l5
    val l6 = cursor.getLong(17)!!
    os[17] = l6
    os[18] = cursor.getString(18)
    os[19] = cursor.getString(19)
    os[20] = cursor.getString(20)
    os[21] = cursor.getString(21)
    os[22] = cursor.getString(22)
    os[23] = cursor.getLong(23)
    os[24] = cursor.getLong(24)
    os[25] = cursor.getLong(25)
    os[26] = cursor.getLong(26)
    val l7 = cursor.getLong(27)!!
    os[27] = l7
    val l8 = cursor.getLong(28)!!
    os[28] = l8
    val l9 = cursor.getLong(29)!!
    os[29] = l9
    os[30] = cursor.getString(30)
    val l10 = cursor.getLong(31)!!
    os[31] = l10
    val l11 = cursor.getLong(32)!!
    os[32] = l11
    val l12 = cursor.getLong(33)!!
    os[33] = l12
    os[34] = cursor.getString(34)
    val l13 = cursor.getLong(35)!!
    os[35] = l13
    os[36] = cursor.getString(36)
    os[37] = cursor.getString(37)
    os[38] = cursor.getString(38)
    os[39] = cursor.getLong(39)
    os[40] = cursor.getLong(40)
    os[41] = cursor.getLong(41)
    os[42] = cursor.getLong(42)
    os[43] = cursor.getString(43)
    os[44] = cursor.getString(44)
    os[45] = cursor.getLong(45)
    os[46] = cursor.getString(46)
    os[47] = cursor.getString(47)
    os[48] = cursor.getLong(48)
    os[49] = cursor.getLong(49)
    os[50] = cursor.getLong(50)
    os[51] = cursor.getString(51)
    os[52] = cursor.getString(52)
    os[53] = cursor.getString(53)
    os[54] = cursor.getString(54)
    os[55] = cursor.getLong(55)
    os[56] = cursor.getString(56)
    os[57] = cursor.getString(57)
    os[58] = cursor.getString(58)
    os[59] = cursor.getString(59)
    os[60] = cursor.getString(60)
    os[61] = cursor.getString(61)
    os[62] = cursor.getString(62)
    os[63] = cursor.getString(63)
    os[64] = cursor.getString(64)
    os[65] = cursor.getString(65)
    os[66] = cursor.getString(66)
    os[67] = cursor.getString(67)
    val l14 = cursor.getLong(68)!!
    os[68] = l14
    os[69] = cursor.getString(69)
    os[70] = cursor.getLong(70)
    os[71] = cursor.getString(71)
    os[72] = cursor.getLong(72)
    os[73] = cursor.getString(73)
    os[74] = cursor.getString(74)
    os[75] = cursor.getString(75)
    os[76] = cursor.getString(76)
    os[77] = cursor.getString(77)
    val l15 = cursor.getLong(78)!!
    os[78] = l15
    os[79] = cursor.getLong(79)
    os[80] = cursor.getString(80)
    os[81] = cursor.getLong(81)
    os[82] = cursor.getLong(82)
    os[83] = cursor.getString(83)
    os[84] = cursor.getString(84)
    os[85] = cursor.getString(85)
    val l16 = cursor.getLong(86)!!
    os[86] = l16
    os[87] = cursor.getLong(87)
    os[88] = cursor.getLong(88)
    os[89] = cursor.getString(89)
    val l17 = cursor.getLong(90)!!
    os[90] = l17
    os[91] = cursor.getLong(91)
    os[92] = cursor.getLong(92)
    os[93] = cursor.getLong(93)
    val l18 = cursor.getLong(94)!!
    os[94] = l18
    os[95] = cursor.getString(95)
    os[96] = cursor.getString(96)
    val l19 = cursor.getLong(97)!!
    os[97] = l19
    os[98] = cursor.getLong(98)
    return mapper(*os)
  }

  /**
   * The first column is read as a Boolean and must be non-null; a null result throws instead of
   * meaning false.
   */
  private fun doesEventExistRow(cursor: SqlCursor): Boolean {
    val b = cursor.getBoolean(0)!!
    return b
  }

  /**
   * Returns the first column as a non-null Long even though the name suggests an existence check;
   * callers compare the number themselves.
   */
  private fun doesEventExistForSyncIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Returns the count from the first column; a null there throws.
   */
  private fun doesEventCountForCalenadrIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Reads the single value of a last-inserted-row-id query; it is only meaningful on the same
   * connection that did the insert, so it should run inside the same transaction as that insert.
   */
  private fun selectLastInsertedRowIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Reads the single value of a changes-count query; like the last inserted row id, it reflects
   * the most recent statement on this connection, so run it right after the write it measures.
   */
  private fun selectChangesRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * The one column may be null and is passed to the mapper as is, so the mapper must accept a
   * missing original sync id.
   */
  private fun <T : Any> getOriginalSyncIdByIdRow(mapper: (original_sync_id: String?) -> T,
      cursor: SqlCursor): T {
    return mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps the optional sync id in the generated parameter holder; a null id is kept as null and
   * not replaced.
   */
  private fun getOriginalSyncIdByIdStatement(_sync_id: String?): GetOriginalSyncIdById =
      GetOriginalSyncIdById(_sync_id)

  /**
   * Reads a non-null Long from the first column; a null there throws.
   */
  private fun selectDuplicateEventRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Each row yields one possibly null reconcile id, handed to the mapper without filtering, so a
   * result list can hold nulls.
   */
  private fun <T : Any> getReconcileIdsByOriginalIdRow(mapper: (reconcile_id: String?) -> T,
      cursor: SqlCursor): T {
    return mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps the optional reconcile id in the generated parameter holder; a null value is passed
   * through unchanged.
   */
  private fun getReconcileIdsByOriginalIdStatement(reconcileId: String?):
      GetReconcileIdsByOriginalId = GetReconcileIdsByOriginalId(reconcileId)

}
