/*
 * Wraps the SQL statements for the Credential table: a lookup by _id, an insert, an update and a
 * last-insert-rowid read. The lookup returns a Query that registers listeners with the driver
 * under the "Credential" key. Insert and update notify that same key after writing, so subscribed
 * lookups re-run and see the change.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class CredentialQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor indices 0–4 follow the column order of the SELECT in RestoreCredentialsWithIdQuery.
   * Only _id is forced non-null; any other NULL column reaches the mapper as null.
   */
  public fun <T : Any> restoreCredentialsWithId(id: Long, mapper: (
    _id: Long,
    provider: String?,
    accessToken: String?,
    refreshToken: String?,
    expiration: Long?,
  ) -> T): Query<T> = RestoreCredentialsWithIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4)
    )
  }

  public fun restoreCredentialsWithId(id: Long): Query<Credential> = restoreCredentialsWithId(id) {
      _id, provider, accessToken, refreshToken, expiration ->
    Credential(
      _id,
      provider,
      accessToken,
      refreshToken,
      expiration
    )
  }

  /**
   * SQLite reports the rowid of the connection's most recent insert. Run this right after insert,
   * with no other insert in between, to get the new row's _id.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(-425908531,
      driver, "Credential.sq", "selectLastInsertedRowId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id is left out so SQLite assigns it. The returned value is the driver's affected-row count,
   * not the new id.
   */
  public fun insert(Credential: Credential): QueryResult<Long> {
    val result = driver.execute(-541752969,
        """
        |INSERT INTO Credential
        |(
        |    provider,
        |    accessToken,
        |    refreshToken,
        |    expiration
        |) VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(0, Credential.provider)
          bindString(1, Credential.accessToken)
          bindString(2, Credential.refreshToken)
          bindLong(3, Credential.expiration)
        }
    notifyQueries(-541752969) { emit -> emit("Credential") }
    return result
  }

  /**
   * All four columns are overwritten, so a null argument clears that column. An id with no
   * matching row changes nothing and gives a count of 0.
   */
  public fun update(
    provider: String?,
    accessToken: String?,
    refreshToken: String?,
    expiration: Long?,
    id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-196806777,
        """
        |UPDATE Credential SET
        |    provider = ?,
        |    accessToken = ?,
        |    refreshToken =?,
        |    expiration = ?
        |WHERE
        |    _id = ?
        """.trimMargin(), 5) {
          bindString(0, provider)
          bindString(1, accessToken)
          bindString(2, refreshToken)
          bindLong(3, expiration)
          bindLong(4, id)
        }
    notifyQueries(-196806777) { emit -> emit("Credential") }
    return result
  }

  private inner class RestoreCredentialsWithIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed by table name, the same key that insert and update notify.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Credential", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Credential", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1732876051,
        """SELECT Credential._id, Credential.provider, Credential.accessToken, Credential.refreshToken, Credential.expiration FROM Credential WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Credential.sq:restoreCredentialsWithId"
  }
}
