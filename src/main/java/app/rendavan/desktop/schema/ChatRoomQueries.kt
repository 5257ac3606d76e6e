/*
 * Maps every SQL statement on the ChatRoom table to a typed Kotlin call over one SqlDriver. Read
 * calls return Query objects: each builds its SQL when executed, turns each cursor row into a
 * value through a mapper, and registers listeners on ChatRoom so it can re-run when that table
 * changes. Write calls run one statement through the driver and then call notifyQueries with the
 * tables they touch, which is how those listeners learn of the change. Where a filter may be null,
 * the SQL switches between IS and =, so a null argument matches NULL rows. Columns are read by
 * position, so SELECT order and cursor indices must agree.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Keeps no state beyond the driver it hands to TransacterImpl. That base class supplies driver and
 * notifyQueries, and when a write runs inside a transaction started through it, the table
 * notifications are held until that transaction finishes.
 */
class ChatRoomQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Counts rows whose display name and roomType both match, so a result above zero means such a
   * room exists. count(*) always yields exactly one row, so executeAsOne returns 0 rather than
   * failing on an empty table, and the !! holds because a count is never NULL.
   */
  public fun existRoomByTitle(chatRoomDisplayName: String?, roomType: Long?): Query<Long> =
      ExistRoomByTitleQuery(chatRoomDisplayName, roomType) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Built with the Query factory rather than an inner class because the SQL takes no arguments and
   * never changes. It listens on ChatRoom and returns the number of rows with favorite=1, archived
   * rooms included, since archive is not filtered.
   */
  public fun countFavoriteRoom(): Query<Long> = Query(-1_586_600_692, arrayOf("ChatRoom"), driver,
      "ChatRoom.sq", "countFavoriteRoom", "SELECT count(*) FROM ChatRoom WHERE favorite=1") { cursor
        ->
    cursor.getLong(0)!!
  }

  /**
   * Reads every row whose chatRoomId equals the argument, or whose chatRoomId is NULL when null is
   * passed, and hands its 29 columns to mapper in SELECT order. Indices 0, 1, 20, 21 and 27 (_id,
   * accountKey, chatEnable, accessRole, archive) are unwrapped with !!, so a NULL in any of them
   * throws while mapping that row. The other columns pass through as nullable.
   */
  public fun <T : Any> getChatRoom(chatRoomId: Long?, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ) -> T): Query<T> = GetChatRoomQuery(chatRoomId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getString(28)
    )
  }

  /**
   * Maps each row straight into a ChatRoom by passing the columns to its constructor in SELECT
   * order. Many neighbouring fields share a type, so reordering either the lambda parameters or
   * the constructor arguments would swap values without any compile error.
   */
  public fun getChatRoom(chatRoomId: Long?): Query<ChatRoom> = getChatRoom(chatRoomId, {
      // The trailing underscore keeps this lambda parameter from shadowing the enclosing
      // chatRoomId argument. For any row the filter matched, both hold the same value.
      _id, accountKey, chatRoomId_, workspaceId, chatRoomDisplayName, chatRoomCreatedAt,
      chatRoomUpdatedAt, chatMembers, metaData, latestMessageId, latestMessageType, latestMessageTime,
      snippet, sender, selfMemberStatus, selfMemberType, roomType, unreadFlags, favorite,
      chatRoomOrder, chatEnable, accessRole, description, notification, lastReadMessageId,
      chatMemberLastMessages, photoDigest, archive, primaryId ->
    ChatRoom(
      _id,
      accountKey,
      chatRoomId_,
      workspaceId,
      chatRoomDisplayName,
      chatRoomCreatedAt,
      chatRoomUpdatedAt,
      chatMembers,
      metaData,
      latestMessageId,
      latestMessageType,
      latestMessageTime,
      snippet,
      sender,
      selfMemberStatus,
      selfMemberType,
      roomType,
      unreadFlags,
      favorite,
      chatRoomOrder,
      chatEnable,
      accessRole,
      description,
      notification,
      lastReadMessageId,
      chatMemberLastMessages,
      photoDigest,
      archive,
      primaryId
    )
  })

  /**
   * Returns the rooms whose archive column equals the argument, newest latestMessageTime first.
   * archive is a non-null Long, so the SQL always uses = and the statement runs under a fixed
   * identifier. The same 29-column mapping rules as getChatRoom apply to each row.
   */
  public fun <T : Any> getChatRooms(archive: Long, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ) -> T): Query<T> = GetChatRoomsQuery(archive) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getString(28)
    )
  }

  /**
   * ChatRoom-returning form of getChatRooms. The lambda repeats the column order of the SELECT,
   * which the constructor call must also keep.
   */
  public fun getChatRooms(archive: Long): Query<ChatRoom> = getChatRooms(archive, {
      // archive_ avoids shadowing the function's own archive argument. It always equals that
      // argument, because the WHERE clause compares with =.
      _id, accountKey, chatRoomId, workspaceId, chatRoomDisplayName, chatRoomCreatedAt,
      chatRoomUpdatedAt, chatMembers, metaData, latestMessageId, latestMessageType, latestMessageTime,
      snippet, sender, selfMemberStatus, selfMemberType, roomType, unreadFlags, favorite,
      chatRoomOrder, chatEnable, accessRole, description, notification, lastReadMessageId,
      chatMemberLastMessages, photoDigest, archive_, primaryId ->
    ChatRoom(
      _id,
      accountKey,
      chatRoomId,
      workspaceId,
      chatRoomDisplayName,
      chatRoomCreatedAt,
      chatRoomUpdatedAt,
      chatMembers,
      metaData,
      latestMessageId,
      latestMessageType,
      latestMessageTime,
      snippet,
      sender,
      selfMemberStatus,
      selfMemberType,
      roomType,
      unreadFlags,
      favorite,
      chatRoomOrder,
      chatEnable,
      accessRole,
      description,
      notification,
      lastReadMessageId,
      chatMemberLastMessages,
      photoDigest,
      archive_,
      primaryId
    )
  })

  /**
   * Counts the account's rooms whose unreadFlags is exactly 1 and whose archive is 0. Any other
   * flag value, including NULL, is not counted. Example: three rooms for account 7 with
   * unreadFlags 1, 1, 2 and archive 0, 1, 0 give 1, because only the first passes both tests.
   */
  public fun unreadCount(accountKey: Long): Query<Long> = UnreadCountQuery(accountKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Same count as unreadCount, but archive is a parameter, so unreadCountByArchive(k, 0) returns
   * the same number as unreadCount(k). Any other archive value counts only rows holding exactly
   * that value.
   */
  public fun unreadCountByArchive(accountKey: Long, archive: Long): Query<Long> =
      UnreadCountByArchiveQuery(accountKey, archive) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the account's unread rooms by favorite value with no archive filter, so unlike
   * unreadCount it includes archived rooms. A null favorite switches the comparison to IS and
   * counts rooms whose favorite is NULL, not all rooms.
   */
  public fun unreadCountByFavorite(accountKey: Long, favorite: Long?): Query<Long> =
      UnreadCountByFavoriteQuery(accountKey, favorite) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Like unreadCount, limited to archive 0, with an extra roomType match. A null roomType counts
   * only rooms whose roomType is NULL; it does not widen the count to every type.
   */
  public fun unreadCountByRoomType(accountKey: Long, roomType: Long?): Query<Long> =
      UnreadCountByRoomTypeQuery(accountKey, roomType) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Looks a room up by its _id column. The id is a non-null Long, so the SQL uses = only. An id
   * with no row gives an empty result, on which executeAsOne throws and executeAsOneOrNull returns
   * null.
   */
  public fun <T : Any> getRoomById(_id: Long, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ) -> T): Query<T> = GetRoomByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getString(28)
    )
  }

  /**
   * ChatRoom-returning form of getRoomById, with the same positional mapping as the other
   * convenience overloads.
   */
  public fun getRoomById(_id: Long): Query<ChatRoom> = getRoomById(_id, {
      // _id_ is used because the enclosing function's parameter already takes the name _id.
      _id_, accountKey, chatRoomId, workspaceId, chatRoomDisplayName, chatRoomCreatedAt, chatRoomUpdatedAt,
      chatMembers, metaData, latestMessageId, latestMessageType, latestMessageTime, snippet, sender,
      selfMemberStatus, selfMemberType, roomType, unreadFlags, favorite, chatRoomOrder, chatEnable,
      accessRole, description, notification, lastReadMessageId, chatMemberLastMessages, photoDigest,
      archive, primaryId ->
    ChatRoom(
      _id_,
      accountKey,
      chatRoomId,
      workspaceId,
      chatRoomDisplayName,
      chatRoomCreatedAt,
      chatRoomUpdatedAt,
      chatMembers,
      metaData,
      latestMessageId,
      latestMessageType,
      latestMessageTime,
      snippet,
      sender,
      selfMemberStatus,
      selfMemberType,
      roomType,
      unreadFlags,
      favorite,
      chatRoomOrder,
      chatEnable,
      accessRole,
      description,
      notification,
      lastReadMessageId,
      chatMemberLastMessages,
      photoDigest,
      archive,
      primaryId
    )
  })

  /**
   * Matches on the text column primaryId, bound with bindString. A null argument finds only rooms
   * whose primaryId is NULL, because the SQL switches to IS in that case.
   */
  public fun <T : Any> findRoomByPrimaryId(primaryId: String?, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ) -> T): Query<T> = FindRoomByPrimaryIdQuery(primaryId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getString(28)
    )
  }

  /**
   * Maps each matched row into a ChatRoom; the lambda keeps the SELECT column order.
   */
  public fun findRoomByPrimaryId(primaryId: String?): Query<ChatRoom> = findRoomByPrimaryId(primaryId,
      {
      // primaryId_ keeps the row's value apart from the search argument of the same name.
      _id, accountKey, chatRoomId, workspaceId, chatRoomDisplayName, chatRoomCreatedAt, chatRoomUpdatedAt,
      chatMembers, metaData, latestMessageId, latestMessageType, latestMessageTime, snippet, sender,
      selfMemberStatus, selfMemberType, roomType, unreadFlags, favorite, chatRoomOrder, chatEnable,
      accessRole, description, notification, lastReadMessageId, chatMemberLastMessages, photoDigest,
      archive, primaryId_ ->
    ChatRoom(
      _id,
      accountKey,
      chatRoomId,
      workspaceId,
      chatRoomDisplayName,
      chatRoomCreatedAt,
      chatRoomUpdatedAt,
      chatMembers,
      metaData,
      latestMessageId,
      latestMessageType,
      latestMessageTime,
      snippet,
      sender,
      selfMemberStatus,
      selfMemberType,
      roomType,
      unreadFlags,
      favorite,
      chatRoomOrder,
      chatEnable,
      accessRole,
      description,
      notification,
      lastReadMessageId,
      chatMemberLastMessages,
      photoDigest,
      archive,
      primaryId_
    )
  })

  /**
   * Returns unarchived rooms of one roomType, newest latestMessageTime first. archive=0 is fixed
   * in the SQL, so archived rooms never appear whatever roomType is passed, and a null roomType
   * selects rooms whose roomType is NULL.
   */
  public fun <T : Any> getChannels(roomType: Long?, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ) -> T): Query<T> = GetChannelsQuery(roomType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getString(28)
    )
  }

  /**
   * ChatRoom-returning form of getChannels.
   */
  public fun getChannels(roomType: Long?): Query<ChatRoom> = getChannels(roomType, {
      // roomType_ avoids shadowing the roomType filter argument of the enclosing function.
      _id, accountKey, chatRoomId, workspaceId, chatRoomDisplayName, chatRoomCreatedAt, chatRoomUpdatedAt,
      chatMembers, metaData, latestMessageId, latestMessageType, latestMessageTime, snippet, sender,
      selfMemberStatus, selfMemberType, roomType_, unreadFlags, favorite, chatRoomOrder, chatEnable,
      accessRole, description, notification, lastReadMessageId, chatMemberLastMessages, photoDigest,
      archive, primaryId ->
    ChatRoom(
      _id,
      accountKey,
      chatRoomId,
      workspaceId,
      chatRoomDisplayName,
      chatRoomCreatedAt,
      chatRoomUpdatedAt,
      chatMembers,
      metaData,
      latestMessageId,
      latestMessageType,
      latestMessageTime,
      snippet,
      sender,
      selfMemberStatus,
      selfMemberType,
      roomType_,
      unreadFlags,
      favorite,
      chatRoomOrder,
      chatEnable,
      accessRole,
      description,
      notification,
      lastReadMessageId,
      chatMemberLastMessages,
      photoDigest,
      archive,
      primaryId
    )
  })

  /**
   * Lists rooms with favorite=1 and archive=0, newest latestMessageTime first. With no arguments
   * it uses the Query factory and a fixed identifier. The SQL is a trimMargin string, so the
   * leading | marks the margin and is removed before the driver sees the text.
   */
  public fun <T : Any> findFavoritesLists(mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ) -> T): Query<T> = Query(-2_063_393_647, arrayOf("ChatRoom"), driver, "ChatRoom.sq",
      "findFavoritesLists", """
      |SELECT ChatRoom._id, ChatRoom.accountKey, ChatRoom.chatRoomId, ChatRoom.workspaceId, ChatRoom.chatRoomDisplayName, ChatRoom.chatRoomCreatedAt, ChatRoom.chatRoomUpdatedAt, ChatRoom.chatMembers, ChatRoom.metaData, ChatRoom.latestMessageId, ChatRoom.latestMessageType, ChatRoom.latestMessageTime, ChatRoom.snippet, ChatRoom.sender, ChatRoom.selfMemberStatus, ChatRoom.selfMemberType, ChatRoom.roomType, ChatRoom.unreadFlags, ChatRoom.favorite, ChatRoom.chatRoomOrder, ChatRoom.chatEnable, ChatRoom.accessRole, ChatRoom.description, ChatRoom.notification, ChatRoom.lastReadMessageId, ChatRoom.chatMemberLastMessages, ChatRoom.photoDigest, ChatRoom.archive, ChatRoom.primaryId FROM ChatRoom WHERE favorite=1 AND archive=0 ORDER BY latestMessageTime DESC
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getString(28)
    )
  }

  /**
   * ChatRoom-returning form of findFavoritesLists; the mapper lambda is its only argument.
   */
  public fun findFavoritesLists(): Query<ChatRoom> = findFavoritesLists(
      {
      _id, accountKey, chatRoomId, workspaceId, chatRoomDisplayName, chatRoomCreatedAt, chatRoomUpdatedAt,
      chatMembers, metaData, latestMessageId, latestMessageType, latestMessageTime, snippet, sender,
      selfMemberStatus, selfMemberType, roomType, unreadFlags, favorite, chatRoomOrder, chatEnable,
      accessRole, description, notification, lastReadMessageId, chatMemberLastMessages, photoDigest,
      archive, primaryId ->
    ChatRoom(
      _id,
      accountKey,
      chatRoomId,
      workspaceId,
      chatRoomDisplayName,
      chatRoomCreatedAt,
      chatRoomUpdatedAt,
      chatMembers,
      metaData,
      latestMessageId,
      latestMessageType,
      latestMessageTime,
      snippet,
      sender,
      selfMemberStatus,
      selfMemberType,
      roomType,
      unreadFlags,
      favorite,
      chatRoomOrder,
      chatEnable,
      accessRole,
      description,
      notification,
      lastReadMessageId,
      chatMemberLastMessages,
      photoDigest,
      archive,
      primaryId
    )
  })

  /**
   * Returns the same rows as findFavoritesLists, ordered by chatRoomOrder ascending instead of by
   * time. That column is written by updateFavoriteOrder and updateFavoriteWithOrder. Rooms sharing
   * an order value come back in an order SQL does not fix.
   */
  public fun <T : Any> findFavoritesListsWithOrder(mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ) -> T): Query<T> = Query(-2_125_723_497, arrayOf("ChatRoom"), driver, "ChatRoom.sq",
      "findFavoritesListsWithOrder", """
      |SELECT ChatRoom._id, ChatRoom.accountKey, ChatRoom.chatRoomId, ChatRoom.workspaceId, ChatRoom.chatRoomDisplayName, ChatRoom.chatRoomCreatedAt, ChatRoom.chatRoomUpdatedAt, ChatRoom.chatMembers, ChatRoom.metaData, ChatRoom.latestMessageId, ChatRoom.latestMessageType, ChatRoom.latestMessageTime, ChatRoom.snippet, ChatRoom.sender, ChatRoom.selfMemberStatus, ChatRoom.selfMemberType, ChatRoom.roomType, ChatRoom.unreadFlags, ChatRoom.favorite, ChatRoom.chatRoomOrder, ChatRoom.chatEnable, ChatRoom.accessRole, ChatRoom.description, ChatRoom.notification, ChatRoom.lastReadMessageId, ChatRoom.chatMemberLastMessages, ChatRoom.photoDigest, ChatRoom.archive, ChatRoom.primaryId FROM ChatRoom WHERE favorite=1 AND archive=0 ORDER BY chatRoomOrder ASC
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getString(28)
    )
  }

  /**
   * ChatRoom-returning form of findFavoritesListsWithOrder.
   */
  public fun findFavoritesListsWithOrder(): Query<ChatRoom> = findFavoritesListsWithOrder(
      {
      _id, accountKey, chatRoomId, workspaceId, chatRoomDisplayName, chatRoomCreatedAt, chatRoomUpdatedAt,
      chatMembers, metaData, latestMessageId, latestMessageType, latestMessageTime, snippet, sender,
      selfMemberStatus, selfMemberType, roomType, unreadFlags, favorite, chatRoomOrder, chatEnable,
      accessRole, description, notification, lastReadMessageId, chatMemberLastMessages, photoDigest,
      archive, primaryId ->
    ChatRoom(
      _id,
      accountKey,
      chatRoomId,
      workspaceId,
      chatRoomDisplayName,
      chatRoomCreatedAt,
      chatRoomUpdatedAt,
      chatMembers,
      metaData,
      latestMessageId,
      latestMessageType,
      latestMessageTime,
      snippet,
      sender,
      selfMemberStatus,
      selfMemberType,
      roomType,
      unreadFlags,
      favorite,
      chatRoomOrder,
      chatEnable,
      accessRole,
      description,
      notification,
      lastReadMessageId,
      chatMemberLastMessages,
      photoDigest,
      archive,
      primaryId
    )
  })

  /**
   * Returns every room of one account, whatever its archive or favorite value. The SQL has no
   * ORDER BY, so row order is whatever the database yields and callers needing an order must sort
   * themselves.
   */
  public fun <T : Any> getChatRoomAll(accountKey: Long, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ) -> T): Query<T> = GetChatRoomAllQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getString(28)
    )
  }

  /**
   * ChatRoom-returning form of getChatRoomAll.
   */
  public fun getChatRoomAll(accountKey: Long): Query<ChatRoom> = getChatRoomAll(accountKey, {
      // accountKey_ keeps the row's column apart from the accountKey filter argument; for returned
      // rows they are equal.
      _id, accountKey_, chatRoomId, workspaceId, chatRoomDisplayName, chatRoomCreatedAt, chatRoomUpdatedAt,
      chatMembers, metaData, latestMessageId, latestMessageType, latestMessageTime, snippet, sender,
      selfMemberStatus, selfMemberType, roomType, unreadFlags, favorite, chatRoomOrder, chatEnable,
      accessRole, description, notification, lastReadMessageId, chatMemberLastMessages, photoDigest,
      archive, primaryId ->
    ChatRoom(
      _id,
      accountKey_,
      chatRoomId,
      workspaceId,
      chatRoomDisplayName,
      chatRoomCreatedAt,
      chatRoomUpdatedAt,
      chatMembers,
      metaData,
      latestMessageId,
      latestMessageType,
      latestMessageTime,
      snippet,
      sender,
      selfMemberStatus,
      selfMemberType,
      roomType,
      unreadFlags,
      favorite,
      chatRoomOrder,
      chatEnable,
      accessRole,
      description,
      notification,
      lastReadMessageId,
      chatMemberLastMessages,
      photoDigest,
      archive,
      primaryId
    )
  })

  /**
   * Runs the same SELECT … WHERE _id=? as getRoomById, but under its own identifier and toString
   * label. Both return identical rows, so changing one method's SQL leaves the other unchanged.
   */
  public fun <T : Any> getChatRoomById(_id: Long, mapper: (
    _id: Long,
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
  ) -> T): Query<T> = GetChatRoomByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getString(26),
      cursor.getLong(27)!!,
      cursor.getString(28)
    )
  }

  /**
   * ChatRoom-returning form of getChatRoomById.
   */
  public fun getChatRoomById(_id: Long): Query<ChatRoom> = getChatRoomById(_id, {
      _id_, accountKey, chatRoomId, workspaceId, chatRoomDisplayName, chatRoomCreatedAt, chatRoomUpdatedAt,
      chatMembers, metaData, latestMessageId, latestMessageType, latestMessageTime, snippet, sender,
      selfMemberStatus, selfMemberType, roomType, unreadFlags, favorite, chatRoomOrder, chatEnable,
      accessRole, description, notification, lastReadMessageId, chatMemberLastMessages, photoDigest,
      archive, primaryId ->
    ChatRoom(
      _id_,
      accountKey,
      chatRoomId,
      workspaceId,
      chatRoomDisplayName,
      chatRoomCreatedAt,
      chatRoomUpdatedAt,
      chatMembers,
      metaData,
      latestMessageId,
      latestMessageType,
      latestMessageTime,
      snippet,
      sender,
      selfMemberStatus,
      selfMemberType,
      roomType,
      unreadFlags,
      favorite,
      chatRoomOrder,
      chatEnable,
      accessRole,
      description,
      notification,
      lastReadMessageId,
      chatMemberLastMessages,
      photoDigest,
      archive,
      primaryId
    )
  })

  /**
   * Counts rows with a given chatRoomId, NULL-aware in the same way as getChatRoom. It returns 0
   * when no row matches.
   */
  public fun countRoom(chatRoomId: Long?): Query<Long> = CountRoomQuery(chatRoomId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Inserts one ChatRoom from 28 of its fields. _id is not in the column list, so the new row gets
   * whatever _id the table assigns and the _id on the passed object is ignored. The parameter is
   * named ChatRoom like its type, so ChatRoom.x in the body reads the argument's property.
   */
  public fun insert(ChatRoom: ChatRoom): QueryResult<Long> {
    // The identifier lets the driver reuse this prepared statement. The 28 after the SQL must
    // equal both the number of ? placeholders and the number of bind calls below.
    val result = driver.execute(2_072_663_219, """
        |INSERT INTO ChatRoom (
        |    accountKey, chatRoomId, workspaceId, chatRoomDisplayName, chatRoomCreatedAt, chatRoomUpdatedAt, chatMembers, metaData, latestMessageId, latestMessageType,
        |    latestMessageTime, snippet, sender, selfMemberStatus, selfMemberType, roomType, unreadFlags, favorite, chatRoomOrder, chatEnable,
        |    accessRole, description, notification, lastReadMessageId, chatMemberLastMessages, photoDigest, archive, primaryId
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 28) {
          // Bind indices are zero-based and follow the column list: index 0 is accountKey and
          // index 27 is primaryId. A null property passed to bindLong or bindString binds SQL
          // NULL.
          bindLong(0, ChatRoom.accountKey)
          bindLong(1, ChatRoom.chatRoomId)
          bindLong(2, ChatRoom.workspaceId)
          bindString(3, ChatRoom.chatRoomDisplayName)
          bindLong(4, ChatRoom.chatRoomCreatedAt)
          bindLong(5, ChatRoom.chatRoomUpdatedAt)
          bindString(6, ChatRoom.chatMembers)
          bindString(7, ChatRoom.metaData)
          bindString(8, ChatRoom.latestMessageId)
          bindLong(9, ChatRoom.latestMessageType)
          bindLong(10, ChatRoom.latestMessageTime)
          bindString(11, ChatRoom.snippet)
          bindString(12, ChatRoom.sender)
          bindLong(13, ChatRoom.selfMemberStatus)
          bindString(14, ChatRoom.selfMemberType)
          bindLong(15, ChatRoom.roomType)
          bindLong(16, ChatRoom.unreadFlags)
          bindLong(17, ChatRoom.favorite)
          bindLong(18, ChatRoom.chatRoomOrder)
          bindLong(19, ChatRoom.chatEnable)
          bindLong(20, ChatRoom.accessRole)
          bindString(21, ChatRoom.description)
          bindString(22, ChatRoom.notification)
          bindString(23, ChatRoom.lastReadMessageId)
          bindString(24, ChatRoom.chatMemberLastMessages)
          bindString(25, ChatRoom.photoDigest)
          bindLong(26, ChatRoom.archive)
          bindString(27, ChatRoom.primaryId)
        }
    // Runs after the insert so that every Query listening on ChatRoom re-executes and sees the new
    // row. The number passed matches the execute identifier.
    notifyQueries(2_072_663_219) { emit ->
      emit("ChatRoom")
    }
    // Returns the driver's QueryResult for the statement, which for SqlDriver.execute is the count
    // of rows changed.
    return result
  }

  /**
   * Overwrites all 28 data columns of the row with the given _id. Every argument is written, so a
   * caller changing one field must pass the current values of all the others, or those columns are
   * replaced, with NULL where null is passed.
   */
  public fun updateById(
    accountKey: Long,
    chatRoomId: Long?,
    workspaceId: Long?,
    chatRoomDisplayName: String?,
    chatRoomCreatedAt: Long?,
    chatRoomUpdatedAt: Long?,
    chatMembers: String?,
    metaData: String?,
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    selfMemberStatus: Long?,
    selfMemberType: String?,
    roomType: Long?,
    unreadFlags: Long?,
    favorite: Long?,
    chatRoomOrder: Long?,
    chatEnable: Long,
    accessRole: Long,
    description: String?,
    notification: String?,
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    photoDigest: String?,
    archive: Long,
    primaryId: String?,
    _id: Long,
  ): QueryResult<Long> {
    // Takes 29 parameters: the 28 SET values, then the _id in WHERE.
    val result = driver.execute(83_919_157, """
        |UPDATE ChatRoom SET accountKey=?, chatRoomId=?, workspaceId=?, chatRoomDisplayName=?, chatRoomCreatedAt=?, chatRoomUpdatedAt=?, chatMembers=?, metaData=?, latestMessageId=?, latestMessageType=?,
        |    latestMessageTime=?, snippet=?, sender=?, selfMemberStatus=?, selfMemberType=?, roomType=?, unreadFlags=?, favorite=?, chatRoomOrder=?, chatEnable=?,
        |    accessRole=?, description=?, notification=?, lastReadMessageId=?, chatMemberLastMessages=?, photoDigest=?, archive=?, primaryId=? WHERE _id=?
        """.trimMargin(), 29) {
          bindLong(0, accountKey)
          bindLong(1, chatRoomId)
          bindLong(2, workspaceId)
          bindString(3, chatRoomDisplayName)
          bindLong(4, chatRoomCreatedAt)
          bindLong(5, chatRoomUpdatedAt)
          bindString(6, chatMembers)
          bindString(7, metaData)
          bindString(8, latestMessageId)
          bindLong(9, latestMessageType)
          bindLong(10, latestMessageTime)
          bindString(11, snippet)
          bindString(12, sender)
          bindLong(13, selfMemberStatus)
          bindString(14, selfMemberType)
          bindLong(15, roomType)
          bindLong(16, unreadFlags)
          bindLong(17, favorite)
          bindLong(18, chatRoomOrder)
          bindLong(19, chatEnable)
          bindLong(20, accessRole)
          bindString(21, description)
          bindString(22, notification)
          bindString(23, lastReadMessageId)
          bindString(24, chatMemberLastMessages)
          bindString(25, photoDigest)
          bindLong(26, archive)
          bindString(27, primaryId)
          // _id is bound last, at index 28, matching the only ? in the WHERE clause.
          bindLong(28, _id)
        }
    // Notifies ChatRoom listeners once the row is rewritten.
    notifyQueries(83_919_157) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Deletes every row whose chatRoomId matches, or whose chatRoomId is NULL when null is passed.
   * The SQL text changes with that null check, so it goes to the driver with a null identifier
   * instead of being cached as one fixed statement.
   */
  public fun deleteChatRoom(chatRoomId: Long?): QueryResult<Long> {
    // With chatRoomId 42 the text reads WHERE chatRoomId=?; with null it reads WHERE chatRoomId IS
    // ?. A plain = would match no rows for null.
    val result = driver.execute(null, """DELETE FROM ChatRoom WHERE chatRoomId${if (chatRoomId ==
        null) " IS " else "="}?""", 1) {
          bindLong(0, chatRoomId)
        }
    // Notifies listeners on ChatItem as well as ChatRoom, so queries registered on either table
    // re-run after this delete, even though the statement names only ChatRoom.
    notifyQueries(35_332_888) { emit ->
      emit("ChatItem")
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Rewrites the five latest-message columns of the matching room or rooms in one statement, so
   * id, type, time, snippet and sender change together. getChatRooms, getChannels and
   * findFavoritesLists sort by the latestMessageTime written here.
   */
  public fun updateLatestChatRoomMessage(
    latestMessageId: String?,
    latestMessageType: Long?,
    latestMessageTime: Long?,
    snippet: String?,
    sender: String?,
    chatRoomId: Long?,
  ): QueryResult<Long> {
    // The SQL is rebuilt on each call because the WHERE clause switches between IS and = on
    // chatRoomId, so no fixed identifier is used.
    val result = driver.execute(null, """
        |UPDATE ChatRoom SET
        |    latestMessageId=?,
        |    latestMessageType=?,
        |    latestMessageTime=?,
        |    snippet=?,
        |    sender=?
        |WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?
        """.trimMargin(), 6) {
          bindString(0, latestMessageId)
          bindLong(1, latestMessageType)
          bindLong(2, latestMessageTime)
          bindString(3, snippet)
          bindString(4, sender)
          // chatRoomId is bound at index 5, after the five SET values, to match the ? in WHERE.
          bindLong(5, chatRoomId)
        }
    notifyQueries(972_996_266) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Sets only lastReadMessageId and leaves chatMemberLastMessages as it is.
   * updateLastReadMessageIdAndMember writes both columns in one statement.
   */
  public fun updateLastReadMessageId(lastReadMessageId: String?, chatRoomId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET lastReadMessageId=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindString(0, lastReadMessageId)
          bindLong(1, chatRoomId)
        }
    notifyQueries(-447_133_933) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Sets only the text column chatMemberLastMessages for the room or rooms matching chatRoomId; a
   * null id matches rows whose chatRoomId is NULL.
   */
  public fun updateLastReadMessageMember(chatMemberLastMessages: String?, chatRoomId: Long?):
      QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET chatMemberLastMessages=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindString(0, chatMemberLastMessages)
          bindLong(1, chatRoomId)
        }
    notifyQueries(-2_122_446_702) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Writes both last-read columns in one UPDATE. Listeners are notified once, rather than twice as
   * with the two single-column methods called in turn.
   */
  public fun updateLastReadMessageIdAndMember(
    lastReadMessageId: String?,
    chatMemberLastMessages: String?,
    chatRoomId: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET lastReadMessageId=?, chatMemberLastMessages=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        3) {
          bindString(0, lastReadMessageId)
          bindString(1, chatMemberLastMessages)
          bindLong(2, chatRoomId)
        }
    notifyQueries(164_761_982) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Sets favorite and chatRoomOrder in one statement. findFavoritesListsWithOrder filters on
   * favorite=1 and sorts by chatRoomOrder, so both values it reads change in a single write and a
   * single notification.
   */
  public fun updateFavoriteWithOrder(
    favorite: Long?,
    chatRoomOrder: Long?,
    chatRoomId: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET favorite=?, chatRoomOrder=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        3) {
          bindLong(0, favorite)
          bindLong(1, chatRoomOrder)
          bindLong(2, chatRoomId)
        }
    notifyQueries(559_860_585) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Stores the notification text for the matching room or rooms. The value is written as given,
   * and null binds SQL NULL.
   */
  public fun updateNotification(notification: String?, chatRoomId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET notification=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindString(0, notification)
          bindLong(1, chatRoomId)
        }
    notifyQueries(1_892_588_366) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * archive is non-null here, so NULL cannot be stored through this call. Once a nonzero value is
   * written, queries fixed to archive=0 stop returning the room: unreadCount,
   * unreadCountByRoomType, getChannels and both favorites lists.
   */
  public fun updateArchive(archive: Long, chatRoomId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET archive=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindLong(0, archive)
          bindLong(1, chatRoomId)
        }
    notifyQueries(-699_032_449) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * accessRole is a non-null Long, matching the !! every row mapper applies to that column at
   * index 21.
   */
  public fun updateAccessRole(accessRole: Long, chatRoomId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET accessRole=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindLong(0, accessRole)
          bindLong(1, chatRoomId)
        }
    notifyQueries(383_297_309) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * The unread counts match only unreadFlags exactly 1, so writing any other value, or null, takes
   * the room out of every one of those counts.
   */
  public fun updateUnreadFlags(unreadFlags: Long?, chatRoomId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET unreadFlags=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindLong(0, unreadFlags)
          bindLong(1, chatRoomId)
        }
    notifyQueries(-1_026_484_907) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Changes the display name and primaryId of the row with this _id and leaves roomType as it is.
   * Because _id is non-null, the SQL never varies and runs under a cached identifier that
   * notifyQueries reuses.
   */
  public fun convertDMToChannelById(
    chatRoomDisplayName: String?,
    primaryId: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-958_516_264, """UPDATE ChatRoom SET chatRoomDisplayName=?, primaryId=? WHERE _id = ?""",
        3) {
          bindString(0, chatRoomDisplayName)
          bindString(1, primaryId)
          bindLong(2, _id)
        }
    notifyQueries(-958_516_264) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Updates metaData by _id rather than by chatRoomId, so this call always uses = and a fixed
   * identifier.
   */
  public fun updateMetaData(metaData: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(1_070_181_170, """UPDATE ChatRoom SET metaData=? WHERE _id=?""", 2) {
          bindString(0, metaData)
          bindLong(1, _id)
        }
    notifyQueries(1_070_181_170) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Changes only chatRoomOrder and leaves favorite alone, so reordering does not add a room to
   * findFavoritesListsWithOrder or remove one from it.
   */
  public fun updateFavoriteOrder(chatRoomOrder: Long?, chatRoomId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET chatRoomOrder=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindLong(0, chatRoomOrder)
          bindLong(1, chatRoomId)
        }
    notifyQueries(671_394_063) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Sets favorite alone and leaves chatRoomOrder at its previous value. countFavoriteRoom and both
   * favorites lists match favorite=1, so only the value 1 puts a room in them.
   */
  public fun updateFavorite(favorite: Long?, chatRoomId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET favorite=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindLong(0, favorite)
          bindLong(1, chatRoomId)
        }
    notifyQueries(-1_723_038_337) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Replaces the chatMembers text of the matching room or rooms in one statement; the text is
   * stored as given.
   */
  public fun updateChatMembers(chatMembers: String?, chatRoomId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET chatMembers=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindString(0, chatMembers)
          bindLong(1, chatRoomId)
        }
    notifyQueries(-1_333_563_426) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Renames the matching room or rooms. existRoomByTitle compares against this column, so its
   * answer for a name changes after this call.
   */
  public fun updateDisplayName(chatRoomDisplayName: String?, chatRoomId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE ChatRoom SET chatRoomDisplayName=? WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?""",
        2) {
          bindString(0, chatRoomDisplayName)
          bindLong(1, chatRoomId)
        }
    notifyQueries(1_755_999_146) { emit ->
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Deletes the row with this _id. Like deleteChatRoom and clear, it notifies ChatItem listeners
   * as well as ChatRoom ones.
   */
  public fun deleteBydId(_id: Long): QueryResult<Long> {
    val result = driver.execute(2_053_142_595, """DELETE FROM ChatRoom WHERE _id=?""", 1) {
          bindLong(0, _id)
        }
    notifyQueries(2_053_142_595) { emit ->
      emit("ChatItem")
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Deletes every row in ChatRoom. The 0 parameter count means no binder block is passed.
   */
  public fun clear(): QueryResult<Long> {
    val result = driver.execute(1_031_077_139, """DELETE FROM ChatRoom""", 0)
    // Notifies both ChatItem and ChatRoom listeners, the same pair as the other delete methods.
    notifyQueries(1_031_077_139) { emit ->
      emit("ChatItem")
      emit("ChatRoom")
    }
    return result
  }

  /**
   * Query subclass behind existRoomByTitle. Its two fields are fixed when it is built, so one
   * Query object always filters by those values, and other values need a new call. The SQL is
   * rebuilt from the fields on every execute.
   */
  private inner class ExistRoomByTitleQuery<out T : Any>(
    public val chatRoomDisplayName: String?,
    public val roomType: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener on ChatRoom only. Every write method here emits ChatRoom through
     * notifyQueries, so any of them makes this query re-run.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    /**
     * Must use the same table name as addListener, otherwise a listener would stay attached after
     * removal.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * Each filter picks IS or = on its own. Example: title "Team" with roomType null yields
     * chatRoomDisplayName=? AND roomType IS ?, binding "Team" and then NULL. Since the text
     * varies, the identifier is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count(*) FROM ChatRoom WHERE chatRoomDisplayName${if (chatRoomDisplayName ==
        null) " IS " else "="}? AND roomType ${if (roomType == null) "IS" else "="} ?""", mapper, 2)
        {
          // Bind order follows placeholder order: the title at 0, roomType at 1.
          bindString(0, chatRoomDisplayName)
          bindLong(1, roomType)
        }

    /**
     * Returns the label in the form file:queryName as this query's text form.
     */
    override fun toString(): String = "ChatRoom.sq:existRoomByTitle"
  }

  /**
   * Query subclass behind getChatRoom; chatRoomId is fixed at construction and read on each
   * execute.
   */
  private inner class GetChatRoomQuery<out T : Any>(
    public val chatRoomId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * Called whenever results are needed. This mapper is the cursor consumer supplied by the Query
     * result methods, distinct from the row mapper given to the constructor.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ChatRoom._id, ChatRoom.accountKey, ChatRoom.chatRoomId, ChatRoom.workspaceId, ChatRoom.chatRoomDisplayName, ChatRoom.chatRoomCreatedAt, ChatRoom.chatRoomUpdatedAt, ChatRoom.chatMembers, ChatRoom.metaData, ChatRoom.latestMessageId, ChatRoom.latestMessageType, ChatRoom.latestMessageTime, ChatRoom.snippet, ChatRoom.sender, ChatRoom.selfMemberStatus, ChatRoom.selfMemberType, ChatRoom.roomType, ChatRoom.unreadFlags, ChatRoom.favorite, ChatRoom.chatRoomOrder, ChatRoom.chatEnable, ChatRoom.accessRole, ChatRoom.description, ChatRoom.notification, ChatRoom.lastReadMessageId, ChatRoom.chatMemberLastMessages, ChatRoom.photoDigest, ChatRoom.archive, ChatRoom.primaryId FROM ChatRoom WHERE chatRoomId${if (chatRoomId == null) " IS " else "="}?
    """.trimMargin(), mapper, 1) {
      // A null chatRoomId binds NULL, which matches only because the text above switched to IS.
      bindLong(0, chatRoomId)
    }

    override fun toString(): String = "ChatRoom.sq:getChatRoom"
  }

  /**
   * Query subclass behind getChatRooms. archive is non-null, so the SQL text is constant.
   */
  private inner class GetChatRoomsQuery<out T : Any>(
    public val archive: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * The constant text allows a fixed identifier; the one placeholder takes archive.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_063_830_596, """
    |SELECT ChatRoom._id, ChatRoom.accountKey, ChatRoom.chatRoomId, ChatRoom.workspaceId, ChatRoom.chatRoomDisplayName, ChatRoom.chatRoomCreatedAt, ChatRoom.chatRoomUpdatedAt, ChatRoom.chatMembers, ChatRoom.metaData, ChatRoom.latestMessageId, ChatRoom.latestMessageType, ChatRoom.latestMessageTime, ChatRoom.snippet, ChatRoom.sender, ChatRoom.selfMemberStatus, ChatRoom.selfMemberType, ChatRoom.roomType, ChatRoom.unreadFlags, ChatRoom.favorite, ChatRoom.chatRoomOrder, ChatRoom.chatEnable, ChatRoom.accessRole, ChatRoom.description, ChatRoom.notification, ChatRoom.lastReadMessageId, ChatRoom.chatMemberLastMessages, ChatRoom.photoDigest, ChatRoom.archive, ChatRoom.primaryId FROM ChatRoom WHERE archive= ? ORDER BY latestMessageTime DESC
    """.trimMargin(), mapper, 1) {
      bindLong(0, archive)
    }

    override fun toString(): String = "ChatRoom.sq:getChatRooms"
  }

  /**
   * Query subclass behind unreadCount, holding the account to count for.
   */
  private inner class UnreadCountQuery<out T : Any>(
    public val accountKey: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * unreadFlags = 1 and archive = 0 are literals in the SQL; only accountKey is bound, so the
     * parameter count is 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_130_607_334,
        """SELECT count(*) FROM ChatRoom WHERE unreadFlags = 1 AND accountKey = ? AND archive = 0""",
        mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "ChatRoom.sq:unreadCount"
  }

  /**
   * Query subclass behind unreadCountByArchive, holding both filter values.
   */
  private inner class UnreadCountByArchiveQuery<out T : Any>(
    public val accountKey: Long,
    public val archive: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * Two placeholders: accountKey at 0, archive at 1. Both are non-null, so the text is fixed and
     * cached.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(356_315_685, """SELECT count(*) FROM ChatRoom WHERE unreadFlags = 1 AND accountKey = ? AND archive = ?""",
        mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, archive)
    }

    override fun toString(): String = "ChatRoom.sq:unreadCountByArchive"
  }

  /**
   * Query subclass behind unreadCountByFavorite; favorite may be null.
   */
  private inner class UnreadCountByFavoriteQuery<out T : Any>(
    public val accountKey: Long,
    public val favorite: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * Only the favorite comparison switches between IS and =, so the identifier is null.
     * accountKey is always compared with =.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count(*) FROM ChatRoom WHERE unreadFlags = 1 AND accountKey = ? AND favorite ${if (favorite ==
        null) "IS" else "="} ?""", mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, favorite)
    }

    override fun toString(): String = "ChatRoom.sq:unreadCountByFavorite"
  }

  /**
   * Query subclass behind unreadCountByRoomType; roomType may be null.
   */
  private inner class UnreadCountByRoomTypeQuery<out T : Any>(
    public val accountKey: Long,
    public val roomType: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * archive = 0 is fixed in the text, as in unreadCount. roomType takes IS when null, so the
     * text varies and the identifier is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count(*) FROM ChatRoom WHERE unreadFlags = 1 AND accountKey = ? AND archive = 0 AND roomType ${if (roomType
        == null) "IS" else "="} ?""", mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, roomType)
    }

    override fun toString(): String = "ChatRoom.sq:unreadCountByRoomType"
  }

  /**
   * Query subclass behind getRoomById, keyed by a non-null _id.
   */
  private inner class GetRoomByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * The same SQL as GetChatRoomByIdQuery runs here under a different identifier.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(810_697_481, """
    |SELECT ChatRoom._id, ChatRoom.accountKey, ChatRoom.chatRoomId, ChatRoom.workspaceId, ChatRoom.chatRoomDisplayName, ChatRoom.chatRoomCreatedAt, ChatRoom.chatRoomUpdatedAt, ChatRoom.chatMembers, ChatRoom.metaData, ChatRoom.latestMessageId, ChatRoom.latestMessageType, ChatRoom.latestMessageTime, ChatRoom.snippet, ChatRoom.sender, ChatRoom.selfMemberStatus, ChatRoom.selfMemberType, ChatRoom.roomType, ChatRoom.unreadFlags, ChatRoom.favorite, ChatRoom.chatRoomOrder, ChatRoom.chatEnable, ChatRoom.accessRole, ChatRoom.description, ChatRoom.notification, ChatRoom.lastReadMessageId, ChatRoom.chatMemberLastMessages, ChatRoom.photoDigest, ChatRoom.archive, ChatRoom.primaryId FROM ChatRoom WHERE _id=?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "ChatRoom.sq:getRoomById"
  }

  /**
   * Query subclass behind findRoomByPrimaryId; primaryId may be null.
   */
  private inner class FindRoomByPrimaryIdQuery<out T : Any>(
    public val primaryId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * WHERE switches between IS and = on primaryId, so the statement is not given a fixed
     * identifier.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ChatRoom._id, ChatRoom.accountKey, ChatRoom.chatRoomId, ChatRoom.workspaceId, ChatRoom.chatRoomDisplayName, ChatRoom.chatRoomCreatedAt, ChatRoom.chatRoomUpdatedAt, ChatRoom.chatMembers, ChatRoom.metaData, ChatRoom.latestMessageId, ChatRoom.latestMessageType, ChatRoom.latestMessageTime, ChatRoom.snippet, ChatRoom.sender, ChatRoom.selfMemberStatus, ChatRoom.selfMemberType, ChatRoom.roomType, ChatRoom.unreadFlags, ChatRoom.favorite, ChatRoom.chatRoomOrder, ChatRoom.chatEnable, ChatRoom.accessRole, ChatRoom.description, ChatRoom.notification, ChatRoom.lastReadMessageId, ChatRoom.chatMemberLastMessages, ChatRoom.photoDigest, ChatRoom.archive, ChatRoom.primaryId FROM ChatRoom WHERE primaryId${if (primaryId == null) " IS " else "="}?
    """.trimMargin(), mapper, 1) {
      // Bound as a string, unlike the Long filters of the other queries.
      bindString(0, primaryId)
    }

    override fun toString(): String = "ChatRoom.sq:findRoomByPrimaryId"
  }

  /**
   * Query subclass behind getChannels; roomType may be null.
   */
  private inner class GetChannelsQuery<out T : Any>(
    public val roomType: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * roomType picks IS or =, while archive=0 and the descending latestMessageTime order stay
     * fixed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ChatRoom._id, ChatRoom.accountKey, ChatRoom.chatRoomId, ChatRoom.workspaceId, ChatRoom.chatRoomDisplayName, ChatRoom.chatRoomCreatedAt, ChatRoom.chatRoomUpdatedAt, ChatRoom.chatMembers, ChatRoom.metaData, ChatRoom.latestMessageId, ChatRoom.latestMessageType, ChatRoom.latestMessageTime, ChatRoom.snippet, ChatRoom.sender, ChatRoom.selfMemberStatus, ChatRoom.selfMemberType, ChatRoom.roomType, ChatRoom.unreadFlags, ChatRoom.favorite, ChatRoom.chatRoomOrder, ChatRoom.chatEnable, ChatRoom.accessRole, ChatRoom.description, ChatRoom.notification, ChatRoom.lastReadMessageId, ChatRoom.chatMemberLastMessages, ChatRoom.photoDigest, ChatRoom.archive, ChatRoom.primaryId FROM ChatRoom WHERE roomType${if (roomType == null) " IS " else
        "="}? AND archive=0 ORDER BY latestMessageTime DESC
    """.trimMargin(), mapper, 1) {
      bindLong(0, roomType)
    }

    override fun toString(): String = "ChatRoom.sq:getChannels"
  }

  /**
   * Query subclass behind getChatRoomAll, filtering on a non-null accountKey.
   */
  private inner class GetChatRoomAllQuery<out T : Any>(
    public val accountKey: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * No ORDER BY here, unlike getChatRooms and getChannels.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-933_732_590, """
    |SELECT ChatRoom._id, ChatRoom.accountKey, ChatRoom.chatRoomId, ChatRoom.workspaceId, ChatRoom.chatRoomDisplayName, ChatRoom.chatRoomCreatedAt, ChatRoom.chatRoomUpdatedAt, ChatRoom.chatMembers, ChatRoom.metaData, ChatRoom.latestMessageId, ChatRoom.latestMessageType, ChatRoom.latestMessageTime, ChatRoom.snippet, ChatRoom.sender, ChatRoom.selfMemberStatus, ChatRoom.selfMemberType, ChatRoom.roomType, ChatRoom.unreadFlags, ChatRoom.favorite, ChatRoom.chatRoomOrder, ChatRoom.chatEnable, ChatRoom.accessRole, ChatRoom.description, ChatRoom.notification, ChatRoom.lastReadMessageId, ChatRoom.chatMemberLastMessages, ChatRoom.photoDigest, ChatRoom.archive, ChatRoom.primaryId FROM ChatRoom WHERE accountKey=?
    """.trimMargin(), mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "ChatRoom.sq:getChatRoomAll"
  }

  /**
   * Query subclass behind getChatRoomById; it mirrors GetRoomByIdQuery apart from identifier and
   * label.
   */
  private inner class GetChatRoomByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * The _id filter is always =, so the text is fixed and cached under this identifier.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_119_102_081, """
    |SELECT ChatRoom._id, ChatRoom.accountKey, ChatRoom.chatRoomId, ChatRoom.workspaceId, ChatRoom.chatRoomDisplayName, ChatRoom.chatRoomCreatedAt, ChatRoom.chatRoomUpdatedAt, ChatRoom.chatMembers, ChatRoom.metaData, ChatRoom.latestMessageId, ChatRoom.latestMessageType, ChatRoom.latestMessageTime, ChatRoom.snippet, ChatRoom.sender, ChatRoom.selfMemberStatus, ChatRoom.selfMemberType, ChatRoom.roomType, ChatRoom.unreadFlags, ChatRoom.favorite, ChatRoom.chatRoomOrder, ChatRoom.chatEnable, ChatRoom.accessRole, ChatRoom.description, ChatRoom.notification, ChatRoom.lastReadMessageId, ChatRoom.chatMemberLastMessages, ChatRoom.photoDigest, ChatRoom.archive, ChatRoom.primaryId FROM ChatRoom WHERE _id=?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "ChatRoom.sq:getChatRoomById"
  }

  /**
   * Query subclass behind countRoom; chatRoomId may be null.
   */
  private inner class CountRoomQuery<out T : Any>(
    public val chatRoomId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatRoom", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatRoom", listener = listener)
    }

    /**
     * The IS or = switch on chatRoomId changes the text, so the identifier is null. The single
     * count row comes back even when no room matches.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT count(*) FROM ChatRoom WHERE chatRoomId ${if (chatRoomId ==
        null) "IS" else "="} ?""", mapper, 1) {
      bindLong(0, chatRoomId)
    }

    override fun toString(): String = "ChatRoom.sq:countRoom"
  }
}
