package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Holds the generated conversation queries. Transactions come from TransacterImpl on the same
 * driver that runs every query here.
 */
class ConversationQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Lists the loaded, non-deleted messages of one conversation from ViewMessage, newest first.
   * Messages whose viewMailboxKey is in mailboxKeys are left out.
   */
  private inner class UiThreadMessagesQuery<out T : Any>(
    public val conversationId: String?,
    public val mailboxKeys: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The query reads the ViewMessage view, but it listens on the Message and MessageBridge tables
     * behind it, so a write to either table notifies this query to re-run.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", listener = listener)
    }

    /**
     * Removal must name the same tables as addListener, so a listener registered there is fully
     * detached here.
     */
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
          // Index 0 is the conversation placeholder. A null value is bound as SQL NULL, which the
          // IS form above matches and a plain = never would.
          bindString(0, conversationId)
          // The mailbox keys take indexes 1 to mailboxKeys.size, in collection order, right after
          // the conversation id. Three keys give indexes 1, 2 and 3, and the declared parameter
          // count 1 + mailboxKeys.size is then 4.
          mailboxKeys.forEachIndexed { index, mailboxKey ->
            bindLong(index + 1, mailboxKey)
          }
        }

    /**
     * This identifies the query by its source file and label, Conversation.sq and
     * uiThreadMessages.
     */
    override fun toString(): String = "Conversation.sq:uiThreadMessages"
  }

  /**
   * Holds the filter, sort and limit arguments for a size-based conversation listing. The use*
   * values act as switches beside their matching collections. A collection is only consulted when
   * its switch is set, so an empty collection can still be passed with the switch off.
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
     * Unlike the thread query, this one also listens on MessageFts, so changes to the full-text
     * index re-run it as well as message and bridge changes.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

    /**
     * These tables must match the three registered in addListener.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Message", "MessageBridge", "MessageFts", listener = listener)
    }

  }
}
