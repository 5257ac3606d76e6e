/*
 * Converts account records in both directions between the domain AccountEntity and the schema
 * Account row. toEntity passes every entity field by position into the Account constructor,
 * converting numeric and flag fields with toLong and serializing the Dav, Ews, focused-service and
 * send-as values to text or numbers. accountMapper receives one row's columns as parameters in the
 * same order and rebuilds an AccountProxy, replacing nulls with defaults, treating only 1L as true
 * and parsing the serialized fields back. Both functions rely on one shared column order, so a
 * schema change must be placed at the matching position in each.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Account
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.AccountProxy
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.ConnectedDavInfo
import com.brivirix.hd3.domain.model.ConnectedEwsInfo
import com.brivirix.hd3.domain.model.FocusedServiceType
import com.brivirix.hd3.domain.model.SendMailAs

/**
 * Arguments are positional, so their order must match the Account constructor exactly; the
 * parameter list of accountMapper below shows which column each slot fills.
 */
fun AccountEntity.toEntity(): Account {
    // The slots named isDefault, securityFlags, signature and accountOrder in accountMapper's
    // parameters are always filled with 0L, 0L, an empty string and 0L rather than with entity
    // fields.
    return Account(
        id,
        displayName,
        emailAddress,
        syncKey,
        syncLookback.toLong(),
        syncInterval.toLong(),
        hostAuthKeyRecv,
        hostAuthKeySend,
        flags.toLong(),
        ewsFlags.toLong(),
        extraData,
        0L,
        compatibilityUuid,
        senderName,
        ringtoneUri,
        protocolVersion,
        newMessageCount.toLong(),
        0L,
        securitySyncKey,
        "",
        policyKey,
        pingDuration,
        bodyTruncationSize.toLong(),
        userSyncWhenRoaming.toLong(),
        userAllowHtmlEmail.toLong(),
        calendarInterval.toLong(),
        galSearchRange.toLong(),
        messageFormat.toLong(),
        downloadOptions.toLong(),
        maxPingFolder.toLong(),
        syncSMS.toLong(),
        certAlias,
        useSMIMEFlags.toLong(),
        signedAlgorithm.toLong(),
        encryptedAlgorithm.toLong(),
        autoSyncEnabled.toLong(),
        lastWakeupTriggerTime,
        syncMark.toLong(),
        alias,
        primaryEmail,
        initialName,
        serverType,
        usePlainQuery.toLong(),
        useSystemBackgroundData.toLong(),
        accountColor.toLong(),
        smimeSignedKey,
        smimeEncryptedKey,
        0L,
        syncFlags.toLong(),
        migrationInfo.toLong(),
        deviceId,
        photoKey,
        newSignatureKey,
        replySignatureKey,
        protocolType.toLong(),
        autoDownloadLimitSize.toLong(),
        autoDownloadNetworkMode.toLong(),
        connectedAccount,
        ewsUrl,
        useHexFormatDeviceId.toLong(),
        exchangeBuildNumber,
        evUrl,
        evTrustAll.toLong(),
        ewsUseTrustAll.toLong(),
        categorySyncKey,
        ownerAccountKey,
        extraFlags.toLong(),
        nfalValue,
        connectedDavInfo?.toJson(),
        ConnectedEwsInfo.encode(connectedEwsInfo),
        focusedServiceType.ordinal.toLong(),
        SendMailAs.toJson(sendMailAsList),
        defaultSendMailAsId,
    )
}

/**
 * Takes one account row as separate column values in schema order and returns a fully populated
 * AccountProxy; the name flags2 is the column that ends up in ewsFlags, matching the slot where
 * toEntity writes ewsFlags.
 */
