/*
 * Converts mailbox data between the MailboxProxy model and the generated Mailbox database row, in
 * both directions. toEntity flattens a proxy into the row's positional constructor, turning ints,
 * booleans and enums into Long and nested info objects into JSON text. mailboxMapper takes the
 * row's columns in that same order and rebuilds a proxy, replacing nulls with defaults and parsing
 * the JSON columns back through each type's create. Both functions share one column order, so
 * adding a column means changing the constructor call and the parameter list together.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Mailbox
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.domain.model.DisplayRecipientViewOption
import com.brivirix.hd3.domain.model.InitSyncData
import com.brivirix.hd3.domain.model.NxExtraDav
import com.brivirix.hd3.domain.model.NxExtraGSuite
import com.brivirix.hd3.domain.model.RemoteMailboxInfo
import com.brivirix.hd3.domain.model.ews.EWSMailboxInfo
import com.brivirix.hd3.data.model.mapper.mailboxMapper

/**
 * Arguments are positional and follow mailboxMapper's parameter order one for one. unreadCount is
 * written as 0L, and visibleLimit, lastNotifiedMessageKey, lastNotifiedMessageCount and the
 * expanded column are written as -1L, so those proxy values are not saved from here. viewOption is
 * saved as its enum ordinal, so reordering the DisplayRecipientViewOption constants changes how
 * stored rows read back.
 */
fun MailboxProxy.toEntity(): Mailbox {
    return Mailbox(
        id,
        displayName,
        serverId,
        parentServerId,
        parentKey,
        accountKey,
        type.toLong(),
        delimiter.toLong(),
        syncKey,
        syncLookback.toLong(),
        syncInterval.toLong(),
        syncTime,
        0L,
        flagVisible.toLong(),
        flags.toLong(),
        -1L,
        syncStatus,
        messageCount.toLong(),
        lastTouchedTime,
        uiSyncStatus.toLong(),
        uiLastSyncResult.toLong(),
        -1L,
        -1L,
        totalCount.toLong(),
        hierarchicalName,
        lastFullSyncTime,
        suspendSync.toLong(),
        attemptDate,
        earliestDate,
        favoriteFlags.toLong(),
        -1L,
        favoriteOrder.toLong(),
        viewOption.ordinal.toLong(),
        shareFlags.toLong(),
        syncResult,
        syncErrorDetails,
        ewsInfo?.toJson(),
        MailboxProxy.toEncodePermission(permission),
        color.toLong(),
        lastSyncLookback.toLong(),
        flags2.toLong(),
        eTag,
        extraGSuite?.toJson(),
        inboxCategory.toLong(),
        connectedEwsId,
        extraDav?.toJson(),
        nextPageToken,
        shortDisplayName,
        remoteInfo?.toJson(),
        syncStateInfo?.toJson(),
        initSyncData.toJson(),
    )
}

/**
 * Row-to-proxy mapper whose parameter list matches the Mailbox row's column order, which lets it
 * be passed as a function reference, as mailboxLookupMapper does. Long columns are narrowed with
 * toInt, which keeps only the low 32 bits of values outside the Int range.
 */
