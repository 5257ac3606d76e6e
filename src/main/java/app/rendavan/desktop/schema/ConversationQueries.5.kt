package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class ConversationQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * This query returns one row per conversation, newest first. HAVING MAX(timeStamp) drops groups
   * whose latest timeStamp is 0 or NULL.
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
     * The query is invalidated when any of these four tables change, because the view, the mailbox
     * subqueries and the full-text search read from them.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener =
          listener)
    }

    /**
     * The bind indexes below are zero-based and must follow the order of the ? placeholders in the
     * SQL text. Each collection shifts every later index by its size. Adding, removing or
     * reordering a placeholder means rewriting every bind after it and the fixed 33 in the
     * argument count.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Each list gets one placeholder per element, and the WHERE text is built from these lists.
      // The SQL string therefore depends on the collection sizes at execute time.
      val excludeMailboxTypesIndexes = createArguments(excludeMailboxTypes.size)
      val searchMailboxIdsIndexes = createArguments(searchMailboxIds.size)
      val keepEmailIdIndexes = createArguments(keepEmailId.size)
      // The argument count is 33 single placeholders plus one per element of the three
      // collections. For example, 2 excluded types, 3 search mailbox ids and 1 kept id give 39
      // arguments.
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
        // beforeDateTime is bound three times. The first copy is the on/off switch, so 0 turns off
        // the aiTask date window. The other two are the lower bounds, and endDateTime supplies the
        // two upper bounds.
        bindLong(0, beforeDateTime)
        bindLong(1, beforeDateTime)
        bindLong(2, beforeDateTime)
        bindLong(3, endDateTime)
        bindLong(4, endDateTime)
        // Each nullable filter is bound twice. The first copy feeds the "? ISNULL" test, which
        // skips the filter when the value is null. The second copy is the value the column is
        // compared with.
        bindLong(5, accountKey)
        bindLong(6, accountKey)
        bindLong(7, useExcludeMailboxTypes)
        excludeMailboxTypes.forEachIndexed { index, excludeMailboxType ->
          bindLong(index + 8, excludeMailboxType)
        }
        bindLong(excludeMailboxTypes.size + 8, flagFavorite)
        bindLong(excludeMailboxTypes.size + 9, flagFavorite)
        searchMailboxIds.forEachIndexed { index, searchMailboxId ->
          bindLong(index + excludeMailboxTypes.size + 10, searchMailboxId)
        }
        // With a null hideFlags the SQL text becomes "flags2 IS NOT NULL", so only rows with a
        // non-null flags2 pass. With a value it becomes a plain "!=".
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 10, hideFlags)
        // currentMailboxKey fills four slots. The first pair covers the
        // sourceMailboxKey/messageType test in the search-mailbox branch, and the second pair
        // covers the viewMailboxKey test in the full-text branch.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 11, currentMailboxKey)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 12, currentMailboxKey)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 13, currentMailboxKey)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 14, currentMailboxKey)
        // filter is used as the right side of an FTS MATCH, so it must be valid MATCH query syntax
        // or SQLite fails the whole query.
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 15, filter)
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 16, searchKeyword)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 17, withMailboxType)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 18, withMailboxType)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 19, flagRead)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 20, flagRead)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 21, flagAttachment)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 22, flagAttachment)
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 23, priority)
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 24, priority)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 25, endRange)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 26, endRange)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 27, useAiStatus)
        // useToMeFilter is also matched against the [to] column of MessageFts. When it is null,
        // that conversation filter is skipped.
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 28, useToMeFilter)
        bindString(excludeMailboxTypes.size + searchMailboxIds.size + 29, useToMeFilter)
        // When useKeepEmailId is 0, the keep-id branch is FALSE, so the ids and mailboxKey bound
        // after it have no effect. When it is non-zero, those messages match even if they fail
        // every other filter.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + 30, useKeepEmailId)
        keepEmailId.forEachIndexed { index, keepEmailIdItem ->
          bindLong(index + excludeMailboxTypes.size + searchMailboxIds.size + 31, keepEmailIdItem)
        }
        // mailboxKey only narrows the kept ids. Its index comes after all three collections
        // because its placeholders are last in the SQL.
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + keepEmailId.size + 31,
            mailboxKey)
        bindLong(excludeMailboxTypes.size + searchMailboxIds.size + keepEmailId.size + 32,
            mailboxKey)
      }
    }

    /**
     * This is the query label from the .sq file, kept as the identifier for the query.
     */
    override fun toString(): String = "Conversation.sq:uiSearchConversations"
  }
}