fun accountMapper(
    _id: Long,
    displayName: String?,
    emailAddress: String?,
    syncKey: String?,
    syncLookback: Long?,
    syncInterval: Long?,
    hostAuthKeyRecv: Long?,
    hostAuthKeySend: Long?,
    flags: Long?,
    flags2: Long?,
    extraData: String?,
    isDefault: Long?,
    compatibilityUuid: String?,
    senderName: String?,
    ringtoneUri: String?,
    protocolVersion: String?,
    newMessageCount: Long?,
    securityFlags: Long?,
    securitySyncKey: String?,
    signature: String?,
    policyKey: Long?,
    pingDuration: Long?,
    bodyTruncationSize: Long,
    userManualWhenRoaming: Long,
    userAllowHtmlEmail: Long,
    calendarInterval: Long,
    galSearchRange: Long,
    messageFormat: Long,
    downloadOption: Long,
    maxPingFolder: Long,
    syncSMS: Long,
    certAlias: String?,
    useSMIMEFlags: Long,
    signedAlgorithm: Long,
    encryptedAlgorithm: Long,
    autoSyncEnabled: Long,
    lastWakeupTriggerTime: Long,
    syncMark: Long,
    alias: String?,
    primaryEmail: String?,
    initialName: String?,
    serverType: String?,
    usePlainQuery: Long,
    useBackgroundSystemData: Long,
    accountColor: Long,
    signedCertKey: String?,
    encryptedCertKey: String?,
    accountOrder: Long,
    syncFlags: Long,
    migrationInfo: Long,
    deviceId: String?,
    photoKey: String?,
    newSignatureKey: Long?,
    replySignatureKey: Long?,
    protocolType: Long,
    autoDownloadSizeLimit: Long,
    autoDownloadNetworkMode: Long,
    connectedAccount: String?,
    ewsUrl: String?,
    useHexFormatDeviceId: Long,
    exchangeBuildNumber: String?,
    evUrl: String?,
    evUseTrustAll: Long?,
    ewsUseTrustAll: Long?,
    categorySyncKey: String?,
    ownerAccountKey: Long?,
    extraFlags: Long?,
    nfalValue: String?,
    connectedDavInfo: String?,
    connectedEwsInfo: String?,
    focusedServiceType: Long?,
    sendMailAs: String?,
    defaultSendMailAsId: Long,
): AccountProxy {
    // apply sets each field on a fresh proxy and then returns that proxy itself.
    return AccountProxy().apply {
        id = _id
        this.displayName = displayName
        this.emailAddress = emailAddress
        this.syncKey = syncKey
        // Nullable columns get defaults: -1L for lookback, interval and the key references, 0L for
        // counts and flags; e.g. a null syncLookback becomes -1L and then the Int -1.
        this.syncLookback = (syncLookback ?: -1L).toInt()
        this.syncInterval = (syncInterval ?: -1L).toInt()
        this.hostAuthKeyRecv = hostAuthKeyRecv ?: -1L
        this.hostAuthKeySend = hostAuthKeySend ?: -1L
        // toInt keeps only the low 32 bits, so a stored value above Int.MAX_VALUE would change
        // sign.
        this.flags = (flags ?: 0L).toInt()
        this.ewsFlags = (flags2 ?: 0L).toInt()
        this.extraData = extraData
        this.compatibilityUuid = compatibilityUuid
        this.senderName = senderName
        this.ringtoneUri = ringtoneUri
        this.protocolVersion = protocolVersion
        this.newMessageCount = (newMessageCount ?: 0L).toInt()
        this.securitySyncKey = securitySyncKey
        this.policyKey = policyKey ?: -1L
        this.pingDuration = pingDuration ?: 0L
        // These columns are non-nullable in the parameter list, so they are narrowed to Int
        // without a default.
        this.bodyTruncationSize = bodyTruncationSize.toInt()
        // Only exactly 1L yields true; 0L, 2L or -1L all give false. The column
        // userManualWhenRoaming feeds userSyncWhenRoaming, which toEntity writes back into the
        // same slot.
        this.userSyncWhenRoaming = userManualWhenRoaming == 1L
        this.userAllowHtmlEmail = userAllowHtmlEmail == 1L
        this.calendarInterval = calendarInterval.toInt()
        this.galSearchRange = galSearchRange.toInt()
        this.messageFormat = messageFormat.toInt()
        this.downloadOptions = downloadOption.toInt()
        this.maxPingFolder = maxPingFolder.toInt()
        this.syncSMS = syncSMS == 1L
        this.certAlias = certAlias
        this.useSMIMEFlags = useSMIMEFlags.toInt()
        this.signedAlgorithm = signedAlgorithm.toInt()
        this.encryptedAlgorithm = encryptedAlgorithm.toInt()
        this.autoSyncEnabled = autoSyncEnabled == 1L
        // Kept as a Long with no conversion, unlike most neighbouring numeric fields.
        this.lastWakeupTriggerTime = lastWakeupTriggerTime
        this.syncMark = syncMark == 1L
        this.alias = alias
        this.primaryEmail = primaryEmail
        this.initialName = initialName
        this.serverType = serverType
        this.usePlainQuery = usePlainQuery == 1L
        this.useSystemBackgroundData = useBackgroundSystemData == 1L
        this.accountColor = accountColor.toInt()
        this.smimeSignedKey = signedCertKey
        this.smimeEncryptedKey = encryptedCertKey
        this.syncFlags = syncFlags.toInt()
        this.migrationInfo = migrationInfo.toInt()
        this.deviceId = deviceId
        this.photoKey = photoKey
        this.newSignatureKey = newSignatureKey ?: -1L
        this.replySignatureKey = replySignatureKey ?: -1L
        this.protocolType = protocolType.toInt()
        this.autoDownloadLimitSize = autoDownloadSizeLimit.toInt()
        this.autoDownloadNetworkMode = autoDownloadNetworkMode.toInt()
        this.connectedAccount = connectedAccount
        this.ewsUrl = ewsUrl
        this.useHexFormatDeviceId = useHexFormatDeviceId == 1L
        this.exchangeBuildNumber = exchangeBuildNumber
        this.evUrl = evUrl
        // For these nullable flags, null and any value other than 1L both give false; run
        // evaluates the comparison on the non-null Long.
        this.evTrustAll = evUseTrustAll?.run { this == 1L } ?: false
        this.ewsUseTrustAll = ewsUseTrustAll?.run { this == 1L } ?: false
        this.categorySyncKey = categorySyncKey
        this.ownerAccountKey = ownerAccountKey ?: -1L
        // A null extraFlags column becomes 0; otherwise the value is narrowed to Int.
        this.extraFlags = extraFlags?.toInt() ?: 0
        this.nfalValue = nfalValue
        // These parse the text that toEntity produced with toJson and encode; what they return for
        // null or malformed text is decided inside those functions.
        this.connectedDavInfo = ConnectedDavInfo.create(connectedDavInfo)
        this.connectedEwsInfo = ConnectedEwsInfo.decode(connectedEwsInfo)
        // toEntity stores the enum's ordinal, so a stored 1L is read back through of(1); a null
        // column maps to of(0), and reordering FocusedServiceType constants would change the
        // meaning of stored rows.
        this.focusedServiceType = FocusedServiceType.of((focusedServiceType ?: 0L).toInt())
        this.sendMailAsList = SendMailAs.create(sendMailAs)
        this.defaultSendMailAsId = defaultSendMailAsId
    }
}
