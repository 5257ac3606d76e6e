/*
 * Builds and runs one paged conversation-list query over ViewMessage, with optional filters,
 * sorted by size or time. The query object keeps the filter values and their lists. On each run it
 * writes the SQL again: it expands each list into a placeholder group and picks the comparison
 * operators from which values are null. The binding lambda then fills the placeholders in the
 * order they appear in the text.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl so the nested query class can reach the SqlDriver through the inherited
 * driver.
 */
class ConversationQueries(driver: SqlDriver) : TransacterImpl(driver) {

  /**
   * Inner class, so execute can use the outer driver and bindParameters. Scalar fields and
   * collection fields shape the SQL text itself, not only the bound values.
   */
  private inner class UiconversationBySizeQuery<T>(
    
    private val accountKey: Long?,
    
    private val accountKeys: Collection<Long>,
    
    private val mailboxKey: Long?,
    
    private val mailboxKeys: Collection<Long>,
    
    private val primaryFocusInbox: Long?,
    
    private val inboxFocus: Long?,
    
    private val inboxCategory: Collection<Long>,
    private val notMessageAttr: Long?,
    
    private val messageAttr: Long?,
    
    private val flagRead: Long?,
    
    private val flagFavorite: Long?,
    
    private val excludeMailboxIds: Collection<Long>,
    
    private val flagAttachment: Long?,
    
    private val priority: String?,
    
    private val keepEmailId: Collection<Long>,
    mapper: (SqlCursor) -> QueryResult<T>,
  ) : Query<T>(mapper) {
    /**
     * Returns whatever the caller's mapper produces from the cursor. Filtering, per-conversation
     * grouping, sorting and the LIMIT all happen in SQL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // createArguments turns each collection into a parenthesised placeholder group with one ?
      // per element. For example, 3 account keys give a group with three placeholders.
      val accountKeysIndexes = createArguments(count = accountKeys.size)
      val mailboxKeysIndexes = createArguments(count = mailboxKeys.size)
      // The inboxCategory group is matched against the gmailOption column.
      val inboxCategoryIndexes = createArguments(count = inboxCategory.size)
      // This group only counts when the placeholder before it binds NULL. Unlike the other scalar
      // checks, a non-null value there turns the exclusion off.
      val excludeMailboxIdsIndexes = createArguments(count = excludeMailboxIds.size)
      // These ids are added with OR after the whole filter block. A listed _id can appear even
      // when it fails the filters, but it must still pass the mailbox check inside that branch.
      val keepEmailIdIndexes = createArguments(count = keepEmailId.size)
      // Each scalar filter is written as CASE WHEN ? ISNULL THEN TRUE, so a null value switches it
      // off. The operator is spliced in as IS when the value is null and = otherwise (IS NOT or !=
      // for notMessageAttr). The SQL text therefore changes between calls, and no identifier is
      // passed. There are 42 fixed placeholders: 5 for the ai task dates, 27 in the filter block,
      // 5 in the keep branch, 4 in ORDER BY and 1 for LIMIT. mailboxKeys is counted twice because
      // its group is written twice. Example: 2 account keys, 3 mailbox keys and empty other lists
      // give 42+2+3+3 = 50. In ORDER BY, rfc822size sorts ascending only for 'size' with 'ASC'.
      // Otherwise the first CASE is NULL for every row, and the second sorts by size or timeStamp
      // descending, with timeStamp DESC breaking ties.
      return driver.executeQuery(identifier = null, sql = """
      |SELECT ViewMessage._id, ViewMessage.syncServerId, ViewMessage.syncServerTimeStamp, ViewMessage.displayName, ViewMessage.timeStamp, ViewMessage.subject, ViewMessage.flagRead, ViewMessage.flagLoaded, ViewMessage.flagFavorite, ViewMessage.flagAttachment, ViewMessage.flags, ViewMessage.clientId, ViewMessage.messageId, ViewMessage.mailboxKey, ViewMessage.accountKey, ViewMessage.fromList, ViewMessage.toList, ViewMessage.ccList, ViewMessage.bccList, ViewMessage.replyToList, ViewMessage.meetingInfo, ViewMessage.snippet, ViewMessage.protocolSearchInfo, ViewMessage.threadTopic, ViewMessage.syncData, ViewMessage.flagSeen, ViewMessage.priority, ViewMessage.smimeFlags, ViewMessage.smimeSignature, ViewMessage.flagsFetchError, ViewMessage.bodyType, ViewMessage.newMeetingInfo, ViewMessage.conversationId, ViewMessage.conversationIndex, ViewMessage.smimeSignatureState, ViewMessage.flagFavoriteComplete, ViewMessage.failedRecipients, ViewMessage.smimeError, ViewMessage.categories, ViewMessage.trackingFlags, ViewMessage.flags2, ViewMessage.lastReplyTime, ViewMessage.sourceMailboxKey, ViewMessage.flagStartDate, ViewMessage.flagDueDate, ViewMessage.flagCompleteDate, ViewMessage.flagInfo, ViewMessage.flagInlineAttachments, ViewMessage.markView, ViewMessage.flagViewStartDate, ViewMessage.flagViewEndDate, ViewMessage.flagViewCompleteDate, ViewMessage.flagReminder, ViewMessage.flagReminderStatus, ViewMessage.searchKeyword, ViewMessage.flagCalendarLoaded, ViewMessage.displayTo, ViewMessage.fromAddress, ViewMessage.flagNewMail, ViewMessage.fromDomain, ViewMessage.flagError, ViewMessage.irmId, ViewMessage.irmName, ViewMessage.irmDescription, ViewMessage.irmContentOwner, ViewMessage.irmExpiryDate, ViewMessage.irmPolicyFlags, ViewMessage.flagSubject, ViewMessage.flagType, ViewMessage.delaySendTime, ViewMessage.delaySendType, ViewMessage.sensitivity, ViewMessage.srvMessageId, ViewMessage.srvInReplyTo, ViewMessage.messageHeader, ViewMessage.signatureKey, ViewMessage.flagErrorDetail, ViewMessage.mainMailboxKey, ViewMessage.connectedAccountId, ViewMessage.classification, ViewMessage.senderTimestamp, ViewMessage.referredConversationIndex, ViewMessage.referredMessageDateReceived, ViewMessage.messageClientId, ViewMessage.linkEwsId, ViewMessage.deleteFlags, ViewMessage.tryCount, ViewMessage.ewsChangeKey, ViewMessage.historyId, ViewMessage.messageType, ViewMessage.draftId, ViewMessage.messageReferences, ViewMessage.nrlLink, ViewMessage.flagsDMS, ViewMessage.uid, ViewMessage.metaGraphKey, ViewMessage.inboxFocused, ViewMessage.flagMimeLoaded, ViewMessage.primaryMessageId, ViewMessage.messageAttribute, ViewMessage.gmailOption, ViewMessage.primaryFocusInbox, ViewMessage.sendMailAsId, ViewMessage.aiEmailClassification, ViewMessage.aiFeedback, ViewMessage.aiEmailStatus, ViewMessage.aiExtraction, ViewMessage.aiExtractionFeedback, ViewMessage.isHidden, ViewMessage.syncMark, ViewMessage.unifiedIgnoreTaskIds, ViewMessage.aiTaskStartDate, ViewMessage.aiTaskEndDate, ViewMessage.aiExtractionFlag, ViewMessage.aiSummaryRequestTime, ViewMessage.sourceOrgMessageId, ViewMessage.unifiedIgnoreEventIds, ViewMessage.rfc822size, ViewMessage.viewMailboxKey FROM ViewMessage
      |WHERE flagLoaded IN (2,1,5,6,7,15) AND deleteFlags=0 AND isHidden = 0
      |AND (CASE WHEN ? == 0 THEN TRUE ELSE (aiTaskStartDate >= ? OR aiTaskEndDate >= ?) AND (aiTaskStartDate <= ? AND aiTaskEndDate <= ?) END) AND ((
      |        CASE WHEN ? ISNULL THEN TRUE ELSE accountKey ${ if (accountKey == null) "IS" else "=" } ? END
      |        AND CASE WHEN ? = 0 THEN TRUE ELSE accountKey IN $accountKeysIndexes END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE viewMailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? END
      |        AND CASE WHEN ? = 0 THEN TRUE ELSE viewMailboxKey IN $mailboxKeysIndexes END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE primaryFocusInbox ${ if (primaryFocusInbox == null) "IS" else "=" } ? END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE inboxFocused ${ if (inboxFocus == null) "IS" else "=" } ? END
      |        AND CASE WHEN ? = 0 THEN TRUE ELSE gmailOption IN $inboxCategoryIndexes END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE messageAttribute ${ if (notMessageAttr == null) "IS NOT" else "!=" } ? END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE messageAttribute ${ if (messageAttr == null) "IS" else "=" } ? END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE flagRead ${ if (flagRead == null) "IS" else "=" } ? END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE flagFavorite ${ if (flagFavorite == null) "IS" else "=" } ? END
      |        AND CASE WHEN ? IS NOT NULL THEN TRUE ELSE viewMailboxKey NOT IN $excludeMailboxIdsIndexes END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE flagAttachment ${ if (flagAttachment == null) "IS" else "=" } ? AND flagInlineAttachments == 0 END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE priority ${ if (priority == null) "IS" else "=" } ? END
      |        AND CASE WHEN ? = 0 THEN TRUE ELSE aiExtraction IS NOT NULL END
      |        AND CASE WHEN ? ISNULL THEN TRUE ELSE conversationId IN (SELECT conversationId FROM Message WHERE _id IN (SELECT rowid FROM MessageFts WHERE [to] MATCH ?)) END
      |) OR CASE WHEN ? = 0 THEN FALSE ELSE _id IN $keepEmailIdIndexes AND CASE WHEN ? ISNULL AND ? = 0 THEN TRUE WHEN ? = 1 THEN viewMailboxKey IN $mailboxKeysIndexes ELSE viewMailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? END END )
      |GROUP BY conversationId
      |HAVING MAX(rfc822size)
      |ORDER BY
      |CASE
      |    WHEN ? = 'size' AND ? = 'ASC' THEN rfc822size
      |END ASC,
      |CASE
      |    WHEN ? = 'size' AND ? = 'DESC' THEN rfc822size
      |    ELSE timeStamp
      |END DESC,
      |timeStamp DESC
      |LIMIT ?
    """.trimMargin(), mapper = mapper, parameters = 42 + accountKeys.size + mailboxKeys.size + inboxCategory.size + excludeMailboxIds.size + keepEmailId.size + mailboxKeys.size) {
        // Binding must follow the exact placeholder order of the text above, including each
        // expanded list, or values land on the wrong conditions.
        bindParameters(this@UiconversationBySizeQuery, this)
      }
    }

    /**
     * Label naming the source query file and query, for logging and debugging.
     */
    override fun toString(): String = "Conversation.sq:uiconversationBySize"
  }
}
