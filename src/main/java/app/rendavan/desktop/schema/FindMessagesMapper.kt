/*
 * Builds a FindMessages value from 52 column values, in one of two ways. A typed invoke takes
 * named parameters. A vararg invoke takes a positional array, checks its length, casts each slot
 * to its column type and forwards it to the typed overload. Both paths keep one shared parameter
 * order that must match the FindMessages constructor.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * FunctionN is the Kotlin interface for functions with more than 22 parameters, so this object can
 * be called with a plain argument array.
 */
internal object FindMessagesMapper : FunctionN<FindMessages> {
  /**
   * This must equal both the parameter count of the typed invoke and the length checked in the
   * vararg invoke; all three are 52.
   */
  override val arity: Int = 52

  /**
   * Each parameter goes to FindMessages in the same position. Many neighbours share a type, such
   * as the runs of Long?, so swapping two would still compile but fill the wrong fields.
   */
  public operator fun invoke(
    _id: Long,
    conversationId: String?,
    priority: String?,
    flagRead: Long?,
    categories: String?,
    viewMailboxKey: Long?,
    accountKey: Long?,
    sourceMailboxKey: Long?,
    flagAttachment: Long?,
    flagInlineAttachments: Long,
    messageType: Long?,
    flags: Long?,
    messageAttribute: Long?,
    flagFavorite: Long?,
    messageHeader: String?,
    irmPolicyFlags: Long?,
    delaySendType: Long?,
    subject: String?,
    timeStamp: Long?,
    snippet: String?,
    flagSeen: Long?,
    lastReplyTime: Long?,
    smimeFlags: Long?,
    fromAddress: String?,
    flagErrorDetail: Long?,
    classification: String?,
    flagsDMS: Long?,
    inboxFocused: Long?,
    gmailOption: Long?,
    primaryMessageId: String?,
    srvMessageId: String?,
    fromList: String?,
    flags2: Long?,
    syncServerId: String?,
    toList: String?,
    ccList: String?,
    bccList: String?,
    replyToList: String?,
    primaryFocusInbox: Long?,
    aiEmailClassification: String?,
    aiFeedback: Long?,
    meetingInfo: String?,
    aiEmailStatus: Long,
    sensitivity: Long,
    aiExtraction: String?,
    aiExtractionFeedback: Long?,
    unifiedIgnoreTaskIds: String?,
    unifiedIgnoreEventIds: String?,
    aiSummaryRequestTime: Long,
    flagLoaded: Long?,
    rfc822size: Long,
    mailboxKeys: String?,
  ): FindMessages = FindMessages(
    _id,
    conversationId,
    priority,
    flagRead,
    categories,
    viewMailboxKey,
    accountKey,
    sourceMailboxKey,
    flagAttachment,
    flagInlineAttachments,
    messageType,
    flags,
    messageAttribute,
    flagFavorite,
    messageHeader,
    irmPolicyFlags,
    delaySendType,
    subject,
    timeStamp,
    snippet,
    flagSeen,
    lastReplyTime,
    smimeFlags,
    fromAddress,
    flagErrorDetail,
    classification,
    flagsDMS,
    inboxFocused,
    gmailOption,
    primaryMessageId,
    srvMessageId,
    fromList,
    flags2,
    syncServerId,
    toList,
    ccList,
    bccList,
    replyToList,
    primaryFocusInbox,
    aiEmailClassification,
    aiFeedback,
    meetingInfo,
    aiEmailStatus,
    sensitivity,
    aiExtraction,
    aiExtractionFeedback,
    unifiedIgnoreTaskIds,
    unifiedIgnoreEventIds,
    aiSummaryRequestTime,
    flagLoaded,
    rfc822size,
    mailboxKeys,
  )

  @Suppress("UNCHECKED_CAST")
  override operator fun invoke(vararg args: Any?): FindMessages {
    // Checking the length first turns a wrong count into an IllegalArgumentException. With 51
    // arguments, for example, the read of args[51] would otherwise fail with an index error.
    if (args.size != 52) throw IllegalArgumentException("Expected 52 arguments")
    // Only slots 0, 9, 42, 43, 48 and 50 are cast to non-null Long, so a null there throws, while
    // every other slot accepts null. A value of the wrong type in any slot throws
    // ClassCastException.
    return invoke(
      args[0] as Long,
      args[1] as String?,
      args[2] as String?,
      args[3] as Long?,
      args[4] as String?,
      args[5] as Long?,
      args[6] as Long?,
      args[7] as Long?,
      args[8] as Long?,
      args[9] as Long,
      args[10] as Long?,
      args[11] as Long?,
      args[12] as Long?,
      args[13] as Long?,
      args[14] as String?,
      args[15] as Long?,
      args[16] as Long?,
      args[17] as String?,
      args[18] as Long?,
      args[19] as String?,
      args[20] as Long?,
      args[21] as Long?,
      args[22] as Long?,
      args[23] as String?,
      args[24] as Long?,
      args[25] as String?,
      args[26] as Long?,
      args[27] as Long?,
      args[28] as Long?,
      args[29] as String?,
      args[30] as String?,
      args[31] as String?,
      args[32] as Long?,
      args[33] as String?,
      args[34] as String?,
      args[35] as String?,
      args[36] as String?,
      args[37] as String?,
      args[38] as Long?,
      args[39] as String?,
      args[40] as Long?,
      args[41] as String?,
      args[42] as Long,
      args[43] as Long,
      args[44] as String?,
      args[45] as Long?,
      args[46] as String?,
      args[47] as String?,
      args[48] as Long,
      args[49] as Long?,
      args[50] as Long,
      args[51] as String?,
    )
  }
}
