/*
 * Converts a positional row of 119 values into a ViewMessage. Slots 0 to 117 carry the message
 * columns, and index 118 supplies viewMailboxKey. invoke checks the row length, then casts each
 * slot by index into a named constructor argument. Through FunctionN, the 119 parameters arrive as
 * one vararg array, since Kotlin's numbered Function types end at 22. Nothing is stored between
 * calls, so callers only need to supply values in this index order.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * Private to this file and a single instance, since an object declaration cannot be instantiated
 * again.
 */
private object ViewMessageMapper : FunctionN<ViewMessage> {
    /**
     * The count of 119 includes the extra viewMailboxKey slot, so a 118-value row is rejected by
     * invoke. arity, the size check and the final index 118 must change together.
     */
    override val arity: Int
        get() = 119

    /**
     * Each slot is checked only by its cast. Number slots such as index 111 must be non-null and
     * accept any numeric box, turning Int 9 into 9L. Long? and String? slots allow null but demand
     * the exact boxed type, so a String at index 118 or an Int at index 2 throws
     * ClassCastException.
     */
    override fun invoke(vararg data: Any?): ViewMessage {
        // Comparing the size before reading means data[118] can be accessed without bounds errors.
        // Rows of both 118 and 120 values fail here with IllegalArgumentException.
        if (data.size != 119) {
            throw IllegalArgumentException("Expected 119 arguments")
        }
        // Construction happens only after all 119 casts succeed, so a failure at any index leaves
        // no ViewMessage behind. Because viewMailboxKey is cast as Long?, a null there is
        // accepted, unlike the Number-cast slots such as isHidden at index 108.
        return ViewMessage(
            _id = (data[0] as Number).toLong(),
            syncServerId = data[1] as String?,
            syncServerTimeStamp = data[2] as Long?,
            displayName = data[3] as String?,
            timeStamp = data[4] as Long?,
            subject = data[5] as String?,
            flagRead = data[6] as Long?,
            flagLoaded = data[7] as Long?,
            flagFavorite = data[8] as Long?,
            flagAttachment = data[9] as Long?,
            flags = data[10] as Long?,
            clientId = data[11] as Long?,
            messageId = data[12] as String?,
            mailboxKey = data[13] as Long?,
            accountKey = data[14] as Long?,
            fromList = data[15] as String?,
            toList = data[16] as String?,
            ccList = data[17] as String?,
            bccList = data[18] as String?,
            replyToList = data[19] as String?,
            meetingInfo = data[20] as String?,
            snippet = data[21] as String?,
            protocolSearchInfo = data[22] as String?,
            threadTopic = data[23] as String?,
            syncData = data[24] as String?,
            flagSeen = data[25] as Long?,
            priority = data[26] as String?,
            smimeFlags = data[27] as Long?,
            smimeSignature = data[28] as String?,
            flagsFetchError = data[29] as Long?,
            bodyType = data[30] as Long?,
            newMeetingInfo = data[31] as String?,
            conversationId = data[32] as String?,
            conversationIndex = data[33] as String?,
            smimeSignatureState = data[34] as Long?,
            flagFavoriteComplete = data[35] as Long?,
            failedRecipients = data[36] as String?,
            smimeError = data[37] as Long?,
            categories = data[38] as String?,
            trackingFlags = data[39] as Long?,
            flags2 = data[40] as Long?,
            lastReplyTime = data[41] as Long?,
            sourceMailboxKey = data[42] as Long?,
            flagStartDate = (data[43] as Number).toLong(),
            flagDueDate = (data[44] as Number).toLong(),
            flagCompleteDate = (data[45] as Number).toLong(),
            flagInfo = data[46] as String?,
            flagInlineAttachments = (data[47] as Number).toLong(),
            markView = (data[48] as Number).toLong(),
            flagViewStartDate = (data[49] as Number).toLong(),
            flagViewEndDate = (data[50] as Number).toLong(),
            flagViewCompleteDate = (data[51] as Number).toLong(),
            flagReminder = (data[52] as Number).toLong(),
            flagReminderStatus = (data[53] as Number).toLong(),
            searchKeyword = data[54] as String?,
            flagCalendarLoaded = (data[55] as Number).toLong(),
            displayTo = data[56] as String?,
            fromAddress = data[57] as String?,
            flagNewMail = data[58] as Long?,
            fromDomain = data[59] as String?,
            flagError = (data[60] as Number).toLong(),
            irmId = data[61] as String?,
            irmName = data[62] as String?,
            irmDescription = data[63] as String?,
            irmContentOwner = data[64] as String?,
            irmExpiryDate = data[65] as Long?,
            irmPolicyFlags = data[66] as Long?,
            flagSubject = data[67] as String?,
            flagType = data[68] as String?,
            delaySendTime = data[69] as Long?,
            delaySendType = data[70] as Long?,
            sensitivity = (data[71] as Number).toLong(),
            srvMessageId = data[72] as String?,
            srvInReplyTo = data[73] as String?,
            messageHeader = data[74] as String?,
            signatureKey = data[75] as Long?,
            flagErrorDetail = data[76] as Long?,
            mainMailboxKey = data[77] as Long?,
            connectedAccountId = data[78] as String?,
            classification = data[79] as String?,
            senderTimestamp = (data[80] as Number).toLong(),
            referredConversationIndex = data[81] as String?,
            referredMessageDateReceived = data[82] as Long?,
            messageClientId = data[83] as String?,
            linkEwsId = data[84] as String?,
            deleteFlags = (data[85] as Number).toLong(),
            tryCount = data[86] as Long?,
            ewsChangeKey = data[87] as String?,
            historyId = data[88] as Long?,
            messageType = data[89] as Long?,
            draftId = data[90] as String?,
            messageReferences = data[91] as String?,
            nrlLink = data[92] as String?,
            flagsDMS = data[93] as Long?,
            uid = data[94] as String?,
            metaGraphKey = data[95] as Long?,
            inboxFocused = data[96] as Long?,
            flagMimeLoaded = data[97] as Long?,
            primaryMessageId = data[98] as String?,
            messageAttribute = data[99] as Long?,
            gmailOption = data[100] as Long?,
            primaryFocusInbox = data[101] as Long?,
            sendMailAsId = data[102] as Long?,
            aiEmailClassification = data[103] as String?,
            aiFeedback = data[104] as Long?,
            aiEmailStatus = (data[105] as Number).toLong(),
            aiExtraction = data[106] as String?,
            aiExtractionFeedback = data[107] as Long?,
            isHidden = (data[108] as Number).toLong(),
            syncMark = (data[109] as Number).toLong(),
            unifiedIgnoreTaskIds = data[110] as String?,
            aiTaskStartDate = (data[111] as Number).toLong(),
            aiTaskEndDate = (data[112] as Number).toLong(),
            aiExtractionFlag = (data[113] as Number).toLong(),
            aiSummaryRequestTime = (data[114] as Number).toLong(),
            sourceOrgMessageId = data[115] as String?,
            unifiedIgnoreEventIds = data[116] as String?,
            rfc822size = (data[117] as Number).toLong(),
            viewMailboxKey = data[118] as Long?,
        )
    }
}
