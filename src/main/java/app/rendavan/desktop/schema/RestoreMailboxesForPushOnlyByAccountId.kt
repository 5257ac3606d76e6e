/*
 * Builds one Mailbox from an ordered set of 51 values and holds no mutable state. Generic callers
 * go through the vararg invoke. It verifies there are exactly 51 values, casts each by index to
 * the type of the matching parameter, and then calls the typed invoke. The typed invoke passes
 * every value unchanged to the Mailbox constructor by name. Slot positions are the only link
 * between the array and the fields, so any change to the parameter list has to be mirrored in the
 * index reads.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/**
 * FunctionN is used because Kotlin's Function0 to Function22 types cannot describe 51 parameters.
 * This object can still be stored and invoked as a function yielding a Mailbox.
 */
internal object RestoreMailboxesForPushOnlyByAccountId : FunctionN<Mailbox> {
    /**
     * Stays in step with the 51 in the size check and with the highest index read, args[50].
     */
    override val arity: Int = 51

    /**
     * Maps each parameter one to one onto the same-named Mailbox field without checking or
     * converting it. The only rename is accountKey_ to accountKey. Direct callers get compile-time
     * types here, and none of the runtime casts below.
     */
    operator fun invoke(_id: Long, displayName: String?, serverId: String?, parentServerId: String?, parentKey: Long?, accountKey_: Long?, type: Long, delimiter: Long?, syncKey: String?, syncLookback: Long?, syncInterval: Long?, syncTime: Long?, unreadCount: Long?, flagVisible: Long?, flags: Long, visibleLimit: Long?, syncStatus: String?, messageCount: Long, lastTouchedTime: Long?, uiSyncStatus: Long?, uiLastSyncResult: Long?, lastNotifiedMessageKey: Long, lastNotifiedMessageCount: Long, totalCount: Long?, hierarchicalName: String?, lastFullSyncTime: Long?, suspendSync: Long, attemptDate: Long, earliestDate: Long, favoriteFlags: Long, isExpended: Long, favoriteOrder: Long, viewOption: Long, shareFlags: Long, syncResult: String?, syncErrorDetails: String?, ewsInfo: String?, folderPermission: String?, color: Long?, lastSyncLookback: Long?, flags2: Long, eTag: String?, extraGsuite: String?, inboxCategory: Long?, connectedEwsId: String?, extraDav: String?, nextPageToken: String?, shortDisplayName: String?, remoteMailboxInfo: String?, syncStateInfo: String?, initSyncData: String?): Mailbox = Mailbox(
            _id = _id,
            displayName = displayName,
            serverId = serverId,
            parentServerId = parentServerId,
            parentKey = parentKey,
            accountKey = accountKey_,
            type = type,
            delimiter = delimiter,
            syncKey = syncKey,
            syncLookback = syncLookback,
            syncInterval = syncInterval,
            syncTime = syncTime,
            unreadCount = unreadCount,
            flagVisible = flagVisible,
            flags = flags,
            visibleLimit = visibleLimit,
            syncStatus = syncStatus,
            messageCount = messageCount,
            lastTouchedTime = lastTouchedTime,
            uiSyncStatus = uiSyncStatus,
            uiLastSyncResult = uiLastSyncResult,
            lastNotifiedMessageKey = lastNotifiedMessageKey,
            lastNotifiedMessageCount = lastNotifiedMessageCount,
            totalCount = totalCount,
            hierarchicalName = hierarchicalName,
            lastFullSyncTime = lastFullSyncTime,
            suspendSync = suspendSync,
            attemptDate = attemptDate,
            earliestDate = earliestDate,
            favoriteFlags = favoriteFlags,
            isExpended = isExpended,
            favoriteOrder = favoriteOrder,
            viewOption = viewOption,
            shareFlags = shareFlags,
            syncResult = syncResult,
            syncErrorDetails = syncErrorDetails,
            ewsInfo = ewsInfo,
            folderPermission = folderPermission,
            color = color,
            lastSyncLookback = lastSyncLookback,
            flags2 = flags2,
            eTag = eTag,
            extraGsuite = extraGsuite,
            inboxCategory = inboxCategory,
            connectedEwsId = connectedEwsId,
            extraDav = extraDav,
            nextPageToken = nextPageToken,
            shortDisplayName = shortDisplayName,
            remoteMailboxInfo = remoteMailboxInfo,
            syncStateInfo = syncStateInfo,
            initSyncData = initSyncData
    )

    /**
     * Non-null numeric slots (0, 6, 14, 17, 21, 22, 26 to 33 and 40) accept any Number, so a Short
     * 2 in slot 14 becomes flags 2L. Nullable numeric slots use a plain Long? cast, so they take
     * null or a Long but reject an Int with ClassCastException. String slots accept null or a
     * String. A null where a non-null number is expected throws at its cast.
     */
    override fun invoke(vararg args: Any?): Mailbox {
        // Fails before any cast, so a short array never reaches an out-of-range index and a long
        // array never has its extra values ignored.
        if (args.size != 51) {
            throw IllegalArgumentException("Expected 51 arguments")
        }
        // Each value is bound by parameter name rather than by position in this call, so only the
        // args index on each line decides which field it fills.
        return invoke(
                _id = (args[0] as Number).toLong(),
                displayName = args[1] as String?,
                serverId = args[2] as String?,
                parentServerId = args[3] as String?,
                parentKey = args[4] as Long?,
                accountKey_ = args[5] as Long?,
                type = (args[6] as Number).toLong(),
                delimiter = args[7] as Long?,
                syncKey = args[8] as String?,
                syncLookback = args[9] as Long?,
                syncInterval = args[10] as Long?,
                syncTime = args[11] as Long?,
                unreadCount = args[12] as Long?,
                flagVisible = args[13] as Long?,
                flags = (args[14] as Number).toLong(),
                visibleLimit = args[15] as Long?,
                syncStatus = args[16] as String?,
                messageCount = (args[17] as Number).toLong(),
                lastTouchedTime = args[18] as Long?,
                uiSyncStatus = args[19] as Long?,
                uiLastSyncResult = args[20] as Long?,
                lastNotifiedMessageKey = (args[21] as Number).toLong(),
                lastNotifiedMessageCount = (args[22] as Number).toLong(),
                totalCount = args[23] as Long?,
                hierarchicalName = args[24] as String?,
                lastFullSyncTime = args[25] as Long?,
                suspendSync = (args[26] as Number).toLong(),
                attemptDate = (args[27] as Number).toLong(),
                earliestDate = (args[28] as Number).toLong(),
                favoriteFlags = (args[29] as Number).toLong(),
                isExpended = (args[30] as Number).toLong(),
                favoriteOrder = (args[31] as Number).toLong(),
                viewOption = (args[32] as Number).toLong(),
                shareFlags = (args[33] as Number).toLong(),
                syncResult = args[34] as String?,
                syncErrorDetails = args[35] as String?,
                ewsInfo = args[36] as String?,
                folderPermission = args[37] as String?,
                color = args[38] as Long?,
                lastSyncLookback = args[39] as Long?,
                flags2 = (args[40] as Number).toLong(),
                eTag = args[41] as String?,
                extraGsuite = args[42] as String?,
                inboxCategory = args[43] as Long?,
                connectedEwsId = args[44] as String?,
                extraDav = args[45] as String?,
                nextPageToken = args[46] as String?,
                shortDisplayName = args[47] as String?,
                remoteMailboxInfo = args[48] as String?,
                syncStateInfo = args[49] as String?,
                initSyncData = args[50] as String?
        )
    }
}
