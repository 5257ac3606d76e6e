/*
 * Reads and writes mail messages in SQLite through SQLDelight: the Message table, its MessageFts
 * full-text rows, and the MessageMove and Body tables, with Mailbox and ViewMessage used in joins.
 * Fixed statements go straight to driver.execute or to a private Query subclass, using a numeric
 * identifier and index-by-index bindings. The helpers near the end go through select and change
 * instead, which expand IN lists and bind arguments by their runtime type. Every write ends with
 * notifyQueries naming the tables it touched, and every Query registers listeners on tables, so
 * live queries re-run after matching writes. Cursor indices assume the Message table's column
 * order.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.rendavan.desktop.schema.message.SelectLocalMessageInfoByTimestampAndServerId

/**
 * Extends TransacterImpl, so callers can group these writes inside transaction { }. notifyQueries
 * then holds listener calls until the outermost transaction finishes; outside a transaction,
 * listeners fire as soon as each write returns. Every method here shares the one driver passed to
 * the constructor.
 */
public class MessageQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Inserts one full row without _id, so SQLite assigns the row id. To learn that id, call
   * selectLastInsertedRowId next on the same connection, before any other insert. The 117
   * placeholders are bound by zero-based index in exactly the order of the column list. Adding a
   * column means changing the column list, the VALUES list, the parameter count and every later
   * bind index together.
   */
  public fun insert(
    Message: Message,
  ) {
    // 107136554 serves two roles: the driver uses it as the cache key for this prepared statement,
    // and notifyQueries below uses it as its key. 117 is the parameter count and must equal the
    // number of question marks in VALUES.
    driver.execute(107136554, """
        |INSERT INTO Message (syncServerId, syncServerTimeStamp, displayName, timeStamp, subject, flagRead, flagLoaded, flagFavorite, flagAttachment, flags, clientId, messageId, mailboxKey, accountKey, fromList, toList, ccList, bccList, replyToList, meetingInfo, snippet, protocolSearchInfo, threadTopic, syncData, flagSeen, priority, smimeFlags, smimeSignature, flagsFetchError, bodyType, newMeetingInfo, conversationId, conversationIndex, smimeSignatureState, flagFavoriteComplete, failedRecipients, smimeError, categories, trackingFlags, flags2, lastReplyTime, sourceMailboxKey, flagStartDate, flagDueDate, flagCompleteDate, flagInfo, flagInlineAttachments, markView, flagViewStartDate, flagViewEndDate, flagViewCompleteDate, flagReminder, flagReminderStatus, searchKeyword, flagCalendarLoaded, displayTo, fromAddress, flagNewMail, fromDomain, flagError, irmId, irmName, irmDescription, irmContentOwner, irmExpiryDate, irmPolicyFlags, flagSubject, flagType, delaySendTime, delaySendType, sensitivity, srvMessageId, srvInReplyTo, messageHeader, signatureKey, flagErrorDetail, mainMailboxKey, connectedAccountId, classification, senderTimestamp, referredConversationIndex, referredMessageDateReceived, messageClientId, linkEwsId, deleteFlags, tryCount, ewsChangeKey, historyId, messageType, draftId, messageReferences, nrlLink, flagsDMS, uid, metaGraphKey, inboxFocused, flagMimeLoaded, primaryMessageId, messageAttribute, gmailOption, primaryFocusInbox, sendMailAsId, aiEmailClassification, aiFeedback, aiEmailStatus, aiExtraction, aiExtractionFeedback, isHidden, syncMark, unifiedIgnoreTaskIds, aiTaskStartDate, aiTaskEndDate, aiExtractionFlag, aiSummaryRequestTime, sourceOrgMessageId, unifiedIgnoreEventIds, rfc822size)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 117) {
      // Each binder is chosen by the Kotlin type of the Message property: String properties use
      // bindString and Long properties use bindLong. A null property value is written as SQL NULL.
      bindString(0, Message.syncServerId)
      bindLong(1, Message.syncServerTimeStamp)
      bindString(2, Message.displayName)
      bindLong(3, Message.timeStamp)
      bindString(4, Message.subject)
      bindLong(5, Message.flagRead)
      bindLong(6, Message.flagLoaded)
      bindLong(7, Message.flagFavorite)
      bindLong(8, Message.flagAttachment)
      bindLong(9, Message.flags)
      bindLong(10, Message.clientId)
      bindString(11, Message.messageId)
      bindLong(12, Message.mailboxKey)
      bindLong(13, Message.accountKey)
      bindString(14, Message.fromList)
      bindString(15, Message.toList)
      bindString(16, Message.ccList)
      bindString(17, Message.bccList)
      bindString(18, Message.replyToList)
      bindString(19, Message.meetingInfo)
      bindString(20, Message.snippet)
      bindString(21, Message.protocolSearchInfo)
      bindString(22, Message.threadTopic)
      bindString(23, Message.syncData)
      bindLong(24, Message.flagSeen)
      bindString(25, Message.priority)
      bindLong(26, Message.smimeFlags)
      bindString(27, Message.smimeSignature)
      bindLong(28, Message.flagsFetchError)
      bindLong(29, Message.bodyType)
      bindString(30, Message.newMeetingInfo)
      bindString(31, Message.conversationId)
      bindString(32, Message.conversationIndex)
      bindLong(33, Message.smimeSignatureState)
      bindLong(34, Message.flagFavoriteComplete)
      bindString(35, Message.failedRecipients)
      bindLong(36, Message.smimeError)
      bindString(37, Message.categories)
      bindLong(38, Message.trackingFlags)
      bindLong(39, Message.flags2)
      bindLong(40, Message.lastReplyTime)
      bindLong(41, Message.sourceMailboxKey)
      bindLong(42, Message.flagStartDate)
      bindLong(43, Message.flagDueDate)
      bindLong(44, Message.flagCompleteDate)
      bindString(45, Message.flagInfo)
      bindLong(46, Message.flagInlineAttachments)
      bindLong(47, Message.markView)
      bindLong(48, Message.flagViewStartDate)
      bindLong(49, Message.flagViewEndDate)
      bindLong(50, Message.flagViewCompleteDate)
      bindLong(51, Message.flagReminder)
      bindLong(52, Message.flagReminderStatus)
      bindString(53, Message.searchKeyword)
      bindLong(54, Message.flagCalendarLoaded)
      bindString(55, Message.displayTo)
      bindString(56, Message.fromAddress)
      bindLong(57, Message.flagNewMail)
      bindString(58, Message.fromDomain)
      bindLong(59, Message.flagError)
      bindString(60, Message.irmId)
      bindString(61, Message.irmName)
      bindString(62, Message.irmDescription)
      bindString(63, Message.irmContentOwner)
      bindLong(64, Message.irmExpiryDate)
      bindLong(65, Message.irmPolicyFlags)
      bindString(66, Message.flagSubject)
      bindString(67, Message.flagType)
      bindLong(68, Message.delaySendTime)
      bindLong(69, Message.delaySendType)
      bindLong(70, Message.sensitivity)
      bindString(71, Message.srvMessageId)
      bindString(72, Message.srvInReplyTo)
      bindString(73, Message.messageHeader)
      bindLong(74, Message.signatureKey)
      bindLong(75, Message.flagErrorDetail)
      bindLong(76, Message.mainMailboxKey)
      bindString(77, Message.connectedAccountId)
      bindString(78, Message.classification)
      bindLong(79, Message.senderTimestamp)
      bindString(80, Message.referredConversationIndex)
      bindLong(81, Message.referredMessageDateReceived)
      bindString(82, Message.messageClientId)
      bindString(83, Message.linkEwsId)
      bindLong(84, Message.deleteFlags)
      bindLong(85, Message.tryCount)
      bindString(86, Message.ewsChangeKey)
      bindLong(87, Message.historyId)
      bindLong(88, Message.messageType)
      bindString(89, Message.draftId)
      bindString(90, Message.messageReferences)
      bindString(91, Message.nrlLink)
      bindLong(92, Message.flagsDMS)
      bindString(93, Message.uid)
      bindLong(94, Message.metaGraphKey)
      bindLong(95, Message.inboxFocused)
      bindLong(96, Message.flagMimeLoaded)
      bindString(97, Message.primaryMessageId)
      bindLong(98, Message.messageAttribute)
      bindLong(99, Message.gmailOption)
      bindLong(100, Message.primaryFocusInbox)
      bindLong(101, Message.sendMailAsId)
      bindString(102, Message.aiEmailClassification)
      bindLong(103, Message.aiFeedback)
      bindLong(104, Message.aiEmailStatus)
      bindString(105, Message.aiExtraction)
      bindLong(106, Message.aiExtractionFeedback)
      bindLong(107, Message.isHidden)
      bindLong(108, Message.syncMark)
      bindString(109, Message.unifiedIgnoreTaskIds)
      bindLong(110, Message.aiTaskStartDate)
      bindLong(111, Message.aiTaskEndDate)
      bindLong(112, Message.aiExtractionFlag)
      bindLong(113, Message.aiSummaryRequestTime)
      bindString(114, Message.sourceOrgMessageId)
      bindString(115, Message.unifiedIgnoreEventIds)
      bindLong(116, Message.rfc822size)
    }
    // Wakes every listener registered on Message. That includes all the queries here that read
    // Message or ViewMessage, since their listener sets contain Message.
    notifyQueries(107136554) { emit ->
      emit("Message")
    }
  }

  /**
   * Same insert as above, but the caller supplies _id. _id takes index 0, so every other binding
   * moves up by one compared with insert: for example, syncServerId goes from 0 to 1 and
   * rfc822size from 116 to 117. The statement therefore has 118 parameters.
   */
  public fun insertWithId(
    Message: Message,
  ) {
    driver.execute(-1470756705, """
        |INSERT INTO Message (_id, syncServerId, syncServerTimeStamp, displayName, timeStamp, subject, flagRead, flagLoaded, flagFavorite, flagAttachment, flags, clientId, messageId, mailboxKey, accountKey, fromList, toList, ccList, bccList, replyToList, meetingInfo, snippet, protocolSearchInfo, threadTopic, syncData, flagSeen, priority, smimeFlags, smimeSignature, flagsFetchError, bodyType, newMeetingInfo, conversationId, conversationIndex, smimeSignatureState, flagFavoriteComplete, failedRecipients, smimeError, categories, trackingFlags, flags2, lastReplyTime, sourceMailboxKey, flagStartDate, flagDueDate, flagCompleteDate, flagInfo, flagInlineAttachments, markView, flagViewStartDate, flagViewEndDate, flagViewCompleteDate, flagReminder, flagReminderStatus, searchKeyword, flagCalendarLoaded, displayTo, fromAddress, flagNewMail, fromDomain, flagError, irmId, irmName, irmDescription, irmContentOwner, irmExpiryDate, irmPolicyFlags, flagSubject, flagType, delaySendTime, delaySendType, sensitivity, srvMessageId, srvInReplyTo, messageHeader, signatureKey, flagErrorDetail, mainMailboxKey, connectedAccountId, classification, senderTimestamp, referredConversationIndex, referredMessageDateReceived, messageClientId, linkEwsId, deleteFlags, tryCount, ewsChangeKey, historyId, messageType, draftId, messageReferences, nrlLink, flagsDMS, uid, metaGraphKey, inboxFocused, flagMimeLoaded, primaryMessageId, messageAttribute, gmailOption, primaryFocusInbox, sendMailAsId, aiEmailClassification, aiFeedback, aiEmailStatus, aiExtraction, aiExtractionFeedback, isHidden, syncMark, unifiedIgnoreTaskIds, aiTaskStartDate, aiTaskEndDate, aiExtractionFlag, aiSummaryRequestTime, sourceOrgMessageId, unifiedIgnoreEventIds, rfc822size)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 118) {
      bindLong(0, Message._id)
      bindString(1, Message.syncServerId)
      bindLong(2, Message.syncServerTimeStamp)
      bindString(3, Message.displayName)
      bindLong(4, Message.timeStamp)
      bindString(5, Message.subject)
      bindLong(6, Message.flagRead)
      bindLong(7, Message.flagLoaded)
      bindLong(8, Message.flagFavorite)
      bindLong(9, Message.flagAttachment)
      bindLong(10, Message.flags)
      bindLong(11, Message.clientId)
      bindString(12, Message.messageId)
      bindLong(13, Message.mailboxKey)
      bindLong(14, Message.accountKey)
      bindString(15, Message.fromList)
      bindString(16, Message.toList)
      bindString(17, Message.ccList)
      bindString(18, Message.bccList)
      bindString(19, Message.replyToList)
      bindString(20, Message.meetingInfo)
      bindString(21, Message.snippet)
      bindString(22, Message.protocolSearchInfo)
      bindString(23, Message.threadTopic)
      bindString(24, Message.syncData)
      bindLong(25, Message.flagSeen)
      bindString(26, Message.priority)
      bindLong(27, Message.smimeFlags)
      bindString(28, Message.smimeSignature)
      bindLong(29, Message.flagsFetchError)
      bindLong(30, Message.bodyType)
      bindString(31, Message.newMeetingInfo)
      bindString(32, Message.conversationId)
      bindString(33, Message.conversationIndex)
      bindLong(34, Message.smimeSignatureState)
      bindLong(35, Message.flagFavoriteComplete)
      bindString(36, Message.failedRecipients)
      bindLong(37, Message.smimeError)
      bindString(38, Message.categories)
      bindLong(39, Message.trackingFlags)
      bindLong(40, Message.flags2)
      bindLong(41, Message.lastReplyTime)
      bindLong(42, Message.sourceMailboxKey)
      bindLong(43, Message.flagStartDate)
      bindLong(44, Message.flagDueDate)
      bindLong(45, Message.flagCompleteDate)
      bindString(46, Message.flagInfo)
      bindLong(47, Message.flagInlineAttachments)
      bindLong(48, Message.markView)
      bindLong(49, Message.flagViewStartDate)
      bindLong(50, Message.flagViewEndDate)
      bindLong(51, Message.flagViewCompleteDate)
      bindLong(52, Message.flagReminder)
      bindLong(53, Message.flagReminderStatus)
      bindString(54, Message.searchKeyword)
      bindLong(55, Message.flagCalendarLoaded)
      bindString(56, Message.displayTo)
      bindString(57, Message.fromAddress)
      bindLong(58, Message.flagNewMail)
      bindString(59, Message.fromDomain)
      bindLong(60, Message.flagError)
      bindString(61, Message.irmId)
      bindString(62, Message.irmName)
      bindString(63, Message.irmDescription)
      bindString(64, Message.irmContentOwner)
      bindLong(65, Message.irmExpiryDate)
      bindLong(66, Message.irmPolicyFlags)
      bindString(67, Message.flagSubject)
      bindString(68, Message.flagType)
      bindLong(69, Message.delaySendTime)
      bindLong(70, Message.delaySendType)
      bindLong(71, Message.sensitivity)
      bindString(72, Message.srvMessageId)
      bindString(73, Message.srvInReplyTo)
      bindString(74, Message.messageHeader)
      bindLong(75, Message.signatureKey)
      bindLong(76, Message.flagErrorDetail)
      bindLong(77, Message.mainMailboxKey)
      bindString(78, Message.connectedAccountId)
      bindString(79, Message.classification)
      bindLong(80, Message.senderTimestamp)
      bindString(81, Message.referredConversationIndex)
      bindLong(82, Message.referredMessageDateReceived)
      bindString(83, Message.messageClientId)
      bindString(84, Message.linkEwsId)
      bindLong(85, Message.deleteFlags)
      bindLong(86, Message.tryCount)
      bindString(87, Message.ewsChangeKey)
      bindLong(88, Message.historyId)
      bindLong(89, Message.messageType)
      bindString(90, Message.draftId)
      bindString(91, Message.messageReferences)
      bindString(92, Message.nrlLink)
      bindLong(93, Message.flagsDMS)
      bindString(94, Message.uid)
      bindLong(95, Message.metaGraphKey)
      bindLong(96, Message.inboxFocused)
      bindLong(97, Message.flagMimeLoaded)
      bindString(98, Message.primaryMessageId)
      bindLong(99, Message.messageAttribute)
      bindLong(100, Message.gmailOption)
      bindLong(101, Message.primaryFocusInbox)
      bindLong(102, Message.sendMailAsId)
      bindString(103, Message.aiEmailClassification)
      bindLong(104, Message.aiFeedback)
      bindLong(105, Message.aiEmailStatus)
      bindString(106, Message.aiExtraction)
      bindLong(107, Message.aiExtractionFeedback)
      bindLong(108, Message.isHidden)
      bindLong(109, Message.syncMark)
      bindString(110, Message.unifiedIgnoreTaskIds)
      bindLong(111, Message.aiTaskStartDate)
      bindLong(112, Message.aiTaskEndDate)
      bindLong(113, Message.aiExtractionFlag)
      bindLong(114, Message.aiSummaryRequestTime)
      bindString(115, Message.sourceOrgMessageId)
      bindString(116, Message.unifiedIgnoreEventIds)
      bindLong(117, Message.rfc822size)
    }
    notifyQueries(-1470756705) { emit ->
      emit("Message")
    }
  }

  /**
   * Returns SQLite's last_insert_rowid(). That value belongs to the connection and reflects its
   * latest successful INSERT into any rowid table, not only Message, so read it straight after
   * insert. On a connection that has inserted nothing yet it returns 0, which the !! read accepts.
   */
  public fun selectLastInsertedRowId(
  ): Query<Long> = SelectLastInsertedRowIdQuery() { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Overwrites 112 columns of the row whose _id equals id. Every argument is bound even when null,
   * so a null argument clears its column. syncServerTimeStamp, clientId, smimeSignature, isHidden
   * and syncMark are not in the SET list and keep their stored values. If no row has that id,
   * nothing changes and no error is raised.
   */
  public fun update(
    sync_server_id: String?,
    displayName: String?,
    timeStamp: Long?,
    subject: String?,
    flagRead: Long?,
    flagLoaded: Long?,
    flagFavorite: Long?,
    flagAttachment: Long?,
    flags: Long?,
    messageId: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    fromList: String?,
    toList: String?,
    ccList: String?,
    bccList: String?,
    replyToList: String?,
    meetingInfo: String?,
    snippet: String?,
    protocolSearchInfo: String?,
    threadTopic: String?,
    syncData: String?,
    flagSeen: Long?,
    priority: String?,
    smimeFlags: Long?,
    flagsFetchError: Long?,
    bodyType: Long?,
    newMeetingInfo: String?,
    conversationId: String?,
    conversationIndex: String?,
    smimeSignatureState: Long?,
    flagFavoriteComplete: Long?,
    failedRecipients: String?,
    smimeError: Long?,
    categories: String?,
    trackingFlags: Long?,
    flags2: Long?,
    lastReplyTime: Long?,
    sourceMailboxKey: Long?,
    flagStartDate: Long,
    flagDueDate: Long,
    flagCompleteDate: Long,
    flagInfo: String?,
    flagInlineAttachments: Long,
    markView: Long,
    flagViewStartDate: Long,
    flagViewEndDate: Long,
    flagViewCompleteDate: Long,
    flagReminder: Long,
    flagReminderStatus: Long,
    searchKeyword: String?,
    flagCalendarLoaded: Long,
    displayTo: String?,
    fromAddress: String?,
    flagNewMail: Long?,
    fromDomain: String?,
    flagError: Long,
    irmId: String?,
    irmName: String?,
    irmDescription: String?,
    irmContentOwner: String?,
    irmExpiryDate: Long?,
    irmPolicyFlags: Long?,
    flagSubject: String?,
    flagType: String?,
    delaySendTime: Long?,
    delaySendType: Long?,
    sensitivity: Long,
    srvMessageId: String?,
    srvInReplyTo: String?,
    messageHeader: String?,
    signatureKey: Long?,
    flagErrorDetail: Long?,
    mainMailboxKey: Long?,
    connectedAccountId: String?,
    classification: String?,
    senderTimestamp: Long,
    referredConversationIndex: String?,
    referredMessageDateReceived: Long?,
    messageClientId: String?,
    linkEwsId: String?,
    deleteFlags: Long,
    tryCount: Long?,
    historyId: Long?,
    messageType: Long?,
    draftId: String?,
    messageReferences: String?,
    nrlLink: String?,
    flagsDMS: Long?,
    uid: String?,
    metaGraphKey: Long?,
    inboxFocused: Long?,
    flagMimeLoaded: Long?,
    primaryMessageId: String?,
    messageAttribute: Long?,
    gmailOption: Long?,
    ewsChangeKey: String?,
    primaryFocusInbox: Long?,
    sendMailAsId: Long?,
    aiSummary: String?,
    aiFeedback: Long?,
    aiEmailStatus: Long,
    aiExtraction: String?,
    aiExtractionFeedback: Long?,
    unifiedIgnoreTaskIds: String?,
    firstAiStartDate: Long,
    endAiStartDate: Long,
    isAiProcessed: Long,
    aiSummaryRequestTime: Long,
    sourceOrgMessageId: String?,
    unifiedIgnoreEventIds: String?,
    rfc822size: Long,
    id: Long,
  ) {
    // The SET list does not follow table order: ewsChangeKey comes after gmailOption, so its
    // binding sits at index 96 rather than next to tryCount. Keep the SQL and the bind indices in
    // step when editing either one.
    driver.execute(1535864231, """
        |UPDATE Message
        |SET syncServerId = ?,
        |    displayName = ?,
        |    timeStamp = ?,
        |    subject = ?,
        |    flagRead = ?,
        |    flagLoaded = ?,
        |    flagFavorite = ?,
        |    flagAttachment = ?,
        |    flags = ?,
        |    messageId = ?,
        |    mailboxKey = ?,
        |    accountKey = ?,
        |    fromList = ?,
        |    toList = ?,
        |    ccList = ?,
        |    bccList = ?,
        |    replyToList = ?,
        |    meetingInfo = ?,
        |    snippet = ?,
        |    protocolSearchInfo = ?,
        |    threadTopic = ?,
        |    syncData = ?,
        |    flagSeen = ?,
        |    priority = ?,
        |    smimeFlags = ?,
        |    flagsFetchError = ?,
        |    bodyType = ?,
        |    newMeetingInfo = ?,
        |    conversationId = ?,
        |    conversationIndex = ?,
        |    smimeSignatureState = ?,
        |    flagFavoriteComplete = ?,
        |    failedRecipients = ?,
        |    smimeError = ?,
        |    categories = ?,
        |    trackingFlags = ?,
        |    flags2 = ?,
        |    lastReplyTime = ?,
        |    sourceMailboxKey = ?,
        |    flagStartDate = ?,
        |    flagDueDate = ?,
        |    flagCompleteDate = ?,
        |    flagInfo = ?,
        |    flagInlineAttachments = ?,
        |    markView = ?,
        |    flagViewStartDate = ?,
        |    flagViewEndDate = ?,
        |    flagViewCompleteDate = ?,
        |    flagReminder = ?,
        |    flagReminderStatus = ?,
        |    searchKeyword = ?,
        |    flagCalendarLoaded = ?,
        |    displayTo = ?,
        |    fromAddress = ?,
        |    flagNewMail = ?,
        |    fromDomain = ?,
        |    flagError = ?,
        |    irmId = ?,
        |    irmName = ?,
        |    irmDescription = ?,
        |    irmContentOwner = ?,
        |    irmExpiryDate = ?,
        |    irmPolicyFlags = ?,
        |    flagSubject = ?,
        |    flagType = ?,
        |    delaySendTime = ?,
        |    delaySendType = ?,
        |    sensitivity = ?,
        |    srvMessageId = ?,
        |    srvInReplyTo = ?,
        |    messageHeader = ?,
        |    signatureKey = ?,
        |    flagErrorDetail = ?,
        |    mainMailboxKey = ?,
        |    connectedAccountId = ?,
        |    classification = ?,
        |    senderTimestamp = ?,
        |    referredConversationIndex = ?,
        |    referredMessageDateReceived = ?,
        |    messageClientId = ?,
        |    linkEwsId = ?,
        |    deleteFlags = ?,
        |    tryCount = ?,
        |    historyId = ?,
        |    messageType = ?,
        |    draftId = ?,
        |    messageReferences = ?,
        |    nrlLink = ?,
        |    flagsDMS = ?,
        |    uid = ?,
        |    metaGraphKey = ?,
        |    inboxFocused = ?,
        |    flagMimeLoaded = ?,
        |    primaryMessageId = ?,
        |    messageAttribute = ?,
        |    gmailOption = ?,
        |    ewsChangeKey = ?,
        |    primaryFocusInbox = ?,
        |    sendMailAsId = ?,
        |    aiEmailClassification = ?,
        |    aiFeedback = ?,
        |    aiEmailStatus = ?,
        |    aiExtraction = ?,
        |    aiExtractionFeedback = ?,
        |    unifiedIgnoreTaskIds = ?,
        |    aiTaskStartDate = ?,
        |    aiTaskEndDate = ?,
        |    aiExtractionFlag = ?,
        |    aiSummaryRequestTime = ?,
        |    sourceOrgMessageId = ?,
        |    unifiedIgnoreEventIds = ?,
        |    rfc822size = ?
        |WHERE _id = ?
        """.trimMargin(), 113) {
      // The parameter is named sync_server_id but fills the syncServerId column at index 0. Every
      // binding here follows the SET order, not the order of the function's parameters.
      bindString(0, sync_server_id)
      bindString(1, displayName)
      bindLong(2, timeStamp)
      bindString(3, subject)
      bindLong(4, flagRead)
      bindLong(5, flagLoaded)
      bindLong(6, flagFavorite)
      bindLong(7, flagAttachment)
      bindLong(8, flags)
      bindString(9, messageId)
      bindLong(10, mailboxKey)
      bindLong(11, accountKey)
      bindString(12, fromList)
      bindString(13, toList)
      bindString(14, ccList)
      bindString(15, bccList)
      bindString(16, replyToList)
      bindString(17, meetingInfo)
      bindString(18, snippet)
      bindString(19, protocolSearchInfo)
      bindString(20, threadTopic)
      bindString(21, syncData)
      bindLong(22, flagSeen)
      bindString(23, priority)
      bindLong(24, smimeFlags)
      bindLong(25, flagsFetchError)
      bindLong(26, bodyType)
      bindString(27, newMeetingInfo)
      bindString(28, conversationId)
      bindString(29, conversationIndex)
      bindLong(30, smimeSignatureState)
      bindLong(31, flagFavoriteComplete)
      bindString(32, failedRecipients)
      bindLong(33, smimeError)
      bindString(34, categories)
      bindLong(35, trackingFlags)
      bindLong(36, flags2)
      bindLong(37, lastReplyTime)
      bindLong(38, sourceMailboxKey)
      bindLong(39, flagStartDate)
      bindLong(40, flagDueDate)
      bindLong(41, flagCompleteDate)
      bindString(42, flagInfo)
      bindLong(43, flagInlineAttachments)
      bindLong(44, markView)
      bindLong(45, flagViewStartDate)
      bindLong(46, flagViewEndDate)
      bindLong(47, flagViewCompleteDate)
      bindLong(48, flagReminder)
      bindLong(49, flagReminderStatus)
      bindString(50, searchKeyword)
      bindLong(51, flagCalendarLoaded)
      bindString(52, displayTo)
      bindString(53, fromAddress)
      bindLong(54, flagNewMail)
      bindString(55, fromDomain)
      bindLong(56, flagError)
      bindString(57, irmId)
      bindString(58, irmName)
      bindString(59, irmDescription)
      bindString(60, irmContentOwner)
      bindLong(61, irmExpiryDate)
      bindLong(62, irmPolicyFlags)
      bindString(63, flagSubject)
      bindString(64, flagType)
      bindLong(65, delaySendTime)
      bindLong(66, delaySendType)
      bindLong(67, sensitivity)
      bindString(68, srvMessageId)
      bindString(69, srvInReplyTo)
      bindString(70, messageHeader)
      bindLong(71, signatureKey)
      bindLong(72, flagErrorDetail)
      bindLong(73, mainMailboxKey)
      bindString(74, connectedAccountId)
      bindString(75, classification)
      bindLong(76, senderTimestamp)
      bindString(77, referredConversationIndex)
      bindLong(78, referredMessageDateReceived)
      bindString(79, messageClientId)
      bindString(80, linkEwsId)
      bindLong(81, deleteFlags)
      bindLong(82, tryCount)
      bindLong(83, historyId)
      bindLong(84, messageType)
      bindString(85, draftId)
      bindString(86, messageReferences)
      bindString(87, nrlLink)
      bindLong(88, flagsDMS)
      bindString(89, uid)
      bindLong(90, metaGraphKey)
      bindLong(91, inboxFocused)
      bindLong(92, flagMimeLoaded)
      bindString(93, primaryMessageId)
      bindLong(94, messageAttribute)
      bindLong(95, gmailOption)
      bindString(96, ewsChangeKey)
      bindLong(97, primaryFocusInbox)
      bindLong(98, sendMailAsId)
      // Some argument names differ from the columns they fill. aiSummary goes to
      // aiEmailClassification at 99. firstAiStartDate, endAiStartDate and isAiProcessed go to
      // aiTaskStartDate, aiTaskEndDate and aiExtractionFlag at 105 to 107.
      bindString(99, aiSummary)
      bindLong(100, aiFeedback)
      bindLong(101, aiEmailStatus)
      bindString(102, aiExtraction)
      bindLong(103, aiExtractionFeedback)
      bindString(104, unifiedIgnoreTaskIds)
      bindLong(105, firstAiStartDate)
      bindLong(106, endAiStartDate)
      bindLong(107, isAiProcessed)
      bindLong(108, aiSummaryRequestTime)
      bindString(109, sourceOrgMessageId)
      bindString(110, unifiedIgnoreEventIds)
      bindLong(111, rfc822size)
      // The last index binds the WHERE _id, bringing the total to 113 parameters. That total must
      // match the count passed to execute above.
      bindLong(112, id)
    }
    notifyQueries(1535864231) { emit ->
      emit("Message")
    }
  }

  /**
   * Maps the row for _id through the caller's mapper, reading the SELECT * result by position.
   * Indices 0 to 117 assume the table's physical column order is _id followed by the insert column
   * list. Columns read with !! are the ones the mapper declares non-null; a NULL stored in one of
   * them throws NullPointerException while the row is mapped. An absent id produces no row, so
   * executeAsOneOrNull returns null.
   */
  public fun <T : Any> restoreMessageWithId(
    _id: Long,
    mapper: (
      _id: Long,
      syncServerId: String?,
      syncServerTimeStamp: Long?,
      displayName: String?,
      timeStamp: Long?,
      subject: String?,
      flagRead: Long?,
      flagLoaded: Long?,
      flagFavorite: Long?,
      flagAttachment: Long?,
      flags: Long?,
      clientId: Long?,
      messageId: String?,
      mailboxKey: Long?,
      accountKey: Long?,
      fromList: String?,
      toList: String?,
      ccList: String?,
      bccList: String?,
      replyToList: String?,
      meetingInfo: String?,
      snippet: String?,
      protocolSearchInfo: String?,
      threadTopic: String?,
      syncData: String?,
      flagSeen: Long?,
      priority: String?,
      smimeFlags: Long?,
      smimeSignature: String?,
      flagsFetchError: Long?,
      bodyType: Long?,
      newMeetingInfo: String?,
      conversationId: String?,
      conversationIndex: String?,
      smimeSignatureState: Long?,
      flagFavoriteComplete: Long?,
      failedRecipients: String?,
      smimeError: Long?,
      categories: String?,
      trackingFlags: Long?,
      flags2: Long?,
      lastReplyTime: Long?,
      sourceMailboxKey: Long?,
      flagStartDate: Long,
      flagDueDate: Long,
      flagCompleteDate: Long,
      flagInfo: String?,
      flagInlineAttachments: Long,
      markView: Long,
      flagViewStartDate: Long,
      flagViewEndDate: Long,
      flagViewCompleteDate: Long,
      flagReminder: Long,
      flagReminderStatus: Long,
      searchKeyword: String?,
      flagCalendarLoaded: Long,
      displayTo: String?,
      fromAddress: String?,
      flagNewMail: Long?,
      fromDomain: String?,
      flagError: Long,
      irmId: String?,
      irmName: String?,
      irmDescription: String?,
      irmContentOwner: String?,
      irmExpiryDate: Long?,
      irmPolicyFlags: Long?,
      flagSubject: String?,
      flagType: String?,
      delaySendTime: Long?,
      delaySendType: Long?,
      sensitivity: Long,
      srvMessageId: String?,
      srvInReplyTo: String?,
      messageHeader: String?,
      signatureKey: Long?,
      flagErrorDetail: Long?,
      mainMailboxKey: Long?,
      connectedAccountId: String?,
      classification: String?,
      senderTimestamp: Long,
      referredConversationIndex: String?,
      referredMessageDateReceived: Long?,
      messageClientId: String?,
      linkEwsId: String?,
      deleteFlags: Long,
      tryCount: Long?,
      ewsChangeKey: String?,
      historyId: Long?,
      messageType: Long?,
      draftId: String?,
      messageReferences: String?,
      nrlLink: String?,
      flagsDMS: Long?,
      uid: String?,
      metaGraphKey: Long?,
      inboxFocused: Long?,
      flagMimeLoaded: Long?,
      primaryMessageId: String?,
      messageAttribute: Long?,
      gmailOption: Long?,
      primaryFocusInbox: Long?,
      sendMailAsId: Long?,
      aiEmailClassification: String?,
      aiFeedback: Long?,
      aiEmailStatus: Long,
      aiExtraction: String?,
      aiExtractionFeedback: Long?,
      isHidden: Long,
      syncMark: Long,
      unifiedIgnoreTaskIds: String?,
      aiTaskStartDate: Long,
      aiTaskEndDate: Long,
      aiExtractionFlag: Long,
      aiSummaryRequestTime: Long,
      sourceOrgMessageId: String?,
      unifiedIgnoreEventIds: String?,
      rfc822size: Long,
    ) -> T,
  ): Query<T> = RestoreMessageWithIdQuery(_id) { cursor ->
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
    )
  }

  /**
   * Passes the Message constructor as the mapper. Message's primary constructor must therefore
   * keep the same parameter order and types as the mapper lambda above, or this line stops
   * compiling.
   */
  public fun restoreMessageWithId(
    _id: Long,
  ): Query<Message> = restoreMessageWithId(_id, ::Message)

  /**
   * Returns aiEmailClassification and then aiExtraction for one id, both nullable, wrapped in
   * FindAiData. An unknown id yields no row.
   */
  public fun findAiData(
    _id: Long,
  ): Query<FindAiData> = FindAiDataQuery(_id) { cursor ->
    FindAiData(
      cursor.getString(0),
      cursor.getString(1),
    )
  }

  /**
   * Lists ten columns for every message in one account's mailbox. The SQL uses IS, so passing null
   * for either key matches rows whose key is NULL instead of matching nothing. The column order
   * puts flagFavorite at 2 before flagLoaded at 3, and the constructor receives them in that
   * order.
   */
  public fun selectLocalMessageInfo(
    accountId: Long?,
    mailboxId: Long?,
  ): Query<SelectLocalMessageInfoByTimestampAndServerId> = SelectLocalMessageInfoQuery(accountId, mailboxId) { cursor ->
    SelectLocalMessageInfoByTimestampAndServerId(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getString(9),
    )
  }

  /**
   * Reads one ViewMessage row by _id. Indices 0 to 117 follow the same layout as the Message row
   * in restoreMessageWithId, and index 118 is one more nullable column beyond them. The query
   * listens on both Message and MessageBridge, so a write to either re-runs it.
   */
  public fun forMailboxKeyById(
    _id: Long,
  ): Query<ViewMessage> = ForMailboxKeyByIdQuery(_id) { cursor ->
    ViewMessage(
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
   * Lists ViewMessage ids for a viewMailboxKey. IS lets a null key find rows whose viewMailboxKey
   * is NULL.
   */
  public fun forViewMessageIdByMailboxKey(
    viewMailboxKey: Long?,
  ): Query<Long> = ForViewMessageIdByMailboxKeyQuery(viewMailboxKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Deletes every message whose id is in the collection, in one statement. createArguments expands
   * the IN list to one placeholder per id, so the SQL text changes with the collection size; that
   * is why it runs with a null identifier rather than a cached statement. Ids that match no row
   * are ignored, and a duplicate id only repeats a placeholder.
   */
  public fun deleteByIds(
    _id: Collection<Long>,
  ) {
    val _idIndexes = createArguments(count = _id.size)
    driver.execute(null, """
        |DELETE FROM Message
        |WHERE _id IN $_idIndexes
        """.trimMargin(), 0 + _id.size) {
      // Binds the ids at indices 0, 1, 2 and so on, in the collection's iteration order. For three
      // ids the clause holds three placeholders and 0 + size gives a count of 3.
      var index = 0
      _id.forEach { bindLong(index++, it) }
    }
    // This uses a fixed notification key because execute had no identifier. Listeners on Message
    // still fire as usual.
    notifyQueries(1811532459) { emit ->
      emit("Message")
    }
  }

  /**
   * Deletes every message in one mailbox. IS makes a null key delete rows whose mailboxKey is
   * NULL. Only Message listeners are notified.
   */
  public fun deleteMessageByMailboxId(
    mailboxKey: Long?,
  ) {
    driver.execute(388834142, """
        |DELETE FROM Message
        |WHERE mailboxKey IS ?
        """.trimMargin(), 1) {
      bindLong(0, mailboxKey)
    }
    notifyQueries(388834142) { emit ->
      emit("Message")
    }
  }

  /**
   * Sets categories on one id; a null clears it. The full-text copy in MessageFts is not touched
   * here: updateCategoryFts writes that one.
   */
  public fun updateCategories(
    categories: String?,
    id: Long,
  ) {
    driver.execute(-1132128734, """
        |UPDATE Message
        |SET categories = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, categories)
      bindLong(1, id)
    }
    notifyQueries(-1132128734) { emit ->
      emit("Message")
    }
  }

  /**
   * Replaces the whole flags2 value instead of setting a bit, so a caller changing one bit must
   * merge it with the current value first. A null clears the column.
   */
  public fun updateFlags2(
    flags2: Long?,
    _id: Long,
  ) {
    driver.execute(164398633, """
        |UPDATE Message
        |SET flags2 = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, flags2)
      bindLong(1, _id)
    }
    notifyQueries(164398633) { emit ->
      emit("Message")
    }
  }

  /**
   * Overwrites flagsFetchError on one row; a null stores NULL.
   */
  public fun updateFlagsFetchError(
    flagsFetchError: Long?,
    _id: Long,
  ) {
    driver.execute(-1271477896, """
        |UPDATE Message
        |SET flagsFetchError = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, flagsFetchError)
      bindLong(1, _id)
    }
    notifyQueries(-1271477896) { emit ->
      emit("Message")
    }
  }

  /**
   * Sets inboxFocused on every message that shares the metaGraphKey, which may be many rows. The
   * comparison uses =, so a null metaGraphKey updates nothing.
   */
  public fun updateFocusedInboxByMetaKey(
    inboxFocused: Long?,
    metaGraphKey: Long?,
  ) {
    driver.execute(1078106023, """
        |UPDATE Message
        |SET inboxFocused = ?
        |WHERE metaGraphKey = ?
        """.trimMargin(), 2) {
      bindLong(0, inboxFocused)
      bindLong(1, metaGraphKey)
    }
    notifyQueries(1078106023) { emit ->
      emit("Message")
    }
  }

  /**
   * Stores a metaGraphKey and a focus value on all messages that match both mailboxKey and
   * messageId. The = comparisons mean a null for either key matches no row, and every row sharing
   * the pair is updated.
   */
  public fun updateMetaKey(
    inboxFocused: Long?,
    metaGraphKey: Long?,
    mailboxKey: Long?,
    messageId: String?,
  ) {
    driver.execute(-830386344, """
        |UPDATE Message
        |SET inboxFocused = ?, metaGraphKey = ?
        |WHERE mailboxKey = ? AND messageId = ?
        """.trimMargin(), 4) {
      bindLong(0, inboxFocused)
      bindLong(1, metaGraphKey)
      bindLong(2, mailboxKey)
      bindString(3, messageId)
    }
    notifyQueries(-830386344) { emit ->
      emit("Message")
    }
  }

  /**
   * Adds the full-text row for a message, using the message's _id as the FTS rowid. The FTS update
   * methods later find the row by that rowid. Brackets quote the column names from and to, which
   * are SQL keywords. Only listeners on MessageFts are notified.
   */
  public fun insertMessageFts(
    messageId: Long,
    fromList: String?,
    subject: String?,
    toList: String?,
    ccList: String?,
    replyToList: String?,
    body: String?,
    category: String?,
    attachments: String?,
  ) {
    driver.execute(299047674, """
        |INSERT INTO MessageFts (rowid, [from], subject, [to], cc, replyTo, contents, category, attachment)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
      bindLong(0, messageId)
      bindString(1, fromList)
      bindString(2, subject)
      bindString(3, toList)
      bindString(4, ccList)
      bindString(5, replyToList)
      bindString(6, body)
      bindString(7, category)
      bindString(8, attachments)
    }
    notifyQueries(299047674) { emit ->
      emit("MessageFts")
    }
  }

  /**
   * Rewrites all eight indexed columns of the FTS row whose rowid equals messageId. If
   * insertMessageFts never ran for that message, no row matches and none is created.
   */
  public fun updateMessageFts(
    fromList: String?,
    subject: String?,
    toList: String?,
    ccList: String?,
    replyToList: String?,
    body: String?,
    category: String?,
    attachments: String?,
    messageId: Long,
  ) {
    driver.execute(-1169935801, """
        |UPDATE MessageFts
        |SET [from] = ?, subject = ?, [to] = ?, cc = ?, replyTo = ?, contents = ?, category = ?, attachment = ?
        |WHERE rowid = ?
        """.trimMargin(), 9) {
      bindString(0, fromList)
      bindString(1, subject)
      bindString(2, toList)
      bindString(3, ccList)
      bindString(4, replyToList)
      bindString(5, body)
      bindString(6, category)
      bindString(7, attachments)
      bindLong(8, messageId)
    }
    notifyQueries(-1169935801) { emit ->
      emit("MessageFts")
    }
  }

  /**
   * Replaces only the indexed body text (the contents column) of one FTS row. The other indexed
   * columns are left as they are.
   */
  public fun updateBodyFts(
    body: String?,
    messageId: Long,
  ) {
    driver.execute(-674517640, """
        |UPDATE MessageFts
        |SET contents = ?
        |WHERE rowid = ?
        """.trimMargin(), 2) {
      bindString(0, body)
      bindLong(1, messageId)
    }
    notifyQueries(-674517640) { emit ->
      emit("MessageFts")
    }
  }

  /**
   * Backs selectLastInsertedRowId. It takes no parameters and re-runs whenever Message is
   * notified. Its result depends on the connection's latest insert, not on the table's contents.
   */
  private inner class SelectLastInsertedRowIdQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-29940007, """
        |SELECT last_insert_rowid()
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "Message.sq:selectLastInsertedRowId"
  }

  /**
   * Captures the id when created. Each execute binds the id again at index 0, so a re-run after a
   * notification reads the row's current contents.
   */
  private inner class RestoreMessageWithIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1181308545, """
        |SELECT * FROM Message
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, _id)
    }

    override fun toString(): String = "Message.sq:restoreMessageWithId"
  }

  /**
   * Has the same single-id shape as RestoreMessageWithIdQuery but selects only two columns.
   * Listening is per table, so a write to any Message column still triggers a re-run.
   */
  private inner class FindAiDataQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(670657247, """
        |SELECT aiEmailClassification, aiExtraction FROM Message
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, _id)
    }

    override fun toString(): String = "Message.sq:findAiData"
  }

  /**
   * Binds accountId at 0 and mailboxId at 1 to match the order of the two IS comparisons in the
   * WHERE clause.
   */
  private inner class SelectLocalMessageInfoQuery<out T : Any>(
    public val accountId: Long?,
    public val mailboxId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(718423656, """
        |SELECT _id, flagRead, flagFavorite, flagLoaded, syncServerId, flags, timeStamp, categories, historyId, srvMessageId
        |FROM Message
        |WHERE accountKey IS ? AND mailboxKey IS ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindLong(1, mailboxId)
    }

    override fun toString(): String = "Message.sq:selectLocalMessageInfo"
  }

  /**
   * Reads ViewMessage but listens on Message and MessageBridge. A write that notifies either of
   * those tables re-runs this query.
   */
  private inner class ForMailboxKeyByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", "MessageBridge", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", "MessageBridge", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-492553494, """
        |SELECT * FROM ViewMessage
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, _id)
    }

    override fun toString(): String = "Message.sq:forMailboxKeyById"
  }

  /**
   * Same listener pair as ForMailboxKeyByIdQuery. The nullable viewMailboxKey is bound straight
   * into an IS comparison.
   */
  private inner class ForViewMessageIdByMailboxKeyQuery<out T : Any>(
    public val viewMailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", "MessageBridge", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", "MessageBridge", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1006191938, """
        |SELECT _id FROM ViewMessage
        |WHERE viewMailboxKey IS ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, viewMailboxKey)
    }

    override fun toString(): String = "Message.sq:forViewMessageIdByMailboxKey"
  }

  /**
   * A query of the message repository whose SQL and arguments are fixed when it is made. The
   * arguments are bound in order; a Collection argument fills the `(?, ?, …)` list that its `IN ?`
   * placeholder is expanded to.
   */
  private inner class MessageRepositoryQuery<out T : Any>(
    private val sql: String,
    private val args: List<Any?>,
    private val tables: Array<String>,
    private val label: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Spreads the tables array that select supplies. Every helper query therefore listens on
     * Message, MessageBridge, Mailbox and Body, whichever tables its SQL actually reads.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener(*tables, listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener(*tables, listener = listener)
    }

    /**
     * On every run, rebuilds the expanded SQL and the parameter count from the captured args. It
     * passes a null identifier because the text depends on collection sizes, so no prepared
     * statement is cached.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, expandArguments(sql, args), mapper, countArguments(args)) {
      bindArguments(this, args)
    }

    override fun toString(): String = "Message.sq:$label"
  }

  /**
   * For each Collection argument, in order, replaces the next literal "IN ?" with a parenthesised
   * list of that collection's size. Example: "accountKey = ? AND fromAddress IN ?" with args (5,
   * three addresses) gets three placeholders after IN, and the scalar "= ?" is untouched. The
   * match is plain text, so the SQL must spell it exactly "IN ?", and collections must appear in
   * the same order as their IN slots.
   */
  private fun expandArguments(sql: String, args: List<Any?>): String {
    var result = sql
    args.filterIsInstance<Collection<*>>().forEach {
      result = result.replaceFirst("IN ?", "IN " + createArguments(count = it.size))
    }
    return result
  }

  /**
   * Counts one parameter per scalar argument and one per collection element. Example: args (5, a
   * three-element list, null) give 1 + 3 + 1 = 5, which must match the placeholders produced by
   * expandArguments.
   */
  private fun countArguments(args: List<Any?>): Int = args.sumOf { if (it is Collection<*>) it.size else 1 }

  /**
   * Binds values from index 0 upward, flattening each collection in place so positions line up
   * with the expanded SQL. String goes to bindString. Int is widened to Long, and Long goes to
   * bindLong. Null and any other type are bound as NULL through bindLong, so a Boolean or Double
   * argument reaches SQLite as NULL.
   */
  private fun bindArguments(statement: SqlPreparedStatement, args: List<Any?>) {
    var index = 0
    fun bind(value: Any?) {
      when (value) {
        is String -> statement.bindString(index++, value)
        is Int -> statement.bindLong(index++, value.toLong())
        is Long -> statement.bindLong(index++, value)
        else -> statement.bindLong(index++, null)
      }
    }
    args.forEach { if (it is Collection<*>) it.forEach(::bind) else bind(it) }
  }

  /**
   * Trims the margin from the SQL once and copies the varargs into a list. It then builds a
   * MessageRepositoryQuery that listens on Message, MessageBridge, Mailbox and Body; the label
   * only feeds toString.
   */
  private fun <T : Any> select(label: String, sql: String, vararg args: Any?, mapper: (SqlCursor) -> T): Query<T> =
      MessageRepositoryQuery(sql.trimMargin(), args.toList(), arrayOf("Message", "MessageBridge", "Mailbox", "Body"), label, mapper)

  /**
   * Runs one write, with SQL and arguments prepared the same way as in select. It returns the
   * value of the driver's QueryResult, which is the affected-row count the driver reports.
   * Listeners are notified only after execute returns, so a statement that throws notifies nobody.
   */
  private fun change(sql: String, vararg args: Any?): Long {
    val statement = sql.trimMargin()
    val list = args.toList()
    val result = driver.execute(null, expandArguments(statement, list), countArguments(list)) {
      bindArguments(this, list)
    }.value
    // The notification key is the hashCode of the trimmed SQL, so every call of the same statement
    // shares a key. The five tables emitted are the same for every statement, whichever table the
    // SQL actually wrote.
    notifyQueries(statement.hashCode()) { emit ->
      emit("Message")
      emit("MessageBridge")
      emit("Mailbox")
      emit("Body")
      emit("MessageMove")
    }
    return result
  }

  /**
   * Returns all ids in one conversation within an account, oldest first by timeStamp. IS on both
   * keys means a null conversationId returns the messages that have no conversation.
   */
  public fun forIdsByConversationIdOrderAsc(accountKey: Long?, conversationId: String?): Query<Long> =
      select("forIdsByConversationIdOrderAsc", """
      |SELECT _id FROM Message WHERE accountKey IS ? AND conversationId IS ? ORDER BY timeStamp ASC
      """, accountKey, conversationId) { it.getLong(0)!! }

  /**
   * Returns the account key and mailbox key as a pair, either of which may be null. An absent id
   * yields no row.
   */
  public fun forAccountAndMailboxById(_id: Long): Query<Pair<Long?, Long?>> =
      select("forAccountAndMailboxById", """
      |SELECT accountKey, mailboxKey FROM Message WHERE _id = ?
      """, _id) { Pair(it.getLong(0), it.getLong(1)) }

  /**
   * ifnull turns a NULL sourceMailboxKey into -1, so the !! read never sees null. An absent id
   * still yields no row.
   */
  public fun forSourceMailboxKeyById(_id: Long): Query<Long> =
      select("forSourceMailboxKeyById", """
      |SELECT ifnull(sourceMailboxKey, -1) FROM Message WHERE _id = ?
      """, _id) { it.getLong(0)!! }

  /**
   * LIMIT 1 returns at most one id even when several rows share the mailbox and server id. With no
   * ORDER BY, which one comes back is not defined.
   */
  public fun forIdByMailboxKeyAndServerId(mailboxKey: Long?, syncServerId: String?): Query<Long> =
      select("forIdByMailboxKeyAndServerId", """
      |SELECT _id FROM Message WHERE mailboxKey IS ? AND syncServerId IS ? LIMIT 1
      """, mailboxKey, syncServerId) { it.getLong(0)!! }

  /**
   * Same lookup as forIdByMailboxKeyAndServerId, but it also matches sourceMailboxKey. All three
   * use IS, so null arguments match NULL columns.
   */
  public fun forIdBySearchMailboxAndServerId(searchMailboxKey: Long?, sourceMailboxKey: Long?, syncServerId: String?): Query<Long> =
      select("forIdBySearchMailboxAndServerId", """
      |SELECT _id FROM Message WHERE mailboxKey IS ? AND sourceMailboxKey IS ? AND syncServerId IS ? LIMIT 1
      """, searchMailboxKey, sourceMailboxKey, syncServerId) { it.getLong(0)!! }

  /**
   * May return several ids when more than one message in the account carries the same
   * srvMessageId.
   */
  public fun forIdsByInternetMessageId(accountKey: Long?, srvMessageId: String?): Query<Long> =
      select("forIdsByInternetMessageId", """
      |SELECT _id FROM Message WHERE accountKey IS ? AND srvMessageId IS ?
      """, accountKey, srvMessageId) { it.getLong(0)!! }

  /**
   * Yields 1 if the message's mailbox has the given type and 0 otherwise. The inner join also
   * gives 0 for a message whose mailboxKey has no Mailbox row.
   */
  public fun countByIdAndMailboxType(_id: Long, type: Long): Query<Long> =
      select("countByIdAndMailboxType", """
      |SELECT count(*) FROM Message m JOIN Mailbox b ON b._id = m.mailboxKey WHERE m._id = ? AND b.type = ?
      """, _id, type) { it.getLong(0)!! }

  /**
   * Counts only flagRead = 0. A message whose flagRead is NULL is not counted as unread, because
   * NULL = 0 is not true.
   */
  public fun countUnreadByMailboxType(accountKey: Long?, type: Long): Query<Long> =
      select("countUnreadByMailboxType", """
      |SELECT count(*) FROM Message m JOIN Mailbox b ON b._id = m.mailboxKey
      |WHERE m.accountKey IS ? AND b.type = ? AND m.flagRead = 0
      """, accountKey, type) { it.getLong(0)!! }

  /**
   * Counts rows with flagFavorite equal to 1 in the account, skipping messages in mailboxes of
   * type 6, 7 or 8. A NULL flagFavorite is not counted.
   */
  public fun countStarred(accountKey: Long?): Query<Long> =
      select("countStarred", """
      |SELECT count(*) FROM Message m JOIN Mailbox b ON b._id = m.mailboxKey
      |WHERE m.accountKey IS ? AND m.flagFavorite = 1 AND b.type NOT IN (6, 7, 8)
      """, accountKey) { it.getLong(0)!! }

  /**
   * Counts unread messages in type 0 mailboxes whose aiEmailStatus is non-zero. A NULL
   * aiEmailStatus fails the != test and is left out.
   */
  public fun countAiInboxUnread(accountKey: Long?): Query<Long> =
      select("countAiInboxUnread", """
      |SELECT count(*) FROM Message m JOIN Mailbox b ON b._id = m.mailboxKey
      |WHERE m.accountKey IS ? AND b.type = 0 AND m.flagRead = 0 AND m.aiEmailStatus != 0
      """, accountKey) { it.getLong(0)!! }

  /**
   * Counts through ViewMessage, so a message that appears under several view mailbox keys is
   * counted once per key. Only rows with flagRead equal to 0 count.
   */
  public fun countUnreadByViewMailboxKey(viewMailboxKey: Long?): Query<Long> =
      select("countUnreadByViewMailboxKey", """
      |SELECT count(*) FROM ViewMessage WHERE viewMailboxKey IS ? AND flagRead = 0
      """, viewMailboxKey) { it.getLong(0)!! }

  /**
   * Type 0 mailboxes always qualify. Example: with includeAll 0, only type 0 is returned. With
   * includeAll 1, types 1 and 2 and 9 through 63 are added, because types 3 to 8 are excluded and
   * types 64 and above fail the < 64 test.
   */
  public fun forMailboxIdsForNotification(accountKey: Long?, includeAll: Long): Query<Long> =
      select("forMailboxIdsForNotification", """
      |SELECT _id FROM Mailbox WHERE accountKey IS ? AND (type = 0 OR (? = 1 AND type < 64 AND type NOT IN (3, 4, 5, 6, 7, 8)))
      """, accountKey, includeAll) { it.getLong(0)!! }

  /**
   * Searches all accounts: it returns ids in type 4 mailboxes whose flagError is non-zero, in no
   * particular order.
   */
  public fun forIdsSendFailed(): Query<Long> =
      select("forIdsSendFailed", """
      |SELECT m._id FROM Message m JOIN Mailbox b ON b._id = m.mailboxKey WHERE b.type = 4 AND m.flagError != 0
      """) { it.getLong(0)!! }

  /**
   * ifnull treats a NULL delaySendTime as 0. The count therefore covers failed messages that have
   * no delay set.
   */
  public fun countSendFailedAndNotDelay(mailboxKey: Long?): Query<Long> =
      select("countSendFailedAndNotDelay", """
      |SELECT count(*) FROM Message WHERE mailboxKey IS ? AND flagError != 0 AND ifnull(delaySendTime, 0) = 0
      """, mailboxKey) { it.getLong(0)!! }

  /**
   * Returns rows with flagError equal to 0, oldest first; now fills both time slots. Example with
   * now 1000 and delayOnly 0: delaySendTime NULL, 500 and 1000 qualify, 2000 does not. With
   * delayOnly 1, only rows whose delaySendTime is between 1 and 1000 qualify, and a NULL delay is
   * excluded.
   */
  public fun forIdsToBeSent(mailboxKey: Long?, delayOnly: Long, now: Long): Query<Long> =
      select("forIdsToBeSent", """
      |SELECT _id FROM Message WHERE mailboxKey IS ? AND flagError = 0
      |AND ((? = 0 AND ifnull(delaySendTime, 0) <= ?) OR (ifnull(delaySendTime, 0) > 0 AND delaySendTime <= ?))
      |ORDER BY timeStamp ASC
      """, mailboxKey, delayOnly, now, now) { it.getLong(0)!! }

  /**
   * The collection fills the IN list. The result is each distinct non-null mailbox key among those
   * ids, and ids that match no row add nothing.
   */
  public fun forMailboxKeysByIds(_id: Collection<Long>): Query<Long> =
      select("forMailboxKeysByIds", """
      |SELECT DISTINCT mailboxKey FROM Message WHERE _id IN ? AND mailboxKey IS NOT NULL
      """, _id) { it.getLong(0)!! }

  /**
   * Pairs each id in the mailbox with its nullable categories string. IS lets a null key match
   * rows whose mailboxKey is NULL.
   */
  public fun forIdAndCategoriesByMailboxKey(mailboxKey: Long?): Query<Pair<Long, String?>> =
      select("forIdAndCategoriesByMailboxKey", """
      |SELECT _id, categories FROM Message WHERE mailboxKey IS ?
      """, mailboxKey) { Pair(it.getLong(0)!!, it.getString(1)) }

  /**
   * Returns the newest toList values first. It skips NULL and empty strings, so the !! read holds.
   * The limit is a bound parameter, and SQLite treats a negative LIMIT as no limit.
   */
  public fun forToListByMailboxKey(mailboxKey: Long?, limit: Long): Query<String> =
      select("forToListByMailboxKey", """
      |SELECT toList FROM Message WHERE mailboxKey IS ? AND ifnull(toList, '') != '' ORDER BY timeStamp DESC LIMIT ?
      """, mailboxKey, limit) { it.getString(0)!! }

  /**
   * Finds a conversation's ids in every mailbox of the account, in no guaranteed order.
   */
  public fun forIdsByConversationIdAllBox(accountKey: Long?, conversationId: String?): Query<Long> =
      select("forIdsByConversationIdAllBox", """
      |SELECT _id FROM Message WHERE accountKey IS ? AND conversationId IS ?
      """, accountKey, conversationId) { it.getLong(0)!! }

  /**
   * Goes through ViewMessage joined to Mailbox on viewMailboxKey. Only conversation members shown
   * under a mailbox of the given type are returned.
   */
  public fun forIdsByConversationIdAndMailboxType(accountKey: Long?, conversationId: String?, type: Long): Query<Long> =
      select("forIdsByConversationIdAndMailboxType", """
      |SELECT v._id FROM ViewMessage v JOIN Mailbox b ON b._id = v.viewMailboxKey
      |WHERE v.accountKey IS ? AND v.conversationId IS ? AND b.type = ?
      """, accountKey, conversationId, type) { it.getLong(0)!! }

  /**
   * Limits the conversation to one view mailbox key. Both comparisons use IS.
   */
  public fun forIdsByConversationIdCurrentBox(viewMailboxKey: Long?, conversationId: String?): Query<Long> =
      select("forIdsByConversationIdCurrentBox", """
      |SELECT _id FROM ViewMessage WHERE viewMailboxKey IS ? AND conversationId IS ?
      """, viewMailboxKey, conversationId) { it.getLong(0)!! }

  /**
   * Binds accountKey, then each id in srvMessageIds, then srvInReplyTo, so two ids make four
   * parameters. srvInReplyTo is compared with =, so passing null matches nothing, and only the IN
   * list can produce rows.
   */
  public fun <T : Any> findEmailRefsByInternetMessageIds(
    accountKey: Long?,
    srvMessageIds: Collection<String>,
    srvInReplyTo: String?,
    mapper: (_id: Long, subject: String?, fromList: String?, toList: String?, ccList: String?, replyToList: String?,
        conversationId: String?, srvMessageId: String?, srvInReplyTo: String?, messageReferences: String?, accountKey: Long?) -> T,
  ): Query<T> = select("findEmailRefsByInternetMessageIds", """
      |SELECT _id, subject, fromList, toList, ccList, replyToList, conversationId, srvMessageId, srvInReplyTo, messageReferences, accountKey
      |FROM Message WHERE accountKey IS ? AND (srvMessageId IN ? OR (srvInReplyTo IS NOT NULL AND srvInReplyTo = ?))
      """, accountKey, srvMessageIds, srvInReplyTo) {
    // Reads the eleven columns by position in SELECT order. Only _id is read with !!; accountKey
    // comes back nullable.
    mapper(it.getLong(0)!!, it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5),
        it.getString(6), it.getString(7), it.getString(8), it.getString(9), it.getLong(10))
  }

  /**
   * subject is bound twice, once against threadTopic and once against subject. = means a null
   * subject finds nothing. Only rows with a conversationId are returned, newest first.
   */
  public fun <T : Any> findEmailRefsBySubject(
    accountKey: Long?,
    subject: String?,
    mapper: (_id: Long, subject: String?, fromList: String?, toList: String?, ccList: String?, replyToList: String?,
        conversationId: String?, srvMessageId: String?, srvInReplyTo: String?, messageReferences: String?, accountKey: Long?) -> T,
  ): Query<T> = select("findEmailRefsBySubject", """
      |SELECT _id, subject, fromList, toList, ccList, replyToList, conversationId, srvMessageId, srvInReplyTo, messageReferences, accountKey
      |FROM Message WHERE accountKey IS ? AND (threadTopic = ? OR subject = ?) AND conversationId IS NOT NULL
      |ORDER BY timeStamp DESC
      """, accountKey, subject, subject) {
    mapper(it.getLong(0)!!, it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5),
        it.getString(6), it.getString(7), it.getString(8), it.getString(9), it.getLong(10))
  }

  /**
   * instr matches substrings, so an address that appears inside a longer one in fromList or toList
   * also matches. address is bound twice. Rows without a conversationId are skipped, and results
   * come newest first.
   */
  public fun <T : Any> findEmailRefsByAddress(
    accountKey: Long?,
    address: String,
    mapper: (_id: Long, subject: String?, fromList: String?, toList: String?, ccList: String?, replyToList: String?,
        conversationId: String?, srvMessageId: String?, srvInReplyTo: String?, messageReferences: String?, accountKey: Long?) -> T,
  ): Query<T> = select("findEmailRefsByAddress", """
      |SELECT _id, subject, fromList, toList, ccList, replyToList, conversationId, srvMessageId, srvInReplyTo, messageReferences, accountKey
      |FROM Message WHERE accountKey IS ? AND (instr(fromList, ?) > 0 OR instr(toList, ?) > 0) AND conversationId IS NOT NULL
      |ORDER BY timeStamp DESC
      """, accountKey, address, address) {
    mapper(it.getLong(0)!!, it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getString(5),
        it.getString(6), it.getString(7), it.getString(8), it.getString(9), it.getLong(10))
  }

  /**
   * Pages through the account in _id order. Example: limit 100 and offset 200 return the 201st to
   * 300th rows.
   */
  public fun forIdAndToListByAccountId(accountKey: Long?, limit: Long, offset: Long): Query<Pair<Long, String?>> =
      select("forIdAndToListByAccountId", """
      |SELECT _id, toList FROM Message WHERE accountKey IS ? ORDER BY _id LIMIT ? OFFSET ?
      """, accountKey, limit, offset) { Pair(it.getLong(0)!!, it.getString(1)) }

  /**
   * Counts the messages whose rfc822size is exactly 0. A NULL rfc822size is not counted.
   */
  public fun countWithoutRfc822Size(accountKey: Long?): Query<Long> =
      select("countWithoutRfc822Size", """
      |SELECT count(*) FROM Message WHERE accountKey IS ? AND rfc822size = 0
      """, accountKey) { it.getLong(0)!! }

  /**
   * Pages in _id order over the same filter as countWithoutRfc822Size. The filtered set shrinks as
   * updateRfc822Size writes non-zero sizes. Example: with limit 50, after the first 50 ids are
   * sized, offset 0 already returns the next unsized ones, and offset 50 would skip 50 of them.
   */
  public fun forIdsWithoutRfc822Size(accountKey: Long?, limit: Long, offset: Long): Query<Long> =
      select("forIdsWithoutRfc822Size", """
      |SELECT _id FROM Message WHERE accountKey IS ? AND rfc822size = 0 ORDER BY _id LIMIT ? OFFSET ?
      """, accountKey, limit, offset) { it.getLong(0)!! }

  /**
   * Returns rows with a NULL or empty syncServerId whose flags2 has bit 1024 clear, oldest first.
   * Example: flags2 1028 has that bit set and is excluded; NULL flags2 counts as 0 and is
   * included.
   */
  public fun forIdsToUpload(mailboxKey: Long?): Query<Long> =
      select("forIdsToUpload", """
      |SELECT _id FROM Message WHERE mailboxKey IS ? AND ifnull(syncServerId, '') = '' AND (ifnull(flags2, 0) & 1024) = 0
      |ORDER BY timeStamp ASC
      """, mailboxKey) { it.getLong(0)!! }

  /**
   * Returns server-known messages older than endDate, leaving out any id listed in
   * Message_Updates. A NULL or empty syncServerId fails the != '' test.
   */
  public fun forIdsOutOfSyncRange(accountKey: Long?, mailboxKey: Long?, endDate: Long): Query<Long> =
      select("forIdsOutOfSyncRange", """
      |SELECT _id FROM Message WHERE accountKey IS ? AND mailboxKey IS ? AND timeStamp < ?
      |AND ifnull(syncServerId, '') != '' AND _id NOT IN (SELECT _id FROM Message_Updates)
      """, accountKey, mailboxKey, endDate) { it.getLong(0)!! }

  /**
   * Returns the earliest timeStamp at or after date, or date itself when none exists. The
   * aggregate always gives exactly one row. Example: date 100 with rows at 50, 150 and 300 gives
   * 150; with no row at or after 100 it gives 100.
   */
  public fun forSyncRangeInMails(accountKey: Long?, mailboxKey: Long?, date: Long): Query<Long> =
      select("forSyncRangeInMails", """
      |SELECT ifnull(min(timeStamp), ?) FROM Message WHERE accountKey IS ? AND mailboxKey IS ? AND timeStamp >= ?
      """, date, accountKey, mailboxKey, date) { it.getLong(0)!! }

  /**
   * LEFT JOINs keep the message row even without an Account or HostAuth match. In that case
   * protocolType becomes 0 and protocol null, and null mailbox and account keys become -1. The
   * four flag dates and flagReminder are read with !!, so a NULL in any of them throws. An absent
   * id gives no row.
   */
  public fun forProtocolByMessageId(_id: Long): Query<MessageDetailsRow> =
      select("forProtocolByMessageId", """
      |SELECT a.protocolType, h.protocol, m.mailboxKey, m.accountKey, m.flags, m.flagRead, m.flagFavorite, m.flagStartDate,
      |m.flagDueDate, m.flagCompleteDate, m.flagReminder, m.categories, m.subject, m.flagSubject, m.flagType, m.flags2
      |FROM Message m LEFT JOIN Account a ON a._id = m.accountKey LEFT JOIN HostAuth h ON h._id = a.hostAuthKeyRecv
      |WHERE m._id = ?
      """, _id) {
    MessageDetailsRow(it.getLong(0) ?: 0L, it.getString(1), it.getLong(2) ?: -1L, it.getLong(3) ?: -1L, it.getLong(4) ?: 0L,
        it.getLong(5), it.getLong(6), it.getLong(7)!!, it.getLong(8)!!, it.getLong(9)!!, it.getLong(10)!!, it.getString(11),
        it.getString(12), it.getString(13), it.getString(14), it.getLong(15))
  }

  /**
   * Plain positional holder for forProtocolByMessageId. Its non-null fields come from the ?:
   * defaults or the !! reads there.
   */
  public class MessageDetailsRow(
    public val protocolType: Long,
    public val protocol: String?,
    public val mailboxKey: Long,
    public val accountKey: Long,
    public val flags: Long,
    public val flagRead: Long?,
    public val flagFavorite: Long?,
    public val flagStartDate: Long,
    public val flagDueDate: Long,
    public val flagCompleteDate: Long,
    public val flagReminder: Long,
    public val categories: String?,
    public val subject: String?,
    public val flagSubject: String?,
    public val flagType: String?,
    public val flags2: Long?,
  )

  /**
   * Returns the affected-row count reported by the driver, which is 0 when the id matches no row.
   */
  public fun updateFlagLoadedAndSnippet(flagLoaded: Long, snippet: String?, _id: Long): Long =
      change("UPDATE Message SET flagLoaded = ?, snippet = ? WHERE _id = ?", flagLoaded, snippet, _id)

  public fun updateAttachmentFlags(flagAttachment: Long, flagInlineAttachments: Long, _id: Long): Long =
      change("UPDATE Message SET flagAttachment = ?, flagInlineAttachments = ? WHERE _id = ?",
          flagAttachment, flagInlineAttachments, _id)

  /**
   * Writes ten columns in one statement. They change together, and listeners are notified once for
   * the whole set.
   */
  public fun updateLoadedMessage(
    snippet: String?, flagAttachment: Long, flagInlineAttachments: Long, flags: Long, sensitivity: Long,
    srvMessageId: String?, srvInReplyTo: String?, flagLoaded: Long, classification: String?, primaryMessageId: String?, _id: Long,
  ): Long = change("""
      |UPDATE Message SET snippet = ?, flagAttachment = ?, flagInlineAttachments = ?, flags = ?, sensitivity = ?,
      |srvMessageId = ?, srvInReplyTo = ?, flagLoaded = ?, classification = ?, primaryMessageId = ? WHERE _id = ?
      """, snippet, flagAttachment, flagInlineAttachments, flags, sensitivity, srvMessageId, srvInReplyTo, flagLoaded,
      classification, primaryMessageId, _id)

  /**
   * Stores the raw header text together with the three reference fields, so all four stay
   * consistent in a single write.
   */
  public fun updateMessageHeader(messageHeader: String?, srvMessageId: String?, srvInReplyTo: String?, messageReferences: String?, _id: Long): Long =
      change("UPDATE Message SET messageHeader = ?, srvMessageId = ?, srvInReplyTo = ?, messageReferences = ? WHERE _id = ?",
          messageHeader, srvMessageId, srvInReplyTo, messageReferences, _id)

  public fun updateDisplayName(displayName: String?, _id: Long): Long =
      change("UPDATE Message SET displayName = ? WHERE _id = ?", displayName, _id)

  /**
   * Moves one message to another mailbox key by replacing mailboxKey outright. Mailbox listeners
   * are notified along with Message.
   */
  public fun updateMailboxKey(mailboxKey: Long, _id: Long): Long =
      change("UPDATE Message SET mailboxKey = ? WHERE _id = ?", mailboxKey, _id)

  /**
   * Each ifnull(?, column) keeps the stored value when its argument is null, so this method cannot
   * clear a column to NULL. Example: flagRead 1 with every other argument null changes only
   * flagRead, and every other column keeps its stored value.
   */
  public fun updateEmailAction(
    flagRead: Long?, flagFavorite: Long?, categories: String?, flagStartDate: Long?, flagDueDate: Long?, flagCompleteDate: Long?,
    flagReminder: Long?, flagSubject: String?, flagType: String?, mailboxKey: Long?, flags: Long?, lastReplyTime: Long?, _id: Long,
  ): Long = change("""
      |UPDATE Message SET flagRead = ifnull(?, flagRead), flagFavorite = ifnull(?, flagFavorite), categories = ifnull(?, categories),
      |flagStartDate = ifnull(?, flagStartDate), flagDueDate = ifnull(?, flagDueDate), flagCompleteDate = ifnull(?, flagCompleteDate),
      |flagReminder = ifnull(?, flagReminder), flagSubject = ifnull(?, flagSubject), flagType = ifnull(?, flagType),
      |mailboxKey = ifnull(?, mailboxKey), flags = ifnull(?, flags), lastReplyTime = ifnull(?, lastReplyTime) WHERE _id = ?
      """, flagRead, flagFavorite, categories, flagStartDate, flagDueDate, flagCompleteDate, flagReminder, flagSubject, flagType,
      mailboxKey, flags, lastReplyTime, _id)

  /**
   * Sets both values unconditionally on one row. Neither may be null.
   */
  public fun updateFlagsAndLastReplyTime(flags: Long, lastReplyTime: Long, _id: Long): Long =
      change("UPDATE Message SET flags = ?, lastReplyTime = ? WHERE _id = ?", flags, lastReplyTime, _id)

  /**
   * Overwrites gmailOption on one row.
   */
  public fun updateInboxCategory(gmailOption: Long, _id: Long): Long =
      change("UPDATE Message SET gmailOption = ? WHERE _id = ?", gmailOption, _id)

  /**
   * Marks messages read that sit in the mailbox directly or are linked to it through
   * MessageBridge.messageId. Rows already at 1 are skipped, so the returned count is the rows that
   * changed. A NULL flagRead is also skipped, because NULL != 1 is not true.
   */
  public fun updateAllAsReadByMailboxKey(mailboxKey: Long): Long = change("""
      |UPDATE Message SET flagRead = 1 WHERE flagRead != 1
      |AND (mailboxKey = ? OR _id IN (SELECT messageId FROM MessageBridge WHERE mailboxKey = ?))
      """, mailboxKey, mailboxKey)

  /**
   * fromAddress fills the IN list, and an empty collection updates nothing. With inboxOnly 0,
   * every matching message in the account changes. With any other value, only messages whose
   * mailbox has type 0 change.
   */
  public fun updateInboxFocusedBySenders(inboxFocused: Long, primaryFocusInbox: Long, accountKey: Long, fromAddress: Collection<String>, inboxOnly: Long): Long =
      change("""
      |UPDATE Message SET inboxFocused = ?, primaryFocusInbox = ? WHERE accountKey = ? AND fromAddress IN ?
      |AND (? = 0 OR mailboxKey IN (SELECT _id FROM Mailbox WHERE type = 0))
      """, inboxFocused, primaryFocusInbox, accountKey, fromAddress, inboxOnly)

  /**
   * Sets or clears aiFeedback on one row; null stores NULL.
   */
  public fun updateAiFeedback(aiFeedback: Long?, _id: Long): Long =
      change("UPDATE Message SET aiFeedback = ? WHERE _id = ?", aiFeedback, _id)

  /**
   * Sets or clears aiExtractionFeedback on one row; null stores NULL.
   */
  public fun updateAiExtractionFeedback(aiExtractionFeedback: Long?, _id: Long): Long =
      change("UPDATE Message SET aiExtractionFeedback = ? WHERE _id = ?", aiExtractionFeedback, _id)

  /**
   * Targets the FTS row whose rowid is the message id. Because it goes through change, it notifies
   * the five tables that change always emits.
   */
  public fun updateCategoryFts(category: String?, messageId: Long): Long =
      change("UPDATE MessageFts SET category = ? WHERE rowid = ?", category, messageId)

  /**
   * Rewrites only the subject column of one FTS row.
   */
  public fun updateSubjectFts(subject: String?, messageId: Long): Long =
      change("UPDATE MessageFts SET subject = ? WHERE rowid = ?", subject, messageId)

  /**
   * Overwrites displayTo on one row; null stores NULL.
   */
  public fun updateDisplayTo(displayTo: String?, _id: Long): Long =
      change("UPDATE Message SET displayTo = ? WHERE _id = ?", displayTo, _id)

  /**
   * Any non-zero size removes the row from countWithoutRfc822Size and forIdsWithoutRfc822Size.
   */
  public fun updateRfc822Size(rfc822size: Long, _id: Long): Long =
      change("UPDATE Message SET rfc822size = ? WHERE _id = ?", rfc822size, _id)

  /**
   * Replaces the whole flags value on one row, not a single bit.
   */
  public fun updateFlags(flags: Long, _id: Long): Long =
      change("UPDATE Message SET flags = ? WHERE _id = ?", flags, _id)

  /**
   * Passing null or an empty string returns the row to forIdsToUpload, provided bit 1024 of flags2
   * is clear.
   */
  public fun updateServerId(syncServerId: String?, _id: Long): Long =
      change("UPDATE Message SET syncServerId = ? WHERE _id = ?", syncServerId, _id)

  /**
   * Writes the server id and its timestamp together, in one statement, on one row.
   */
  public fun updateServerIdAndTimestamp(syncServerId: String?, syncServerTimeStamp: Long, _id: Long): Long =
      change("UPDATE Message SET syncServerId = ?, syncServerTimeStamp = ? WHERE _id = ?", syncServerId, syncServerTimeStamp, _id)

  /**
   * Writes both values unconditionally. A null flagErrorDetail clears that column.
   */
  public fun updateTryCountAndFlagErrorDetail(tryCount: Long, flagErrorDetail: Long?, _id: Long): Long =
      change("UPDATE Message SET tryCount = ?, flagErrorDetail = ? WHERE _id = ?", tryCount, flagErrorDetail, _id)

  /**
   * A non-zero flagError takes the row out of forIdsToBeSent. In a type 4 mailbox, it also puts
   * the row into forIdsSendFailed.
   */
  public fun updateFlagError(flagError: Long, flagErrorDetail: Long, _id: Long): Long =
      change("UPDATE Message SET flagError = ?, flagErrorDetail = ? WHERE _id = ?", flagError, flagErrorDetail, _id)

  /**
   * Also writes flagError, so it has the same effect on the send queries as updateFlagError.
   */
  public fun updateSmimeError(flagError: Long, smimeError: Long, _id: Long): Long =
      change("UPDATE Message SET flagError = ?, smimeError = ? WHERE _id = ?", flagError, smimeError, _id)

  /**
   * Overwrites smimeFlags and smimeError together on one row.
   */
  public fun updateSmimeFlagsAndError(smimeFlags: Long, smimeError: Long, _id: Long): Long =
      change("UPDATE Message SET smimeFlags = ?, smimeError = ? WHERE _id = ?", smimeFlags, smimeError, _id)

  /**
   * Covers every account. The WHERE clause limits the count to rows that held a non-zero value;
   * rows with NULL in both columns are neither changed nor counted.
   */
  public fun clearSmimeFlags(): Long =
      change("UPDATE Message SET smimeFlags = 0, smimeError = 0 WHERE smimeFlags != 0 OR smimeError != 0")

  /**
   * Moves the row to mailboxKey and resets its error, retry, delay and delete state, with
   * timeStamp as given. Clearing syncServerId makes the row eligible for forIdsToUpload in its new
   * mailbox, provided bit 1024 of flags2 is clear.
   */
  public fun updateSentMail(mailboxKey: Long, timeStamp: Long, _id: Long): Long = change("""
      |UPDATE Message SET mailboxKey = ?, flagRead = 1, flagError = 0, flagErrorDetail = 0, tryCount = 0, timeStamp = ?,
      |delaySendTime = 0, syncServerId = NULL, deleteFlags = 0, mainMailboxKey = 0 WHERE _id = ?
      """, mailboxKey, timeStamp, _id)

  /**
   * Only rows with a non-zero flagError are touched, so the returned count equals the messages
   * that were cleared. A NULL flagError is left alone.
   */
  public fun clearFlagErrorByMailboxKey(mailboxKey: Long): Long =
      change("UPDATE Message SET flagError = 0, flagErrorDetail = 0, tryCount = 0 WHERE mailboxKey = ? AND flagError != 0", mailboxKey)

  /**
   * Resets flagLoaded on the account's messages whose Body rows contain VaultId in either content
   * column. The link is Body.messageKey matching the message's _id.
   */
  public fun updateVaultShortcutsUnloaded(accountKey: Long): Long = change("""
      |UPDATE Message SET flagLoaded = 0 WHERE accountKey = ? AND _id IN (SELECT messageKey FROM Body
      |WHERE instr(htmlContent, 'VaultId') > 0 OR instr(textContent, 'VaultId') > 0)
      """, accountKey)

  /**
   * Clears flagNewMail only where it is non-zero. A NULL flagNewMail stays NULL and is not
   * counted.
   */
  public fun clearNewMailByMailboxKey(mailboxKey: Long): Long =
      change("UPDATE Message SET flagNewMail = 0 WHERE mailboxKey = ? AND flagNewMail != 0", mailboxKey)

  /**
   * Moves the row and gives it a new non-null syncServerId in a single write, together with
   * protocolSearchInfo and primaryFocusInbox.
   */
  public fun updateUidChange(mailboxKey: Long, syncServerId: String, protocolSearchInfo: String?, primaryFocusInbox: Long, _id: Long): Long =
      change("UPDATE Message SET mailboxKey = ?, syncServerId = ?, protocolSearchInfo = ?, primaryFocusInbox = ? WHERE _id = ?",
          mailboxKey, syncServerId, protocolSearchInfo, primaryFocusInbox, _id)

  /**
   * The id collection fills the IN list, and every listed row gets the same keyword. An empty
   * collection updates nothing.
   */
  public fun updateSearchKeyword(searchKeyword: String?, _id: Collection<Long>): Long =
      change("UPDATE Message SET searchKeyword = ? WHERE _id IN ?", searchKeyword, _id)

  /**
   * Clears the keyword on every row that has one, across all accounts.
   */
  public fun clearSearchKeyword(): Long =
      change("UPDATE Message SET searchKeyword = NULL WHERE searchKeyword IS NOT NULL")

  /**
   * Both keys are non-null and compared with =, so rows whose mailboxKey is NULL are never deleted
   * here. deleteMessageByMailboxId can reach those.
   */
  public fun deleteByAccountAndMailboxKey(accountKey: Long, mailboxKey: Long): Long =
      change("DELETE FROM Message WHERE accountKey = ? AND mailboxKey = ?", accountKey, mailboxKey)

  /**
   * Sets deleteFlags on every message of one mailbox within one account.
   */
  public fun updateDeleteFlagsByMailboxKey(deleteFlags: Long, accountKey: Long, mailboxKey: Long): Long =
      change("UPDATE Message SET deleteFlags = ? WHERE accountKey = ? AND mailboxKey = ?", deleteFlags, accountKey, mailboxKey)

  /**
   * Overwrites deleteFlags on one row.
   */
  public fun updateDeleteFlags(deleteFlags: Long, _id: Long): Long = change("UPDATE Message SET deleteFlags = ? WHERE _id = ?", deleteFlags, _id)

  /**
   * Returns the affected-row count, which is 0 when the id is absent.
   */
  public fun deleteById(_id: Long): Long = change("DELETE FROM Message WHERE _id = ?", _id)

  /**
   * Removes every message of the account in one statement.
   */
  public fun deleteByAccountKey(accountKey: Long): Long = change("DELETE FROM Message WHERE accountKey = ?", accountKey)

  /**
   * Uses = with a non-null key, so messages whose mailboxKey is NULL are never listed.
   */
  public fun forIdsByMailboxKey(mailboxKey: Long): Query<Long> =
      select("forIdsByMailboxKey", "SELECT _id FROM Message WHERE mailboxKey = ?", mailboxKey) { it.getLong(0)!! }

  /**
   * Removes the account's MessageMove rows in which the mailbox is either the source or the
   * destination folder. mailboxKey is bound twice.
   */
  public fun deleteMovesByMailboxKey(accountKey: Long, mailboxKey: Long): Long = change("""
      |DELETE FROM MessageMove WHERE accountKey = ? AND (srcFolderKey = ? OR dstFolderKey = ?)
      """, accountKey, mailboxKey, mailboxKey)

  /**
   * Writes the Body table, matching on its messageKey column. Body listeners are among those that
   * change notifies.
   */
  public fun updateQuotedTextStartPos(quotedTextStartPos: Long, messageKey: Long): Long =
      change("UPDATE Body SET quotedTextStartPos = ? WHERE messageKey = ?", quotedTextStartPos, messageKey)
}
