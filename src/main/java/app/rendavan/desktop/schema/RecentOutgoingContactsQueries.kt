/*
 * Runs the SQL for the RecentOutgoingContacts table through a SqlDriver, with three reads returned
 * as Query objects, plus an insert and a timestamp update. Each read has a generic form that
 * passes the five columns, in table order, to a caller's mapper, and a plain form that builds
 * RecentOutgoingContacts rows from them. A read runs only when its returned Query is executed, and
 * it listens for changes under the table name. Both writes notify that same table name after they
 * execute, so live reads can re-run.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.Query.Listener
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

@Suppress("EXPERIMENTAL_ANNOTATION_WITH_DEFAULT_ARGUMENT_MESSAGE", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class RecentOutgoingContactsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads every row of every account with no filter. The cursor lambda reads columns 0 to 4 and
   * applies !! to _id, accountId and emailAddress, so a NULL in any of those throws.
   */
  public fun <T : Any> getContacts(mapper: (
    _id: Long,
    accountId: Long,
    displayName: String?,
    emailAddress: String,
    timestamp: Long?,
  ) -> T): Query<T> = Query(-1461918488, arrayOf("RecentOutgoingContacts"), driver, "RecentOutgoingContacts.sq",
      "getContacts",
      "SELECT RecentOutgoingContacts._id, RecentOutgoingContacts.accountId, RecentOutgoingContacts.displayName, RecentOutgoingContacts.emailAddress, RecentOutgoingContacts.timestamp FROM RecentOutgoingContacts") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getLong(4)
    )
  }

  /**
   * Same query as above, with each row mapped straight into a RecentOutgoingContacts.
   */
  public fun getContacts(): Query<RecentOutgoingContacts> = getContacts { _id, accountId,
      displayName, emailAddress, timestamp ->
    RecentOutgoingContacts(
      _id,
      accountId,
      displayName,
      emailAddress,
      timestamp
    )
  }

  /**
   * The accountId is stored in GetContactsByAccountKeyQuery and is bound only when the query runs.
   */
  public fun <T : Any> getContactsByAccountKey(accountId: Long, mapper: (
    _id: Long,
    accountId: Long,
    displayName: String?,
    emailAddress: String,
    timestamp: Long?,
  ) -> T): Query<T> = GetContactsByAccountKeyQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getLong(4)
    )
  }

  /**
   * The lambda names the row's column accountId_ so it stays apart from the function's accountId
   * argument.
   */
  public fun getContactsByAccountKey(accountId: Long): Query<RecentOutgoingContacts> =
      getContactsByAccountKey(accountId) { _id, accountId_, displayName, emailAddress, timestamp ->
    RecentOutgoingContacts(
      _id,
      accountId_,
      displayName,
      emailAddress,
      timestamp
    )
  }

  /**
   * Matches rows of one account whose emailAddress equals any string in the collection.
   * LookUpAddressQuery keeps the collection and reads its size each time it runs.
   */
  public fun <T : Any> lookUpAddress(
    accountId: Long,
    emailAddress: Collection<String>,
    mapper: (
      _id: Long,
      accountId: Long,
      displayName: String?,
      emailAddress: String,
      timestamp: Long?,
    ) -> T,
  ): Query<T> = LookUpAddressQuery(accountId, emailAddress) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getLong(4)
    )
  }

  public fun lookUpAddress(accountId: Long, emailAddress: Collection<String>): Query<RecentOutgoingContacts> =
      lookUpAddress(accountId, emailAddress) { _id, accountId_, displayName, emailAddress_,
      timestamp ->
    RecentOutgoingContacts(
      _id,
      accountId_,
      displayName,
      emailAddress_,
      timestamp
    )
  }

  /**
   * Binds four of the record's fields. Its _id is never read, so the value passed there has no
   * effect.
   */
  public fun insert(RecentOutgoingContacts: RecentOutgoingContacts): QueryResult<Long> =
      driver.execute(-1603976134,
      """
          |INSERT INTO RecentOutgoingContacts
          |(
          |    accountId, displayName, emailAddress, timestamp
          |) VALUES (?, ?, ?, ?)
          """.trimMargin(), 4) {
    // Bind indexes start at 0 and follow the column list order. The displayName and timestamp
    // bindings may be null.
    bindLong(0, RecentOutgoingContacts.accountId)
    bindString(1, RecentOutgoingContacts.displayName)
    bindString(2, RecentOutgoingContacts.emailAddress)
    bindLong(3, RecentOutgoingContacts.timestamp)
  }.also {
    // Runs after the insert and tells every Query listening on RecentOutgoingContacts that the
    // table changed.
    notifyQueries(-1603976134) { emit ->
      emit("RecentOutgoingContacts")
    }
  }

  /**
   * Sets one timestamp, possibly null, on each row whose _id is in the collection.
   */
  public fun updateTimestamps(timestamp: Long?, _id: Collection<Long>): QueryResult<Long> {
    // For two ids this gives "(?, ?)", so the statement has 1 + 2 = 3 parameters.
    val _idIndexes = createArguments(count = _id.size)
    // No statement identifier is passed, because the SQL text changes with the number of ids.
    return driver.execute(null, """UPDATE RecentOutgoingContacts SET timestamp = ? WHERE _id IN $_idIndexes""", 1 + _id.size) {
      // The timestamp takes index 0, so ids [5, 9] bind to indexes 1 and 2.
      bindLong(0, timestamp)
      _id.forEachIndexed { index, _id_ ->
          bindLong(index + 1, _id_)
      }
    }.also {
      // Listeners are notified even if no row matched.
      notifyQueries(614317063) { emit ->
        emit("RecentOutgoingContacts")
      }
    }
  }

  /**
   * Backs getContactsByAccountKey and registers its listeners with the driver under the table
   * name.
   */
  private inner class GetContactsByAccountKeyQuery<out T : Any>(
    public val accountId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("RecentOutgoingContacts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("RecentOutgoingContacts", listener = listener)
    }

    /**
     * Each run binds the stored accountId as the only parameter.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1170631247, """SELECT RecentOutgoingContacts._id, RecentOutgoingContacts.accountId, RecentOutgoingContacts.displayName, RecentOutgoingContacts.emailAddress, RecentOutgoingContacts.timestamp FROM RecentOutgoingContacts WHERE accountId = ?""",
        mapper, 1) {
      bindLong(0, accountId)
    }

    override fun toString(): String = "RecentOutgoingContacts.sq:getContactsByAccountKey"
  }

  /**
   * Backs lookUpAddress and rebuilds its SQL on every execution from the stored collection.
   */
  private inner class LookUpAddressQuery<out T : Any>(
    public val accountId: Long,
    public val emailAddress: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("RecentOutgoingContacts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("RecentOutgoingContacts", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder count follows the collection at run time. Three addresses give three
      // placeholders and four parameters in all.
      val emailAddressIndexes = createArguments(count = emailAddress.size)
      return driver.executeQuery(null, """SELECT RecentOutgoingContacts._id, RecentOutgoingContacts.accountId, RecentOutgoingContacts.displayName, RecentOutgoingContacts.emailAddress, RecentOutgoingContacts.timestamp FROM RecentOutgoingContacts WHERE accountId = ? AND emailAddress IN $emailAddressIndexes""",
          mapper, 1 + emailAddress.size) {
        bindLong(0, accountId)
        // Addresses bind from index 1 in the collection's iteration order, after the account id at
        // index 0.
        emailAddress.forEachIndexed { index, emailAddress_ ->
            bindString(index + 1, emailAddress_)
        }
      }
    }

    override fun toString(): String = "RecentOutgoingContacts.sq:lookUpAddress"
  }
}
