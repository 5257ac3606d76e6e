/*
 * Builds an Account from a 73-element positional row and packages that logic as a FunctionN value
 * that callers invoke with all columns spread as varargs. invoke checks the row length, then pulls
 * every column by fixed index and passes it to Account through named arguments. Required numeric
 * columns go through Number.toLong, and optional ones are cast straight to Long? or String?, so
 * the runtime type of each value decides whether the call succeeds. Nothing is cached or mutated,
 * so repeated calls with equal rows yield equal field values.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * Typed as FunctionN<Account> because a 73-parameter function has no fixed-arity FunctionK
 * interface in Kotlin. The column layout here matches AccountByEmailRowMapper index for index.
 */
internal val AccountByFlagsRowMapper: FunctionN<Account> = object : FunctionN<Account> {
    // Callers that dispatch on arity read 73 here. Changing the column count means updating this
    // getter, the require check and the indexes together.
    override val arity: Int
        get() = 73

    // The vararg parameter arrives as an Array<Any?>, so every element must be cast; no column is
    // typed until the cast on its own line runs.
    override fun invoke(vararg columns: Any?): Account {
        // Guarding the length first means a short or long row never reaches the casts. For
        // example, a row of 74 values is refused even though every index up to 72 would exist.
        require(columns.size == 73) { "Expected 73 arguments" }
        // Indexes are fixed positions, so swapping two same-typed columns, such as 1 and 2, would
        // compile and silently mislabel fields. A Number read accepts Int, Long or Double (4.0
        // becomes 4L), and an `as String?` read throws ClassCastException if the value is a
        // number.
        return Account(
            _id = (columns[0] as Number).toLong(),
            displayName = columns[1] as String?,
            emailAddress = columns[2] as String?,
            syncKey = columns[3] as String?,
            syncLookback = columns[4] as Long?,
            syncInterval = columns[5] as Long?,
            hostAuthKeyRecv = columns[6] as Long?,
            hostAuthKeySend = columns[7] as Long?,
            flags = columns[8] as Long?,
            flags2 = columns[9] as Long?,
            extraData = columns[10] as String?,
            isDefault = columns[11] as Long?,
            compatibilityUuid = columns[12] as String?,
            senderName = columns[13] as String?,
            ringtoneUri = columns[14] as String?,
            protocolVersion = columns[15] as String?,
            newMessageCount = columns[16] as Long?,
            securityFlags = columns[17] as Long?,
            securitySyncKey = columns[18] as String?,
            signature = columns[19] as String?,
            policyKey = columns[20] as Long?,
            pingDuration = columns[21] as Long?,
            bodyTruncationSize = (columns[22] as Number).toLong(),
            userManualWhenRoaming = (columns[23] as Number).toLong(),
            userAllowHtmlEmail = (columns[24] as Number).toLong(),
            calendarInterval = (columns[25] as Number).toLong(),
            galSearchRange = (columns[26] as Number).toLong(),
            messageFormat = (columns[27] as Number).toLong(),
            downloadOption = (columns[28] as Number).toLong(),
            maxPingFolder = (columns[29] as Number).toLong(),
            syncSMS = (columns[30] as Number).toLong(),
            certAlias = columns[31] as String?,
            useSMIMEFlags = (columns[32] as Number).toLong(),
            signedAlgorithm = (columns[33] as Number).toLong(),
            encryptedAlgorithm = (columns[34] as Number).toLong(),
            autoSyncEnabled = (columns[35] as Number).toLong(),
            lastWakeupTriggerTime = (columns[36] as Number).toLong(),
            syncMark = (columns[37] as Number).toLong(),
            alias = columns[38] as String?,
            primaryEmail = columns[39] as String?,
            initialName = columns[40] as String?,
            serverType = columns[41] as String?,
            usePlainQuery = (columns[42] as Number).toLong(),
            useBackgroundSystemData = (columns[43] as Number).toLong(),
            accountColor = (columns[44] as Number).toLong(),
            signedCertKey = columns[45] as String?,
            encryptedCertKey = columns[46] as String?,
            accountOrder = (columns[47] as Number).toLong(),
            syncFlags = (columns[48] as Number).toLong(),
            migrationInfo = (columns[49] as Number).toLong(),
            deviceId = columns[50] as String?,
            photoKey = columns[51] as String?,
            newSignatureKey = columns[52] as Long?,
            replySignatureKey = columns[53] as Long?,
            protocolType = (columns[54] as Number).toLong(),
            autoDownloadSizeLimit = (columns[55] as Number).toLong(),
            autoDownloadNetworkMode = (columns[56] as Number).toLong(),
            connectedAccount = columns[57] as String?,
            ewsUrl = columns[58] as String?,
            useHexFormatDeviceId = (columns[59] as Number).toLong(),
            exchangeBuildNumber = columns[60] as String?,
            evUrl = columns[61] as String?,
            evUseTrustAll = columns[62] as Long?,
            ewsUseTrustAll = columns[63] as Long?,
            categorySyncKey = columns[64] as String?,
            ownerAccountKey = columns[65] as Long?,
            extraFlags = columns[66] as Long?,
            nfalValue = columns[67] as String?,
            connectedDavInfo = columns[68] as String?,
            connectedEwsInfo = columns[69] as String?,
            focusedServiceType = columns[70] as Long?,
            sendMailAs = columns[71] as String?,
            defaultSendMailId = (columns[72] as Number).toLong(),
        )
    }
}
