/*
 * Reads and writes rows of the ChatLinkPreview table through a SqlDriver. The two lookups return
 * Query objects whose inner classes bind the URL arguments, run the SELECT and pass each cursor
 * row to a mapper, which builds a ChatLinkPreview by default. Those queries listen on the
 * ChatLinkPreview table name. update and insert call notifyQueries with that same name after
 * writing, so listening queries are told to re-run. After insert, selectLastInsertedRowId can read
 * the id SQLite assigned.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class ChatLinkPreviewQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {

  /**
   * Cursor columns 0 to 5 follow the SELECT list in QueryByUrlQuery.execute; _id and url are
   * asserted non-null, while the other four columns may reach the mapper as null.
   */
  public fun <T : Any> queryByUrl(url: String, mapper: (
    _id: Long,
    url: String,
    title: String?,
    description: String?,
    timestamp: Long?,
    imageUrl: String?,
  ) -> T): Query<T> = QueryByUrlQuery(url) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5)
    )
  }

  public fun queryByUrl(url: String): Query<ChatLinkPreview> = queryByUrl(url) { _id, url_,
      title, description, timestamp, imageUrl ->
    ChatLinkPreview(
      _id,
      url_,
      title,
      description,
      timestamp,
      imageUrl
    )
  }

  /**
   * Uses the same column mapping as queryByUrl, but maps each row whose url is anywhere in the
   * collection.
   */
  public fun <T : Any> queryByUrls(url: Collection<String>, mapper: (
    _id: Long,
    url: String,
    title: String?,
    description: String?,
    timestamp: Long?,
    imageUrl: String?,
  ) -> T): Query<T> = QueryByUrlsQuery(url) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5)
    )
  }

  public fun queryByUrls(url: Collection<String>): Query<ChatLinkPreview> = queryByUrls(url) { _id,
      url_, title, description, timestamp, imageUrl ->
    ChatLinkPreview(
      _id,
      url_,
      title,
      description,
      timestamp,
      imageUrl
    )
  }

  /**
   * last_insert_rowid is tracked per connection in SQLite, so call this right after insert on the
   * same connection, before any other insert.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(140946400,
      driver, "ChatLinkPreview.sq", "selectLastInsertedRowId",
      """
      |SELECT last_insert_rowid()
      """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  public fun update(
    url: String,
    title: String?,
    description: String?,
    timestamp: Long?,
    imageUrl: String?,
    _id: Long,
  ): QueryResult<Long> {
    // Every column, url included, is overwritten from the arguments; the row is chosen by _id,
    // which is bound last to match the WHERE placeholder.
    val result = driver.execute(305774100,
        """
        |UPDATE ChatLinkPreview SET
        |    url = ?, title =?, description = ?, timestamp = ?, imageUrl = ?
        |WHERE _id = ?
        """.trimMargin(), 6) {
          bindString(0, url)
          bindString(1, title)
          bindString(2, description)
          bindLong(3, timestamp)
          bindString(4, imageUrl)
          bindLong(5, _id)
        }
    // Uses the statement's own identifier and emits the table name, which reaches the listeners
    // that the query classes register in addListener.
    notifyQueries(305774100) { emit ->
      emit("ChatLinkPreview")
    }
    return result
  }

  public fun insert(ChatLinkPreview: ChatLinkPreview): QueryResult<Long> {
    // _id is left out of the column list, so SQLite assigns it and the argument's own _id is
    // ignored.
    val result = driver.execute(-39172092,
        """
        |INSERT INTO ChatLinkPreview
        |(
        |    url, title, description, timestamp, imageUrl
        |)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          bindString(0, ChatLinkPreview.url)
          bindString(1, ChatLinkPreview.title)
          bindString(2, ChatLinkPreview.description)
          bindLong(3, ChatLinkPreview.timestamp)
          bindString(4, ChatLinkPreview.imageUrl)
        }
    notifyQueries(-39172092) { emit ->
      emit("ChatLinkPreview")
    }
    return result
  }

  private inner class QueryByUrlQuery<out T : Any>(
    public val url: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChatLinkPreview", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChatLinkPreview", listener = listener)
    }

    /**
     * The 1 passed as parameter count matches the single url placeholder.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-898406021,
        """SELECT ChatLinkPreview._id, ChatLinkPreview.url, ChatLinkPreview.title, ChatLinkPreview.description, ChatLinkPreview.timestamp, ChatLinkPreview.imageUrl FROM ChatLinkPreview WHERE url = ?""",
        mapper, 1) {
      bindString(0, url)
    }

    override fun toString(): String = "ChatLinkPreview.sq:queryByUrl"
  }

  private inner class QueryByUrlsQuery<out T : Any>(
    public val url: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChatLinkPreview", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChatLinkPreview", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments builds one placeholder per element, so three URLs give (?, ?, ?) and the
      // SQL text changes with the collection size.
      val urlIndexes = createArguments(count = url.size)
      // Because the statement text varies, null is passed here instead of a fixed identifier like
      // the other statements use.
      return driver.executeQuery(null,
          """SELECT ChatLinkPreview._id, ChatLinkPreview.url, ChatLinkPreview.title, ChatLinkPreview.description, ChatLinkPreview.timestamp, ChatLinkPreview.imageUrl FROM ChatLinkPreview WHERE url IN $urlIndexes""",
          mapper, url.size) {
            // Bind indexes follow the collection's iteration order, one per placeholder.
            url.forEachIndexed { index, url_ ->
              bindString(index, url_)
            }
          }
    }

    override fun toString(): String = "ChatLinkPreview.sq:queryByUrls"
  }
}
