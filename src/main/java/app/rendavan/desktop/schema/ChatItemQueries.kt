/*
 * Wraps SQL statements over the ChatItem table behind a SqlDriver. Reads return Query objects that
 * turn each cursor row into a type the caller chooses. Writes run one statement and then send a
 * change notice on the "ChatItem" key. Each parameterised read keeps its arguments in a small
 * inner Query class whose execute builds the SQL, binds the arguments in placeholder order and
 * passes the cursor to the row mapper; its listeners attach to that same key, so a live query
 * re-runs after any insert, update or delete made here. Where an argument may be null, the SQL
 * text is built per call with IS instead of =, and row reads share one 23-column order that the
 * mappers, ChatItem's constructor and the write statements all follow.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * The driver serves both statement execution and listener registration. TransacterImpl supplies
 * notifyQueries and transactions, so the queries built here hear change notices sent through this
 * same driver.
 */
class ChatItemQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Lists the items of one account and room that have the given parentType and draftStatus, oldest
   * createdTime first. A null parentId switches the parent filter off rather than matching only
   * rows with no parent, so passing null lists items under every parent within the other bounds.
   */
  public fun <T : Any> selectChatItems(
    accountKey: Long,
    chatRoomId: Long?,
    parentType: Long,
    draftStatus: Long,
    parentId: String?,
    mapper: (
      _id: Long,
      accountKey: Long,
      chatRoomId: Long?,
      sender: String?,
      content: String?,
      messageId: String?,
      contentType: Long?,
      createdTime: Long?,
      sendStatus: Long?,
      contentId: String?,
      flags: Long?,
      hasAttachment: Long?,
      commentCount: Long?,
      metaData: String?,
      updatedTime: Long?,
      reactions: String?,
      systemInfo: String?,
      chatReply: String?,
      mentions: String?,
      draftStatus: Long,
      linkPreviewUrl: String?,
      parentType: Long,
      parentId: String?,
    ) -> T,
  ): Query<T> = SelectChatItemsQuery(accountKey, chatRoomId, parentType, draftStatus, parentId) {
      // Reads columns 0 to 22 in select-list order. The four reads marked !! (_id, accountKey,
      // draftStatus, parentType) throw if the database holds NULL there; the others pass null
      // through. Reordering the SELECT without reordering these reads would shift every value into
      // the wrong mapper parameter.
      cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)!!,
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  }

  /**
   * Applies the same filter as the generic overload and builds a ChatItem per row through its
   * constructor, whose parameters take the 23 columns in the mapper's order.
   */
  public fun selectChatItems(
    accountKey: Long,
    chatRoomId: Long?,
    parentType: Long,
    draftStatus: Long,
    parentId: String?,
  ): Query<ChatItem> = selectChatItems(accountKey, chatRoomId, parentType, draftStatus, parentId,
      ::ChatItem)

  /**
   * Finds rows whose _id column equals the argument. _id is a non-null Long, so the SQL always
   * uses a plain = and can keep one fixed statement id.
   */
  public fun <T : Any> getItem(_id: Long, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    sender: String?,
    content: String?,
    messageId: String?,
    contentType: Long?,
    createdTime: Long?,
    sendStatus: Long?,
    contentId: String?,
    flags: Long?,
    hasAttachment: Long?,
    commentCount: Long?,
    metaData: String?,
    updatedTime: Long?,
    reactions: String?,
    systemInfo: String?,
    chatReply: String?,
    mentions: String?,
    draftStatus: Long,
    linkPreviewUrl: String?,
    parentType: Long,
    parentId: String?,
  ) -> T): Query<T> = GetItemQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)!!,
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  }

  /**
   * Returns ChatItem rows for the _id lookup by passing the ChatItem constructor as the mapper.
   */
  public fun getItem(_id: Long): Query<ChatItem> = getItem(_id, ::ChatItem)

  /**
   * The argument named _id is compared with the messageId column, not with the _id column. A null
   * argument selects the rows whose messageId is null.
   */
  public fun <T : Any> getItemByServerId(_id: String?, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    sender: String?,
    content: String?,
    messageId: String?,
    contentType: Long?,
    createdTime: Long?,
    sendStatus: Long?,
    contentId: String?,
    flags: Long?,
    hasAttachment: Long?,
    commentCount: Long?,
    metaData: String?,
    updatedTime: Long?,
    reactions: String?,
    systemInfo: String?,
    chatReply: String?,
    mentions: String?,
    draftStatus: Long,
    linkPreviewUrl: String?,
    parentType: Long,
    parentId: String?,
  ) -> T): Query<T> = GetItemByServerIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)!!,
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  }

  /**
   * Returns ChatItem rows whose messageId matches the argument.
   */
  public fun getItemByServerId(_id: String?): Query<ChatItem> = getItemByServerId(_id, ::ChatItem)

  /**
   * Matches on contentId alone, across all rooms and accounts, so the same contentId stored in two
   * rooms yields two rows. getItemByRoomAndClientId narrows the match to one room.
   */
  public fun <T : Any> getItemByClientId(contentId: String?, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    sender: String?,
    content: String?,
    messageId: String?,
    contentType: Long?,
    createdTime: Long?,
    sendStatus: Long?,
    contentId: String?,
    flags: Long?,
    hasAttachment: Long?,
    commentCount: Long?,
    metaData: String?,
    updatedTime: Long?,
    reactions: String?,
    systemInfo: String?,
    chatReply: String?,
    mentions: String?,
    draftStatus: Long,
    linkPreviewUrl: String?,
    parentType: Long,
    parentId: String?,
  ) -> T): Query<T> = GetItemByClientIdQuery(contentId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)!!,
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  }

  /**
   * Returns ChatItem rows for a contentId match in any room.
   */
  public fun getItemByClientId(contentId: String?): Query<ChatItem> = getItemByClientId(contentId,
      ::ChatItem)

  /**
   * Matches both chatRoomId and contentId, and each switches to IS when its argument is null. For
   * example, (7, null) runs "chatRoomId = ? AND contentId IS ?" and returns the rows in room 7
   * that have no contentId.
   */
  public fun <T : Any> getItemByRoomAndClientId(
    chatRoomId: Long?,
    contentId: String?,
    mapper: (
      _id: Long,
      accountKey: Long,
      chatRoomId: Long?,
      sender: String?,
      content: String?,
      messageId: String?,
      contentType: Long?,
      createdTime: Long?,
      sendStatus: Long?,
      contentId: String?,
      flags: Long?,
      hasAttachment: Long?,
      commentCount: Long?,
      metaData: String?,
      updatedTime: Long?,
      reactions: String?,
      systemInfo: String?,
      chatReply: String?,
      mentions: String?,
      draftStatus: Long,
      linkPreviewUrl: String?,
      parentType: Long,
      parentId: String?,
    ) -> T,
  ): Query<T> = GetItemByRoomAndClientIdQuery(chatRoomId, contentId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)!!,
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  }

  /**
   * Returns ChatItem rows for the room and contentId pair.
   */
  public fun getItemByRoomAndClientId(chatRoomId: Long?, contentId: String?): Query<ChatItem> =
      getItemByRoomAndClientId(chatRoomId, contentId, ::ChatItem)

  /**
   * Lists every row whose sendStatus equals 1, in no set order because the SQL has no ORDER BY. It
   * binds nothing, so it uses the Query factory with a fixed statement id and the table list
   * arrayOf("ChatItem"). That table list gives it the same change notices as the inner query
   * classes.
   */
  public fun <T : Any> getPendingItems(mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    sender: String?,
    content: String?,
    messageId: String?,
    contentType: Long?,
    createdTime: Long?,
    sendStatus: Long?,
    contentId: String?,
    flags: Long?,
    hasAttachment: Long?,
    commentCount: Long?,
    metaData: String?,
    updatedTime: Long?,
    reactions: String?,
    systemInfo: String?,
    chatReply: String?,
    mentions: String?,
    draftStatus: Long,
    linkPreviewUrl: String?,
    parentType: Long,
    parentId: String?,
  ) -> T): Query<T> = Query(-1557325587, arrayOf("ChatItem"), driver, "ChatItem.sq",
      "getPendingItems",
      """
  |SELECT ChatItem._id, ChatItem.accountKey, ChatItem.chatRoomId, ChatItem.sender, ChatItem.content, ChatItem.messageId, ChatItem.contentType, ChatItem.createdTime, ChatItem.sendStatus, ChatItem.contentId, ChatItem.flags, ChatItem.hasAttachment, ChatItem.commentCount, ChatItem.metaData, ChatItem.updatedTime, ChatItem.reactions, ChatItem.systemInfo, ChatItem.chatReply, ChatItem.mentions, ChatItem.draftStatus, ChatItem.linkPreviewUrl, ChatItem.parentType, ChatItem.parentId FROM ChatItem WHERE sendStatus = 1
  """.trimMargin(), { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)!!,
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  })

  /**
   * Returns the sendStatus = 1 rows as ChatItem objects.
   */
  public fun getPendingItems(): Query<ChatItem> = getPendingItems(::ChatItem)

  /**
   * Counts the rows that have the given room and contentId, with IS used for either argument when
   * it is null. count(*) always yields exactly one row, so the !! on column 0 never meets null and
   * executeAsOne is safe to call on the result. A value of 0 means no such row exists in that
   * room.
   */
  public fun countByClientId(chatRoomId: Long?, contentId: String?): Query<Long> =
      CountByClientIdQuery(chatRoomId, contentId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Gives the same kind of count keyed on messageId: 0 when no row in the room carries that
   * messageId, and the number of matching rows otherwise.
   */
  public fun countByServerId(chatRoomId: Long?, messageId: String?): Query<Long> =
      CountByServerIdQuery(chatRoomId, messageId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the row with the largest createdTime in the room, or no row when the room is empty.
   * SQLite sorts NULL below every value, so under DESC a row with a null createdTime comes out
   * only when all rows in the room have null createdTime. When createdTime values tie, whichever
   * row SQLite yields first wins.
   */
  public fun <T : Any> latestChatItem(chatRoomId: Long?, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    sender: String?,
    content: String?,
    messageId: String?,
    contentType: Long?,
    createdTime: Long?,
    sendStatus: Long?,
    contentId: String?,
    flags: Long?,
    hasAttachment: Long?,
    commentCount: Long?,
    metaData: String?,
    updatedTime: Long?,
    reactions: String?,
    systemInfo: String?,
    chatReply: String?,
    mentions: String?,
    draftStatus: Long,
    linkPreviewUrl: String?,
    parentType: Long,
    parentId: String?,
  ) -> T): Query<T> = LatestChatItemQuery(chatRoomId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)!!,
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  }

  /**
   * Returns the newest row of the room as a ChatItem; executeAsOneOrNull gives null for an empty
   * room.
   */
  public fun latestChatItem(chatRoomId: Long?): Query<ChatItem> = latestChatItem(chatRoomId,
      ::ChatItem)

  /**
   * Selects by room plus messageId, the same condition countByServerId counts. It does not compare
   * parentId or parentType, so the caller passes the messageId of the row it wants.
   */
  public fun <T : Any> getChatParentOfComment(
    chatRoomId: Long?,
    messageId: String?,
    mapper: (
      _id: Long,
      accountKey: Long,
      chatRoomId: Long?,
      sender: String?,
      content: String?,
      messageId: String?,
      contentType: Long?,
      createdTime: Long?,
      sendStatus: Long?,
      contentId: String?,
      flags: Long?,
      hasAttachment: Long?,
      commentCount: Long?,
      metaData: String?,
      updatedTime: Long?,
      reactions: String?,
      systemInfo: String?,
      chatReply: String?,
      mentions: String?,
      draftStatus: Long,
      linkPreviewUrl: String?,
      parentType: Long,
      parentId: String?,
    ) -> T,
  ): Query<T> = GetChatParentOfCommentQuery(chatRoomId, messageId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getLong(19)!!,
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getString(22)
    )
  }

  /**
   * Returns the room and messageId match as ChatItem rows.
   */
  public fun getChatParentOfComment(chatRoomId: Long?, messageId: String?): Query<ChatItem> =
      getChatParentOfComment(chatRoomId, messageId, ::ChatItem)

  /**
   * Returns SQLite's last_insert_rowid(), which is kept per connection. Read it straight after
   * insert on the same connection; any other insert run in between changes the value. It registers
   * no table listeners, so it is an ExecutableQuery rather than a live Query.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> =
      Query(-420801063, driver, "ChatItem.sq", "selectLastInsertedRowId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Inserts one ChatItem and binds its 22 fields other than _id, so the table supplies the _id
   * value. The returned QueryResult holds the driver's affected-row count, not the new id; read
   * the id afterwards with selectLastInsertedRowId.
   */
  public fun insert(ChatItem: ChatItem): QueryResult<Long> {
    val result = driver.execute(-430118677, """
    |INSERT INTO ChatItem (accountKey, chatRoomId, sender, content, messageId, contentType, createdTime, sendStatus, contentId, flags,
    | hasAttachment, commentCount, metaData, updatedTime, reactions, systemInfo, chatReply, mentions, draftStatus, linkPreviewUrl, parentType, parentId
    | ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 22) {
      // Bind indexes run from 0 to 21 and must follow the column list in the statement. Nullable
      // Long and String fields bind SQL NULL.
      bindLong(0, ChatItem.accountKey)
      bindLong(1, ChatItem.chatRoomId)
      bindString(2, ChatItem.sender)
      bindString(3, ChatItem.content)
      bindString(4, ChatItem.messageId)
      bindLong(5, ChatItem.contentType)
      bindLong(6, ChatItem.createdTime)
      bindLong(7, ChatItem.sendStatus)
      bindString(8, ChatItem.contentId)
      bindLong(9, ChatItem.flags)
      bindLong(10, ChatItem.hasAttachment)
      bindLong(11, ChatItem.commentCount)
      bindString(12, ChatItem.metaData)
      bindLong(13, ChatItem.updatedTime)
      bindString(14, ChatItem.reactions)
      bindString(15, ChatItem.systemInfo)
      bindString(16, ChatItem.chatReply)
      bindString(17, ChatItem.mentions)
      bindLong(18, ChatItem.draftStatus)
      bindString(19, ChatItem.linkPreviewUrl)
      bindLong(20, ChatItem.parentType)
      bindString(21, ChatItem.parentId)
    }
    // Wakes every listener registered on the "ChatItem" key so that live queries re-run. Inside a
    // transaction, TransacterImpl holds the notice until the transaction commits.
    notifyQueries(-430118677) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Overwrites every column of the row whose _id matches, so a field passed as null replaces the
   * stored value with NULL. The narrower update methods below leave the other columns untouched.
   * An _id that matches no row changes nothing, and the result reports 0 rows.
   */
  public fun updateById(
    accountKey: Long,
    chatRoomId: Long?,
    sender: String?,
    content: String?,
    messageId: String?,
    contentType: Long?,
    createdTime: Long?,
    sendStatus: Long?,
    contentId: String?,
    flags: Long?,
    hasAttachment: Long?,
    commentCount: Long?,
    metaData: String?,
    updatedTime: Long?,
    reactions: String?,
    systemInfo: String?,
    chatReply: String?,
    mentions: String?,
    draftStatus: Long,
    linkPreviewUrl: String?,
    parentType: Long,
    parentId: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-545375891, """
    |UPDATE ChatItem SET accountKey=?, chatRoomId=?, sender=?, content=?, messageId=?, contentType=?, createdTime=?, sendStatus=?, contentId=?, flags=?, hasAttachment=?, commentCount=?,
    | metaData=?, updatedTime=?, reactions=?, systemInfo=?, chatReply=?, mentions=?, draftStatus=?, linkPreviewUrl=?, parentType=?, parentId=? WHERE _id=?
    """.trimMargin(), 23) {
      bindLong(0, accountKey)
      bindLong(1, chatRoomId)
      bindString(2, sender)
      bindString(3, content)
      bindString(4, messageId)
      bindLong(5, contentType)
      bindLong(6, createdTime)
      bindLong(7, sendStatus)
      bindString(8, contentId)
      bindLong(9, flags)
      bindLong(10, hasAttachment)
      bindLong(11, commentCount)
      bindString(12, metaData)
      bindLong(13, updatedTime)
      bindString(14, reactions)
      bindString(15, systemInfo)
      bindString(16, chatReply)
      bindString(17, mentions)
      bindLong(18, draftStatus)
      bindString(19, linkPreviewUrl)
      bindLong(20, parentType)
      bindString(21, parentId)
      // _id is the 23rd bind, at index 22, because it follows the 22 SET values in the statement.
      bindLong(22, _id)
    }
    notifyQueries(-545375891) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Replaces only the reactions column of one row; passing null clears it. Listeners are notified
   * whether or not a row matched.
   */
  public fun updateReaction(reactions: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1628671420, """
    |UPDATE ChatItem SET reactions = ? WHERE _id = ?
    """.trimMargin(), 2) {
      bindString(0, reactions)
      bindLong(1, _id)
    }
    notifyQueries(-1628671420) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Writes content and flags in one statement, so both change together or neither changes. All
   * other columns keep their values.
   */
  public fun updateChatItem(
    content: String?,
    flags: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(675917478, """
    |UPDATE ChatItem SET content = ?, flags = ? WHERE _id = ?
    """.trimMargin(), 3) {
      bindString(0, content)
      bindLong(1, flags)
      bindLong(2, _id)
    }
    notifyQueries(675917478) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Sets only flags. clearDeleteItems later removes all rows that carry a given flags value,
   * whatever room they belong to.
   */
  public fun updateChatItemFlag(flags: Long?, _id: Long): QueryResult<Long> {
    val result = driver.execute(2030526258, """
    |UPDATE ChatItem SET flags = ? WHERE _id = ?
    """.trimMargin(), 2) {
      bindLong(0, flags)
      bindLong(1, _id)
    }
    notifyQueries(2030526258) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Replaces only metaData for the given _id; passing null stores NULL.
   */
  public fun updateMetaData(metaData: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1212119190, """
    |UPDATE ChatItem SET metaData = ? WHERE _id = ?
    """.trimMargin(), 2) {
      bindString(0, metaData)
      bindLong(1, _id)
    }
    notifyQueries(-1212119190) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Sets sendStatus on rows chosen by contentId, not by _id, so every row sharing that contentId
   * in any room changes. A null contentId builds "contentId IS ?" and updates the rows that have
   * no contentId.
   */
  public fun updateSendStatus(sendStatus: Long?, contentId: String?): QueryResult<Long> {
    // The SQL text depends on whether contentId is null, so execute receives a null statement id.
    // notifyQueries still uses a fixed id, because the notice does not depend on the text.
    val result = driver.execute(null, """UPDATE ChatItem SET sendStatus = ? WHERE contentId ${ if
        (contentId == null) "IS" else "=" } ?""", 2) {
      bindLong(0, sendStatus)
      bindString(1, contentId)
    }
    notifyQueries(-847461643) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Deletes the row with this _id. The notice is sent even when no row matched, so listeners may
   * re-run without any change.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(1515144527, """
    |DELETE FROM ChatItem WHERE _id = ?
    """.trimMargin(), 1) {
      bindLong(0, _id)
    }
    notifyQueries(1515144527) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Deletes every row whose flags equals the argument, across all rooms and accounts. With a null
   * argument the IS form deletes the rows whose flags is NULL; a plain = would delete nothing,
   * because flags = NULL is never true.
   */
  public fun clearDeleteItems(flags: Long?): QueryResult<Long> {
    val result = driver.execute(null, """DELETE FROM ChatItem WHERE flags ${ if (flags == null) "IS"
        else "=" } ?""", 1) {
      bindLong(0, flags)
    }
    notifyQueries(699450362) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Empties the table with no bound arguments. Every ChatItem query is then told to re-run and
   * finds no rows.
   */
  public fun clear(): QueryResult<Long> {
    val result = driver.execute(811794907, """DELETE FROM ChatItem""", 0)
    notifyQueries(811794907) { emit ->
      emit("ChatItem")
    }
    return result
  }

  /**
   * Holds the arguments of one selectChatItems call. Each execute, including re-runs after a
   * change notice, rebuilds and binds the same SQL from these fields.
   */
  private inner class SelectChatItemsQuery<out T : Any>(
    public val accountKey: Long,
    public val chatRoomId: Long?,
    public val parentType: Long,
    public val draftStatus: Long,
    public val parentId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on "ChatItem", the key that every write in this class emits, so any write here
     * reaches this query's listeners.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("ChatItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatItem", listener = listener)
    }

    /**
     * The statement id is null because the text varies with chatRoomId and parentId. There are six
     * placeholders, and parentId fills both the ISNULL test and the comparison. With parentId
     * "p1", CASE WHEN 'p1' ISNULL is false, so rows need parentId = 'p1'; with null, the CASE
     * yields TRUE and the IS branch is never reached.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ChatItem._id, ChatItem.accountKey, ChatItem.chatRoomId, ChatItem.sender, ChatItem.content, ChatItem.messageId, ChatItem.contentType, ChatItem.createdTime, ChatItem.sendStatus, ChatItem.contentId, ChatItem.flags, ChatItem.hasAttachment, ChatItem.commentCount, ChatItem.metaData, ChatItem.updatedTime, ChatItem.reactions, ChatItem.systemInfo, ChatItem.chatReply, ChatItem.mentions, ChatItem.draftStatus, ChatItem.linkPreviewUrl, ChatItem.parentType, ChatItem.parentId FROM ChatItem WHERE accountKey = ?
    |    AND chatRoomId${if (this@SelectChatItemsQuery.chatRoomId == null) " IS " else "="}?
    |    AND parentType = ?
    |    AND draftStatus = ?
    |    AND CASE WHEN ? ISNULL THEN TRUE ELSE parentId ${ if (parentId == null) "IS" else "=" } ? END
    |ORDER BY createdTime ASC
    """.trimMargin(), mapper, 6) {
          // Binds in placeholder order: accountKey, chatRoomId, parentType and draftStatus, then
          // parentId twice, once for the ISNULL test and once for the comparison.
          bindLong(0, accountKey)
          bindLong(1, chatRoomId)
          bindLong(2, parentType)
          bindLong(3, draftStatus)
          bindString(4, parentId)
          bindString(5, parentId)
        }

    override fun toString(): String = "ChatItem.sq:selectChatItems"
  }

  /**
   * Holds the _id for getItem. Its SQL never varies, so execute passes a fixed statement id that
   * lets the driver reuse one prepared statement.
   */
  private inner class GetItemQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatItem", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1813611415,
        """SELECT ChatItem._id, ChatItem.accountKey, ChatItem.chatRoomId, ChatItem.sender, ChatItem.content, ChatItem.messageId, ChatItem.contentType, ChatItem.createdTime, ChatItem.sendStatus, ChatItem.contentId, ChatItem.flags, ChatItem.hasAttachment, ChatItem.commentCount, ChatItem.metaData, ChatItem.updatedTime, ChatItem.reactions, ChatItem.systemInfo, ChatItem.chatReply, ChatItem.mentions, ChatItem.draftStatus, ChatItem.linkPreviewUrl, ChatItem.parentType, ChatItem.parentId FROM ChatItem WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "ChatItem.sq:getItem"
  }

  private inner class GetItemByServerIdQuery<out T : Any>(
    public val _id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatItem", listener = listener)
    }

    /**
     * Writes "messageId IS ?" for a null argument and "messageId = ?" otherwise, because messageId
     * = NULL is never true in SQL and would match no row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT ChatItem._id, ChatItem.accountKey, ChatItem.chatRoomId, ChatItem.sender, ChatItem.content, ChatItem.messageId, ChatItem.contentType, ChatItem.createdTime, ChatItem.sendStatus, ChatItem.contentId, ChatItem.flags, ChatItem.hasAttachment, ChatItem.commentCount, ChatItem.metaData, ChatItem.updatedTime, ChatItem.reactions, ChatItem.systemInfo, ChatItem.chatReply, ChatItem.mentions, ChatItem.draftStatus, ChatItem.linkPreviewUrl, ChatItem.parentType, ChatItem.parentId FROM ChatItem WHERE messageId ${ if (_id == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindString(0, _id)
    }

    override fun toString(): String = "ChatItem.sq:getItemByServerId"
  }

  private inner class GetItemByClientIdQuery<out T : Any>(
    public val contentId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatItem", listener = listener)
    }

    /**
     * contentId picks between " IS" and "=" before the placeholder. The two texts differ, so the
     * statement id is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT ChatItem._id, ChatItem.accountKey, ChatItem.chatRoomId, ChatItem.sender, ChatItem.content, ChatItem.messageId, ChatItem.contentType, ChatItem.createdTime, ChatItem.sendStatus, ChatItem.contentId, ChatItem.flags, ChatItem.hasAttachment, ChatItem.commentCount, ChatItem.metaData, ChatItem.updatedTime, ChatItem.reactions, ChatItem.systemInfo, ChatItem.chatReply, ChatItem.mentions, ChatItem.draftStatus, ChatItem.linkPreviewUrl, ChatItem.parentType, ChatItem.parentId FROM ChatItem WHERE contentId${if (this@GetItemByClientIdQuery.contentId == null) " IS" else "="} ?""",
        mapper, 1) {
          bindString(0, contentId)
        }

    override fun toString(): String = "ChatItem.sq:getItemByClientId"
  }

  private inner class GetItemByRoomAndClientIdQuery<out T : Any>(
    public val chatRoomId: Long?,
    public val contentId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatItem", listener = listener)
    }

    /**
     * Two separate IS/= switches give four possible SQL texts, so no single statement id fits and
     * null is passed. Binds follow the WHERE order: room first, then contentId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT ChatItem._id, ChatItem.accountKey, ChatItem.chatRoomId, ChatItem.sender, ChatItem.content, ChatItem.messageId, ChatItem.contentType, ChatItem.createdTime, ChatItem.sendStatus, ChatItem.contentId, ChatItem.flags, ChatItem.hasAttachment, ChatItem.commentCount, ChatItem.metaData, ChatItem.updatedTime, ChatItem.reactions, ChatItem.systemInfo, ChatItem.chatReply, ChatItem.mentions, ChatItem.draftStatus, ChatItem.linkPreviewUrl, ChatItem.parentType, ChatItem.parentId FROM ChatItem WHERE chatRoomId ${ if (chatRoomId == null) "IS" else "=" } ? AND contentId${ if (contentId == null) " IS" else "=" } ?""",
        mapper, 2) {
          bindLong(0, chatRoomId)
          bindString(1, contentId)
        }

    override fun toString(): String = "ChatItem.sq:getItemByRoomAndClientId"
  }

  private inner class CountByClientIdQuery<out T : Any>(
    public val chatRoomId: Long?,
    public val contentId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatItem", listener = listener)
    }

    /**
     * Each null argument switches its comparison to IS. For example, (null, "c1") counts the rows
     * with no room whose contentId is 'c1'.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count(*) FROM ChatItem WHERE chatRoomId ${ if (chatRoomId
        == null) "IS" else "=" } ? AND contentId ${ if (contentId == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, chatRoomId)
      bindString(1, contentId)
    }

    override fun toString(): String = "ChatItem.sq:countByClientId"
  }

  private inner class CountByServerIdQuery<out T : Any>(
    public val chatRoomId: Long?,
    public val messageId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatItem", listener = listener)
    }

    /**
     * Follows the same IS/= pattern as the contentId count, applied to messageId. The single
     * count(*) row goes to the mapper passed in by countByServerId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count(*) FROM ChatItem WHERE chatRoomId ${ if (chatRoomId
        == null) "IS" else "=" } ? AND messageId ${ if (messageId == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, chatRoomId)
      bindString(1, messageId)
    }

    override fun toString(): String = "ChatItem.sq:countByServerId"
  }

  private inner class LatestChatItemQuery<out T : Any>(
    public val chatRoomId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatItem", listener = listener)
    }

    /**
     * DESC with LIMIT 1 keeps only the newest row. The room comparison is the only part of the
     * text that varies, which is why the statement id is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT ChatItem._id, ChatItem.accountKey, ChatItem.chatRoomId, ChatItem.sender, ChatItem.content, ChatItem.messageId, ChatItem.contentType, ChatItem.createdTime, ChatItem.sendStatus, ChatItem.contentId, ChatItem.flags, ChatItem.hasAttachment, ChatItem.commentCount, ChatItem.metaData, ChatItem.updatedTime, ChatItem.reactions, ChatItem.systemInfo, ChatItem.chatReply, ChatItem.mentions, ChatItem.draftStatus, ChatItem.linkPreviewUrl, ChatItem.parentType, ChatItem.parentId FROM ChatItem WHERE chatRoomId ${ if (chatRoomId == null) "IS" else "=" } ? ORDER BY createdTime DESC LIMIT 1""",
        mapper, 1) {
      bindLong(0, chatRoomId)
    }

    override fun toString(): String = "ChatItem.sq:latestChatItem"
  }

  private inner class GetChatParentOfCommentQuery<out T : Any>(
    public val chatRoomId: Long?,
    public val messageId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatItem", listener = listener)
    }

    /**
     * Binds the room and then the messageId, each compared with IS when its argument is null. A
     * messageId repeated within the room returns every matching row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT ChatItem._id, ChatItem.accountKey, ChatItem.chatRoomId, ChatItem.sender, ChatItem.content, ChatItem.messageId, ChatItem.contentType, ChatItem.createdTime, ChatItem.sendStatus, ChatItem.contentId, ChatItem.flags, ChatItem.hasAttachment, ChatItem.commentCount, ChatItem.metaData, ChatItem.updatedTime, ChatItem.reactions, ChatItem.systemInfo, ChatItem.chatReply, ChatItem.mentions, ChatItem.draftStatus, ChatItem.linkPreviewUrl, ChatItem.parentType, ChatItem.parentId FROM ChatItem WHERE chatRoomId ${ if (chatRoomId == null) "IS" else "=" } ? AND messageId ${ if (messageId == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, chatRoomId)
      bindString(1, messageId)
    }

    override fun toString(): String = "ChatItem.sq:getChatParentOfComment"
  }
}
