/*
 * Wraps a SqlDriver with typed reads and writes on the EventsRawTimes table. Reads join each
 * raw-time row to its Events row to pick up the timezone. They come back as a Query that re-runs
 * when either table is notified as changed. Each write runs one statement with positional
 * bindings, then notifies listeners of EventsRawTimes so that live queries over that table
 * refresh. The driver's QueryResult is returned unchanged.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

public class EventsRawTimesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The inner join drops raw-time rows whose eventId has no matching Events row; event_id is
   * asserted non-null, while the three strings may be null.
   */
  public fun <T : Any> selectEventsRawTimes(mapper: (
    event_id: Long,
    dtstart_2445: String?,
    dtend_2445: String?,
    timezone: String?,
  ) -> T): Query<T> = Query(-940470799, arrayOf("EventsRawTimes", "Events"), driver, "EventsRawTimes.sq", "selectEventsRawTimes", """
  |SELECT
  |    EventsRawTimes.eventId AS event_id,
  |    EventsRawTimes.dtstart_2445 AS dtstart_2445,
  |    EventsRawTimes.dtend_2445 AS dtend_2445,
  |    Events.eventTimezone AS timezone
  |FROM
  |    EventsRawTimes
  |JOIN
  |    Events ON EventsRawTimes.eventId = Events._id
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  /**
   * The default mapping packs each row into SelectEventsRawTimes in column order.
   */
  public fun selectEventsRawTimes(): Query<SelectEventsRawTimes> = selectEventsRawTimes { event_id, dtstart_2445, dtend_2445, timezone ->
    SelectEventsRawTimes(
      event_id,
      dtstart_2445,
      dtend_2445,
      timezone
    )
  }

  public fun insert(EventsRawTimes: EventsRawTimes): QueryResult<Long> {
    // _id is not bound here, so its value comes from the table definition rather than from the
    // passed object.
    val result = driver.execute(-1063751465, """
        |INSERT INTO EventsRawTimes (
        |    eventId,
        |    dtstart_2445,
        |    dtend_2445,
        |    original_instance_time_2445,
        |    last_date_2445
        |) VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
      bindLong(0, EventsRawTimes.eventId)
      bindString(1, EventsRawTimes.dtstart_2445)
      bindString(2, EventsRawTimes.dtend_2445)
      bindString(3, EventsRawTimes.original_instance_time_2445)
      bindString(4, EventsRawTimes.last_date_2445)
    }
    // Without this, queries watching EventsRawTimes would not re-run; listeners on Events are not
    // notified by this write.
    notifyQueries(-1063751465) { emit ->
      emit("EventsRawTimes")
    }
    return result
  }

  public fun replaceIntoEventsRawTimes(
    eventId: Long,
    dtstart_2445: String?,
    dtend_2445: String?,
    original_instance_time_2445: String?,
    last_date_2445: String?,
  ): QueryResult<Long> {
    // When the row conflicts with a uniqueness constraint, SQLite deletes the existing row and
    // inserts this one instead of failing.
    val result = driver.execute(-2000471635, """
        |INSERT OR REPLACE INTO EventsRawTimes (
        |    eventId,
        |    dtstart_2445,
        |    dtend_2445,
        |    original_instance_time_2445,
        |    last_date_2445
        |) VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
      bindLong(0, eventId)
      bindString(1, dtstart_2445)
      bindString(2, dtend_2445)
      bindString(3, original_instance_time_2445)
      bindString(4, last_date_2445)
    }
    notifyQueries(-2000471635) { emit ->
      emit("EventsRawTimes")
    }
    return result
  }

  public fun deleteFromEventsRawTimes(eventId: Long): QueryResult<Long> {
    val result = driver.execute(-1706199510, """
        |DELETE FROM EventsRawTimes
        |WHERE eventId = ?
        """.trimMargin(), 1) {
      bindLong(0, eventId)
    }
    notifyQueries(-1706199510) { emit ->
      emit("EventsRawTimes")
    }
    return result
  }

  /**
   * Runs the same delete as deleteFromEventsRawTimes under its own identifier; both remove every
   * row for eventId, and zero matches is not an error.
   */
  public fun deleteByEventId(eventId: Long): QueryResult<Long> {
    val result = driver.execute(-1146837195, """
        |DELETE FROM EventsRawTimes
        |WHERE eventId = ?
        """.trimMargin(), 1) {
      bindLong(0, eventId)
    }
    notifyQueries(-1146837195) { emit ->
      emit("EventsRawTimes")
    }
    return result
  }
}
