package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Generated query holder for the message search; every statement it builds reads the ViewMessage
 * view and notifies listeners registered on its underlying tables.
 */
public class ConversationQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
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
     * The watched tables must cover everything the SQL reads, including MessageFts used by both
     * MATCH subqueries, or cached results will not refresh when those tables change.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", "MessageBridge", "Mailbox", "MessageFts", listener =
          listener)
    }

    /**
     * Placeholder lists are built from the current collection sizes on every run, so the SQL text
     * and parameter count change with the collections; bind order below must follow the "?" order
     * in the SQL exactly.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
        val excludeMailboxTypesIndexes = createArguments(count = excludeMailboxTypes.size)
        val searchMailboxIdsIndexes = createArguments(count = searchMailboxIds.size)
        val keepEmailIdIndexes = createArguments(count = keepEmailId.size)
        // No identifier is passed, so the driver does not cache this statement, which fits SQL
        // whose text varies with the collection sizes and null-ness of the arguments.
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
        // The parameter count is 33 fixed placeholders plus one per collection element; for
        // example, 2 excluded types, 3 search mailboxes and 1 kept id give 33 + 6 = 39 binds.
        var parameterIndex = 0
                // The first beforeDateTime is the on/off switch: 0 disables the AI task date
                // window. Otherwise a row matches when either task date is at or after
                // beforeDateTime and both are at or before endDateTime.
                bindLong(parameterIndex++, beforeDateTime)
                bindLong(parameterIndex++, beforeDateTime)
                bindLong(parameterIndex++, beforeDateTime)
                bindLong(parameterIndex++, endDateTime)
                bindLong(parameterIndex++, endDateTime)
                bindLong(parameterIndex++, accountKey)
                bindLong(parameterIndex++, accountKey)
                // useExcludeMailboxTypes of 0 skips the excluded-type subquery, but its element
                // placeholders are still bound, so the list must be bound here even when unused.
                bindLong(parameterIndex++, useExcludeMailboxTypes)
                excludeMailboxTypes.forEach { bindLong(parameterIndex++, it) }
                bindLong(parameterIndex++, flagFavorite)
                bindLong(parameterIndex++, flagFavorite)
                // The search mailbox list has no switch of its own; it is the first alternative of
                // the mailbox OR, the second being the current-mailbox / mailbox-type / full-text
                // branch.
                searchMailboxIds.forEach { bindLong(parameterIndex++, it) }
                // With hideFlags null the SQL becomes "flags2 IS NOT NULL", otherwise "flags2 !=
                // hideFlags", so it takes one placeholder in both cases.
                bindLong(parameterIndex++, hideFlags)
                // currentMailboxKey fills four placeholders: a test and a comparison against
                // sourceMailboxKey in the search-mailbox branch (messageType 1 also passes there),
                // then a test and a comparison against viewMailboxKey in the other branch.
                bindLong(parameterIndex++, currentMailboxKey)
                bindLong(parameterIndex++, currentMailboxKey)
                bindLong(parameterIndex++, currentMailboxKey)
                bindLong(parameterIndex++, currentMailboxKey)
                bindLong(parameterIndex++, withMailboxType)
                bindLong(parameterIndex++, withMailboxType)
                // filter is the MessageFts MATCH expression and is always bound; searchKeyword is
                // the alternative match, compared with IS when null.
                bindString(parameterIndex++, filter)
                bindString(parameterIndex++, searchKeyword)
                bindLong(parameterIndex++, flagRead)
                bindLong(parameterIndex++, flagRead)
                bindLong(parameterIndex++, flagAttachment)
                bindLong(parameterIndex++, flagAttachment)
                bindString(parameterIndex++, priority)
                bindString(parameterIndex++, priority)
                // endRange, when set, keeps only messages with timeStamp strictly greater than it.
                bindLong(parameterIndex++, endRange)
                bindLong(parameterIndex++, endRange)
                bindLong(parameterIndex++, useAiStatus)
                // useToMeFilter is a MATCH expression on the [to] column; it keeps whole
                // conversations that contain any matching message, not only the matching rows.
                bindString(parameterIndex++, useToMeFilter)
                bindString(parameterIndex++, useToMeFilter)
                // useKeepEmailId of 0 makes this OR branch false; otherwise listed ids are
                // returned regardless of the other filters, optionally limited to mailboxKey,
                // though flagLoaded and deleteFlags still apply.
                bindLong(parameterIndex++, useKeepEmailId)
                keepEmailId.forEach { bindLong(parameterIndex++, it) }
                bindLong(parameterIndex++, mailboxKey)
                bindLong(parameterIndex++, mailboxKey)
        }
    }

    override fun toString(): String = "Conversation.sq:uiSearchMessages"
  }
}
