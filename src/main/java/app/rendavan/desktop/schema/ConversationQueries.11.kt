/*
 * Builds and runs a filtered message-list query over the ViewMessage view with SQLDelight.
 * ConversationQueries supplies transactions through TransacterImpl, and its inner UimessagesQuery
 * holds the filter values. It expands each list filter into a placeholder group and binds values
 * in the exact order the placeholders appear in the SQL text. Each optional scalar filter is a
 * pair of placeholders whose first value switches the filter off when null, and each list filter
 * is guarded by a numeric flag. Listeners are registered on the Message, MessageBridge and
 * MessageFts tables so observers hear of writes to them.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * The driver handed to TransacterImpl is the one the inner query uses, through the enclosing
 * instance, to run SQL and register listeners.
 */
class ConversationQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Most parameters feed the SQL placeholders directly. The guard for accountKeys is computed from
   * its emptiness, while mailboxKeys, inboxCategory and keepEmailId are switched on by the
   * caller's useMailboxKeys, useInboxCategory and useKeepEmailId values.
   */
  private inner class UimessagesQuery<out T : Any>(
    public val accountKey: Long?,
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
     * Registers the listener for writes to Message, MessageBridge and MessageFts; MessageFts is
     * the table read by the [to] MATCH subquery.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    /**
     * Must name the same tables as addListener so the listener is fully detached.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Each call yields a placeholder group sized to its collection, spliced into an IN clause;
      // mailboxKeysIndexes is inserted twice, in the main filter and in the keep-list branch.
      val accountKeysIndexes = createArguments(count = accountKeys.size)
      val mailboxKeysIndexes = createArguments(count = mailboxKeys.size)
      val inboxCategoryIndexes = createArguments(count = inboxCategory.size)
      val excludeMailboxIdsIndexes = createArguments(count = excludeMailboxIds.size)
      val keepEmailIdIndexes = createArguments(count = keepEmailId.size)
      // The count is 54 fixed placeholders plus one per list element, with mailboxKeys counted
      // twice; e.g. 2 account keys, 3 mailbox keys and other lists empty gives 54 + 2 + 3 + 3 =
      // 62. GROUP BY _id keeps one row per message id.
      return driver.executeQuery(null, """
          |SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage
          |WHERE flagLoaded IN (2,1,5,6,7,15) AND deleteFlags=0 AND isHidden = 0
          |AND (CASE WHEN ? == 0 THEN TRUE ELSE (aiTaskStartDate >= ? OR aiTaskEndDate >= ?) AND (aiTaskStartDate <= ? AND aiTaskEndDate <= ?) END)
          |AND ((
          |    CASE WHEN ? ISNULL THEN TRUE ELSE accountKey ${ if (accountKey == null) "IS" else "=" } ? END
          |    AND CASE WHEN ? = 0 THEN TRUE ELSE accountKey IN $accountKeysIndexes END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? END
          |    AND CASE WHEN ? = 0 THEN TRUE ELSE viewMailboxKey IN $mailboxKeysIndexes END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE primaryFocusInbox ${ if (primaryFocusInbox == null) "IS" else "=" } ? END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE inboxFocused ${ if (inboxFocus == null) "IS" else "=" } ? END
          |    AND CASE WHEN ? = 0 THEN TRUE ELSE gmailOption IN $inboxCategoryIndexes END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE messageAttribute ${ if (notMessageAttr == null) "IS NOT" else "!=" } ? END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE messageAttribute ${ if (messageAttr == null) "IS" else "=" } ? END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE flagRead ${ if (flagRead == null) "IS" else "=" } ? END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE flagFavorite ${ if (flagFavorite == null) "IS" else "=" } ? END
          |    AND CASE WHEN ? IS NOT NULL THEN TRUE ELSE viewMailboxKey NOT IN $excludeMailboxIdsIndexes END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE flagAttachment ${ if (flagAttachment == null) "IS" else "=" } ? AND flagInlineAttachments == 0 END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE priority ${ if (priority == null) "IS" else "=" } ? END
          |    AND CASE WHEN ? = 0 THEN TRUE ELSE aiExtraction IS NOT NULL END
          |    AND CASE WHEN ? ISNULL THEN TRUE ELSE _id IN (SELECT rowid FROM MessageFts WHERE [to] MATCH ?) END
          |) OR CASE WHEN ? = 0 THEN FALSE ELSE _id IN $keepEmailIdIndexes AND CASE WHEN ? ISNULL AND ? = 0 THEN TRUE WHEN ? != 0 THEN viewMailboxKey IN $mailboxKeysIndexes ELSE viewMailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? END END )
          |GROUP BY _id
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
          |END DESC
          |LIMIT ?
          """.trimMargin(), mapper, 54 + accountKeys.size + mailboxKeys.size + inboxCategory.size +
          excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size) {
        // The flag at index 0 is bound to 0 so the aiTaskStartDate/aiTaskEndDate clause is
        // disabled; the remaining binding starts at index 5, after its five placeholders.
        bindLong(0, 0L)
        var parameterIndex = 5
        // Scalar filters bind the same value twice: the first feeds CASE WHEN ? ISNULL, which
        // disables the filter when null, and the second is the comparand; e.g. accountKey = 7
        // makes the test false and keeps rows with accountKey = 7. The IS/= text is chosen from
        // the same property, so text and bindings stay in step.
        bindLong(parameterIndex++, accountKey)
        bindLong(parameterIndex++, accountKey)
        // An empty accountKeys turns the IN test off instead of matching nothing.
        bindLong(parameterIndex++, if (accountKeys.isEmpty()) 0L else 1L)
        accountKeys.forEach { bindLong(parameterIndex++, it) }
        bindLong(parameterIndex++, mailboxKey)
        bindLong(parameterIndex++, mailboxKey)
        // The caller's flag, not the list size, enables the mailboxKeys IN test; the same flag
        // also drives the keep-list branch below.
        bindLong(parameterIndex++, useMailboxKeys)
        mailboxKeys.forEach { bindLong(parameterIndex++, it) }
        bindLong(parameterIndex++, primaryFocusInbox)
        bindLong(parameterIndex++, primaryFocusInbox)
        bindLong(parameterIndex++, inboxFocus)
        bindLong(parameterIndex++, inboxFocus)
        bindLong(parameterIndex++, useInboxCategory)
        inboxCategory.forEach { bindLong(parameterIndex++, it) }
        // This pair uses != rather than =, so a non-null value drops rows whose messageAttribute
        // equals it.
        bindLong(parameterIndex++, notMessageAttr)
        bindLong(parameterIndex++, notMessageAttr)
        bindLong(parameterIndex++, messageAttr)
        bindLong(parameterIndex++, messageAttr)
        bindLong(parameterIndex++, flagRead)
        bindLong(parameterIndex++, flagRead)
        bindLong(parameterIndex++, flagFavorite)
        bindLong(parameterIndex++, flagFavorite)
        // mailboxKey guards the exclusion: when a single mailbox is selected the CASE passes every
        // row, and only a null mailboxKey lets excludeMailboxIds filter rows out.
        bindLong(parameterIndex++, mailboxKey)
        excludeMailboxIds.forEach { bindLong(parameterIndex++, it) }
        // A non-null flagAttachment also requires flagInlineAttachments == 0.
        bindLong(parameterIndex++, flagAttachment)
        bindLong(parameterIndex++, flagAttachment)
        bindString(parameterIndex++, priority)
        bindString(parameterIndex++, priority)
        // Nonzero keeps only rows whose aiExtraction is not null.
        bindLong(parameterIndex++, useAiStatus)
        // A non-null string is matched against the [to] column of MessageFts, and the matching
        // rowids are compared with _id.
        bindString(parameterIndex++, useToMeFilter)
        bindString(parameterIndex++, useToMeFilter)
        // The keep list is ORed with the whole filter group, so listed ids appear even when other
        // filters reject them, though the fixed flagLoaded, deleteFlags and isHidden conditions
        // still apply.
        bindLong(parameterIndex++, useKeepEmailId)
        keepEmailId.forEach { bindLong(parameterIndex++, it) }
        // These four values pick the keep list's mailbox scope: a null mailboxKey with
        // useMailboxKeys 0 allows any mailbox, a nonzero useMailboxKeys restricts rows to
        // mailboxKeys, and otherwise viewMailboxKey must equal mailboxKey.
        bindLong(parameterIndex++, mailboxKey)
        bindLong(parameterIndex++, useMailboxKeys)
        bindLong(parameterIndex++, useMailboxKeys)
        mailboxKeys.forEach { bindLong(parameterIndex++, it) }
        bindLong(parameterIndex++, mailboxKey)
        // Each ORDER BY branch compares the sort type and then the sort order
        repeat(8) {
          // Eight WHEN branches take a pair each, 16 bindings in all. With 'size' and 'ASC', the
          // first CASE yields rfc822size and the second falls to ELSE timeStamp, so equal sizes
          // list newest first. With 'DESC', the first CASE is NULL for every row, and an unmatched
          // pair leaves only timeStamp DESC.
          bindString(parameterIndex++, sortType)
          bindString(parameterIndex++, sortOrder)
        }
        // The last placeholder caps the row count after grouping and ordering.
        bindLong(parameterIndex++, limit)
      }
    }

    /**
     * Labels the query with its source file and query name.
     */
    override fun toString(): String = "Conversation.sq:uimessages"
  }
}
