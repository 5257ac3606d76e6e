/*
 * Builds a ViewMessage from a single row of values handed over as a vararg of Any?, casting each
 * slot to the type its constructor parameter declares. The typealias gives a name to the
 * variable-arity function type. The factory returns an anonymous FunctionN whose arity and size
 * check both expect 119 values. The first 118 positions follow the same column order and casts as
 * the Message mappers in this package. One extra trailing slot fills viewMailboxKey, so a caller
 * must append that column last or every field will still line up except the final one. Values are
 * cast, never converted, so a type mismatch throws at the first slot where it occurs.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * Because FunctionN is untyped beyond its return type, nothing at compile time ties callers to 119
 * values or to their types; invoke has to enforce both at runtime.
 */
typealias FindMessagesByMailboxKeyAndServerIdsMapper = FunctionN<ViewMessage>

// Builds a ViewMessage from the 119 column values of a result row, given in column order.
internal fun FindMessagesByMailboxKeyAndServerIdsMapper(): FindMessagesByMailboxKeyAndServerIdsMapper = object : FunctionN<ViewMessage> {
  // This count is one more than the 118 reported by the Message mappers, to account for
  // viewMailboxKey, and it must match the check in invoke.
  override val arity: Int
    get() = 119

  // Casts happen in argument order, so the first value with the wrong type or a forbidden null
  // stops construction with an exception, and no partial ViewMessage is returned. For example, a
  // Long at index 1 fails the String? cast for syncServerId.
  override fun invoke(vararg args: Any?): ViewMessage {
    // This check runs before any index is read. Passing a 118-value Message row here fails at once
    // with this message, instead of reading past the end when it reaches args[118].
    require(args.size == 119) { "Expected 119 arguments" }
    // Indexes 0 to 117 carry the same fields, casts and nullability as in Message: the non-null
    // ones are 0, 43–45, 47–53, 55, 60, 71, 80, 85, 105, 108, 109, 111–114 and 117. Index 118 maps
    // to viewMailboxKey and is cast to Long?, so a row whose value for it is null is still
    // accepted.
    return ViewMessage(
      _id = args[0] as Long,
      syncServerId = args[1] as String?,
      syncServerTimeStamp = args[2] as Long?,
      displayName = args[3] as String?,
      timeStamp = args[4] as Long?,
      subject = args[5] as String?,
      flagRead = args[6] as Long?,
      flagLoaded = args[7] as Long?,
      flagFavorite = args[8] as Long?,
      flagAttachment = args[9] as Long?,
      flags = args[10] as Long?,
      clientId = args[11] as Long?,
      messageId = args[12] as String?,
      mailboxKey = args[13] as Long?,
      accountKey = args[14] as Long?,
      fromList = args[15] as String?,
      toList = args[16] as String?,
      ccList = args[17] as String?,
      bccList = args[18] as String?,
      replyToList = args[19] as String?,
      meetingInfo = args[20] as String?,
      snippet = args[21] as String?,
      protocolSearchInfo = args[22] as String?,
      threadTopic = args[23] as String?,
      syncData = args[24] as String?,
      flagSeen = args[25] as Long?,
      priority = args[26] as String?,
      smimeFlags = args[27] as Long?,
      smimeSignature = args[28] as String?,
      flagsFetchError = args[29] as Long?,
      bodyType = args[30] as Long?,
      newMeetingInfo = args[31] as String?,
      conversationId = args[32] as String?,
      conversationIndex = args[33] as String?,
      smimeSignatureState = args[34] as Long?,
      flagFavoriteComplete = args[35] as Long?,
      failedRecipients = args[36] as String?,
      smimeError = args[37] as Long?,
      categories = args[38] as String?,
      trackingFlags = args[39] as Long?,
      flags2 = args[40] as Long?,
      lastReplyTime = args[41] as Long?,
      sourceMailboxKey = args[42] as Long?,
      flagStartDate = args[43] as Long,
      flagDueDate = args[44] as Long,
      flagCompleteDate = args[45] as Long,
      flagInfo = args[46] as String?,
      flagInlineAttachments = args[47] as Long,
      markView = args[48] as Long,
      flagViewStartDate = args[49] as Long,
      flagViewEndDate = args[50] as Long,
      flagViewCompleteDate = args[51] as Long,
      flagReminder = args[52] as Long,
      flagReminderStatus = args[53] as Long,
      searchKeyword = args[54] as String?,
      flagCalendarLoaded = args[55] as Long,
      displayTo = args[56] as String?,
      fromAddress = args[57] as String?,
      flagNewMail = args[58] as Long?,
      fromDomain = args[59] as String?,
      flagError = args[60] as Long,
      irmId = args[61] as String?,
      irmName = args[62] as String?,
      irmDescription = args[63] as String?,
      irmContentOwner = args[64] as String?,
      irmExpiryDate = args[65] as Long?,
      irmPolicyFlags = args[66] as Long?,
      flagSubject = args[67] as String?,
      flagType = args[68] as String?,
      delaySendTime = args[69] as Long?,
      delaySendType = args[70] as Long?,
      sensitivity = args[71] as Long,
      srvMessageId = args[72] as String?,
      srvInReplyTo = args[73] as String?,
      messageHeader = args[74] as String?,
      signatureKey = args[75] as Long?,
      flagErrorDetail = args[76] as Long?,
      mainMailboxKey = args[77] as Long?,
      connectedAccountId = args[78] as String?,
      classification = args[79] as String?,
      senderTimestamp = args[80] as Long,
      referredConversationIndex = args[81] as String?,
      referredMessageDateReceived = args[82] as Long?,
      messageClientId = args[83] as String?,
      linkEwsId = args[84] as String?,
      deleteFlags = args[85] as Long,
      tryCount = args[86] as Long?,
      ewsChangeKey = args[87] as String?,
      historyId = args[88] as Long?,
      messageType = args[89] as Long?,
      draftId = args[90] as String?,
      messageReferences = args[91] as String?,
      nrlLink = args[92] as String?,
      flagsDMS = args[93] as Long?,
      uid = args[94] as String?,
      metaGraphKey = args[95] as Long?,
      inboxFocused = args[96] as Long?,
      flagMimeLoaded = args[97] as Long?,
      primaryMessageId = args[98] as String?,
      messageAttribute = args[99] as Long?,
      gmailOption = args[100] as Long?,
      primaryFocusInbox = args[101] as Long?,
      sendMailAsId = args[102] as Long?,
      aiEmailClassification = args[103] as String?,
      aiFeedback = args[104] as Long?,
      aiEmailStatus = args[105] as Long,
      aiExtraction = args[106] as String?,
      aiExtractionFeedback = args[107] as Long?,
      isHidden = args[108] as Long,
      syncMark = args[109] as Long,
      unifiedIgnoreTaskIds = args[110] as String?,
      aiTaskStartDate = args[111] as Long,
      aiTaskEndDate = args[112] as Long,
      aiExtractionFlag = args[113] as Long,
      aiSummaryRequestTime = args[114] as Long,
      sourceOrgMessageId = args[115] as String?,
      unifiedIgnoreEventIds = args[116] as String?,
      rfc822size = args[117] as Long,
      viewMailboxKey = args[118] as Long?
    )
  }
}
