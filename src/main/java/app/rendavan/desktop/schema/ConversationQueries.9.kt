package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Queries on conversations. UiconversationsQuery builds and runs the conversation list query and
 * registers listeners on the Message tables.
 */
class ConversationQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Holds every filter value for one conversation-list query. The flag-style Long switches such as
   * useAccountKeys, useMailboxKeys and useKeepEmailId are compared with 0 in the SQL. A value of 0
   * turns that condition off, and any other value turns it on. Nullable filters are skipped when
   * null, because each test starts with CASE WHEN ? ISNULL THEN TRUE.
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
     * The SQL reads the ViewMessage view and the MessageFts table. Listeners are therefore
     * attached to these three table names rather than to the view. A change to any of them
     * notifies the listener so it can run the query again. The same three names must be used here
     * and in removeListener.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    /**
     * The table list must stay identical to addListener, or a listener is left registered on some
     * tables.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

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
     * This string identifies the query as uiconversations from Conversation.sq.
     */
    override fun toString(): String = "Conversation.sq:uiconversations"
  }
}
