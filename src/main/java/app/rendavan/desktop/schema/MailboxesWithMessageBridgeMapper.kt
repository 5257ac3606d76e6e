/*
 * Maps the 51 positional values of one row into a Mailbox. The vararg invoke checks the length,
 * converts each slot, and forwards to the typed invoke, which fills the constructor by parameter
 * name. No state is kept between calls. The casts depend entirely on index, so the query's column
 * order, the slot indices and the typed parameter order must match.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/** Row mapper for findMailboxesWithMessageBridge: builds a [Mailbox] from the 51 selected columns. */
internal object MailboxesWithMessageBridgeMapper : FunctionN<Mailbox> {
    /**
     * Tells FunctionN callers to pass 51 arguments; keep it equal to the size check and the
     * parameter count below.
     */
    override val arity: Int
        get() = 51

    /**
     * Non-null Long slots (0, 6, 14, 17, 21, 22, 26 to 33 and 40) use Number.toLong(), so a boxed
     * Short or Int 2 becomes 2L while a null throws. The remaining slots are plain casts to Long?
     * or String?, where null is allowed but a differently boxed number fails.
     */
    override fun invoke(vararg args: Any?): Mailbox {
        // Rejects an array of any other length with IllegalArgumentException before slots are
        // read, so a short array never reaches an index error.
        require(args.size == 51) { "Expected 51 arguments" }
        // Several slots share each line, but the order still runs from 0 to 50 and lines up one to
        // one with the typed parameters; moving one slot shifts every later field.
        return invoke(
            (args[0] as Number).toLong(), args[1] as String?, args[2] as String?, args[3] as String?,
            args[4] as Long?, args[5] as Long?, (args[6] as Number).toLong(), args[7] as Long?,
            args[8] as String?, args[9] as Long?, args[10] as Long?, args[11] as Long?,
            args[12] as Long?, args[13] as Long?, (args[14] as Number).toLong(), args[15] as Long?,
            args[16] as String?, (args[17] as Number).toLong(), args[18] as Long?,
            args[19] as Long?, args[20] as Long?, (args[21] as Number).toLong(), (args[22] as Number).toLong(),
            args[23] as Long?, args[24] as String?, args[25] as Long?,
            (args[26] as Number).toLong(), (args[27] as Number).toLong(), (args[28] as Number).toLong(), (args[29] as Number).toLong(),
            (args[30] as Number).toLong(), (args[31] as Number).toLong(), (args[32] as Number).toLong(), (args[33] as Number).toLong(),
            args[34] as String?, args[35] as String?, args[36] as String?, args[37] as String?,
            args[38] as Long?, args[39] as Long?, (args[40] as Number).toLong(), args[41] as String?,
            args[42] as String?, args[43] as Long?, args[44] as String?, args[45] as String?,
            args[46] as String?, args[47] as String?, args[48] as String?, args[49] as String?,
            args[50] as String?,
        )
    }

    /**
     * Typed overload with no checks, also callable directly with already-typed values. It copies
     * each parameter into the Mailbox field of the same name, so nulls in nullable parameters
     * reach the result unchanged.
     */
    operator fun invoke(
        _id: Long, displayName: String?, serverId: String?, parentServerId: String?,
        parentKey: Long?, accountKey: Long?, type: Long, delimiter: Long?,
        syncKey: String?, syncLookback: Long?, syncInterval: Long?, syncTime: Long?,
        unreadCount: Long?, flagVisible: Long?, flags: Long, visibleLimit: Long?,
        syncStatus: String?, messageCount: Long, lastTouchedTime: Long?,
        uiSyncStatus: Long?, uiLastSyncResult: Long?, lastNotifiedMessageKey: Long,
        lastNotifiedMessageCount: Long, totalCount: Long?, hierarchicalName: String?,
        lastFullSyncTime: Long?, suspendSync: Long, attemptDate: Long,
        earliestDate: Long, favoriteFlags: Long, isExpended: Long, favoriteOrder: Long,
        viewOption: Long, shareFlags: Long, syncResult: String?,
        syncErrorDetails: String?, ewsInfo: String?, folderPermission: String?,
        color: Long?, lastSyncLookback: Long?, flags2: Long,
        eTag: String?, extraGsuite: String?, inboxCategory: Long?,
        connectedEwsId: String?, extraDav: String?, nextPageToken: String?,
        shortDisplayName: String?, remoteMailboxInfo: String?, syncStateInfo: String?,
        initSyncData: String?,
    ): Mailbox = Mailbox(
        _id = _id,
        displayName = displayName,
        serverId = serverId,
        parentServerId = parentServerId,
        parentKey = parentKey,
        accountKey = accountKey,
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
        initSyncData = initSyncData,
    )
}
