/*
 * Builds two observable reads over the message table, left-joined to vip on the sender's email.
 * Each read is a SQLDelight Query that holds one fixed set of filter values, listens for changes
 * to the message and vip tables, and sends a fixed SQL text with zero-based positional arguments
 * through the driver of the enclosing transacter. Each collection filter expands into one argument
 * per element, so every index after a collection shifts by that collection's size. The declared
 * parameter count must equal the last bound index plus one. Both classes bind their arguments in
 * the same order; they differ only in the columns they select and in whether the account and
 * mailbox columns are qualified with the table name.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inherits transaction support from TransacterImpl, and the inner query classes use the driver it
 * holds. Because the query classes are inner, each one needs an instance of this class and shares
 * that instance's driver.
 */
public class ConversationQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Holds one snapshot of filter values for the conversation-shaped read. Every field is a val,
     * so different filters need a new instance. The Query base class keeps the row mapper and
     * calls execute whenever the results are requested or refreshed. The nullable Long and String
     * fields are bound as SQL NULL when they are null.
     */
    private inner class UiconversationsQuery<out T : Any>(
        public val beforeDateTime: Long,
        public val endDateTime: Long,
        public val accountKey: Long?,
        public val useAccountKeys: Long,
        public val accountKeys: kotlin.collections.Collection<Long>,
        public val mailboxKey: Long?,
        public val useMailboxKeys: Long,
        public val mailboxKeys: kotlin.collections.Collection<Long>,
        public val primaryFocusInbox: Long?,
        public val inboxFocus: Long?,
        public val useInboxCategory: Long,
        public val inboxCategory: kotlin.collections.Collection<Long>,
        public val notMessageAttr: Long?,
        public val messageAttr: Long?,
        public val flagRead: Long?,
        public val flagFavorite: Long?,
        public val excludeMailboxIds: kotlin.collections.Collection<Long>,
        public val flagAttachment: Long?,
        public val priority: String?,
        public val useAiStatus: Long,
        public val useToMeFilter: String?,
        public val useKeepEmailId: Long,
        public val keepEmailId: kotlin.collections.Collection<Long>,
        public val sortType: String,
        public val sortOrder: String,
        public val limit: Long,
        mapper: (SqlCursor) -> T,
      ) : Query<T>(mapper) {
      /**
       * Registers under both table keys because the result depends on message rows and on the vip
       * rows joined to them, so a notified write to either table reaches this listener.
       */
      override fun addListener(listener: Query.Listener) {
        driver.addListener("message", "vip", listener = listener)
      }

      /**
       * Must pass the same table keys as addListener, or the listener stays registered on the
       * table that was left out.
       */
      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("message", "vip", listener = listener)
      }

      /**
       * The inner SELECT DISTINCT lists message columns one by one plus vip.vipType. The left
       * outer join keeps messages with no matching vip row, and vipType is then NULL. NOT (attr &
       * mask) keeps a row only when none of the masked bits are set: attr 0 passes, and any attr
       * sharing a bit with the mask is dropped. The date test falls back to datetime_received only
       * when both datetime and localDateTime are NULL. With identifier null, the driver is given
       * no key under which to cache this statement.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          identifier = null,
          sql = """
              |SELECT conversation.*, last_msg.*
              |FROM (
              |    SELECT DISTINCT
              |        message.messageId,
              |        message.subject,
              |        message.accountKey,
              |        message.mailboxKey,
              |        message.original_messageId,
              |        message.conversationKey,
              |        message.flagRoot,
              |        message.flagthread,
              |        message.folderKey,
              |        message.attachment,
              |        message.attr,
              |        message.flagged,
              |        message.datetime_received,
              |        message.localDateTime,
              |        message.displayTo,
              |        message.displayFrom,
              |        message.fromName,
              |        message.fromEmail,
              |        message.summary,
              |        message.priority,
              |        message.content,
              |        message.read_state,
              |        message.reply_state,
              |        message.flag_state,
              |        message.attachment_json,
              |        message.is_snooze,
              |        message.snooze_state,
              |        message.importance,
              |        message.subType,
              |        message.remind_at,
              |        message.message_state,
              |        message.sync_state,
              |        message.jsonData,
              |        message.bookmark,
              |        message.followup_task_status,
              |        message.followup_task_due,
              |        message.reminder_set,
              |        message.remind_at_for_task,
              |        message.is_category_added,
              |        message.category_color,
              |        message.category_name,
              |        message.is_notified_done,
              |        message.reminder_id,
              |        message.uid,
              |        message.messageType,
              |        message.is_bcc,
              |        message.is_cc,
              |        message.is_to_me,
              |        message.draftFromAccountId,
              |        vip.vipType
              |    FROM message
              |    LEFT OUTER JOIN vip ON (message.fromEmail = vip.email)
              |    WHERE NOT (message.attr & 251658496)
              |    AND (${" "}
              |      (datetime(message.datetime, 'unixepoch') > ?
              |        OR datetime(message.localDateTime, 'unixepoch') > ?
              |        OR (
              |          message.localDateTime IS NULL
              |          AND message.datetime IS NULL
              |          AND datetime(message.datetime_received, 'unixepoch') > ?)
              |        )
              |      AND datetime(message.datetime, 'unixepoch') <= ?
              |      AND CASE WHEN ? THEN mailboxKey = ? ELSE 1 END
              |      AND CASE WHEN ? THEN accountKey = ? ELSE 1 END
              |      AND CASE
              |        WHEN ? THEN accountKey IS NOT NULL AND (accountKey IN${" "}
              """.trimMargin(),
          mapper = mapper,
          // Each collection expands to one positional argument per element.
          parameters = accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 54,
        ) {
                  // Bind indices are zero-based and follow the order in which the placeholders
                  // appear. The first eight slots, 0 to 7, come before any collection, so their
                  // positions are fixed. Slots 0 to 2 repeat beforeDateTime, slots 3 and 4 repeat
                  // endDateTime, slots 5 and 6 take accountKey, and slot 7 takes useAccountKeys.
                  bindLong(0, beforeDateTime)
                  bindLong(1, beforeDateTime)
                  bindLong(2, beforeDateTime)
                  bindLong(3, endDateTime)
                  bindLong(4, endDateTime)
                  bindLong(5, accountKey)
                  bindLong(6, accountKey)
                  bindLong(7, useAccountKeys)
                  // Account keys fill slots 8 through 8 + size - 1. For example, keys [4, 9] go to
                  // slots 8 and 9. An empty collection binds nothing and moves no later slot.
                  accountKeys.forEachIndexed { index, accountKeysItem ->
                    bindLong(index + 8, accountKeysItem)
                  }
                  // From here on every index adds accountKeys.size. With two account keys,
                  // mailboxKey lands in slots 10 and 11 and useMailboxKeys in slot 12.
                  bindLong(accountKeys.size + 8, mailboxKey)
                  bindLong(accountKeys.size + 9, mailboxKey)
                  bindLong(accountKeys.size + 10, useMailboxKeys)
                  // This is the first of two places where mailboxKeys is expanded. Here its
                  // elements start right after useMailboxKeys, at accountKeys.size + 11.
                  mailboxKeys.forEachIndexed { index, mailboxKeysItem ->
                    bindLong(index + accountKeys.size + 11, mailboxKeysItem)
                  }
                  // Offsets now include both collection sizes. primaryFocusInbox and inboxFocus
                  // each fill two neighbouring slots, so a NULL value is bound NULL in both.
                  bindLong(accountKeys.size + mailboxKeys.size + 11, primaryFocusInbox)
                  bindLong(accountKeys.size + mailboxKeys.size + 12, primaryFocusInbox)
                  bindLong(accountKeys.size + mailboxKeys.size + 13, inboxFocus)
                  bindLong(accountKeys.size + mailboxKeys.size + 14, inboxFocus)
                  // useInboxCategory sits directly before the category elements, which start one
                  // slot later, at offset 16.
                  bindLong(accountKeys.size + mailboxKeys.size + 15, useInboxCategory)
                  // With two account keys and one mailbox key, the first category element goes to
                  // slot 19 (0 + 2 + 1 + 16).
                  inboxCategory.forEachIndexed { index, inboxCategoryItem ->
                    bindLong(index + accountKeys.size + mailboxKeys.size + 16, inboxCategoryItem)
                  }
                  // inboxCategory.size now joins the offset. The four optional filters that follow
                  // each occupy two neighbouring slots, in the order notMessageAttr, messageAttr,
                  // flagRead, flagFavorite.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 16, notMessageAttr)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 17, notMessageAttr)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 18, messageAttr)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 19, messageAttr)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 20, flagRead)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 21, flagRead)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 22, flagFavorite)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 23, flagFavorite)
                  // This is the second of four single-slot binds of mailboxKey. It comes just
                  // before the excluded mailbox ids.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 24, mailboxKey)
                  // Excluded mailbox ids start at offset 25, so an empty set puts flagAttachment
                  // directly at offset 25.
                  excludeMailboxIds.forEachIndexed { index, excludeMailboxIdsItem ->
                    bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + 25, excludeMailboxIdsItem)
                  }
                  // From here excludeMailboxIds.size is part of every index. flagAttachment takes
                  // two slots, 25 and 26 past the running offset.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 25, flagAttachment)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 26, flagAttachment)
                  // priority is the first String argument. It goes through bindString twice, and a
                  // null becomes SQL NULL.
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 27, priority)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 28, priority)
                  // useAiStatus has a single slot, between priority and useToMeFilter.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 29, useAiStatus)
                  // useToMeFilter is a nullable String bound into two neighbouring slots, like
                  // priority.
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 30, useToMeFilter)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 31, useToMeFilter)
                  // useKeepEmailId sits directly before the kept email ids, which start at offset
                  // 33.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 32, useKeepEmailId)
                  // Kept email ids use the same expansion as the other collections. An empty
                  // collection makes the next bind use offset 33 as well.
                  keepEmailId.forEachIndexed { index, keepEmailIdItem ->
                    bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 33, keepEmailIdItem)
                  }
                  // keepEmailId.size now joins the offset. mailboxKey appears a third time,
                  // followed by useMailboxKeys in two slots.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 33, mailboxKey)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 34, useMailboxKeys)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 35, useMailboxKeys)
                  // This is the second expansion of mailboxKeys. It is the reason the parameter
                  // count adds mailboxKeys.size twice, and why every later index carries that size
                  // twice.
                  mailboxKeys.forEachIndexed { index, mailboxKeysItem ->
                    bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 36, mailboxKeysItem)
                  }
                  // This is the fourth single-slot bind of mailboxKey. It comes right after the
                  // second mailbox key list.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 36, mailboxKey)
                  // The sort arguments are bound as eight sortType and sortOrder pairs, at offsets
                  // 37 to 52 past the running total, always type first and then order.
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 37, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 38, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 39, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 40, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 41, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 42, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 43, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 44, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 45, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 46, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 47, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 48, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 49, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 50, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 51, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 52, sortOrder)
                  // limit takes the last slot, at offset 53, which makes the count of 54 plus the
                  // sizes exact. Worked example: account [4, 9], mailbox [2], exclude [7], other
                  // collections empty gives 2 + 1 + 0 + 1 + 0 + 1 + 54 = 59 arguments, and limit
                  // goes to slot 58.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 53, limit)
        }

      }

    /**
     * Takes the same filter fields, in the same order, as the conversation query. It differs only
     * in the rows it selects: every message column through message.*, plus vip.vipType. Changing a
     * filter in one class without the other makes their argument layouts drift apart.
     */
    private inner class UimessagesQuery<out T : Any>(
        public val beforeDateTime: Long,
        public val endDateTime: Long,
        public val accountKey: Long?,
        public val useAccountKeys: Long,
        public val accountKeys: kotlin.collections.Collection<Long>,
        public val mailboxKey: Long?,
        public val useMailboxKeys: Long,
        public val mailboxKeys: kotlin.collections.Collection<Long>,
        public val primaryFocusInbox: Long?,
        public val inboxFocus: Long?,
        public val useInboxCategory: Long,
        public val inboxCategory: kotlin.collections.Collection<Long>,
        public val notMessageAttr: Long?,
        public val messageAttr: Long?,
        public val flagRead: Long?,
        public val flagFavorite: Long?,
        public val excludeMailboxIds: kotlin.collections.Collection<Long>,
        public val flagAttachment: Long?,
        public val priority: String?,
        public val useAiStatus: Long,
        public val useToMeFilter: String?,
        public val useKeepEmailId: Long,
        public val keepEmailId: kotlin.collections.Collection<Long>,
        public val sortType: String,
        public val sortOrder: String,
        public val limit: Long,
        mapper: (SqlCursor) -> T,
      ) : Query<T>(mapper) {
      /**
       * Uses the same two table keys as the conversation query, because the vipType column comes
       * from vip and the rest from message.
       */
      override fun addListener(listener: Query.Listener) {
        driver.addListener("message", "vip", listener = listener)
      }

      /**
       * Must mirror addListener's keys exactly so the listener is removed from both tables.
       */
      override fun removeListener(listener: Query.Listener) {
        driver.removeListener("message", "vip", listener = listener)
      }

      /**
       * The inner query selects message.* plus vipType under DISTINCT, so any duplicate rows from
       * the join collapse only when every column matches. The mailbox and account tests name
       * message.mailboxKey and message.accountKey explicitly, which keeps them unambiguous against
       * the joined vip table. The attribute mask, the date fallback and the null identifier behave
       * as in the conversation query.
       */
      override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
          identifier = null,
          sql = """
              |SELECT *
              |FROM (
              |    SELECT DISTINCT message.*, vip.vipType
              |    FROM message
              |    LEFT OUTER JOIN vip ON (message.fromEmail = vip.email)
              |    WHERE NOT (message.attr & 251658496)
              |    AND (${" "}
              |      (datetime(message.datetime, 'unixepoch') > ?
              |        OR datetime(message.localDateTime, 'unixepoch') > ?
              |        OR (
              |          message.localDateTime IS NULL
              |          AND message.datetime IS NULL
              |          AND datetime(message.datetime_received, 'unixepoch') > ?
              |        )
              |      )
              |      AND datetime(message.datetime, 'unixepoch') <= ?
              |      AND CASE WHEN ? THEN message.mailboxKey = ? ELSE 1 END
              |      AND CASE WHEN ? THEN message.accountKey = ? ELSE 1 END
              |      AND CASE
              |        WHEN ? THEN message.accountKey IS NOT NULL AND (message.accountKey IN${" "}
            """.trimMargin(),
          mapper = mapper,
          // Each collection expands to one positional argument per element.
          parameters = accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 54,
        ) {
                  // The slot layout is identical to the conversation query. Slots 0 to 7 hold the
                  // date bounds, accountKey twice and useAccountKeys, all at fixed positions.
                  bindLong(0, beforeDateTime)
                  bindLong(1, beforeDateTime)
                  bindLong(2, beforeDateTime)
                  bindLong(3, endDateTime)
                  bindLong(4, endDateTime)
                  bindLong(5, accountKey)
                  bindLong(6, accountKey)
                  bindLong(7, useAccountKeys)
                  // Account keys start at slot 8. A list of three shifts every later slot by
                  // three.
                  accountKeys.forEachIndexed { index, accountKeysItem ->
                    bindLong(index + 8, accountKeysItem)
                  }
                  // Index arithmetic matches the conversation query slot for slot. Changing one
                  // offset means changing every later offset in both classes.
                  bindLong(accountKeys.size + 8, mailboxKey)
                  bindLong(accountKeys.size + 9, mailboxKey)
                  bindLong(accountKeys.size + 10, useMailboxKeys)
                  // This is the first mailbox key expansion, starting at accountKeys.size + 11.
                  mailboxKeys.forEachIndexed { index, mailboxKeysItem ->
                    bindLong(index + accountKeys.size + 11, mailboxKeysItem)
                  }
                  // The two focus filters are each bound twice, at offsets 11 to 14 past both
                  // collection sizes, and useInboxCategory is bound at 15.
                  bindLong(accountKeys.size + mailboxKeys.size + 11, primaryFocusInbox)
                  bindLong(accountKeys.size + mailboxKeys.size + 12, primaryFocusInbox)
                  bindLong(accountKeys.size + mailboxKeys.size + 13, inboxFocus)
                  bindLong(accountKeys.size + mailboxKeys.size + 14, inboxFocus)
                  bindLong(accountKeys.size + mailboxKeys.size + 15, useInboxCategory)
                  // Category elements start at offset 16. For example, one account key and no
                  // mailbox keys puts the first category in slot 17.
                  inboxCategory.forEachIndexed { index, inboxCategoryItem ->
                    bindLong(index + accountKeys.size + mailboxKeys.size + 16, inboxCategoryItem)
                  }
                  // The attribute, read and favorite filters take slot pairs at offsets 16 to 23
                  // past the three collection sizes.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 16, notMessageAttr)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 17, notMessageAttr)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 18, messageAttr)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 19, messageAttr)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 20, flagRead)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 21, flagRead)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 22, flagFavorite)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 23, flagFavorite)
                  // mailboxKey is bound once here, before the excluded mailbox ids begin at offset
                  // 25.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + 24, mailboxKey)
                  // Every excluded mailbox id gets its own slot, so a set of four moves
                  // flagAttachment forward by four.
                  excludeMailboxIds.forEachIndexed { index, excludeMailboxIdsItem ->
                    bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + 25, excludeMailboxIdsItem)
                  }
                  // flagAttachment, priority, useAiStatus, useToMeFilter and useKeepEmailId fill
                  // offsets 25 to 32, with the same types and repetitions as the conversation
                  // query.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 25, flagAttachment)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 26, flagAttachment)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 27, priority)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 28, priority)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 29, useAiStatus)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 30, useToMeFilter)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 31, useToMeFilter)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 32, useKeepEmailId)
                  // Kept email ids start at offset 33, after useKeepEmailId.
                  keepEmailId.forEachIndexed { index, keepEmailIdItem ->
                    bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + 33, keepEmailIdItem)
                  }
                  // Single mailboxKey slot, then useMailboxKeys in two slots, with
                  // keepEmailId.size now in the offset.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 33, mailboxKey)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 34, useMailboxKeys)
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 35, useMailboxKeys)
                  // This is the second mailbox key expansion, starting at offset 36. Its size
                  // enters the total a second time.
                  mailboxKeys.forEachIndexed { index, mailboxKeysItem ->
                    bindLong(index + accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + 36, mailboxKeysItem)
                  }
                  // mailboxKey takes its final single slot, with offsets now carrying
                  // mailboxKeys.size twice.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 36, mailboxKey)
                  // Eight alternating sortType and sortOrder binds fill offsets 37 to 52.
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 37, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 38, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 39, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 40, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 41, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 42, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 43, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 44, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 45, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 46, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 47, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 48, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 49, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 50, sortOrder)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 51, sortType)
                  bindString(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 52, sortOrder)
                  // limit closes the list at offset 53. With every collection empty, the query
                  // binds exactly 54 arguments, in slots 0 to 53.
                  bindLong(accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size + 53, limit)
        }

      }

}
