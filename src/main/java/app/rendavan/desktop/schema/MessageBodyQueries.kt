/*
 * Wraps SQL over one Body table of per-message text and HTML content, replies, a source key, intro
 * text and a quoted-text position. Read methods build lazy Query objects whose inner classes hold
 * the key, run their SELECT only when executed, and map each cursor row through a caller mapper or
 * a matching row class. Each inner query subscribes its listeners to the "Body" table on the
 * driver. Every mutating method runs its statement and then calls notifyQueries emitting "Body",
 * so listening queries learn the table changed. Each lookup switches between "IS" and "=" on the
 * key, so a null key matches rows whose column is null rather than matching nothing.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Inherits transaction support and notifyQueries from TransacterImpl; the driver given here runs
 * every statement and holds every listener registration.
 */
public class MessageBodyQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column 0 is read as a nullable string, so the mapper gets null both for a stored NULL and for
   * a null sourceMessageKey; the query yields one value per matching row.
   */
  public fun <T : Any> findSourceKeyByMessageId(messageKey: Long?, mapper: (String?) -> T):
      Query<T> = FindSourceKeyByMessageIdQuery(messageKey) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Convenience overload that wraps each row in FindSourceKeyByMessageId; it delegates to the
   * mapper overload, so SQL and binding live in one place.
   */
  public fun findSourceKeyByMessageId(messageKey: Long?): Query<FindSourceKeyByMessageId> =
      findSourceKeyByMessageId(messageKey) { sourceMessageKey ->
    FindSourceKeyByMessageId(
      sourceMessageKey
    )
  }

  public fun <T : Any> forTextAndHtmlByMessageId(messageKey: Long?, mapper: (String?, String?) ->
      T): Query<T> = ForTextAndHtmlByMessageIdQuery(messageKey) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1)
    )
  }

  public fun forTextAndHtmlByMessageId(messageKey: Long?): Query<ForTextAndHtmlByMessageId> =
      forTextAndHtmlByMessageId(messageKey) { textContent, htmlContent ->
    ForTextAndHtmlByMessageId(
      textContent,
      htmlContent
    )
  }

  /**
   * The count() row is always present, even when no row matches, so getLong(0) has a value and the
   * !! holds; a missing key yields 0, a key shared by two rows yields 2.
   */
  public fun exist(messageKey: Long?): Query<Long> = ExistQuery(messageKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts rows by sourceMessageKey instead of messageKey; a null argument counts rows whose
   * sourceMessageKey IS NULL.
   */
  public fun existSourceKey(sourceMessageKey: String?): Query<Long> =
      ExistSourceKeyQuery(sourceMessageKey) { cursor ->
    cursor.getLong(0)!!
  }

  public fun <T : Any> getHtmlReplyByMessageId(messageKey: Long?, mapper: (String?) -> T):
      Query<T> = GetHtmlReplyByMessageIdQuery(messageKey) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun getHtmlReplyByMessageId(messageKey: Long?): Query<GetHtmlReplyByMessageId> =
      getHtmlReplyByMessageId(messageKey) { htmlReply ->
    GetHtmlReplyByMessageId(
      htmlReply
    )
  }

  public fun <T : Any> getTextBodyMessageId(messageKey: Long?, mapper: (String?) -> T):
      Query<T> = GetTextBodyMessageIdQuery(messageKey) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun getTextBodyMessageId(messageKey: Long?): Query<GetTextBodyMessageId> =
      getTextBodyMessageId(messageKey) { textContent ->
    GetTextBodyMessageId(
      textContent
    )
  }

  public fun <T : Any> getHtmlBodyMessageId(messageKey: Long?, mapper: (String?) -> T): Query<T> =
      GetHtmlBodyMessageIdQuery(messageKey) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun getHtmlBodyMessageId(messageKey: Long?): Query<GetHtmlBodyMessageId> =
      getHtmlBodyMessageId(messageKey) { htmlContent ->
    GetHtmlBodyMessageId(
      htmlContent
    )
  }

  /**
   * Cursor indices 0 to 8 follow the SELECT column order in GetBodyByMessageIdQuery; only _id is
   * forced non-null, and every other column may come back null.
   */
  public fun <T : Any> getBodyByMessageId(
    messageKey: Long?,
    mapper: (
      _id: Long,
      messageKey: Long?,
      htmlContent: String?,
      textContent: String?,
      htmlReply: String?,
      textReply: String?,
      sourceMessageKey: String?,
      introText: String?,
      quotedTextStartPos: Long?,
    ) -> T,
  ): Query<T> = GetBodyByMessageIdQuery(messageKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)
    )
  }

  /**
   * The row parameter is named messageKey_ because the outer parameter messageKey would otherwise
   * be shadowed inside the lambda.
   */
  public fun getBodyByMessageId(messageKey: Long?): Query<Body> = getBodyByMessageId(messageKey) {
      _id, messageKey_, htmlContent, textContent, htmlReply, textReply, sourceMessageKey,
      introText, quotedTextStartPos ->
    Body(
      _id,
      messageKey_,
      htmlContent,
      textContent,
      htmlReply,
      textReply,
      sourceMessageKey,
      introText,
      quotedTextStartPos
    )
  }

  /**
   * Returns text and HTML truncated by the SQL in GetLimitedBodyQuery; the mapper receives them
   * under the aliases text and html, in that order.
   */
  public fun <T : Any> getLimitedBody(messageKey: Long?, mapper: (text: String?, html: String?) ->
      T): Query<T> = GetLimitedBodyQuery(messageKey) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1)
    )
  }

  public fun getLimitedBody(messageKey: Long?): Query<GetLimitedBody> =
      getLimitedBody(messageKey) { text, html ->
    GetLimitedBody(
      text,
      html
    )
  }

  /**
   * Returns the driver's count of rows affected, so zero means no row had that key and several
   * rows with one key are all removed.
   */
  public fun deleteByMessageId(messageKey: Long?): QueryResult<Long> {
    val result = driver.execute(null, """DELETE FROM Body WHERE messageKey ${ if (messageKey ==
        null) "IS" else "=" } ?""", 1) {
          bindLong(0, messageKey)
        }
    // Runs after the delete so listeners re-read a table that already lacks the rows.
    notifyQueries(-401_371_102) { emit ->
      emit("Body")
    }
    return result
  }

  /**
   * Replaces the three content columns of every row with the key; any null argument writes NULL,
   * and the other columns keep their values.
   */
  public fun updateBodyByMessageId(
    htmlContent: String?,
    htmlReply: String?,
    textContent: String?,
    messageKey: Long?,
  ): QueryResult<Long> {
    // Parameter count 4 must match the four placeholders; the bind calls below follow the SET
    // order, then the WHERE key.
    val result = driver.execute(null, """
        |UPDATE Body SET
        |    htmlContent = ?,
        |    htmlReply =?,
        |    textContent = ?
        |WHERE messageKey ${if (messageKey == null) "IS" else "="} ?
        """.trimMargin(), 4) {
          bindString(0, htmlContent)
          bindString(1, htmlReply)
          bindString(2, textContent)
          bindLong(3, messageKey)
        }
    notifyQueries(373_915_330) { emit ->
      emit("Body")
    }
    return result
  }

  /**
   * Sets only sourceMessageKey; if no row has the key, nothing changes, but notifyQueries still
   * runs.
   */
  public fun updateSourceMessageKey(sourceMessageKey: String?, messageKey: Long?):
      QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE Body SET
        |    sourceMessageKey = ?
        |WHERE messageKey ${if (messageKey == null) "IS" else "="} ?
        """.trimMargin(), 2) {
          bindString(0, sourceMessageKey)
          bindLong(1, messageKey)
        }
    notifyQueries(-2_084_328_038) { emit ->
      emit("Body")
    }
    return result
  }

  /**
   * Writes four columns only; textReply, sourceMessageKey, introText and quotedTextStartPos are
   * not bound and take whatever the table assigns when a column is omitted.
   */
  public fun insertBody(
    htmlContent: String?,
    htmlReply: String?,
    textContent: String?,
    messageKey: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(-1_319_405_479,
        """INSERT INTO Body (htmlContent, htmlReply, textContent, messageKey) VALUES (?, ?, ?, ?)""",
        4) {
          bindString(0, htmlContent)
          bindString(1, htmlReply)
          bindString(2, textContent)
          bindLong(3, messageKey)
        }
    notifyQueries(-1_319_405_479) { emit ->
      emit("Body")
    }
    return result
  }

  /**
   * Copies every Body field except _id into a new row, so the _id on the passed object is ignored.
   */
  public fun insert(`Body`: Body): QueryResult<Long> {
    val result = driver.execute(-889_278_953,
        """INSERT INTO Body (messageKey, htmlContent, htmlReply, textContent, textReply, sourceMessageKey, introText, quotedTextStartPos) VALUES (?, ?, ?, ?, ?, ?, ?, ?)""",
        8) {
          // Binds follow the column list in the INSERT text: messageKey first, quotedTextStartPos
          // last as a Long.
          bindLong(0, `Body`.messageKey)
          bindString(1, `Body`.htmlContent)
          bindString(2, `Body`.htmlReply)
          bindString(3, `Body`.textContent)
          bindString(4, `Body`.textReply)
          bindString(5, `Body`.sourceMessageKey)
          bindString(6, `Body`.introText)
          bindLong(7, `Body`.quotedTextStartPos)
        }
    notifyQueries(-889_278_953) { emit ->
      emit("Body")
    }
    return result
  }

  /**
   * Each inner query keeps its key as a public field and re-runs the same SQL every time execute
   * is called, so results reflect the table at that moment.
   */
  private inner class ExistQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The listener is tied to the "Body" table name, the same name the mutating methods emit,
     * which is how a write reaches this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Body", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Body", listener = listener)
    }

    /**
     * SQL text is built per call because IS or = depends on the key; bindLong(0, ...) then fills
     * the single placeholder, passing null through when the key is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count() FROM Body WHERE messageKey ${ if (messageKey ==
        null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageBody.sq:exist"
  }

  /**
   * Same shape as ExistQuery, but binds a string key against sourceMessageKey.
   */
  private inner class ExistSourceKeyQuery<out T : Any>(
    public val sourceMessageKey: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Body", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Body", listener = listener)
    }

    /**
     * With sourceMessageKey "x" the text is "... WHERE sourceMessageKey = ?"; with null it is "...
     * IS ?", which matches rows whose column is NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count() FROM Body WHERE sourceMessageKey ${ if
        (sourceMessageKey == null) "IS" else "=" } ?""", mapper, 1) {
      bindString(0, sourceMessageKey)
    }

    override fun toString(): String = "MessageBody.sq:existSourceKey"
  }

  /**
   * Selects a single column, so mappers read only cursor index 0.
   */
  private inner class FindSourceKeyByMessageIdQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Body", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Body", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT sourceMessageKey FROM Body WHERE messageKey ${ if
        (messageKey == null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageBody.sq:findSourceKeyByMessageId"
  }

  /**
   * Column order is textContent then htmlContent; forTextAndHtmlByMessageId reads index 0 as text
   * and index 1 as HTML, so the two orders must stay in step.
   */
  private inner class ForTextAndHtmlByMessageIdQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Body", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Body", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT textContent, htmlContent FROM Body WHERE messageKey ${
        if (messageKey == null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageBody.sq:forTextAndHtmlByMessageId"
  }

  /**
   * Fetches the whole row for a key; getBodyByMessageId depends on this column order when it reads
   * cursor indices.
   */
  private inner class GetBodyByMessageIdQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Body", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Body", listener = listener)
    }

    /**
     * Columns are table-qualified but the WHERE clause is not; both refer to the same single
     * table.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT Body._id, Body.messageKey, Body.htmlContent, Body.textContent, Body.htmlReply, Body.textReply, Body.sourceMessageKey, Body.introText, Body.quotedTextStartPos FROM Body WHERE messageKey ${
        if (messageKey == null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageBody.sq:getBodyByMessageId"
  }

  /**
   * Returns only htmlContent, so a large textContent is not transferred.
   */
  private inner class GetHtmlBodyMessageIdQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Body", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Body", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT htmlContent FROM Body WHERE messageKey ${ if
        (messageKey == null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageBody.sq:getHtmlBodyMessageId"
  }

  /**
   * Reads only htmlReply; a row whose htmlReply is NULL still yields one result with a null value.
   */
  private inner class GetHtmlReplyByMessageIdQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Body", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Body", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT htmlReply FROM Body WHERE messageKey ${ if (messageKey
        == null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageBody.sq:getHtmlReplyByMessageId"
  }

  /**
   * Caps both content columns so a very large body is returned in a bounded form.
   */
  private inner class GetLimitedBodyQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Body", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Body", listener = listener)
    }

    /**
     * LENGTH counts characters of text, and 1024 * 1024 is 1,048,576; a 2,000,000-character
     * textContent comes back as SUBSTR from position 1 (SQL is 1-based), that is its first
     * 1,048,576 characters, while a value of exactly 1,048,576 characters or a NULL takes the ELSE
     * branch unchanged.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT
    |    CASE WHEN (LENGTH(textContent) > 1024 * 1024) THEN SUBSTR(textContent, 1, 1024 * 1024) ELSE textContent END AS text,
    |    CASE WHEN (LENGTH(htmlContent) > 1024 * 1024) THEN SUBSTR(htmlContent, 1, 1024 * 1024) ELSE htmlContent END AS html
    |FROM Body
    |WHERE messageKey ${ if (messageKey == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageBody.sq:getLimitedBody"
  }

  /**
   * Reads only textContent for the key; a key with no row yields an empty result rather than a
   * null value.
   */
  private inner class GetTextBodyMessageIdQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Body", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Body", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT textContent FROM Body WHERE messageKey ${ if
        (messageKey == null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageBody.sq:getTextBodyMessageId"
  }
}
