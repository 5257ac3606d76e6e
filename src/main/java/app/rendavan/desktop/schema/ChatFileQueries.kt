/*
 * Runs SQL against the ChatFile table through one SqlDriver and turns the result rows into objects
 * the caller chooses, or into ChatFile values. Each read method returns a Query. Its execute
 * builds the SQL, binds the arguments and passes the cursor to a mapper: row reads take all
 * sixteen columns by position, and count reads take only column 0. Each row-returning read has a
 * ChatFile overload that supplies a mapper calling the ChatFile constructor. Each write runs its
 * statement and then calls notifyQueries with the name ChatFile, which every Query here listens
 * on, so live queries re-run after those writes. A nullable filter argument switches the SQL
 * between IS and =, so a null argument matches rows where that column is NULL.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * TransacterImpl provides notifyQueries. The driver given here runs every statement below and also
 * holds the listeners that the Query classes register under ChatFile.
 */
class ChatFileQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads the row with this _id and passes its columns to mapper by position. Columns 0 and 1 (_id
   * and accountKey) are read with !!, so a NULL in either throws. The other fourteen may arrive as
   * null. The positions must match the SELECT list in GetFileByIdQuery.
   */
  public fun <T : Any> getFileById(_id: Long, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    fileName: String?,
    fileKey: String?,
    chatParentId: Long?,
    chatParentType: Long?,
    contentType: String?,
    contentUri: String?,
    dimension: String?,
    verify: String?,
    tempDigest: String?,
    updateTime: Long?,
    size: Long?,
    fileLink: String?,
    storageProvider: String?,
  ) -> T): Query<T> = GetFileByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * The lambda passes the sixteen values to the ChatFile constructor in cursor order. Reordering
   * either list would quietly swap fields of the same type, such as fileName and fileKey or
   * contentType and contentUri.
   */
  public fun getFileById(_id: Long): Query<ChatFile> = getFileById(_id) {
      _id, accountKey, chatRoomId, fileName, fileKey, chatParentId, chatParentType, contentType, contentUri, dimension, verify, tempDigest, updateTime, size, fileLink, storageProvider ->
    ChatFile(
      _id,
      accountKey,
      chatRoomId,
      fileName,
      fileKey,
      chatParentId,
      chatParentType,
      contentType,
      contentUri,
      dimension,
      verify,
      tempDigest,
      updateTime,
      size,
      fileLink,
      storageProvider
    )
  }

  /**
   * Counts rows in chatRoomId that carry fileKey. A null argument matches rows where that column
   * is NULL instead of matching nothing. count(*) always returns exactly one non-null row, so the
   * !! on column 0 cannot throw.
   */
  public fun countLinkFile(chatRoomId: Long?, fileKey: String?): Query<Long> =
      CountLinkFileQuery(chatRoomId, fileKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts rows with the given room and key whose updateTime is below the cutoff. At the moment of
   * the call, this matches the rows that invalidFiles would rewrite if given the same room, key
   * and updateTime_. A null cutoff makes every comparison NULL, so the count is 0.
   */
  public fun countInvalidFiles(
    chatRoomId: Long?,
    fileKey: String?,
    updateTime: Long?,
  ): Query<Long> = CountInvalidFilesQuery(chatRoomId, fileKey, updateTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Lists the files of one room. A null chatParentType drops the type filter and returns rows of
   * every type in that room. A non-null value keeps only rows of that type. The cursor mapping
   * uses the same positions as getFileById.
   */
  public fun <T : Any> getFiles(
    chatRoomId: Long?,
    chatParentType: Long?,
    mapper: (
      _id: Long,
      accountKey: Long,
      chatRoomId: Long?,
      fileName: String?,
      fileKey: String?,
      chatParentId: Long?,
      chatParentType: Long?,
      contentType: String?,
      contentUri: String?,
      dimension: String?,
      verify: String?,
      tempDigest: String?,
      updateTime: Long?,
      size: Long?,
      fileLink: String?,
      storageProvider: String?,
    ) -> T,
  ): Query<T> = GetFilesQuery(chatRoomId, chatParentType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * ChatFile overload of getFiles, with the same filter rules.
   */
  public fun getFiles(chatRoomId: Long?, chatParentType: Long?): Query<ChatFile> = getFiles(chatRoomId,
      chatParentType) {
      _id, accountKey, chatRoomId, fileName, fileKey, chatParentId, chatParentType, contentType, contentUri, dimension, verify, tempDigest, updateTime, size, fileLink, storageProvider ->
    ChatFile(
      _id,
      accountKey,
      chatRoomId,
      fileName,
      fileKey,
      chatParentId,
      chatParentType,
      contentType,
      contentUri,
      dimension,
      verify,
      tempDigest,
      updateTime,
      size,
      fileLink,
      storageProvider
    )
  }

  /**
   * Lists rows under one chatParentId. A null chatParentId matches rows whose chatParentId is
   * NULL. chatParentType is an optional filter, as in getFiles.
   */
  public fun <T : Any> getFilesByChatParentId(
    chatParentId: Long?,
    chatParentType: Long?,
    mapper: (
      _id: Long,
      accountKey: Long,
      chatRoomId: Long?,
      fileName: String?,
      fileKey: String?,
      chatParentId: Long?,
      chatParentType: Long?,
      contentType: String?,
      contentUri: String?,
      dimension: String?,
      verify: String?,
      tempDigest: String?,
      updateTime: Long?,
      size: Long?,
      fileLink: String?,
      storageProvider: String?,
    ) -> T,
  ): Query<T> = GetFilesByChatParentIdQuery(chatParentId, chatParentType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * ChatFile overload of getFilesByChatParentId.
   */
  public fun getFilesByChatParentId(chatParentId: Long?, chatParentType: Long?): Query<ChatFile> =
      getFilesByChatParentId(chatParentId, chatParentType) {
      _id, accountKey, chatRoomId, fileName, fileKey, chatParentId, chatParentType, contentType, contentUri, dimension, verify, tempDigest, updateTime, size, fileLink, storageProvider ->
    ChatFile(
      _id,
      accountKey,
      chatRoomId,
      fileName,
      fileKey,
      chatParentId,
      chatParentType,
      contentType,
      contentUri,
      dimension,
      verify,
      tempDigest,
      updateTime,
      size,
      fileLink,
      storageProvider
    )
  }

  /**
   * Takes no filter arguments, yet its SQL keeps only rows whose chatParentType is 0. The SQL text
   * is fixed, so it uses the Query factory with a constant identifier and the table list ChatFile.
   * That factory registers the listener, so no inner class is needed.
   */
  public fun <T : Any> getAllFiles(mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    fileName: String?,
    fileKey: String?,
    chatParentId: Long?,
    chatParentType: Long?,
    contentType: String?,
    contentUri: String?,
    dimension: String?,
    verify: String?,
    tempDigest: String?,
    updateTime: Long?,
    size: Long?,
    fileLink: String?,
    storageProvider: String?,
  ) -> T): Query<T> = Query(1_719_966_289, arrayOf("ChatFile"), driver, "ChatFile.sq", "getAllFiles",
      """
      |SELECT ChatFile._id, ChatFile.accountKey, ChatFile.chatRoomId, ChatFile.fileName, ChatFile.fileKey, ChatFile.chatParentId, ChatFile.chatParentType, ChatFile.contentType, ChatFile.contentUri, ChatFile.dimension, ChatFile.verify, ChatFile.tempDigest, ChatFile.updateTime, ChatFile.size, ChatFile.fileLink, ChatFile.storageProvider FROM ChatFile WHERE chatParentType = 0
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * ChatFile overload of getAllFiles, limited to chatParentType 0 in the same way.
   */
  public fun getAllFiles(): Query<ChatFile> = getAllFiles { _id, accountKey, chatRoomId, fileName,
      fileKey, chatParentId, chatParentType, contentType, contentUri, dimension, verify, tempDigest,
      updateTime, size, fileLink, storageProvider ->
    ChatFile(
      _id,
      accountKey,
      chatRoomId,
      fileName,
      fileKey,
      chatParentId,
      chatParentType,
      contentType,
      contentUri,
      dimension,
      verify,
      tempDigest,
      updateTime,
      size,
      fileLink,
      storageProvider
    )
  }

  /**
   * Applies the same filter as getFilesByChatParentId: rows under chatParentId, optionally
   * narrowed to one chatParentType.
   */
  public fun <T : Any> getDraftFiles(
    chatParentId: Long?,
    chatParentType: Long?,
    mapper: (
      _id: Long,
      accountKey: Long,
      chatRoomId: Long?,
      fileName: String?,
      fileKey: String?,
      chatParentId: Long?,
      chatParentType: Long?,
      contentType: String?,
      contentUri: String?,
      dimension: String?,
      verify: String?,
      tempDigest: String?,
      updateTime: Long?,
      size: Long?,
      fileLink: String?,
      storageProvider: String?,
    ) -> T,
  ): Query<T> = GetDraftFilesQuery(chatParentId, chatParentType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getString(15)
    )
  }

  /**
   * ChatFile overload of getDraftFiles.
   */
  public fun getDraftFiles(chatParentId: Long?, chatParentType: Long?): Query<ChatFile> =
      getDraftFiles(chatParentId, chatParentType) {
      _id, accountKey, chatRoomId, fileName, fileKey, chatParentId, chatParentType, contentType, contentUri, dimension, verify, tempDigest, updateTime, size, fileLink, storageProvider ->
    ChatFile(
      _id,
      accountKey,
      chatRoomId,
      fileName,
      fileKey,
      chatParentId,
      chatParentType,
      contentType,
      contentUri,
      dimension,
      verify,
      tempDigest,
      updateTime,
      size,
      fileLink,
      storageProvider
    )
  }

  /**
   * Inserts one row built from a ChatFile value. Its _id is not bound, so the stored _id comes
   * from the table, not from the argument.
   */
  public fun insert(ChatFile: ChatFile): QueryResult<Long> {
    val result = driver.execute(-1_881_656_300, """
        |INSERT INTO ChatFile (accountKey, chatRoomId, fileName, fileKey, chatParentId, chatParentType, contentType, contentUri, dimension, verify, tempDigest, updateTime, size, fileLink, storageProvider) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 15) {
          // Bind indexes 0 to 14 follow the INSERT column list, which starts at accountKey because
          // _id is left out. Shifting any index would write values into the wrong columns.
          bindLong(0, ChatFile.accountKey)
          bindLong(1, ChatFile.chatRoomId)
          bindString(2, ChatFile.fileName)
          bindString(3, ChatFile.fileKey)
          bindLong(4, ChatFile.chatParentId)
          bindLong(5, ChatFile.chatParentType)
          bindString(6, ChatFile.contentType)
          bindString(7, ChatFile.contentUri)
          bindString(8, ChatFile.dimension)
          bindString(9, ChatFile.verify)
          bindString(10, ChatFile.tempDigest)
          bindLong(11, ChatFile.updateTime)
          bindLong(12, ChatFile.size)
          bindString(13, ChatFile.fileLink)
          bindString(14, ChatFile.storageProvider)
        }
    // Runs after execute, so listeners on ChatFile re-query and see the new row.
    notifyQueries(-1_881_656_300) { emit ->
      emit("ChatFile")
    }
    return result
  }

  public fun updateById(
    accountKey: Long,
    chatRoomId: Long?,
    fileName: String?,
    fileKey: String?,
    chatParentId: Long?,
    chatParentType: Long?,
    contentType: String?,
    contentUri: String?,
    dimension: String?,
    verify: String?,
    tempDigest: String?,
    updateTime: Long?,
    size: Long?,
    fileLink: String?,
    storageProvider: String?,
    _id: Long,
  ): QueryResult<Long> {
    // Overwrites all fifteen non-id columns of the row with this _id. A null argument stores NULL,
    // so a caller must pass the current value of any field it wants to keep.
    val result = driver.execute(1_990_051_862, """
        |UPDATE ChatFile SET
        |    accountKey = ?, chatRoomId = ?, fileName = ?, fileKey = ?, chatParentId = ?, chatParentType = ?, contentType = ?,
        |    contentUri = ?, dimension = ?, verify = ?, tempDigest = ?, updateTime = ?, size = ?, fileLink = ?, storageProvider = ?
        |WHERE _id = ?
        """.trimMargin(), 16) {
          bindLong(0, accountKey)
          bindLong(1, chatRoomId)
          bindString(2, fileName)
          bindString(3, fileKey)
          bindLong(4, chatParentId)
          bindLong(5, chatParentType)
          bindString(6, contentType)
          bindString(7, contentUri)
          bindString(8, dimension)
          bindString(9, verify)
          bindString(10, tempDigest)
          bindLong(11, updateTime)
          bindLong(12, size)
          bindString(13, fileLink)
          bindString(14, storageProvider)
          // _id binds last, at index 15, because its placeholder sits in the WHERE clause after
          // the fifteen SET placeholders.
          bindLong(15, _id)
        }
    notifyQueries(1_990_051_862) { emit ->
      emit("ChatFile")
    }
    return result
  }

  /**
   * Deletes the row with this _id. If no row has that id, nothing is deleted, but listeners are
   * still notified.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-244_395_016, "DELETE FROM ChatFile WHERE _id = ?", 1) {
          bindLong(0, _id)
        }
    notifyQueries(-244_395_016) { emit ->
      emit("ChatFile")
    }
    return result
  }

  public fun deleteFiles(chatParentId: Long?, chatParentType: Long?): QueryResult<Long> {
    // Deletes every row matching both chatParentId and chatParentType. Each operator depends on
    // whether its argument is null. For example, deleteFiles(null, 2) runs chatParentId IS ? AND
    // chatParentType = ?, which removes rows with a NULL parent and type 2. There is no CASE here,
    // unlike getFiles, so a null chatParentType matches only rows whose type is NULL. Because the
    // text varies, the execute identifier is null.
    val result = driver.execute(null,
        """DELETE FROM ChatFile WHERE chatParentId ${ if (chatParentId == null) "IS" else "=" } ? AND chatParentType ${ if (chatParentType == null) "IS" else "=" } ?""", 2) {
          bindLong(0, chatParentId)
          bindLong(1, chatParentType)
        }
    // Notifies ChatFile listeners after the delete, so open queries drop the removed rows.
    notifyQueries(1_016_940_305) { emit ->
      emit("ChatFile")
    }
    return result
  }

  /**
   * 标示文件是废弃的。
   */
  public fun invalidFiles(
    dimension: String?,
    updateTime: Long?,
    chatRoomId: Long?,
    fileKey: String?,
    updateTime_: Long?,
  ): QueryResult<Long> {
    // Sets a new dimension and updateTime on rows of this room and key whose stored updateTime is
    // below updateTime_. The first updateTime is the new value and updateTime_ is the cutoff. For
    // example, invalidFiles(d, 200, 7, k, 150) rewrites rows in room 7 with key k and updateTime
    // under 150, giving them updateTime 200. Rows with a NULL updateTime never match.
    val result = driver.execute(null, """UPDATE ChatFile SET dimension = ?, updateTime =? WHERE chatRoomId ${ if (chatRoomId == null) "IS" else "=" } ? AND fileKey ${ if (fileKey == null) "IS" else "=" } ? AND updateTime < ?""", 5) {
          // Bind order follows placeholder order: the two SET values at 0 and 1, then room, key
          // and cutoff at 2 to 4.
          bindString(0, dimension)
          bindLong(1, updateTime)
          bindLong(2, chatRoomId)
          bindString(3, fileKey)
          bindLong(4, updateTime_)
        }
    notifyQueries(-1_188_217_893) { emit ->
      emit("ChatFile")
    }
    return result
  }

  /**
   * Deletes every row in ChatFile. The statement has no placeholders, so the count is 0 and no
   * binder is passed.
   */
  public fun clear(): QueryResult<Long> {
    val result = driver.execute(-2_144_522_862, """DELETE FROM ChatFile""", 0)
    // Notifies ChatFile listeners even when the table was already empty.
    notifyQueries(-2_144_522_862) { emit ->
      emit("ChatFile")
    }
    return result
  }

  /**
   * 统计标示废弃的文件个数
   */
  private inner class CountInvalidFilesQuery<out T : Any>(
    public val chatRoomId: Long?,
    public val fileKey: String?,
    public val updateTime: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the table name ChatFile, the same name every write here emits, so this query
     * is told to re-run after each of those writes.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChatFile", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChatFile", listener = listener)
    }

    /**
     * Chooses IS or = from the constructor fields each time execute runs. For example, chatRoomId
     * 3 with fileKey null produces chatRoomId = ? AND fileKey IS ?. The identifier is null because
     * the SQL text changes with these choices.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count(*) FROM ChatFile WHERE chatRoomId ${ if (chatRoomId == null) "IS" else "=" } ? AND fileKey ${ if (fileKey == null) "IS" else "=" } ? AND updateTime < ?""", mapper, 3) {
      bindLong(0, chatRoomId)
      bindString(1, fileKey)
      bindLong(2, updateTime)
    }

    /**
     * Returns the source file and query label.
     */
    override fun toString(): String = "ChatFile.sq:countInvalidFiles"
  }

  /**
   * 统计聊天中，文件被引用的次数。
   */
  private inner class CountLinkFileQuery<out T : Any>(
    public val chatRoomId: Long?,
    public val fileKey: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Same ChatFile listener registration as CountInvalidFilesQuery.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChatFile", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChatFile", listener = listener)
    }

    /**
     * Uses the same IS or = switch as countInvalidFiles, without the updateTime cutoff. The space
     * after IS keeps IS apart from the placeholder, while =? needs no space.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count(*) FROM ChatFile WHERE chatRoomId ${ if (chatRoomId == null) "IS " else "=" }? AND fileKey ${ if (fileKey == null) "IS" else "=" } ?""",
        mapper, 2) {
      // Index 0 takes the room id and index 1 the key, matching their order in the WHERE clause.
      bindLong(0, chatRoomId)
      bindString(1, fileKey)
    }

    override fun toString(): String = "ChatFile.sq:countLinkFile"
  }

  /**
   * Holds the arguments of getDraftFiles and runs its SQL again on each execute.
   */
  private inner class GetDraftFilesQuery<out T : Any>(
    public val chatParentId: Long?,
    public val chatParentType: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChatFile", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChatFile", listener = listener)
    }

    /**
     * The CASE makes the type filter optional by binding chatParentType twice. If the first copy
     * ISNULL, CASE yields TRUE and the ELSE comparison is not used. Otherwise a value of 4 turns
     * it into chatParentType = 4. chatParentId has no such escape: null matches only NULL parents.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ChatFile._id, ChatFile.accountKey, ChatFile.chatRoomId, ChatFile.fileName, ChatFile.fileKey, ChatFile.chatParentId, ChatFile.chatParentType, ChatFile.contentType, ChatFile.contentUri, ChatFile.dimension, ChatFile.verify, ChatFile.tempDigest, ChatFile.updateTime, ChatFile.size, ChatFile.fileLink, ChatFile.storageProvider FROM ChatFile WHERE chatParentId ${ if (chatParentId == null) "IS" else "=" } ?
    | AND CASE WHEN ? ISNULL THEN TRUE ELSE chatParentType ${ if (chatParentType == null) "IS" else "=" } ? END
    """.trimMargin(), mapper, 3) {
      bindLong(0, chatParentId)
      // Index 1 feeds the ISNULL test and index 2 the comparison. Both must carry the same value,
      // or the test and the filter would disagree.
      bindLong(1, chatParentType)
      bindLong(2, chatParentType)
    }

    override fun toString(): String = "ChatFile.sq:getDraftFiles"
  }

  /**
   * This is the only inner class that passes a fixed identifier to executeQuery, because its
   * single argument is non-null and its SQL text never changes.
   */
  private inner class GetFileByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChatFile", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChatFile", listener = listener)
    }

    /**
     * The constant SQL and non-null identifier let the driver reuse one prepared statement across
     * calls.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-790_948_759,
        """SELECT ChatFile._id, ChatFile.accountKey, ChatFile.chatRoomId, ChatFile.fileName, ChatFile.fileKey, ChatFile.chatParentId, ChatFile.chatParentType, ChatFile.contentType, ChatFile.contentUri, ChatFile.dimension, ChatFile.verify, ChatFile.tempDigest, ChatFile.updateTime, ChatFile.size, ChatFile.fileLink, ChatFile.storageProvider FROM ChatFile WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "ChatFile.sq:getFileById"
  }

  /**
   * Runs the same SQL and bindings as GetDraftFilesQuery, under its own label.
   */
  private inner class GetFilesByChatParentIdQuery<out T : Any>(
    public val chatParentId: Long?,
    public val chatParentType: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChatFile", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChatFile", listener = listener)
    }

    /**
     * The optional chatParentType CASE works as in GetDraftFilesQuery. For example, chatParentId 9
     * with chatParentType null returns every row under parent 9, whatever its type.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ChatFile._id, ChatFile.accountKey, ChatFile.chatRoomId, ChatFile.fileName, ChatFile.fileKey, ChatFile.chatParentId, ChatFile.chatParentType, ChatFile.contentType, ChatFile.contentUri, ChatFile.dimension, ChatFile.verify, ChatFile.tempDigest, ChatFile.updateTime, ChatFile.size, ChatFile.fileLink, ChatFile.storageProvider FROM ChatFile WHERE chatParentId ${ if (chatParentId == null) "IS" else "=" } ?
    | AND CASE WHEN ? ISNULL THEN TRUE ELSE chatParentType ${ if (chatParentType == null) "IS" else "=" } ? END
    """.trimMargin(), mapper, 3) {
      // chatParentType fills both index 1 and index 2, once for the ISNULL test and once for the
      // comparison.
      bindLong(0, chatParentId)
      bindLong(1, chatParentType)
      bindLong(2, chatParentType)
    }

    override fun toString(): String = "ChatFile.sq:getFilesByChatParentId"
  }

  /**
   * Holds the room and optional type for getFiles. The SQL is rebuilt on each execute from these
   * fields.
   */
  private inner class GetFilesQuery<out T : Any>(
    public val chatRoomId: Long?,
    public val chatParentType: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ChatFile", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ChatFile", listener = listener)
    }

    /**
     * Filters by chatRoomId using IS or =, then applies the optional type CASE. For example, room
     * null with type null returns rows with a NULL room, of any type.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ChatFile._id, ChatFile.accountKey, ChatFile.chatRoomId, ChatFile.fileName, ChatFile.fileKey, ChatFile.chatParentId, ChatFile.chatParentType, ChatFile.contentType, ChatFile.contentUri, ChatFile.dimension, ChatFile.verify, ChatFile.tempDigest, ChatFile.updateTime, ChatFile.size, ChatFile.fileLink, ChatFile.storageProvider FROM ChatFile WHERE chatRoomId ${ if (chatRoomId == null) "IS" else "=" } ?
    | AND CASE WHEN ? ISNULL THEN TRUE ELSE chatParentType ${ if (chatParentType == null) "IS" else "=" } ? END
    """.trimMargin(), mapper, 3) {
      // The room binds first, then chatParentType twice, matching the three placeholders in order.
      bindLong(0, chatRoomId)
      bindLong(1, chatParentType)
      bindLong(2, chatParentType)
    }

    override fun toString(): String = "ChatFile.sq:getFiles"
  }
}
