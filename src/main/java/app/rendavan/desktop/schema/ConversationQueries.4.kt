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
   * Lists the latest message of each conversation that has at least one Message row flagged with
   * aiExtractionFlag = 1 in the given inboxes, skipping messages whose viewMailboxKey is excluded;
   * results are newest first.
   */
  private inner class UiConversationsByAiExtractionQuery<out T : Any>(
    public val excludeMailboxIds: Collection<Long>,
    public val primaryFocusInboxs: Collection<Long>,
    public val messageAttribute: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The query reads ViewMessage but is notified through writes to Message and MessageBridge, so
     * changes to either table re-run it.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", listener = listener)
    }

    /**
     * The declared argument count is 2 plus both collection sizes, which has to match the highest
     * bind index plus one.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Placeholder lists are sized from the collections, so the SQL text changes with their
      // sizes; bind positions below follow the order the lists appear in the statement.
      val excludeMailboxIdsIndexes = createArguments(count = excludeMailboxIds.size)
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
        // Mailbox ids to exclude take positions 0 until excludeMailboxIds.size, matching their
        // place first in the WHERE clause.
        excludeMailboxIds.forEachIndexed { index, excludeMailboxIds_ ->
          bindLong(index, excludeMailboxIds_)
        }
        // Inbox values follow directly after the excluded ids; with 2 excluded ids and 3 inboxes
        // they take positions 2, 3 and 4, and the two messageAttribute slots take 5 and 6.
        primaryFocusInboxs.forEachIndexed { index, primaryFocusInboxs_ ->
          bindLong(excludeMailboxIds.size + index, primaryFocusInboxs_)
        }
        // Binds the first of the two messageAttribute placeholders: the "? ISNULL" test in the
        // CASE; a null here makes the CASE true for every row.
        bindLong(excludeMailboxIds.size + primaryFocusInboxs.size, messageAttribute)
        // Binds the same value again to the second placeholder, used by the IS or == comparison,
        // so both slots must always receive identical values.
        bindLong(excludeMailboxIds.size + primaryFocusInboxs.size + 1, messageAttribute)
      }
    }

    override fun toString(): String = "Conversation.sq:uiConversationsByAiExtraction"
  }

  /**
   * Full-text search over messages, excluding those whose viewMailboxKey belongs to a Mailbox
   * whose type is in the given list; results are newest first.
   */
  private inner class UiSearchConversationByContactQuery<out T : Any>(
    public val type: Collection<Long>,
    public val `filter`: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on Mailbox and MessageFts as well, since the mailbox type filter and the full-text
     * index both shape the result.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener =
          listener)
    }

    /**
     * Mailbox types come first in the statement, so they take positions 0 until type.size and the
     * filter takes the last position.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typeIndexes = createArguments(count = type.size)
      return driver.executeQuery(null, "SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage WHERE viewMailboxKey NOT IN (SELECT _id FROM Mailbox WHERE type IN $typeIndexes) AND _id IN (SELECT rowid FROM MessageFts WHERE MessageFts MATCH ?) ORDER BY timeStamp DESC", mapper, 1 + type.size) {
        type.forEachIndexed { index, type_ ->
          bindLong(index, type_)
        }
        // The filter is passed as an FTS MATCH expression, so its text is read with full-text
        // query syntax rather than as a plain substring.
        bindString(type.size, filter)
      }
    }

    override fun toString(): String = "Conversation.sq:uiSearchConversationByContact"
  }
}
