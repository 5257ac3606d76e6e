package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Read-only queries over Events. Each one registers listeners on the tables it reads so results
 * refresh when those tables change.
 */
class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Counts events in one calendar. COUNT(*) always returns exactly one row, so an unknown
   * calendarId yields 0, not an empty result.
   */
  private inner class DoesEventCountForCalenadrIdQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      // Only writes to Events that are reported through the driver re-run this query.
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1547096978, """
    |SELECT COUNT(*) AS count
    |FROM Events
    |WHERE calendarId = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, calendarId)
    }

    public override fun toString(): String = "Events.sq:doesEventCountForCalenadrId"
  }

  private inner class DoesEventExistForSyncIdQuery<out T : Any>(
    public val _sync_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT COUNT(*) AS count
    |FROM Events
    |WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, _sync_id)
    }

    public override fun toString(): String = "Events.sq:doesEventExistForSyncId"
  }

  private inner class DoesEventExistQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1915069782, """
    |SELECT COUNT(*) > 0
    |FROM Events
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    public override fun toString(): String = "Events.sq:doesEventExist"
  }

  private inner class FindCustomUidByEventIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1963744328, """SELECT customUid FROM Events WHERE _id = ?""", mapper,
            1) {
      bindLong(0, _id)
    }

    public override fun toString(): String = "Events.sq:findCustomUidByEventId"
  }

  private inner class FindEventIdByAccountKeyAndCustomUidQuery<out T : Any>(
    public val accountKey: Long?,
    public val customUid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      // ViewEvents draws on both Events and Calendars, so listeners watch both tables; dropping
      // "Calendars" would leave this query stale after calendar changes.
      driver.addListener("Events", "Calendars", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
            """SELECT _id FROM ViewEvents WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND customUid ${ if (customUid == null) "IS " else "=" }?""",
            mapper, 2) {
      // Bind indexes follow the placeholder order in the SQL: 0 is accountKey and 1 is customUid.
      // Both may be null, and the "IS" form in the SQL makes a null match NULL.
      bindLong(0, accountKey)
      bindString(1, customUid)
    }

    public override fun toString(): String = "Events.sq:findEventIdByAccountKeyAndCustomUid"
  }

  private inner class FindEventIdByClientIdQuery<out T : Any>(
    public val customUid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id
    |FROM Events
    |WHERE customUid ${ if (customUid == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, customUid)
    }

    public override fun toString(): String = "Events.sq:findEventIdByClientId"
  }

  private inner class FindEventIdByOriginalIdAndCalendarIdQuery<out T : Any>(
    public val originalId: Long?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
            """SELECT _id FROM Events WHERE originalId ${ if (originalId == null) "IS" else "=" } ? AND calendarId = ?""",
            mapper, 2) {
      bindLong(0, originalId)
      bindLong(1, calendarId)
    }

    public override fun toString(): String = "Events.sq:findEventIdByOriginalIdAndCalendarId"
  }

  private inner class FindEventIdByOriginalIdQuery<out T : Any>(
    public val originalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
            """SELECT _id FROM Events WHERE originalId ${ if (originalId == null) "IS" else "=" } ?""",
            mapper, 1) {
      bindLong(0, originalId)
    }

    public override fun toString(): String = "Events.sq:findEventIdByOriginalId"
  }
}
