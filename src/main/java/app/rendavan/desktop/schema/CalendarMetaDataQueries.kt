/*
 * Reads and writes a single CalendarMetaData row fixed at _id 1, holding a timezone string and a
 * minimum and maximum instance value. The replace statement always writes _id 1, so repeated calls
 * overwrite that row instead of adding rows, while the update only changes a row that already
 * exists. Both writes then notify listeners on CalendarMetaData so the read re-runs.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

public class CalendarMetaDataQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns no row until insertOrReplaceCalendarMetaData has run once; all three columns are read
   * as nullable.
   */
  public fun <T : Any> getCalendarMetaData(mapper: (
    local_timezone: String?,
    min_instance: Long?,
    max_instance: Long?,
  ) -> T): Query<T> = Query(-1_422_599_217, arrayOf("CalendarMetaData"), driver,
      "CalendarMetaData.sq", "getCalendarMetaData", """
  |SELECT local_timezone, min_instance, max_instance
  |FROM CalendarMetaData
  |WHERE _id = 1
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getLong(1),
      cursor.getLong(2)
    )
  }

  public fun getCalendarMetaData(): Query<GetCalendarMetaData> = getCalendarMetaData { local_timezone, min_instance, max_instance ->
    GetCalendarMetaData(
      local_timezone,
      min_instance,
      max_instance
    )
  }

  public fun insertOrReplaceCalendarMetaData(
    local_timezone: String?,
    min_instance: Long?,
    max_instance: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(2_011_573_009, """
        |REPLACE INTO CalendarMetaData (_id, local_timezone, min_instance, max_instance)
        |VALUES (1, ?, ?, ?)
        """.trimMargin(), 3) {
          bindString(0, local_timezone)
          bindLong(1, min_instance)
          bindLong(2, max_instance)
        }
    notifyQueries(2_011_573_009) { emit ->
      emit("CalendarMetaData")
    }
    return result
  }

  /**
   * Sets both bounds to the values given, which may be null; before any replace there is no _id 1
   * row, so nothing is updated.
   */
  public fun clearInstanceRange(min_instance: Long?, max_instance: Long?): QueryResult<Long> {
    val result = driver.execute(-852_050_129, """
        |UPDATE CalendarMetaData
        |SET min_instance = ?, max_instance = ?
        |WHERE _id = 1
        """.trimMargin(), 2) {
          bindLong(0, min_instance)
          bindLong(1, max_instance)
        }
    notifyQueries(-852_050_129) { emit ->
      emit("CalendarMetaData")
    }
    return result
  }
}
