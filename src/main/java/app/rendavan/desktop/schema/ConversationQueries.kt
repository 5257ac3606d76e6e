/*
 * Reads mail rows from the ViewMessage view and Message table with SQLDelight: each factory wraps
 * its arguments in a private inner Query whose execute builds the SQL, binds each argument by
 * position and maps every cursor row, while the listener methods tie the query to the tables it
 * reads. The SQL is rebuilt per run, since each list argument expands to one placeholder per
 * element and each nullable filter picks IS or =. The conversation list, its by-size twin and the
 * message list share one binder, UimessagesQuery.bindParameters, so their two SQL texts must keep
 * the same placeholder order.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import kotlin.jvm.functions.FunctionN

/**
 * Queries over conversations. Each query maps a cursor row, column by column, into the
 * caller's result type.
 */
class ConversationQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Generic form of the conversation list: its 26 filter arguments go by position into
   * UiconversationsQuery, and each row becomes 119 typed values handed to mapper in SELECT column
   * order. The !! reads, column 0 (_id) and 23 others such as flagStartDate at 43, deleteFlags at
   * 85 and rfc822size at 117, throw NullPointerException when that column is NULL, which is why
   * those mapper parameters are non-null Long. Because binding is positional, mailboxExclude ends
   * up as the attachment filter and mailboxExclude_on_off_ as the priority filter;
   * UiconversationsQuery's fields carry the names that match their use.
   */
  internal fun <T : Any> uiconversations(
    messageCreateTime: Long,
    messageDeliveredTime: Long,
    discussionAccountKey: Long?,
    accountKeys_on_off: Long,
    accountKeys: Collection<Long>,
    discussionMailboxKey: Long?,
    mailboxGroup_on_off: Long,
    mailboxType: Collection<Long>,
    discussionPrimaryFocusInbox: Long?,
    discussionFlagFocused: Long?,
    inboxCategory_on_off: Long,
    inboxCategory: Collection<Long>,
    messageAttribute_not: Long?,
    messageAttribute: Long?,
    flagRead: Long?,
    flagFavorite: Long?,
    mailboxExclude_on_off: Collection<Long>,
    mailboxExclude: Long?,
    mailboxExclude_on_off_: String?,
    filterOption: Long,
    forMeFilter: String?,
    useKeepEmailId: Long,
    keepEmailId: Collection<Long>,
    sortType: String,
    sortOrder: String,
    limit: Long,
    mapper: (
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      Long?,
      String?,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long,
      String?,
      Long?,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
  ): Query<T> = UiconversationsQuery(messageCreateTime, messageDeliveredTime, discussionAccountKey, accountKeys_on_off, accountKeys, discussionMailboxKey, mailboxGroup_on_off, mailboxType, discussionPrimaryFocusInbox, discussionFlagFocused, inboxCategory_on_off, inboxCategory, messageAttribute_not, messageAttribute, flagRead, flagFavorite, mailboxExclude_on_off, mailboxExclude, mailboxExclude_on_off_, filterOption, forMeFilter, useKeepEmailId, keepEmailId, sortType, sortOrder, limit) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getString(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getLong(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getLong(45)!!,
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getLong(50)!!,
      cursor.getLong(51)!!,
      cursor.getLong(52)!!,
      cursor.getLong(53)!!,
      cursor.getString(54),
      cursor.getLong(55)!!,
      cursor.getString(56),
      cursor.getString(57),
      cursor.getLong(58),
      cursor.getString(59),
      cursor.getLong(60)!!,
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getLong(69),
      cursor.getLong(70),
      cursor.getLong(71)!!,
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getLong(75),
      cursor.getLong(76),
      cursor.getLong(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getLong(80)!!,
      cursor.getString(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getLong(85)!!,
      cursor.getLong(86),
      cursor.getString(87),
      cursor.getLong(88),
      cursor.getLong(89),
      cursor.getString(90),
      cursor.getString(91),
      cursor.getString(92),
      cursor.getLong(93),
      cursor.getString(94),
      cursor.getLong(95),
      cursor.getLong(96),
      cursor.getLong(97),
      cursor.getString(98),
      cursor.getLong(99),
      cursor.getLong(100),
      cursor.getLong(101),
      cursor.getLong(102),
      cursor.getString(103),
      cursor.getLong(104),
      cursor.getLong(105)!!,
      cursor.getString(106),
      cursor.getLong(107),
      cursor.getLong(108)!!,
      cursor.getLong(109)!!,
      cursor.getString(110),
      cursor.getLong(111)!!,
      cursor.getLong(112)!!,
      cursor.getLong(113)!!,
      cursor.getLong(114)!!,
      cursor.getString(115),
      cursor.getString(116),
      cursor.getLong(117)!!,
      cursor.getLong(118)
    )
  }

  /**
   * Looks up Message rows whose _id equals id and passes their two columns to mapper; an id with
   * no row yields an empty result. _id is read with !!, while aiEmailClassification may be null.
   */
  internal fun <T : Any> findAiSummary(id: Long, mapper: (id: Long, aiEmailClassification: String?)
      -> T): Query<T> = FindAiSummaryQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)
    )
  }

  /**
   * Convenience overload that builds FindAiSummary from the two columns; it differs from the
   * public findAiSummary only in taking one id instead of a collection and in using
   * FindAiSummaryQuery with a single placeholder.
   */
  internal fun findAiSummary(id: Long): Query<FindAiSummary> =
      findAiSummary(id) { _id_, aiEmailClassification ->
    FindAiSummary(
      _id_,
      aiEmailClassification
    )
  }

  /**
   * Fetches the ViewMessage rows whose _id equals _id and reads them with the same 119-column
   * layout as the conversation list. The SQL has no flagLoaded, deleteFlags or isHidden test, so a
   * deleted or hidden message still comes back here even though the list queries leave it out.
   */
  internal fun <T : Any> uiconversation(
    _id: Long,
    mapper: (
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      Long?,
      String?,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long,
      String?,
      Long?,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
  ): Query<T> = UiconversationQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getString(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getLong(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getLong(45)!!,
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getLong(50)!!,
      cursor.getLong(51)!!,
      cursor.getLong(52)!!,
      cursor.getLong(53)!!,
      cursor.getString(54),
      cursor.getLong(55)!!,
      cursor.getString(56),
      cursor.getString(57),
      cursor.getLong(58),
      cursor.getString(59),
      cursor.getLong(60)!!,
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getLong(69),
      cursor.getLong(70),
      cursor.getLong(71)!!,
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getLong(75),
      cursor.getLong(76),
      cursor.getLong(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getLong(80)!!,
      cursor.getString(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getLong(85)!!,
      cursor.getLong(86),
      cursor.getString(87),
      cursor.getLong(88),
      cursor.getLong(89),
      cursor.getString(90),
      cursor.getString(91),
      cursor.getString(92),
      cursor.getLong(93),
      cursor.getString(94),
      cursor.getLong(95),
      cursor.getLong(96),
      cursor.getLong(97),
      cursor.getString(98),
      cursor.getLong(99),
      cursor.getLong(100),
      cursor.getLong(101),
      cursor.getLong(102),
      cursor.getString(103),
      cursor.getLong(104),
      cursor.getLong(105)!!,
      cursor.getString(106),
      cursor.getLong(107),
      cursor.getLong(108)!!,
      cursor.getLong(109)!!,
      cursor.getString(110),
      cursor.getLong(111)!!,
      cursor.getLong(112)!!,
      cursor.getLong(113)!!,
      cursor.getLong(114)!!,
      cursor.getString(115),
      cursor.getString(116),
      cursor.getLong(117)!!,
      cursor.getLong(118)
    )
  }

  /**
   * Generic form of the message search: its 21 arguments go by position into
   * UiSearchMessagesQuery, so searchAccounts becomes the mailbox id list, searchAccounts_on_off
   * the flags2 filter, discussionMailboxKey the current mailbox, searchQuery the full-text MATCH
   * expression, searchFilter the searchKeyword comparison, messageCreateTime1 the lower bound on
   * timeStamp, isDiscussionFlagReadColumn the keep-list switch and dynamicActivityMailboxKey the
   * mailbox for kept ids. Rows are read with the same 119-column layout as the other ViewMessage
   * queries.
   */
  internal fun <T : Any> uiSearchMessages(
    messageCreateTime: Long,
    messageDeliveredTime: Long,
    discussionAccountKey: Long?,
    mailboxExclude_on_off: Long,
    mailboxExclude: Collection<Long>,
    flagFavorite: Long?,
    searchAccounts: Collection<Long?>,
    searchAccounts_on_off: Long?,
    discussionMailboxKey: Long?,
    discussionMailboxType: Long?,
    searchQuery: String,
    searchFilter: String?,
    flagRead: Long?,
    flagAttachment: Long?,
    priority: String?,
    messageCreateTime1: Long?,
    filterOption: Long,
    forMeFilter: String?,
    isDiscussionFlagReadColumn: Long,
    keepEmailId: Collection<Long>,
    dynamicActivityMailboxKey: Long?,
    mapper: (
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      Long?,
      String?,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long,
      String?,
      Long?,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
  ): Query<T> = UiSearchMessagesQuery(messageCreateTime, messageDeliveredTime, discussionAccountKey, mailboxExclude_on_off, mailboxExclude, flagFavorite, searchAccounts, searchAccounts_on_off, discussionMailboxKey, discussionMailboxType, searchQuery, searchFilter, flagRead, flagAttachment, priority, messageCreateTime1, filterOption, forMeFilter, isDiscussionFlagReadColumn, keepEmailId, dynamicActivityMailboxKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getString(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getLong(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getLong(45)!!,
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getLong(50)!!,
      cursor.getLong(51)!!,
      cursor.getLong(52)!!,
      cursor.getLong(53)!!,
      cursor.getString(54),
      cursor.getLong(55)!!,
      cursor.getString(56),
      cursor.getString(57),
      cursor.getLong(58),
      cursor.getString(59),
      cursor.getLong(60)!!,
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getLong(69),
      cursor.getLong(70),
      cursor.getLong(71)!!,
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getLong(75),
      cursor.getLong(76),
      cursor.getLong(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getLong(80)!!,
      cursor.getString(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getLong(85)!!,
      cursor.getLong(86),
      cursor.getString(87),
      cursor.getLong(88),
      cursor.getLong(89),
      cursor.getString(90),
      cursor.getString(91),
      cursor.getString(92),
      cursor.getLong(93),
      cursor.getString(94),
      cursor.getLong(95),
      cursor.getLong(96),
      cursor.getLong(97),
      cursor.getString(98),
      cursor.getLong(99),
      cursor.getLong(100),
      cursor.getLong(101),
      cursor.getLong(102),
      cursor.getString(103),
      cursor.getLong(104),
      cursor.getLong(105)!!,
      cursor.getString(106),
      cursor.getLong(107),
      cursor.getLong(108)!!,
      cursor.getLong(109)!!,
      cursor.getString(110),
      cursor.getLong(111)!!,
      cursor.getLong(112)!!,
      cursor.getLong(113)!!,
      cursor.getLong(114)!!,
      cursor.getString(115),
      cursor.getString(116),
      cursor.getLong(117)!!,
      cursor.getLong(118)
    )
  }

// Row-mapping helpers that read a SqlCursor into column values and pass them
// to a mapper function. Columns read with !! are required to be non-null.
  private fun <T : Any> uiSearchConversations(mapper: (Long, String?, Long?, String?, Long?,
      String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, Long?, Long?, String?, String?,
      String?, String?, String?, String?, String?, String?, String?, String?, Long?, String?,
      Long?, String?, Long?, Long?, String?, String?, String?, Long?, Long?, String?, Long?,
      String?, Long?, Long?, Long?, Long?, Long, Long, Long, String?, Long, Long, Long, Long,
      Long, Long, Long, String?, Long, String?, String?, Long?, String?, Long, String?, String?,
      String?, String?, Long?, Long?, String?, String?, Long?, Long?, Long, String?, String?,
      String?, Long?, Long?, Long?, String?, String?, Long, String?, Long?, String?, String?,
      Long, Long?, String?, Long?, Long?, String?, String?, String?, Long?, String?, Long?, Long?,
      Long?, String?, Long?, Long?, Long?, Long?, String?, Long?, Long, String?, Long?, Long,
      Long, String?, Long, Long, Long, Long, String?, String?, Long, Long?) -> T): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getString(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getLong(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getLong(45)!!,
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getLong(50)!!,
      cursor.getLong(51)!!,
      cursor.getLong(52)!!,
      cursor.getLong(53)!!,
      cursor.getString(54),
      cursor.getLong(55)!!,
      cursor.getString(56),
      cursor.getString(57),
      cursor.getLong(58),
      cursor.getString(59),
      cursor.getLong(60)!!,
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getLong(69),
      cursor.getLong(70),
      cursor.getLong(71)!!,
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getLong(75),
      cursor.getLong(76),
      cursor.getLong(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getLong(80)!!,
      cursor.getString(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getLong(85)!!,
      cursor.getLong(86),
      cursor.getString(87),
      cursor.getLong(88),
      cursor.getLong(89),
      cursor.getString(90),
      cursor.getString(91),
      cursor.getString(92),
      cursor.getLong(93),
      cursor.getString(94),
      cursor.getLong(95),
      cursor.getLong(96),
      cursor.getLong(97),
      cursor.getString(98),
      cursor.getLong(99),
      cursor.getLong(100),
      cursor.getLong(101),
      cursor.getLong(102),
      cursor.getString(103),
      cursor.getLong(104),
      cursor.getLong(105)!!,
      cursor.getString(106),
      cursor.getLong(107),
      cursor.getLong(108)!!,
      cursor.getLong(109)!!,
      cursor.getString(110),
      cursor.getLong(111)!!,
      cursor.getLong(112)!!,
      cursor.getLong(113)!!,
      cursor.getLong(114)!!,
      cursor.getString(115),
      cursor.getString(116),
      cursor.getLong(117)!!,
      cursor.getLong(118)
    )
  }

  private fun <T : Any> findMessages(mapper: (Long, String?, String?, Long?, String?, Long?, Long?,
      Long?, Long?, Long, Long?, Long?, Long?, Long?, String?, Long?, Long?, String?, Long?, String?,
      Long?, Long?, Long?, String?, Long?, String?, Long?, Long?, Long?, String?, String?, String?,
      Long?, String?, String?, String?, String?, String?, Long?, String?, Long?, String?, Long, Long,
      String?, Long?, String?, String?, Long, Long?, Long, String?) -> T): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)!!,
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getString(23),
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getLong(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getLong(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getString(39),
      cursor.getLong(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getLong(48)!!,
      cursor.getLong(49),
      cursor.getLong(50)!!,
      cursor.getString(51)
    )
  }

  /**
   * Turns a caller's 119-parameter mapper into a cursor-to-T function; the public
   * uiConversationsByAiExtraction passes the result to UiConversationsByAiExtractionQuery as its
   * row mapper. Column indexes follow the ViewMessage SELECT list, so adding or moving a selected
   * column means changing this reader as well, and each !! column throws when the row holds NULL
   * there.
   */
  private fun <T : Any> uiConversationsByAiExtraction(mapper: (Long, String?, Long?, String?, Long?,
      String?, Long?, Long?, Long?, Long?, Long?, Long?, String?, Long?, Long?, String?, String?,
      String?, String?, String?, String?, String?, String?, String?, String?, Long?, String?,
      Long?, String?, Long?, Long?, String?, String?, String?, Long?, Long?, String?, Long?,
      String?, Long?, Long?, Long?, Long?, Long, Long, Long, String?, Long, Long, Long, Long,
      Long, Long, Long, String?, Long, String?, String?, Long?, String?, Long, String?, String?,
      String?, String?, Long?, Long?, String?, String?, Long?, Long?, Long, String?, String?,
      String?, Long?, Long?, Long?, String?, String?, Long, String?, Long?, String?, String?,
      Long, Long?, String?, Long?, Long?, String?, String?, String?, Long?, String?, Long?, Long?,
      Long?, String?, Long?, Long?, Long?, Long?, String?, Long?, Long, String?, Long?, Long,
      Long, String?, Long, Long, Long, Long, String?, String?, Long, Long?) -> T): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getString(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getLong(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getLong(45)!!,
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getLong(50)!!,
      cursor.getLong(51)!!,
      cursor.getLong(52)!!,
      cursor.getLong(53)!!,
      cursor.getString(54),
      cursor.getLong(55)!!,
      cursor.getString(56),
      cursor.getString(57),
      cursor.getLong(58),
      cursor.getString(59),
      cursor.getLong(60)!!,
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getLong(69),
      cursor.getLong(70),
      cursor.getLong(71)!!,
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getLong(75),
      cursor.getLong(76),
      cursor.getLong(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getLong(80)!!,
      cursor.getString(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getLong(85)!!,
      cursor.getLong(86),
      cursor.getString(87),
      cursor.getLong(88),
      cursor.getLong(89),
      cursor.getString(90),
      cursor.getString(91),
      cursor.getString(92),
      cursor.getLong(93),
      cursor.getString(94),
      cursor.getLong(95),
      cursor.getLong(96),
      cursor.getLong(97),
      cursor.getString(98),
      cursor.getLong(99),
      cursor.getLong(100),
      cursor.getLong(101),
      cursor.getLong(102),
      cursor.getString(103),
      cursor.getLong(104),
      cursor.getLong(105)!!,
      cursor.getString(106),
      cursor.getLong(107),
      cursor.getLong(108)!!,
      cursor.getLong(109)!!,
      cursor.getString(110),
      cursor.getLong(111)!!,
      cursor.getLong(112)!!,
      cursor.getLong(113)!!,
      cursor.getLong(114)!!,
      cursor.getString(115),
      cursor.getString(116),
      cursor.getLong(117)!!,
      cursor.getLong(118)
    )
  }

// Row-mapping helpers that read a database cursor column by column and pass the
// values to a caller-supplied mapper function. Columns that the query guarantees
// to be non-null are asserted as such.

    private fun <T> uiConversationsByAiExtractionNoFilterMapper(mapper: FunctionN<T>, cursor: SqlCursor): T =
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1),
            cursor.getLong(2),
            cursor.getString(3),
            cursor.getLong(4),
            cursor.getString(5),
            cursor.getLong(6),
            cursor.getLong(7),
            cursor.getLong(8),
            cursor.getLong(9),
            cursor.getLong(10),
            cursor.getLong(11),
            cursor.getString(12),
            cursor.getLong(13),
            cursor.getLong(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getString(21),
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getLong(25),
            cursor.getString(26),
            cursor.getLong(27),
            cursor.getString(28),
            cursor.getLong(29),
            cursor.getLong(30),
            cursor.getString(31),
            cursor.getString(32),
            cursor.getString(33),
            cursor.getLong(34),
            cursor.getLong(35),
            cursor.getString(36),
            cursor.getLong(37),
            cursor.getString(38),
            cursor.getLong(39),
            cursor.getLong(40),
            cursor.getLong(41),
            cursor.getLong(42),
            cursor.getLong(43)!!,
            cursor.getLong(44)!!,
            cursor.getLong(45)!!,
            cursor.getString(46),
            cursor.getLong(47)!!,
            cursor.getLong(48)!!,
            cursor.getLong(49)!!,
            cursor.getLong(50)!!,
            cursor.getLong(51)!!,
            cursor.getLong(52)!!,
            cursor.getLong(53)!!,
            cursor.getString(54),
            cursor.getLong(55)!!,
            cursor.getString(56),
            cursor.getString(57),
            cursor.getLong(58),
            cursor.getString(59),
            cursor.getLong(60)!!,
            cursor.getString(61),
            cursor.getString(62),
            cursor.getString(63),
            cursor.getString(64),
            cursor.getLong(65),
            cursor.getLong(66),
            cursor.getString(67),
            cursor.getString(68),
            cursor.getLong(69),
            cursor.getLong(70),
            cursor.getLong(71)!!,
            cursor.getString(72),
            cursor.getString(73),
            cursor.getString(74),
            cursor.getLong(75),
            cursor.getLong(76),
            cursor.getLong(77),
            cursor.getString(78),
            cursor.getString(79),
            cursor.getLong(80)!!,
            cursor.getString(81),
            cursor.getLong(82),
            cursor.getString(83),
            cursor.getString(84),
            cursor.getLong(85)!!,
            cursor.getLong(86),
            cursor.getString(87),
            cursor.getLong(88),
            cursor.getLong(89),
            cursor.getString(90),
            cursor.getString(91),
            cursor.getString(92),
            cursor.getLong(93),
            cursor.getString(94),
            cursor.getLong(95),
            cursor.getLong(96),
            cursor.getLong(97),
            cursor.getString(98),
            cursor.getLong(99),
            cursor.getLong(100),
            cursor.getLong(101),
            cursor.getLong(102),
            cursor.getString(103),
            cursor.getLong(104),
            cursor.getLong(105)!!,
            cursor.getString(106),
            cursor.getLong(107),
            cursor.getLong(108)!!,
            cursor.getLong(109)!!,
            cursor.getString(110),
            cursor.getLong(111)!!,
            cursor.getLong(112)!!,
            cursor.getLong(113)!!,
            cursor.getLong(114)!!,
            cursor.getString(115),
            cursor.getString(116),
            cursor.getLong(117)!!,
            cursor.getLong(118),
        )

    private fun <T> uiThreadMessagesMapper(mapper: FunctionN<T>, cursor: SqlCursor): T =
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1),
            cursor.getLong(2),
            cursor.getString(3),
            cursor.getLong(4),
            cursor.getString(5),
            cursor.getLong(6),
            cursor.getLong(7),
            cursor.getLong(8),
            cursor.getLong(9),
            cursor.getLong(10),
            cursor.getLong(11),
            cursor.getString(12),
            cursor.getLong(13),
            cursor.getLong(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getString(21),
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getLong(25),
            cursor.getString(26),
            cursor.getLong(27),
            cursor.getString(28),
            cursor.getLong(29),
            cursor.getLong(30),
            cursor.getString(31),
            cursor.getString(32),
            cursor.getString(33),
            cursor.getLong(34),
            cursor.getLong(35),
            cursor.getString(36),
            cursor.getLong(37),
            cursor.getString(38),
            cursor.getLong(39),
            cursor.getLong(40),
            cursor.getLong(41),
            cursor.getLong(42),
            cursor.getLong(43)!!,
            cursor.getLong(44)!!,
            cursor.getLong(45)!!,
            cursor.getString(46),
            cursor.getLong(47)!!,
            cursor.getLong(48)!!,
            cursor.getLong(49)!!,
            cursor.getLong(50)!!,
            cursor.getLong(51)!!,
            cursor.getLong(52)!!,
            cursor.getLong(53)!!,
            cursor.getString(54),
            cursor.getLong(55)!!,
            cursor.getString(56),
            cursor.getString(57),
            cursor.getLong(58),
            cursor.getString(59),
            cursor.getLong(60)!!,
            cursor.getString(61),
            cursor.getString(62),
            cursor.getString(63),
            cursor.getString(64),
            cursor.getLong(65),
            cursor.getLong(66),
            cursor.getString(67),
            cursor.getString(68),
            cursor.getLong(69),
            cursor.getLong(70),
            cursor.getLong(71)!!,
            cursor.getString(72),
            cursor.getString(73),
            cursor.getString(74),
            cursor.getLong(75),
            cursor.getLong(76),
            cursor.getLong(77),
            cursor.getString(78),
            cursor.getString(79),
            cursor.getLong(80)!!,
            cursor.getString(81),
            cursor.getLong(82),
            cursor.getString(83),
            cursor.getString(84),
            cursor.getLong(85)!!,
            cursor.getLong(86),
            cursor.getString(87),
            cursor.getLong(88),
            cursor.getLong(89),
            cursor.getString(90),
            cursor.getString(91),
            cursor.getString(92),
            cursor.getLong(93),
            cursor.getString(94),
            cursor.getLong(95),
            cursor.getLong(96),
            cursor.getLong(97),
            cursor.getString(98),
            cursor.getLong(99),
            cursor.getLong(100),
            cursor.getLong(101),
            cursor.getLong(102),
            cursor.getString(103),
            cursor.getLong(104),
            cursor.getLong(105)!!,
            cursor.getString(106),
            cursor.getLong(107),
            cursor.getLong(108)!!,
            cursor.getLong(109)!!,
            cursor.getString(110),
            cursor.getLong(111)!!,
            cursor.getLong(112)!!,
            cursor.getLong(113)!!,
            cursor.getLong(114)!!,
            cursor.getString(115),
            cursor.getString(116),
            cursor.getLong(117)!!,
            cursor.getLong(118),
        )

    private fun <T> uiSearchConversationByContactMapper(mapper: FunctionN<T>, cursor: SqlCursor): T =
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1),
            cursor.getLong(2),
            cursor.getString(3),
            cursor.getLong(4),
            cursor.getString(5),
            cursor.getLong(6),
            cursor.getLong(7),
            cursor.getLong(8),
            cursor.getLong(9),
            cursor.getLong(10),
            cursor.getLong(11),
            cursor.getString(12),
            cursor.getLong(13),
            cursor.getLong(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getString(19),
            cursor.getString(20),
            cursor.getString(21),
            cursor.getString(22),
            cursor.getString(23),
            cursor.getString(24),
            cursor.getLong(25),
            cursor.getString(26),
            cursor.getLong(27),
            cursor.getString(28),
            cursor.getLong(29),
            cursor.getLong(30),
            cursor.getString(31),
            cursor.getString(32),
            cursor.getString(33),
            cursor.getLong(34),
            cursor.getLong(35),
            cursor.getString(36),
            cursor.getLong(37),
            cursor.getString(38),
            cursor.getLong(39),
            cursor.getLong(40),
            cursor.getLong(41),
            cursor.getLong(42),
            cursor.getLong(43)!!,
            cursor.getLong(44)!!,
            cursor.getLong(45)!!,
            cursor.getString(46),
            cursor.getLong(47)!!,
            cursor.getLong(48)!!,
            cursor.getLong(49)!!,
            cursor.getLong(50)!!,
            cursor.getLong(51)!!,
            cursor.getLong(52)!!,
            cursor.getLong(53)!!,
            cursor.getString(54),
            cursor.getLong(55)!!,
            cursor.getString(56),
            cursor.getString(57),
            cursor.getLong(58),
            cursor.getString(59),
            cursor.getLong(60)!!,
            cursor.getString(61),
            cursor.getString(62),
            cursor.getString(63),
            cursor.getString(64),
            cursor.getLong(65),
            cursor.getLong(66),
            cursor.getString(67),
            cursor.getString(68),
            cursor.getLong(69),
            cursor.getLong(70),
            cursor.getLong(71)!!,
            cursor.getString(72),
            cursor.getString(73),
            cursor.getString(74),
            cursor.getLong(75),
            cursor.getLong(76),
            cursor.getLong(77),
            cursor.getString(78),
            cursor.getString(79),
            cursor.getLong(80)!!,
            cursor.getString(81),
            cursor.getLong(82),
            cursor.getString(83),
            cursor.getString(84),
            cursor.getLong(85)!!,
            cursor.getLong(86),
            cursor.getString(87),
            cursor.getLong(88),
            cursor.getLong(89),
            cursor.getString(90),
            cursor.getString(91),
            cursor.getString(92),
            cursor.getLong(93),
            cursor.getString(94),
            cursor.getLong(95),
            cursor.getLong(96),
            cursor.getLong(97),
            cursor.getString(98),
            cursor.getLong(99),
            cursor.getLong(100),
            cursor.getLong(101),
            cursor.getLong(102),
            cursor.getString(103),
            cursor.getLong(104),
            cursor.getLong(105)!!,
            cursor.getString(106),
            cursor.getLong(107),
            cursor.getLong(108)!!,
            cursor.getLong(109)!!,
            cursor.getString(110),
            cursor.getLong(111)!!,
            cursor.getLong(112)!!,
            cursor.getLong(113)!!,
            cursor.getLong(114)!!,
            cursor.getString(115),
            cursor.getString(116),
            cursor.getLong(117)!!,
            cursor.getLong(118),
        )
  /**
   * Returns one row per conversation that has at least one Message row with aiExtractionFlag = 1
   * in one of primaryFocusInboxs and, when messageAttribute is set, with that attribute. The outer
   * rows come from ViewMessage minus the excludeMailboxIds mailboxes, grouped by conversationId,
   * newest first. The subquery reads Message with no mailbox test, so a message in an excluded
   * mailbox can still qualify its conversation as long as another of its rows lies outside the
   * exclusion.
   */
  private inner class UiConversationsByAiExtractionQuery<out T : Any>(
    public val excludeMailboxIds: Collection<Long>,
    public val primaryFocusInboxs: Collection<Long>,
    public val messageAttribute: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    // Attaches the listener to the Message and MessageBridge table names; the driver notifies it
    // when a write reports either table, which is how observers of this query learn to re-run it.
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", listener = listener)
    }

    // Must name the same tables as addListener so the listener is detached from every table it was
    // attached to.
    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", listener = listener)
    }

    // Builds the SQL on each call, because both lists expand to one placeholder per element and
    // messageAttribute's nullness picks IS or == in the text. identifier is null, so the driver
    // has no key under which to cache the prepared statement, which fits text that changes with
    // the arguments. The count is 2 plus both sizes: excludeMailboxIds [10, 11] and
    // primaryFocusInboxs [1] give 5 parameters.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments returns a parenthesised list with one ? per element, which is spliced into
      // the NOT IN clause.
      val excludeMailboxIdsIndexes = createArguments(count = excludeMailboxIds.size)
      // These placeholders come after the exclude list's in the text, which is why their bind
      // indexes start at excludeMailboxIds.size.
      val primaryFocusInboxsIndexes = createArguments(count = primaryFocusInboxs.size)
      // A null messageAttribute matches every row; otherwise the attribute has to equal it.
      return driver.executeQuery(null, """
          |SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage WHERE viewMailboxKey NOT IN $excludeMailboxIdsIndexes AND conversationId IN (
          |    SELECT conversationId
          |    FROM Message
          |    WHERE primaryFocusInbox IN $primaryFocusInboxsIndexes AND aiExtractionFlag = 1 AND CASE WHEN ? ISNULL THEN TRUE ELSE messageAttribute ${ if (messageAttribute == null) "IS" else "==" } ? END
          |)
          |GROUP BY conversationId HAVING MAX(timeStamp) ORDER BY timeStamp DESC
          """.trimMargin(), mapper, 2 + excludeMailboxIds.size + primaryFocusInboxs.size) {
        // Excluded mailbox ids take indexes 0 through excludeMailboxIds.size - 1, their position
        // at the start of the SQL.
        excludeMailboxIds.forEachIndexed { index, excludeMailboxIds_ ->
          bindLong(index, excludeMailboxIds_)
        }
        // Focus inbox values follow at once: with excludeMailboxIds [10, 11], the first inbox
        // value lands at index 2.
        primaryFocusInboxs.forEachIndexed { index, primaryFocusInboxs_ ->
          bindLong(excludeMailboxIds.size + index, primaryFocusInboxs_)
        }
        // This copy fills the ISNULL test; binding null makes the CASE return TRUE, so the
        // attribute comparison is never evaluated.
        bindLong(excludeMailboxIds.size + primaryFocusInboxs.size, messageAttribute)
        // The second copy feeds the comparison itself; both must carry the same value because the
        // SQL text already chose IS or == from it.
        bindLong(excludeMailboxIds.size + primaryFocusInboxs.size + 1, messageAttribute)
      }
    }

    // Label returned when the query object is printed; it has no effect on execution.
    override fun toString(): String = "Conversation.sq:uiConversationsByAiExtraction"
  }

  /**
   * Full-text search returning ViewMessage rows whose _id is a MessageFts rowid matching filter,
   * leaving out rows in mailboxes whose Mailbox.type is in type. There is no grouping, so a
   * conversation appears once per matching message, newest first.
   */
  private inner class UiSearchConversationByContactQuery<out T : Any>(
    public val type: Collection<Long>,
    public val `filter`: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Also listens on Mailbox and MessageFts, because the result depends on mailbox types and on
     * the full-text index as well as on messages.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener = listener)
    }

    /**
     * Detaches from the same four tables addListener attached to.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener =
          listener)
    }

    /**
     * type expands to one placeholder per value inside the Mailbox subquery, and the MATCH
     * expression follows it. Example: type [3, 5] binds 3 at index 0, 5 at 1 and filter at 2,
     * three parameters in all; an empty type list leaves only the filter, at index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typeIndexes = createArguments(count = type.size)
      return driver.executeQuery(null, "SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage WHERE viewMailboxKey NOT IN (SELECT _id FROM Mailbox WHERE type IN $typeIndexes) AND _id IN (SELECT rowid FROM MessageFts WHERE MessageFts MATCH ?) ORDER BY timeStamp DESC", mapper, 1 + type.size) {
        type.forEachIndexed { index, type_ ->
          bindLong(index, type_)
        }
        // filter is passed as the MessageFts MATCH expression, so its text follows full-text query
        // syntax rather than plain substring matching.
        bindString(type.size, filter)
      }
    }

    override fun toString(): String = "Conversation.sq:uiSearchConversationByContact"
  }
  /**
   * Conversation-level search: applies the same filters as UiSearchMessagesQuery but groups
   * matches by conversationId and keeps groups whose MAX(timeStamp) is neither NULL nor 0, newest
   * first. Its constructor takes filter and searchKeyword before withMailboxType, and its SQL
   * tests the full-text match before the mailbox type, so its bind order differs from the message
   * search at those positions.
   */
  private inner class UiSearchConversationsQuery<out T : Any>(
    public val beforeDateTime: Long,
    public val endDateTime: Long,
    public val accountKey: Long?,
    public val useExcludeMailboxTypes: Long,
    public val excludeMailboxTypes: Collection<Long>,
    public val flagFavorite: Long?,
    public val searchMailboxIds: Collection<Long>,
    public val hideFlags: Long?,
    public val currentMailboxKey: Long?,
    public val filter: String,
    public val searchKeyword: String?,
    public val withMailboxType: Long?,
    public val flagRead: Long?,
    public val flagAttachment: Long?,
    public val priority: String?,
    public val endRange: Long?,
    public val useAiStatus: Long,
    public val useToMeFilter: String?,
    public val useKeepEmailId: Long,
    public val keepEmailId: Collection<Long>,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the four tables the SQL reads, including Mailbox for the type subqueries and
     * MessageFts for both MATCH clauses.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener =
          listener)
    }

    /**
     * Each of the three lists adds one placeholder per element to 33 fixed ones. With all lists
     * empty the statement has 33 parameters and the last, mailboxKey, sits at index 32.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val excludeMailboxTypesIndexes = createArguments(excludeMailboxTypes.size)
      val searchMailboxIdsIndexes = createArguments(searchMailboxIds.size)
      val keepEmailIdIndexes = createArguments(keepEmailId.size)
      // Outside the big OR, every row needs flagLoaded in the listed states, deleteFlags = 0 and,
      // unless beforeDateTime is 0, AI task dates in the window: start or end on or after
      // beforeDateTime and both on or before endDateTime. Example 100 to 200: start 150 and end
      // 180 pass, start 150 and end 250 fail. A row in keepEmailId passes the OR even when it
      // fails the search filters, provided useKeepEmailId is non-zero and, if mailboxKey is set,
      // it lies in that mailbox.
      return driver.executeQuery(null, """
          |SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage
          |WHERE flagLoaded IN (2,1,5,6,7,15) AND deleteFlags=0 AND (CASE WHEN ? == 0 THEN TRUE ELSE (aiTaskStartDate >= ? OR aiTaskEndDate >= ?) AND (aiTaskStartDate <= ? AND aiTaskEndDate <= ?) END)
          |AND (
          |(
          |    CASE WHEN ? ISNULL THEN TRUE ELSE accountKey ${if (accountKey == null) "IS" else
          "="} ? END
          |    AND CASE WHEN ? = 0 THEN TRUE ELSE viewMailboxKey NOT IN (SELECT _id FROM Mailbox WHERE type IN $excludeMailboxTypesIndexes) END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE flagFavorite ${if (flagFavorite == null) "IS" else
          "="} ? END
          |    AND ((viewMailboxKey IN $searchMailboxIdsIndexes AND flags2 ${if (hideFlags == null)
          "IS NOT" else "!="} ?  AND  CASE WHEN ? ISNULL THEN TRUE ELSE (sourceMailboxKey ${if
          (currentMailboxKey == null) "IS" else "="} ?  OR messageType = 1) END
          |)
          |OR (
          |        CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey ${if (currentMailboxKey == null)
          "IS" else "="} ? END
          |        AND (_id IN ( SELECT rowid FROM MessageFts WHERE MessageFts MATCH ?) OR searchKeyword${if
          (searchKeyword == null) " IS " else "="}?)
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey IN (SELECT _id FROM Mailbox WHERE type ${if
          (withMailboxType == null) "IS" else "="} ?) END
          |))
          |AND CASE WHEN ? ISNULL THEN TRUE ELSE flagRead ${if (flagRead == null) "IS" else "="} ? END
          |AND CASE WHEN ? ISNULL THEN TRUE ELSE flagAttachment ${if (flagAttachment == null) "IS" else
          "="} ? AND flagInlineAttachments == 0 END
          |AND CASE WHEN ? ISNULL THEN TRUE ELSE priority ${if (priority == null) "IS" else "="} ? END
          |AND CASE WHEN ? ISNULL THEN TRUE ELSE timeStamp > ? END
          |AND CASE WHEN ? = 0 THEN TRUE ELSE aiExtraction IS NOT NULL END
          |AND CASE WHEN ? ISNULL THEN TRUE ELSE conversationId IN (SELECT conversationId FROM Message WHERE _id IN (SELECT rowid FROM MessageFts WHERE [to] MATCH ?)) END
          |) OR CASE WHEN ? = 0 THEN FALSE ELSE _id IN $keepEmailIdIndexes AND CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey ${if
          (mailboxKey == null) "IS" else "="} ? END END)
          |GROUP BY conversationId
          |HAVING MAX(timeStamp)
          |ORDER BY timeStamp DESC
          """.trimMargin(), mapper, 33 + excludeMailboxTypes.size + searchMailboxIds.size +
          keepEmailId.size) {
        // Index 0 is the date-window switch: 0 skips the window, any other value is also the lower
        // bound at indexes 1 and 2.
        bindLong(0, beforeDateTime)
        bindLong(1, beforeDateTime)
        bindLong(2, beforeDateTime)
        // endDateTime bounds both AI task dates from above.
        bindLong(3, endDateTime)
        bindLong(4, endDateTime)
        // accountKey fills the ISNULL switch and then the comparison; null lets every account
        // through.
        bindLong(5, accountKey)
        bindLong(6, accountKey)
        // Non-zero enables leaving out mailboxes whose Mailbox.type is in excludeMailboxTypes;
        // with 0 the types are still bound but never consulted.
        bindLong(7, useExcludeMailboxTypes)
        // Types start at index 8, and every later index adds excludeMailboxTypes.size, so two
        // types push flagFavorite to indexes 10 and 11.
        excludeMailboxTypes.forEachIndexed { index, excludeMailboxType ->
          bindLong(index + 8, excludeMailboxType)
        }
        // flagFavorite fills the ISNULL switch and the equality test; null disables the favourite
        // filter.
        bindLong(excludeMailboxTypes.size + 8, flagFavorite)
        bindLong(excludeMailboxTypes.size + 9, flagFavorite)
        // These ids fill the IN list of the first branch, which needs no full-text match: a row in
        // one of these mailboxes passes on membership plus the flags2 and source-mailbox tests
        // alone.
        searchMailboxIds.forEachIndexed { index, searchMailboxId ->
          bindLong(index + excludeMailboxTypes.size + 10, searchMailboxId)
        }
        // With hideFlags set, rows whose flags2 equals it, or is NULL, fail the first branch; with
        // hideFlags null the text reads flags2 IS NOT NULL, so rows with NULL flags2 fail it
        // instead.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 10, hideFlags)
        // currentMailboxKey is bound four times: the first pair limits the first branch to rows
        // whose sourceMailboxKey equals it or whose messageType is 1, the second pair limits the
        // second branch to rows whose viewMailboxKey equals it; null lifts both limits.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 11, currentMailboxKey)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 12, currentMailboxKey)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 13, currentMailboxKey)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 14, currentMailboxKey)
        // filter is the MATCH expression of the second branch; a row passes that part when its _id
        // matches in MessageFts or its searchKeyword equals searchKeyword, or is NULL when
        // searchKeyword is null.
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 15, filter)
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 16, searchKeyword)
        // withMailboxType limits the second branch to mailboxes of that Mailbox.type; null lifts
        // the limit.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 17, withMailboxType)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 18, withMailboxType)
        // flagRead, flagAttachment and priority each fill an ISNULL switch and its comparison; the
        // attachment test also requires flagInlineAttachments = 0.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 19, flagRead)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 20, flagRead)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 21, flagAttachment)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 22, flagAttachment)
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 23, priority)
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 24, priority)
        // endRange keeps only rows with timeStamp strictly greater than it; null disables the
        // bound.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 25, endRange)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 26, endRange)
        // Non-zero useAiStatus keeps only rows whose aiExtraction is not NULL.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 27, useAiStatus)
        // useToMeFilter is a MATCH on the [to] column; a row passes when any Message of its
        // conversation matches, linked through Message._id and the MessageFts rowid.
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 28, useToMeFilter)
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 29, useToMeFilter)
        // Zero turns the keep branch into FALSE, so keepEmailId is bound but has no effect.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 30, useKeepEmailId)
        // Kept ids start at index 31 plus both earlier list sizes.
        keepEmailId.forEachIndexed { index, keepEmailIdItem ->
          bindLong(index + excludeMailboxTypes.size + searchMailboxIds.size + 31, keepEmailIdItem)
        }
        // mailboxKey limits kept ids to one mailbox; these last two binds bring the total to 33
        // plus the three list sizes.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + keepEmailId.size + 31,
            mailboxKey)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + keepEmailId.size + 32,
            mailboxKey)
      }
    }

    override fun toString(): String = "Conversation.sq:uiSearchConversations"
  }

  /**
   * Runs the UI message search. Holds the search filters, lists the tables it watches, builds the
   * SQL with one placeholder per collection element, and binds every argument in order.
   */
  private inner class UiSearchMessagesQuery<T : Any>(
    public val beforeDateTime: Long,
    public val endDateTime: Long,
    public val accountKey: Long?,
    public val useExcludeMailboxTypes: Long,
    public val excludeMailboxTypes: Collection<Long>,
    public val flagFavorite: Long?,
    public val searchMailboxIds: Collection<Long?>,
    public val hideFlags: Long?,
    public val currentMailboxKey: Long?,
    public val withMailboxType: Long?,
    public val filter: String,
    public val searchKeyword: String?,
    public val flagRead: Long?,
    public val flagAttachment: Long?,
    public val priority: String?,
    public val endRange: Long?,
    public val useAiStatus: Long,
    public val useToMeFilter: String?,
    public val useKeepEmailId: Long,
    public val keepEmailId: Collection<Long>,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the same four tables as the conversation search, since this SQL reads Mailbox and
     * MessageFts in the same places.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener =
          listener)
    }

    /**
     * Rebuilds the text on each run from the current field values, so a null filter and a list
     * size decide both the placeholders and the IS or = choices.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
        val excludeMailboxTypesIndexes = createArguments(count = excludeMailboxTypes.size)
        val searchMailboxIdsIndexes = createArguments(count = searchMailboxIds.size)
        val keepEmailIdIndexes = createArguments(count = keepEmailId.size)
        // GROUP BY _id returns one row per message id, unlike the conversation search, which
        // groups by conversationId; the parameter count is 33 plus the three list sizes.
        return driver.executeQuery(
          identifier = null,
          sql = """
                |SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage
                |WHERE flagLoaded IN (2,1,5,6,7,15) AND deleteFlags=0 AND (CASE WHEN ? == 0 THEN TRUE ELSE (aiTaskStartDate >= ? OR aiTaskEndDate >= ?) AND (aiTaskStartDate <= ? AND aiTaskEndDate <= ?) END)
                |AND (
                |(
                |    CASE WHEN ? ISNULL THEN TRUE ELSE accountKey ${ if (accountKey == null)
                "IS" else "=" } ? END
                |    AND CASE WHEN ? = 0 THEN TRUE ELSE viewMailboxKey NOT IN (SELECT _id FROM Mailbox WHERE type IN $excludeMailboxTypesIndexes) END
                |
                |    AND CASE WHEN ? ISNULL THEN TRUE ELSE flagFavorite ${ if (flagFavorite == null)
                "IS" else "=" } ? END
                |    AND ((viewMailboxKey IN $searchMailboxIdsIndexes AND flags2 ${ if (hideFlags ==
                null) "IS NOT" else "!=" } ? AND CASE WHEN ? ISNULL THEN TRUE ELSE (sourceMailboxKey ${
                if (currentMailboxKey == null) "IS" else "=" } ?  OR messageType = 1) END
                |)
                |OR (
                |        CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey ${ if
                (currentMailboxKey == null) "IS" else "=" } ? END
                |        AND CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey IN (SELECT _id FROM Mailbox WHERE type ${ if (withMailboxType == null) "IS" else "=" } ?) END
                |        AND (_id IN ( SELECT rowid FROM MessageFts WHERE MessageFts MATCH ?) OR searchKeyword${ if
                (searchKeyword == null) " IS " else "=" }?)
                |))
                |AND CASE WHEN ? ISNULL THEN TRUE ELSE flagRead ${ if (flagRead == null) "IS" else
                "=" } ? END
                |AND CASE WHEN ? ISNULL THEN TRUE ELSE flagAttachment ${ if (flagAttachment == null)
                "IS" else "=" } ? AND flagInlineAttachments == 0 END
                |AND CASE WHEN ? ISNULL THEN TRUE ELSE priority ${ if (priority == null) "IS" else
                "=" } ? END
                |AND CASE WHEN ? ISNULL THEN TRUE ELSE timeStamp > ? END
                |AND CASE WHEN ? = 0 THEN TRUE ELSE aiExtraction IS NOT NULL END
                |AND CASE WHEN ? ISNULL THEN TRUE ELSE conversationId IN (SELECT conversationId FROM Message WHERE _id IN (SELECT rowid FROM MessageFts WHERE [to] MATCH ?)) END
                |) OR CASE WHEN ? = 0 THEN FALSE ELSE _id IN $keepEmailIdIndexes AND CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey ${
                if (mailboxKey == null) "IS" else "=" } ? END END)
                |GROUP BY _id ORDER BY timeStamp DESC
                """.trimMargin(),
          mapper = mapper,
          parameters = 33 + excludeMailboxTypes.size + searchMailboxIds.size + keepEmailId.size,
        ) {
        // A running counter replaces computed offsets: each bind uses the current value and then
        // advances, so the binds must appear in exactly the order of the placeholders in the text,
        // and adding a placeholder needs only one bind at the same spot.
        var parameterIndex = 0
                // The first value is the date-window switch; 0 skips the window, otherwise it is
                // the lower bound again in the next two binds.
                bindLong(parameterIndex++, beforeDateTime)
                bindLong(parameterIndex++, beforeDateTime)
                bindLong(parameterIndex++, beforeDateTime)
                bindLong(parameterIndex++, endDateTime)
                bindLong(parameterIndex++, endDateTime)
                // accountKey fills the ISNULL switch and then the comparison.
                bindLong(parameterIndex++, accountKey)
                bindLong(parameterIndex++, accountKey)
                // Non-zero enables the Mailbox.type exclusion; its types follow at once.
                bindLong(parameterIndex++, useExcludeMailboxTypes)
                // Each type takes one consecutive index; an empty list binds nothing and the
                // counter does not move.
                excludeMailboxTypes.forEach { bindLong(parameterIndex++, it) }
                bindLong(parameterIndex++, flagFavorite)
                bindLong(parameterIndex++, flagFavorite)
                // searchMailboxIds is Collection<Long?>, so a null element binds SQL NULL, which
                // never satisfies IN.
                searchMailboxIds.forEach { bindLong(parameterIndex++, it) }
                // hideFlags: set, it drops rows whose flags2 equals it or is NULL; null, the text
                // reads IS NOT NULL and rows with NULL flags2 are dropped.
                bindLong(parameterIndex++, hideFlags)
                // The four currentMailboxKey binds cover the sourceMailboxKey test of the first
                // branch and the viewMailboxKey test of the second, two each.
                bindLong(parameterIndex++, currentMailboxKey)
                bindLong(parameterIndex++, currentMailboxKey)
                bindLong(parameterIndex++, currentMailboxKey)
                bindLong(parameterIndex++, currentMailboxKey)
                // Here withMailboxType comes before filter and searchKeyword, matching this SQL,
                // which places the mailbox-type test before the full-text test.
                bindLong(parameterIndex++, withMailboxType)
                bindLong(parameterIndex++, withMailboxType)
                // filter is the MessageFts MATCH expression; searchKeyword is the alternative
                // exact match on the searchKeyword column.
                bindString(parameterIndex++, filter)
                bindString(parameterIndex++, searchKeyword)
                bindLong(parameterIndex++, flagRead)
                bindLong(parameterIndex++, flagRead)
                bindLong(parameterIndex++, flagAttachment)
                bindLong(parameterIndex++, flagAttachment)
                bindString(parameterIndex++, priority)
                bindString(parameterIndex++, priority)
                // endRange keeps rows with timeStamp strictly greater than it; null disables the
                // bound.
                bindLong(parameterIndex++, endRange)
                bindLong(parameterIndex++, endRange)
                bindLong(parameterIndex++, useAiStatus)
                // useToMeFilter matches the [to] column of MessageFts for any message of the row's
                // conversation.
                bindString(parameterIndex++, useToMeFilter)
                bindString(parameterIndex++, useToMeFilter)
                // Zero makes the keep branch FALSE, leaving the kept ids bound but unused.
                bindLong(parameterIndex++, useKeepEmailId)
                keepEmailId.forEach { bindLong(parameterIndex++, it) }
                bindLong(parameterIndex++, mailboxKey)
                // After this bind the counter equals 33 plus the three list sizes, the parameters
                // value given to executeQuery.
                bindLong(parameterIndex++, mailboxKey)
        }
    }

    override fun toString(): String = "Conversation.sq:uiSearchMessages"
  }

  /**
   * Lists the messages of one conversation with flagLoaded in the listed states and deleteFlags =
   * 0, newest first, leaving out rows whose viewMailboxKey is in mailboxKeys. The text has no
   * isHidden test, so hidden messages of the thread still appear.
   */
  private inner class UiThreadMessagesQuery<out T : Any>(
    public val conversationId: String?,
    public val mailboxKeys: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on Message and MessageBridge; the mailbox keys are compared directly, so no Mailbox
     * listener is needed.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", listener = listener)
    }

    // A null conversationId is compared with IS so that rows without a conversation still match.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage WHERE flagLoaded IN (2,1,5,6,7,15) AND deleteFlags=0
        |AND conversationId ${ if (conversationId == null) "IS" else "=" } ? AND viewMailboxKey NOT IN ${createArguments(count = mailboxKeys.size)} ORDER BY timeStamp DESC
        """.trimMargin(), mapper, 1 + mailboxKeys.size) {
          // conversationId binds at index 0 as text; the mailbox keys to leave out follow from
          // index 1, so [4, 9] takes indexes 1 and 2 and the statement has 3 parameters.
          bindString(0, conversationId)
          mailboxKeys.forEachIndexed { index, mailboxKey ->
            bindLong(index + 1, mailboxKey)
          }
        }

    override fun toString(): String = "Conversation.sq:uiThreadMessages"
  }

  /**
   * Holds the same 26 fields as UiconversationsQuery and runs through one built from them, so its
   * SQL, bindings and grouping are identical; ordering by size comes only from a sortType of size
   * chosen by the caller.
   */
  private inner class UiconversationBySizeQuery<out T : Any>(
    public val beforeDateTime: Long,
    public val endDateTime: Long,
    public val accountKey: Long?,
    public val useAccountKeys: Long,
    public val accountKeys: Collection<Long>,
    public val mailboxKey: Long?,
    public val useMailboxKeys: Long,
    public val mailboxKeys: Collection<Long>,
    public val primaryFocusInbox: Long?,
    public val inboxFocus: Long?,
    public val useInboxCategory: Long,
    public val inboxCategory: Collection<Long>,
    public val notMessageAttr: Long?,
    public val messageAttr: Long?,
    public val flagRead: Long?,
    public val flagFavorite: Long?,
    public val excludeMailboxIds: Collection<Long>,
    public val flagAttachment: Long?,
    public val priority: String?,
    public val useAiStatus: Long,
    public val useToMeFilter: String?,
    public val useKeepEmailId: Long,
    public val keepEmailId: Collection<Long>,
    public val sortType: String,
    public val sortOrder: String,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Same three tables as UiconversationsQuery; listeners live on this object, not on the
     * temporary query that execute creates.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    /**
     * The { it } mapper given to the temporary query is never called, because execute receives its
     * own mapper argument and passes it through unchanged.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        UiconversationsQuery(beforeDateTime, endDateTime, accountKey, useAccountKeys, accountKeys, mailboxKey, useMailboxKeys, mailboxKeys, primaryFocusInbox, inboxFocus, useInboxCategory, inboxCategory, notMessageAttr, messageAttr, flagRead, flagFavorite, excludeMailboxIds, flagAttachment, priority, useAiStatus, useToMeFilter, useKeepEmailId, keepEmailId, sortType, sortOrder, limit) { it }.execute(mapper)

  }

/**
 * Queries on conversations. UiconversationsQuery builds and runs the conversation list query and
 * registers listeners on the Message tables.
 */
  private inner class UiconversationsQuery<out T : Any>(
    public val beforeDateTime: Long,
    public val endDateTime: Long,
    public val accountKey: Long?,
    public val useAccountKeys: Long,
    public val accountKeys: Collection<Long>,
    public val mailboxKey: Long?,
    public val useMailboxKeys: Long,
    public val mailboxKeys: Collection<Long>,
    public val primaryFocusInbox: Long?,
    public val inboxFocus: Long?,
    public val useInboxCategory: Long,
    public val inboxCategory: Collection<Long>,
    public val notMessageAttr: Long?,
    public val messageAttr: Long?,
    public val flagRead: Long?,
    public val flagFavorite: Long?,
    public val excludeMailboxIds: Collection<Long>,
    public val flagAttachment: Long?,
    public val priority: String?,
    public val useAiStatus: Long,
    public val useToMeFilter: String?,
    public val useKeepEmailId: Long,
    public val keepEmailId: Collection<Long>,
    public val sortType: String,
    public val sortOrder: String,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on MessageFts as well as the message tables, since the to-me filter reads the
     * full-text index.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    /**
     * The WHERE and ORDER BY text matches getHistoryMessagesQuery's; this one adds GROUP BY
     * conversationId with HAVING MAX(timeStamp), which drops conversations whose newest timeStamp
     * is NULL or 0. Binding goes through bindStatement into UimessagesQuery.bindParameters, so
     * placeholder order here must match its indexes. The count is 54 plus each list size,
     * mailboxKeys twice: all lists empty but mailboxKeys [5, 6] gives 58, with LIMIT at index 57.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
	    
	  
	  
	  identifier = null,
	  
	  
	  
	  sql =
	  """
	  |SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage
          |WHERE flagLoaded IN (2,1,5,6,7,15) AND deleteFlags=0 AND isHidden = 0
          |AND (CASE WHEN ? == 0 THEN TRUE ELSE (aiTaskStartDate >= ? OR aiTaskEndDate >= ?) AND (aiTaskStartDate <= ? AND aiTaskEndDate <= ?) END) AND ((
          |        CASE WHEN ? ISNULL THEN TRUE ELSE accountKey ${ if (accountKey == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? = 0 THEN TRUE ELSE accountKey IN ${createArguments(count = accountKeys.size)} END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? = 0 THEN TRUE ELSE viewMailboxKey IN ${createArguments(count = mailboxKeys.size)} END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE primaryFocusInbox ${ if (primaryFocusInbox == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE inboxFocused ${ if (inboxFocus == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? = 0 THEN TRUE ELSE gmailOption IN ${createArguments(count = inboxCategory.size)} END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE messageAttribute ${ if (notMessageAttr == null) "IS NOT" else "!=" } ? END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE messageAttribute ${ if (messageAttr == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE flagRead ${ if (flagRead == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE flagFavorite ${ if (flagFavorite == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? IS NOT NULL THEN TRUE ELSE viewMailboxKey NOT IN ${createArguments(count = excludeMailboxIds.size)} END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE flagAttachment ${ if (flagAttachment == null) "IS" else "=" } ? AND flagInlineAttachments == 0 END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE priority ${ if (priority == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? = 0 THEN TRUE ELSE aiExtraction IS NOT NULL END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE conversationId IN (SELECT conversationId FROM Message WHERE _id IN (SELECT rowid FROM MessageFts WHERE [to] MATCH ?)) END
          |) OR CASE WHEN ? = 0 THEN FALSE ELSE _id IN ${createArguments(count = keepEmailId.size)} AND CASE WHEN ? ISNULL AND ? = 0 THEN TRUE WHEN ? = 1 THEN viewMailboxKey IN ${createArguments(count = mailboxKeys.size)} ELSE viewMailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? END END )
          |GROUP BY conversationId
          |HAVING MAX(timeStamp)
          |ORDER BY
          |CASE
          |    WHEN ? = 'from' AND ? = 'ASC' THEN fromList
          |    WHEN ? = 'date' AND ? = 'ASC' THEN timeStamp
          |    WHEN ? = 'to' AND ? = 'ASC' THEN displayTo
          |    WHEN ? = 'size' AND ? = 'ASC' THEN rfc822size
          |END ASC,
          |CASE
          |    WHEN ? = 'from' AND ? = 'DESC' THEN fromList
          |    WHEN ? = 'date' AND ? = 'DESC' THEN timeStamp
          |    WHEN ? = 'to' AND ? = 'DESC' THEN displayTo
          |    WHEN ? = 'size' AND ? = 'DESC' THEN rfc822size
          |    ELSE timeStamp
          |END DESC,
          |timeStamp DESC
          |LIMIT ?
          """.trimMargin(),
	  mapper = mapper,
	  parameters =
	  54 +
	      accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size,
	  
	  binders = {
	    bindStatement(this@UiconversationsQuery, this)
	  },)

    /**
     * Label only; UiconversationBySizeQuery runs through this class but keeps its own listeners.
     */
    override fun toString(): String = "Conversation.sq:uiconversations"
  }

// The nested UimessagesQuery holds the bound parameters of the query and the routine that binds
// them to a prepared statement, in order, with the list parameters expanded one value per position.

  private inner class UimessagesQuery<out T : Any>(
    private val beforeDateTime: Long,
    private val endDateTime: Long,
    private val accountKey: Long?,
    private val useAccountKeys: Long,
    private val accountKeys: Collection<Long>,
    private val mailboxKey: Long?,
    private val useMailboxKeys: Long,
    private val mailboxKeys: Collection<Long>,
    private val primaryFocusInbox: Long?,
    private val inboxFocus: Long?,
    private val useInboxCategory: Long,
    private val inboxCategory: Collection<Long>,
    private val notMessageAttr: Long?,
    private val messageAttr: Long?,
    private val flagRead: Long?,
    private val flagFavorite: Long?,
    private val excludeMailboxIds: Collection<Long>,
    private val flagAttachment: Long?,
    private val priority: String?,
    private val useAiStatus: Long,
    private val useToMeFilter: String?,
    private val useKeepEmailId: Long,
    private val keepEmailId: Collection<Long>,
    private val sortType: String,
    private val sortOrder: String,
    private val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {

    /**
     * Listeners are registered on the "Message", "MessageBridge" and "MessageFts" tables, so this
     * query is notified when any of them changes.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    /**
     * Builds the text with getHistoryMessagesQuery and binds through bindParameters; there is no
     * grouping, so each matching message is its own row, up to limit rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Arguments go by position; the text depends only on which single-value filters are null and
      // on the list sizes, so runs with equal nullness and sizes produce the same string.
      val query = getHistoryMessagesQuery(beforeDateTime, endDateTime, accountKey, useAccountKeys, accountKeys, mailboxKey, useMailboxKeys, mailboxKeys, primaryFocusInbox, inboxFocus, useInboxCategory, inboxCategory, notMessageAttr, messageAttr, flagRead, flagFavorite, excludeMailboxIds, flagAttachment, priority, useAiStatus, useToMeFilter, useKeepEmailId, keepEmailId, sortType, sortOrder, limit)
      // The count must equal the placeholders in the built text: 54 fixed plus each list size,
      // with mailboxKeys counted twice because its placeholders appear in the main filter and
      // again in the keep branch.
      return driver.executeQuery(identifier = null, sql = query, mapper = mapper, parameters = accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 54, binders = this::bindParameters)
    }

    /**
     * Binds every placeholder of the uimessages and uiconversations texts by absolute index, each
     * index a fixed offset plus the sizes of the lists placed before it. Example with accountKeys
     * [1, 2] and all other lists empty: accounts at 8 and 9, mailboxKey at 10 and 11,
     * useMailboxKeys at 12, primaryFocusInbox at 13 and 14, and limit at 55 of 56.
     */
    fun bindParameters(statement: SqlPreparedStatement) {
      // Index 0 is the date-window switch: 0 skips the window; otherwise it is also the lower
      // bound at 1 and 2, and endDateTime the upper bound at 3 and 4.
      statement.bindLong(0, beforeDateTime)
      statement.bindLong(1, beforeDateTime)
      statement.bindLong(2, beforeDateTime)
      statement.bindLong(3, endDateTime)
      statement.bindLong(4, endDateTime)
      // accountKey fills the ISNULL switch then the comparison; null means any account.
      statement.bindLong(5, accountKey)
      statement.bindLong(6, accountKey)
      // useAccountKeys 0 skips the accountKeys IN test, though the keys are still bound.
      statement.bindLong(7, useAccountKeys)
      // Account keys fill indexes from 8; every later index adds accountKeys.size.
      accountKeys.forEachIndexed { index, item ->
        statement.bindLong(index + 8, item)
      }
      // mailboxKey is compared with viewMailboxKey; null lifts the single-mailbox filter.
      statement.bindLong(accountKeys.size + 8, mailboxKey)
      statement.bindLong(accountKeys.size + 9, mailboxKey)
      // useMailboxKeys 0 skips the mailboxKeys IN test that follows.
      statement.bindLong(accountKeys.size + 10, useMailboxKeys)
      mailboxKeys.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + 11, item)
      }
      // primaryFocusInbox must match the column of the same name when set.
      statement.bindLong(accountKeys.size + mailboxKeys.size + 11, primaryFocusInbox)
      statement.bindLong(accountKeys.size + mailboxKeys.size + 12, primaryFocusInbox)
      // inboxFocus is compared with the inboxFocused column.
      statement.bindLong(accountKeys.size + mailboxKeys.size + 13, inboxFocus)
      statement.bindLong(accountKeys.size + mailboxKeys.size + 14, inboxFocus)
      // Non-zero useInboxCategory keeps only rows whose gmailOption is in inboxCategory.
      statement.bindLong(accountKeys.size + mailboxKeys.size + 15, useInboxCategory)
      inboxCategory.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + mailboxKeys.size + 16, item)
      }
      // notMessageAttr drops rows whose messageAttribute equals it; rows whose messageAttribute is
      // NULL fail the != test and are dropped as well.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 16, notMessageAttr)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 17, notMessageAttr)
      // messageAttr keeps only rows whose messageAttribute equals it.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 18, messageAttr)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 19, messageAttr)
      // flagRead and flagFavorite each require equality when set.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 20, flagRead)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 21, flagRead)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 22, flagFavorite)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 23, flagFavorite)
      // mailboxKey again, this time as the switch for the exclusion list: when a single mailbox is
      // selected excludeMailboxIds is ignored, and only with mailboxKey null are those mailboxes
      // left out.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 24, mailboxKey)
      // Excluded ids start at offset 25 plus the three earlier list sizes.
      excludeMailboxIds.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + 25, item)
      }
      // flagAttachment also requires flagInlineAttachments = 0 when set.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 25, flagAttachment)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 26, flagAttachment)
      // priority is bound as text for both its switch and its comparison.
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 27, priority)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 28, priority)
      // Non-zero useAiStatus keeps only rows with a non-NULL aiExtraction.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 29, useAiStatus)
      // useToMeFilter is a MATCH on the [to] column of MessageFts; a row passes when any Message
      // of its conversation matches.
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 30, useToMeFilter)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 31, useToMeFilter)
      // useKeepEmailId 0 makes the keep branch FALSE.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 32, useKeepEmailId)
      // Kept ids bypass every filter from accountKey to useToMeFilter, but not flagLoaded,
      // deleteFlags, isHidden or the date window, which sit outside the OR.
      keepEmailId.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 33, item)
      }
      // This mailboxKey and the next two binds pick the scope for kept ids: mailboxKey null and
      // useMailboxKeys 0 allow any mailbox, useMailboxKeys 1 uses the mailboxKeys list, and
      // otherwise viewMailboxKey must equal mailboxKey.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 33, mailboxKey)
      // useMailboxKeys fills both the AND ? = 0 test and the WHEN ? = 1 test of the keep branch.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 34, useMailboxKeys)
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 35, useMailboxKeys)
      // mailboxKeys is bound a second time for the keep branch's IN list, which is why the count
      // adds its size twice.
      mailboxKeys.forEachIndexed { index, item ->
        statement.bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 36, item)
      }
      // mailboxKey for the ELSE comparison of the keep branch.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 36, mailboxKey)
      // Eight sortType/sortOrder pairs follow, one per CASE arm: four ascending, four descending.
      // Example size with DESC: the ascending CASE is NULL for every row, the descending one
      // yields rfc822size, and ties fall back to timeStamp DESC. An unknown sortType leaves only
      // the ELSE timeStamp arm, so newest first.
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 37, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 38, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 39, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 40, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 41, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 42, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 43, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 44, sortOrder)
      // With sortOrder ASC the descending CASE falls to ELSE timeStamp for every row, which only
      // orders rows tied on the ascending key.
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 45, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 46, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 47, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 48, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 49, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 50, sortOrder)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 51, sortType)
      statement.bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 52, sortOrder)
      // limit is the last placeholder, at 53 plus all list sizes with mailboxKeys counted twice.
      statement.bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 53, limit)
    }

    override fun toString(): String = "ConversationQueries.sq:uimessages"
  }


  /**
   * Conversation list mapped to ViewMessage by viewMessage. Arguments go to UiconversationsQuery
   * by position: messageCreateTime and messageDeliveredTime become the date window, mailboxType
   * the mailbox key list, mailboxExclude_on_off the ids to exclude, mailboxExclude the attachment
   * filter, mailboxExclude_on_off_ the priority, filterOption the AI-extraction switch and
   * forMeFilter the to-me match.
   */
  public fun uiconversations(
    messageCreateTime: Long,
    messageDeliveredTime: Long,
    discussionAccountKey: Long?,
    accountKeys_on_off: Long,
    accountKeys: Collection<Long>,
    discussionMailboxKey: Long?,
    mailboxGroup_on_off: Long,
    mailboxType: Collection<Long>,
    discussionPrimaryFocusInbox: Long?,
    discussionFlagFocused: Long?,
    inboxCategory_on_off: Long,
    inboxCategory: Collection<Long>,
    messageAttribute_not: Long?,
    messageAttribute: Long?,
    flagRead: Long?,
    flagFavorite: Long?,
    mailboxExclude_on_off: Collection<Long>,
    mailboxExclude: Long?,
    mailboxExclude_on_off_: String?,
    filterOption: Long,
    forMeFilter: String?,
    useKeepEmailId: Long,
    keepEmailId: Collection<Long>,
    sortType: String,
    sortOrder: String,
    limit: Long,
  ): Query<ViewMessage> = UiconversationsQuery(messageCreateTime, messageDeliveredTime, discussionAccountKey, accountKeys_on_off, accountKeys, discussionMailboxKey, mailboxGroup_on_off, mailboxType, discussionPrimaryFocusInbox, discussionFlagFocused, inboxCategory_on_off, inboxCategory, messageAttribute_not, messageAttribute, flagRead, flagFavorite, mailboxExclude_on_off, mailboxExclude, mailboxExclude_on_off_, filterOption, forMeFilter, useKeepEmailId, keepEmailId, sortType, sortOrder, limit) { cursor -> viewMessage(cursor) }

  /**
   * Same arguments and mapping as uiconversations, run through UimessagesQuery, whose SQL has no
   * grouping, so every matching message is its own row.
   */
  public fun uimessages(
    messageCreateTime: Long,
    messageDeliveredTime: Long,
    discussionAccountKey: Long?,
    accountKeys_on_off: Long,
    accountKeys: Collection<Long>,
    discussionMailboxKey: Long?,
    mailboxGroup_on_off: Long,
    mailboxType: Collection<Long>,
    discussionPrimaryFocusInbox: Long?,
    discussionFlagFocused: Long?,
    inboxCategory_on_off: Long,
    inboxCategory: Collection<Long>,
    messageAttribute_not: Long?,
    messageAttribute: Long?,
    flagRead: Long?,
    flagFavorite: Long?,
    mailboxExclude_on_off: Collection<Long>,
    mailboxExclude: Long?,
    mailboxExclude_on_off_: String?,
    filterOption: Long,
    forMeFilter: String?,
    useKeepEmailId: Long,
    keepEmailId: Collection<Long>,
    sortType: String,
    sortOrder: String,
    limit: Long,
  ): Query<ViewMessage> = UimessagesQuery(messageCreateTime, messageDeliveredTime, discussionAccountKey, accountKeys_on_off, accountKeys, discussionMailboxKey, mailboxGroup_on_off, mailboxType, discussionPrimaryFocusInbox, discussionFlagFocused, inboxCategory_on_off, inboxCategory, messageAttribute_not, messageAttribute, flagRead, flagFavorite, mailboxExclude_on_off, mailboxExclude, mailboxExclude_on_off_, filterOption, forMeFilter, useKeepEmailId, keepEmailId, sortType, sortOrder, limit) { cursor -> viewMessage(cursor) }

  /**
   * Same arguments and result as uiconversations; rows are ordered by size only when sortType is
   * size.
   */
  public fun uiconversationBySize(
    messageCreateTime: Long,
    messageDeliveredTime: Long,
    discussionAccountKey: Long?,
    accountKeys_on_off: Long,
    accountKeys: Collection<Long>,
    discussionMailboxKey: Long?,
    mailboxGroup_on_off: Long,
    mailboxType: Collection<Long>,
    discussionPrimaryFocusInbox: Long?,
    discussionFlagFocused: Long?,
    inboxCategory_on_off: Long,
    inboxCategory: Collection<Long>,
    messageAttribute_not: Long?,
    messageAttribute: Long?,
    flagRead: Long?,
    flagFavorite: Long?,
    mailboxExclude_on_off: Collection<Long>,
    mailboxExclude: Long?,
    mailboxExclude_on_off_: String?,
    filterOption: Long,
    forMeFilter: String?,
    useKeepEmailId: Long,
    keepEmailId: Collection<Long>,
    sortType: String,
    sortOrder: String,
    limit: Long,
  ): Query<ViewMessage> = UiconversationBySizeQuery(messageCreateTime, messageDeliveredTime, discussionAccountKey, accountKeys_on_off, accountKeys, discussionMailboxKey, mailboxGroup_on_off, mailboxType, discussionPrimaryFocusInbox, discussionFlagFocused, inboxCategory_on_off, inboxCategory, messageAttribute_not, messageAttribute, flagRead, flagFavorite, mailboxExclude_on_off, mailboxExclude, mailboxExclude_on_off_, filterOption, forMeFilter, useKeepEmailId, keepEmailId, sortType, sortOrder, limit) { cursor -> viewMessage(cursor) }

  /**
   * Message search mapped to ViewMessage; the argument roles match the generic uiSearchMessages,
   * and each matching message id yields one row.
   */
  public fun uiSearchMessages(
    messageCreateTime: Long,
    messageDeliveredTime: Long,
    discussionAccountKey: Long?,
    mailboxExclude_on_off: Long,
    mailboxExclude: Collection<Long>,
    flagFavorite: Long?,
    searchAccounts: Collection<Long?>,
    searchAccounts_on_off: Long?,
    discussionMailboxKey: Long?,
    discussionMailboxType: Long?,
    searchQuery: String,
    searchFilter: String?,
    flagRead: Long?,
    flagAttachment: Long?,
    priority: String?,
    messageCreateTime1: Long?,
    filterOption: Long,
    forMeFilter: String?,
    isDiscussionFlagReadColumn: Long,
    keepEmailId: Collection<Long>,
    dynamicActivityMailboxKey: Long?,
  ): Query<ViewMessage> = UiSearchMessagesQuery(messageCreateTime, messageDeliveredTime, discussionAccountKey, mailboxExclude_on_off, mailboxExclude, flagFavorite, searchAccounts, searchAccounts_on_off, discussionMailboxKey, discussionMailboxType, searchQuery, searchFilter, flagRead, flagAttachment, priority, messageCreateTime1, filterOption, forMeFilter, isDiscussionFlagReadColumn, keepEmailId, dynamicActivityMailboxKey) { cursor -> viewMessage(cursor) }

  /**
   * Conversation search mapped to ViewMessage. searchQuery and searchFilter come before
   * discussionMailboxType here, matching UiSearchConversationsQuery's constructor; searchAccounts
   * is Collection<Long>, so it cannot carry null elements.
   */
  public fun uiSearchConversations(
    messageCreateTime: Long,
    messageDeliveredTime: Long,
    discussionAccountKey: Long?,
    mailboxExclude_on_off: Long,
    mailboxExclude: Collection<Long>,
    flagFavorite: Long?,
    searchAccounts: Collection<Long>,
    searchAccounts_on_off: Long?,
    discussionMailboxKey: Long?,
    searchQuery: String,
    searchFilter: String?,
    discussionMailboxType: Long?,
    flagRead: Long?,
    flagAttachment: Long?,
    priority: String?,
    messageCreateTime1: Long?,
    filterOption: Long,
    forMeFilter: String?,
    isDiscussionFlagReadColumn: Long,
    keepEmailId: Collection<Long>,
    dynamicActivityMailboxKey: Long?,
  ): Query<ViewMessage> = UiSearchConversationsQuery(messageCreateTime, messageDeliveredTime, discussionAccountKey, mailboxExclude_on_off, mailboxExclude, flagFavorite, searchAccounts, searchAccounts_on_off, discussionMailboxKey, searchQuery, searchFilter, discussionMailboxType, flagRead, flagAttachment, priority, messageCreateTime1, filterOption, forMeFilter, isDiscussionFlagReadColumn, keepEmailId, dynamicActivityMailboxKey) { cursor -> viewMessage(cursor) }

  /**
   * Single lookup by _id, with no visibility filters, mapped to ViewMessage.
   */
  public fun uiconversation(_id: Long): Query<ViewMessage> =
      UiconversationQuery(_id) { cursor -> viewMessage(cursor) }

  /**
   * discussionMailboxType lists Mailbox.type values whose mailboxes are left out; searchKey is the
   * MessageFts MATCH expression.
   */
  public fun uiSearchConversationByContact(
    discussionMailboxType: Collection<Long>,
    searchKey: String,
  ): Query<ViewMessage> = UiSearchConversationByContactQuery(discussionMailboxType, searchKey) { cursor ->
    viewMessage(cursor)
  }

  /**
   * threadType is passed as mailboxKeys, so its values are compared with viewMailboxKey and those
   * rows are left out; a null discussionConversationId selects messages whose conversationId is
   * NULL.
   */
  public fun uiThreadMessages(
    discussionConversationId: String?,
    threadType: Collection<Long>,
  ): Query<ViewMessage> = UiThreadMessagesQuery(discussionConversationId, threadType) { cursor ->
    viewMessage(cursor)
  }

  /**
   * Builds a ViewMessage from the 119 columns in SELECT order; every public ViewMessage query
   * shares it, so a change to the SELECT list must be matched here. The 24 !! columns throw
   * NullPointerException on NULL, and the other reads return null for SQL NULL.
   */
  private fun viewMessage(cursor: SqlCursor): ViewMessage = ViewMessage(
    cursor.getLong(0)!!,
    cursor.getString(1),
    cursor.getLong(2),
    cursor.getString(3),
    cursor.getLong(4),
    cursor.getString(5),
    cursor.getLong(6),
    cursor.getLong(7),
    cursor.getLong(8),
    cursor.getLong(9),
    cursor.getLong(10),
    cursor.getLong(11),
    cursor.getString(12),
    cursor.getLong(13),
    cursor.getLong(14),
    cursor.getString(15),
    cursor.getString(16),
    cursor.getString(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getString(21),
    cursor.getString(22),
    cursor.getString(23),
    cursor.getString(24),
    cursor.getLong(25),
    cursor.getString(26),
    cursor.getLong(27),
    cursor.getString(28),
    cursor.getLong(29),
    cursor.getLong(30),
    cursor.getString(31),
    cursor.getString(32),
    cursor.getString(33),
    cursor.getLong(34),
    cursor.getLong(35),
    cursor.getString(36),
    cursor.getLong(37),
    cursor.getString(38),
    cursor.getLong(39),
    cursor.getLong(40),
    cursor.getLong(41),
    cursor.getLong(42),
    cursor.getLong(43)!!,
    cursor.getLong(44)!!,
    cursor.getLong(45)!!,
    cursor.getString(46),
    cursor.getLong(47)!!,
    cursor.getLong(48)!!,
    cursor.getLong(49)!!,
    cursor.getLong(50)!!,
    cursor.getLong(51)!!,
    cursor.getLong(52)!!,
    cursor.getLong(53)!!,
    cursor.getString(54),
    cursor.getLong(55)!!,
    cursor.getString(56),
    cursor.getString(57),
    cursor.getLong(58),
    cursor.getString(59),
    cursor.getLong(60)!!,
    cursor.getString(61),
    cursor.getString(62),
    cursor.getString(63),
    cursor.getString(64),
    cursor.getLong(65),
    cursor.getLong(66),
    cursor.getString(67),
    cursor.getString(68),
    cursor.getLong(69),
    cursor.getLong(70),
    cursor.getLong(71)!!,
    cursor.getString(72),
    cursor.getString(73),
    cursor.getString(74),
    cursor.getLong(75),
    cursor.getLong(76),
    cursor.getLong(77),
    cursor.getString(78),
    cursor.getString(79),
    cursor.getLong(80)!!,
    cursor.getString(81),
    cursor.getLong(82),
    cursor.getString(83),
    cursor.getString(84),
    cursor.getLong(85)!!,
    cursor.getLong(86),
    cursor.getString(87),
    cursor.getLong(88),
    cursor.getLong(89),
    cursor.getString(90),
    cursor.getString(91),
    cursor.getString(92),
    cursor.getLong(93),
    cursor.getString(94),
    cursor.getLong(95),
    cursor.getLong(96),
    cursor.getLong(97),
    cursor.getString(98),
    cursor.getLong(99),
    cursor.getLong(100),
    cursor.getLong(101),
    cursor.getLong(102),
    cursor.getString(103),
    cursor.getLong(104),
    cursor.getLong(105)!!,
    cursor.getString(106),
    cursor.getLong(107),
    cursor.getLong(108)!!,
    cursor.getLong(109)!!,
    cursor.getString(110),
    cursor.getLong(111)!!,
    cursor.getLong(112)!!,
    cursor.getLong(113)!!,
    cursor.getLong(114)!!,
    cursor.getString(115),
    cursor.getString(116),
    cursor.getLong(117)!!,
    cursor.getLong(118),
  )

  /**
   * The conversation query's fields are copied into a throwaway UimessagesQuery, whose identity
   * mapper is never called, only to reach bindParameters. This works because the uiconversations
   * text differs from the uimessages text only by GROUP BY and HAVING, which add no placeholders.
   */
  private fun bindStatement(query: UiconversationsQuery<*>, statement: SqlPreparedStatement) {
    // The conversation list binds its values in the same order as the message list.
    UimessagesQuery(query.beforeDateTime, query.endDateTime, query.accountKey, query.useAccountKeys, query.accountKeys, query.mailboxKey, query.useMailboxKeys, query.mailboxKeys, query.primaryFocusInbox, query.inboxFocus, query.useInboxCategory, query.inboxCategory, query.notMessageAttr, query.messageAttr, query.flagRead, query.flagFavorite, query.excludeMailboxIds, query.flagAttachment, query.priority, query.useAiStatus, query.useToMeFilter, query.useKeepEmailId, query.keepEmailId, query.sortType, query.sortOrder, query.limit) { it }
        .bindParameters(statement)
  }


  /**
   * Returns the SQL text for the message list, reading only the nullness of the single-value
   * filters and the sizes of the lists; their values are bound later by bindParameters.
   * beforeDateTime, endDateTime, the use switches, sortType, sortOrder and limit are not read here
   * at all. Its WHERE and ORDER BY must stay in step with UiconversationsQuery's text, since both
   * share one binder.
   */
  private fun getHistoryMessagesQuery(
    beforeDateTime: Long,
    endDateTime: Long,
    accountKey: Long?,
    useAccountKeys: Long,
    accountKeys: Collection<Long>,
    mailboxKey: Long?,
    useMailboxKeys: Long,
    mailboxKeys: Collection<Long>,
    primaryFocusInbox: Long?,
    inboxFocus: Long?,
    useInboxCategory: Long,
    inboxCategory: Collection<Long>,
    notMessageAttr: Long?,
    messageAttr: Long?,
    flagRead: Long?,
    flagFavorite: Long?,
    excludeMailboxIds: Collection<Long>,
    flagAttachment: Long?,
    priority: String?,
    useAiStatus: Long,
    useToMeFilter: String?,
    useKeepEmailId: Long,
    keepEmailId: Collection<Long>,
    sortType: String,
    sortOrder: String,
    limit: Long,
  ): String = """
	  |SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage
          |WHERE flagLoaded IN (2,1,5,6,7,15) AND deleteFlags=0 AND isHidden = 0
          |AND (CASE WHEN ? == 0 THEN TRUE ELSE (aiTaskStartDate >= ? OR aiTaskEndDate >= ?) AND (aiTaskStartDate <= ? AND aiTaskEndDate <= ?) END) AND ((
          |        CASE WHEN ? ISNULL THEN TRUE ELSE accountKey ${ if (accountKey == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? = 0 THEN TRUE ELSE accountKey IN ${createArguments(count = accountKeys.size)} END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? = 0 THEN TRUE ELSE viewMailboxKey IN ${createArguments(count = mailboxKeys.size)} END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE primaryFocusInbox ${ if (primaryFocusInbox == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE inboxFocused ${ if (inboxFocus == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? = 0 THEN TRUE ELSE gmailOption IN ${createArguments(count = inboxCategory.size)} END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE messageAttribute ${ if (notMessageAttr == null) "IS NOT" else "!=" } ? END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE messageAttribute ${ if (messageAttr == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE flagRead ${ if (flagRead == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE flagFavorite ${ if (flagFavorite == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? IS NOT NULL THEN TRUE ELSE viewMailboxKey NOT IN ${createArguments(count = excludeMailboxIds.size)} END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE flagAttachment ${ if (flagAttachment == null) "IS" else "=" } ? AND flagInlineAttachments == 0 END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE priority ${ if (priority == null) "IS" else "=" } ? END
          |        AND CASE WHEN ? = 0 THEN TRUE ELSE aiExtraction IS NOT NULL END
          |        AND CASE WHEN ? ISNULL THEN TRUE ELSE conversationId IN (SELECT conversationId FROM Message WHERE _id IN (SELECT rowid FROM MessageFts WHERE [to] MATCH ?)) END
          |) OR CASE WHEN ? = 0 THEN FALSE ELSE _id IN ${createArguments(count = keepEmailId.size)} AND CASE WHEN ? ISNULL AND ? = 0 THEN TRUE WHEN ? = 1 THEN viewMailboxKey IN ${createArguments(count = mailboxKeys.size)} ELSE viewMailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? END END )
          |ORDER BY
          |CASE
          |    WHEN ? = 'from' AND ? = 'ASC' THEN fromList
          |    WHEN ? = 'date' AND ? = 'ASC' THEN timeStamp
          |    WHEN ? = 'to' AND ? = 'ASC' THEN displayTo
          |    WHEN ? = 'size' AND ? = 'ASC' THEN rfc822size
          |END ASC,
          |CASE
          |    WHEN ? = 'from' AND ? = 'DESC' THEN fromList
          |    WHEN ? = 'date' AND ? = 'DESC' THEN timeStamp
          |    WHEN ? = 'to' AND ? = 'DESC' THEN displayTo
          |    WHEN ? = 'size' AND ? = 'DESC' THEN rfc822size
          |    ELSE timeStamp
          |END DESC,
          |timeStamp DESC
          |LIMIT ?
          """.trimMargin()

  /**
   * Single-message lookup by _id with one placeholder and fixed text.
   */
  private inner class UiconversationQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    // Listens on Message and MessageBridge only.
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, "SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage WHERE _id = ?", mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Conversation.sq:uiconversation"
  }

  /**
   * Reads _id and aiEmailClassification straight from Message, not the view, so it listens on
   * Message alone.
   */
  private inner class FindAiSummaryQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", listener = listener)
    }

    /**
     * Fixed text with one placeholder; only the id changes between runs.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, "SELECT _id, aiEmailClassification FROM Message WHERE _id = ?", mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "Conversation.sq:findAiSummary"
  }


  /**
   * Pairs UiConversationsByAiExtractionQuery with the cursor reader built by the private overload
   * of the same name, so mapper receives the 119 ViewMessage columns in order.
   */
  public fun <T : Any> uiConversationsByAiExtraction(
    excludeMailboxIds: Collection<Long>,
    primaryFocusInboxs: Collection<Long>,
    messageAttribute: Long?,
    mapper: (
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      Long?,
      String?,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long,
      String?,
      Long?,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
  ): Query<T> = UiConversationsByAiExtractionQuery(excludeMailboxIds, primaryFocusInboxs, messageAttribute,
      uiConversationsByAiExtraction(mapper))

  /**
   * Like uiConversationsByAiExtraction without the focus-inbox and attribute tests: a conversation
   * qualifies when any Message row has aiExtractionFlag = 1. The row reader is written inline and
   * uses the same column types as viewMessage.
   */
  public fun <T : Any> uiConversationsByAiExtractionNoFilter(
    excludeMailboxIds: Collection<Long>,
    mapper: (
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      Long?,
      String?,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      Long?,
      Long,
      String?,
      Long?,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      Long,
      Long?,
    ) -> T,
  ): Query<T> = UiConversationsByAiExtractionNoFilterQuery(excludeMailboxIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getString(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getLong(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getLong(45)!!,
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getLong(50)!!,
      cursor.getLong(51)!!,
      cursor.getLong(52)!!,
      cursor.getLong(53)!!,
      cursor.getString(54),
      cursor.getLong(55)!!,
      cursor.getString(56),
      cursor.getString(57),
      cursor.getLong(58),
      cursor.getString(59),
      cursor.getLong(60)!!,
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getLong(69),
      cursor.getLong(70),
      cursor.getLong(71)!!,
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getLong(75),
      cursor.getLong(76),
      cursor.getLong(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getLong(80)!!,
      cursor.getString(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getLong(85)!!,
      cursor.getLong(86),
      cursor.getString(87),
      cursor.getLong(88),
      cursor.getLong(89),
      cursor.getString(90),
      cursor.getString(91),
      cursor.getString(92),
      cursor.getLong(93),
      cursor.getString(94),
      cursor.getLong(95),
      cursor.getLong(96),
      cursor.getLong(97),
      cursor.getString(98),
      cursor.getLong(99),
      cursor.getLong(100),
      cursor.getLong(101),
      cursor.getLong(102),
      cursor.getString(103),
      cursor.getLong(104),
      cursor.getLong(105)!!,
      cursor.getString(106),
      cursor.getLong(107),
      cursor.getLong(108)!!,
      cursor.getLong(109)!!,
      cursor.getString(110),
      cursor.getLong(111)!!,
      cursor.getLong(112)!!,
      cursor.getLong(113)!!,
      cursor.getLong(114)!!,
      cursor.getString(115),
      cursor.getString(116),
      cursor.getLong(117)!!,
      cursor.getLong(118),
    )
  }

  /**
   * Returns a 52-column summary per listed message id, the last being mailboxKeys, a GROUP_CONCAT
   * of its MessageBridge mailbox keys that is NULL when the message has no bridge rows. Columns 0,
   * 9, 42, 43, 48 and 50 (_id, flagInlineAttachments, aiEmailStatus, sensitivity,
   * aiSummaryRequestTime, rfc822size) are read with !! and throw on NULL.
   */
  public fun findMessages(
    _id: Collection<Long>,
    accountKeys_on_off: Boolean,
    accountKeys: Long,
  ): Query<FindMessages> = FindMessagesQuery(_id, accountKeys_on_off, accountKeys) { cursor ->
    FindMessages(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9)!!,
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getString(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getLong(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22),
      cursor.getString(23),
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getLong(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
      cursor.getLong(32),
      cursor.getString(33),
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getString(39),
      cursor.getLong(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getLong(48)!!,
      cursor.getLong(49),
      cursor.getLong(50)!!,
      cursor.getString(51),
    )
  }

  /**
   * Multi-id form: one FindAiSummary per Message row whose _id is in id; ids with no row yield
   * nothing, and the SQL sets no order.
   */
  public fun findAiSummary(id: Collection<Long>): Query<FindAiSummary> = FindAiSummariesQuery(id) { cursor ->
    FindAiSummary(cursor.getLong(0)!!, cursor.getString(1))
  }

  /**
   * Lists one row per conversation that has any Message row with aiExtractionFlag = 1, skipping
   * ViewMessage rows in excludeMailboxIds, newest first.
   */
  private inner class UiConversationsByAiExtractionNoFilterQuery<out T : Any>(
    public val excludeMailboxIds: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", listener = listener)
    }

    /**
     * The parameter count is just excludeMailboxIds.size; an empty list gives a statement with no
     * parameters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val excludeMailboxIdsIndexes = createArguments(count = excludeMailboxIds.size)
      return driver.executeQuery(null, """
          |SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey
          |FROM ViewMessage WHERE viewMailboxKey NOT IN $excludeMailboxIdsIndexes AND conversationId IN (
          |    SELECT conversationId
          |    FROM Message
          |    WHERE aiExtractionFlag = 1
          |)
          |GROUP BY conversationId HAVING MAX(timeStamp) ORDER BY timeStamp DESC
          """.trimMargin(), mapper, excludeMailboxIds.size) {
        excludeMailboxIds.forEachIndexed { index, excludeMailboxIds_ ->
          bindLong(index, excludeMailboxIds_)
        }
      }
    }

    override fun toString(): String = "Conversation.sq:uiConversationsByAiExtractionNoFilter"
  }

  /**
   * Fetches the summary columns for a list of message ids, optionally limited to one account.
   */
  private inner class FindMessagesQuery<out T : Any>(
    public val _id: Collection<Long>,
    public val accountKeys_on_off: Boolean,
    public val accountKeys: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", listener = listener)
    }

    /**
     * _id expands into the IN list, then the account switch and value follow. Example _id [7, 8]
     * with the switch on binds 7 at 0, 8 at 1, true at 2 and accountKeys at 3; with the switch off
     * the CASE yields 1 and the account is ignored.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val _idIndexes = createArguments(count = _id.size)
      // GROUP BY ViewMessage._id collapses duplicate view rows into one per message id.
      return driver.executeQuery(null, """
          |SELECT ViewMessage._id, ViewMessage.conversationId, ViewMessage.priority, ViewMessage.flagRead, ViewMessage.categories, ViewMessage.viewMailboxKey, ViewMessage.accountKey, ViewMessage.sourceMailboxKey, ViewMessage.flagAttachment, ViewMessage.flagInlineAttachments, ViewMessage.messageType, ViewMessage.flags, ViewMessage.messageAttribute, ViewMessage.flagFavorite, ViewMessage.messageHeader, ViewMessage.irmPolicyFlags, ViewMessage.delaySendType, ViewMessage.subject, ViewMessage.timeStamp, ViewMessage.snippet, ViewMessage.flagSeen, ViewMessage.lastReplyTime, ViewMessage.smimeFlags, ViewMessage.fromAddress, ViewMessage.flagErrorDetail, ViewMessage.classification, ViewMessage.flagsDMS, ViewMessage.inboxFocused, ViewMessage.gmailOption, ViewMessage.primaryMessageId, ViewMessage.srvMessageId, ViewMessage.fromList, ViewMessage.flags2, ViewMessage.syncServerId, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.primaryFocusInbox, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.meetingInfo, ViewMessage.aiEmailStatus, ViewMessage.sensitivity, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.unifiedIgnoreEventIds, ViewMessage.aiSummaryRequestTime, ViewMessage.flagLoaded, ViewMessage.rfc822size, (SELECT GROUP_CONCAT(b.mailboxKey) FROM MessageBridge AS b WHERE b.messageId = ViewMessage._id) AS mailboxKeys
          |FROM ViewMessage
          |WHERE _id IN $_idIndexes AND CASE WHEN ? THEN accountKey = ? ELSE 1 END
          |GROUP BY ViewMessage._id
          """.trimMargin(), mapper, _id.size + 2) {
        _id.forEachIndexed { index, id ->
          bindLong(index, id)
        }
        // The switch feeds CASE WHEN ? directly: true applies the accountKey test, false lets
        // every listed id pass.
        bindBoolean(_id.size, accountKeys_on_off)
        bindLong(_id.size + 1, accountKeys)
      }
    }

    override fun toString(): String = "Conversation.sq:findMessages"
  }

  /**
   * Reads aiEmailClassification for several ids from Message in one statement.
   */
  private inner class FindAiSummariesQuery<out T : Any>(
    public val id: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", listener = listener)
    }

    /**
     * One placeholder per id; an empty collection gives a statement with no parameters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val idIndexes = createArguments(count = id.size)
      return driver.executeQuery(null, "SELECT _id, aiEmailClassification FROM Message WHERE _id IN $idIndexes",
          mapper, id.size) {
        id.forEachIndexed { index, id_ ->
          bindLong(index, id_)
        }
      }
    }

    override fun toString(): String = "Conversation.sq:findAiSummary"
  }

}