fun mailboxMapper(
    _id: Long,
    displayName: String?,
    serverId: String?,
    parentServerId: String?,
    parentKey: Long?,
    accountKey: Long?,
    type: Long,
    delimiter: Long?,
    syncKey: String?,
    syncLookback: Long?,
    syncInterval: Long?,
    syncTime: Long?,
    unreadCount: Long?,
    flagVisible: Long?,
    flags: Long,
    visibleLimit: Long?,
    syncStatus: String?,
    messageCount: Long,
    lastTouchedTime: Long?,
    uiSyncStatus: Long?,
    uiLastSyncResult: Long?,
    lastNotifiedMessageKey: Long,
    lastNotifiedMessageCount: Long,
    totalCount: Long?,
    hierarchicalName: String?,
    lastFullSyncTime: Long?,
    suspendSync: Long,
    attemptDate: Long,
    earliestDate: Long,
    favoriteFlags: Long,
    isExpended: Long,
    favoriteOrder: Long,
    viewOption: Long,
    shareFlags: Long,
    syncResult: String?,
    syncErrorDetails: String?,
    ewsInfo: String?,
    folderPermission: String?,
    color: Long?,
    lastSyncLookback: Long?,
    flags2: Long,
    eTag: String?,
    extraGsuite: String?,
    inboxCategory: Long?,
    connectedEwsId: String?,
    extraDav: String?,
    nextPageToken: String?,
    shortDisplayName: String?,
    remoteMailboxInfo: String?,
    syncStateInfo: String?,
    initSyncData: String?,
): MailboxProxy {
    return MailboxProxy().apply {
        id = _id
        this.displayName = displayName
        this.serverId = serverId
        this.parentServerId = parentServerId
        // Missing parent or account keys become -1L, while the missing numeric settings below
        // default to 0; for example, a null delimiter yields 0.
        this.parentKey = parentKey ?: -1L
        this.accountKey = accountKey ?: -1L
        this.type = type.toInt()
        this.delimiter = delimiter?.toInt() ?: 0
        this.syncKey = syncKey
        this.syncLookback = syncLookback?.toInt() ?: 0
        this.syncInterval = syncInterval?.toInt() ?: 0
        this.syncTime = syncTime ?: 0
        // Only exactly 1 counts as true here and for suspendSync, so a stored 2 reads as false.
        // The expand flag below differs: it treats any nonzero value as true.
        this.flagVisible = flagVisible == 1L
        this.flags = flags.toInt()
        this.syncStatus = syncStatus
        this.messageCount = messageCount.toInt()
        this.lastTouchedTime = lastTouchedTime ?: 0
        this.uiSyncStatus = uiSyncStatus?.toInt() ?: 0
        this.uiLastSyncResult = uiLastSyncResult?.toInt() ?: 0
        this.totalCount = totalCount?.toInt() ?: 0
        this.hierarchicalName = hierarchicalName
        this.lastFullSyncTime = lastFullSyncTime ?: 0
        this.suspendSync = suspendSync == 1L
        this.attemptDate = attemptDate
        this.earliestDate = earliestDate
        this.favoriteFlags = favoriteFlags.toInt()
        this.favoriteOrder = favoriteOrder.toInt()
        this.viewOption = DisplayRecipientViewOption.of(viewOption.toInt())
        this.shareFlags = shareFlags.toInt()
        this.syncResult = syncResult
        this.syncErrorDetails = syncErrorDetails
        // JSON text columns are parsed back through each type's create factory, mirroring the
        // toJson calls in toEntity.
        this.ewsInfo = EWSMailboxInfo.create(ewsInfo)
        this.permission = MailboxProxy.toDecodePermission(folderPermission)
        this.color = color?.toInt() ?: 0
        this.lastSyncLookback = lastSyncLookback?.toInt() ?: 0
        this.flags2 = flags2.toInt()
        this.eTag = eTag
        this.extraGSuite = NxExtraGSuite.create(extraGsuite)
        this.inboxCategory = inboxCategory?.toInt() ?: 0
        this.connectedEwsId = connectedEwsId
        this.extraDav = NxExtraDav.create(extraDav)
        this.nextPageToken = nextPageToken
        this.unreadCount = unreadCount?.toInt() ?: 0
        this.expand = isExpended != 0L
        this.shortDisplayName = shortDisplayName
        this.remoteInfo = RemoteMailboxInfo.create(remoteMailboxInfo)
        this.syncStateInfo = RemoteMailboxInfo.create(syncStateInfo)
        this.initSyncData = InitSyncData.create(initSyncData)
    }
}

// Maps a single mailbox row to MailboxProxy.
internal val mailboxLookupMapper = ::mailboxMapper
