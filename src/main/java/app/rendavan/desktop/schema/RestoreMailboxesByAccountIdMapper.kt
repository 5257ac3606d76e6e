/*
 * Produces a Mailbox from the 51 values of one row using two invoke overloads. The FunctionN
 * vararg overload requires exactly 51 values and casts each by position to the declared Long or
 * String type, nullable or not. It then calls the typed overload by parameter name. The typed
 * overload gives all values, unchanged and in order, to the Mailbox constructor. Because the
 * object holds no state, one instance serves every row.
 */
package app.rendavan.desktop.schema

import kotlin.jvm.functions.FunctionN

/** Builds a [Mailbox] from the 51 columns of a mailbox row. */
object RestoreMailboxesByAccountIdMapper : FunctionN<Mailbox> {
    /**
     * Exposes 51 as the argument count for FunctionN callers. It must match both the require check
     * and the last index read, 50, plus one.
     */
    override val arity: Int
        get() = 51

    /**
     * Column k arrives at args[k], from _id at args[0] to initSyncData at args[50]. Fifteen slots
     * must be non-null Long values; the other thirty-six take null.
     */
    override fun invoke(vararg args: Any?): Mailbox {
        // Rejects any size other than 51 with IllegalArgumentException before a single cast runs.
        // Otherwise 50 values would fail on args[50], and 52 would have the extra value ignored.
        require(args.size == 51) { "Expected 51 arguments" }
        // Each cast checks the value and performs no conversion. Null for a non-null Long such as
        // lastNotifiedMessageKey throws, and an Int for a Long throws ClassCastException. For
        // example, args[22] = 3L gives lastNotifiedMessageCount = 3. Named arguments keep each
        // index paired with its parameter.
        return invoke(
          _id = args[0] as kotlin.Long,
          displayName = args[1] as kotlin.String?,
          serverId = args[2] as kotlin.String?,
          parentServerId = args[3] as kotlin.String?,
          parentKey = args[4] as kotlin.Long?,
          accountKey = args[5] as kotlin.Long?,
          type = args[6] as kotlin.Long,
          delimiter = args[7] as kotlin.Long?,
          syncKey = args[8] as kotlin.String?,
          syncLookback = args[9] as kotlin.Long?,
          syncInterval = args[10] as kotlin.Long?,
          syncTime = args[11] as kotlin.Long?,
          unreadCount = args[12] as kotlin.Long?,
          flagVisible = args[13] as kotlin.Long?,
          flags = args[14] as kotlin.Long,
          visibleLimit = args[15] as kotlin.Long?,
          syncStatus = args[16] as kotlin.String?,
          messageCount = args[17] as kotlin.Long,
          lastTouchedTime = args[18] as kotlin.Long?,
          uiSyncStatus = args[19] as kotlin.Long?,
          uiLastSyncResult = args[20] as kotlin.Long?,
          lastNotifiedMessageKey = args[21] as kotlin.Long,
          lastNotifiedMessageCount = args[22] as kotlin.Long,
          totalCount = args[23] as kotlin.Long?,
          hierarchicalName = args[24] as kotlin.String?,
          lastFullSyncTime = args[25] as kotlin.Long?,
          suspendSync = args[26] as kotlin.Long,
          attemptDate = args[27] as kotlin.Long,
          earliestDate = args[28] as kotlin.Long,
          favoriteFlags = args[29] as kotlin.Long,
          isExpended = args[30] as kotlin.Long,
          favoriteOrder = args[31] as kotlin.Long,
          viewOption = args[32] as kotlin.Long,
          shareFlags = args[33] as kotlin.Long,
          syncResult = args[34] as kotlin.String?,
          syncErrorDetails = args[35] as kotlin.String?,
          ewsInfo = args[36] as kotlin.String?,
          folderPermission = args[37] as kotlin.String?,
          color = args[38] as kotlin.Long?,
          lastSyncLookback = args[39] as kotlin.Long?,
          flags2 = args[40] as kotlin.Long,
          eTag = args[41] as kotlin.String?,
          extraGsuite = args[42] as kotlin.String?,
          inboxCategory = args[43] as kotlin.Long?,
          connectedEwsId = args[44] as kotlin.String?,
          extraDav = args[45] as kotlin.String?,
          nextPageToken = args[46] as kotlin.String?,
          shortDisplayName = args[47] as kotlin.String?,
          remoteMailboxInfo = args[48] as kotlin.String?,
          syncStateInfo = args[49] as kotlin.String?,
          initSyncData = args[50] as kotlin.String?
        )
    }

    /**
     * Feeds the Mailbox constructor by position, so this list must follow that constructor's
     * order. If same-typed entries such as eTag and extraGsuite, both String?, were swapped, the
     * code would compile but each value would end up in the other field.
     */
    operator fun invoke(
        _id: kotlin.Long,
        displayName: kotlin.String?,
        serverId: kotlin.String?,
        parentServerId: kotlin.String?,
        parentKey: kotlin.Long?,
        accountKey: kotlin.Long?,
        type: kotlin.Long,
        delimiter: kotlin.Long?,
        syncKey: kotlin.String?,
        syncLookback: kotlin.Long?,
        syncInterval: kotlin.Long?,
        syncTime: kotlin.Long?,
        unreadCount: kotlin.Long?,
        flagVisible: kotlin.Long?,
        flags: kotlin.Long,
        visibleLimit: kotlin.Long?,
        syncStatus: kotlin.String?,
        messageCount: kotlin.Long,
        lastTouchedTime: kotlin.Long?,
        uiSyncStatus: kotlin.Long?,
        uiLastSyncResult: kotlin.Long?,
        lastNotifiedMessageKey: kotlin.Long,
        lastNotifiedMessageCount: kotlin.Long,
        totalCount: kotlin.Long?,
        hierarchicalName: kotlin.String?,
        lastFullSyncTime: kotlin.Long?,
        suspendSync: kotlin.Long,
        attemptDate: kotlin.Long,
        earliestDate: kotlin.Long,
        favoriteFlags: kotlin.Long,
        isExpended: kotlin.Long,
        favoriteOrder: kotlin.Long,
        viewOption: kotlin.Long,
        shareFlags: kotlin.Long,
        syncResult: kotlin.String?,
        syncErrorDetails: kotlin.String?,
        ewsInfo: kotlin.String?,
        folderPermission: kotlin.String?,
        color: kotlin.Long?,
        lastSyncLookback: kotlin.Long?,
        flags2: kotlin.Long,
        eTag: kotlin.String?,
        extraGsuite: kotlin.String?,
        inboxCategory: kotlin.Long?,
        connectedEwsId: kotlin.String?,
        extraDav: kotlin.String?,
        nextPageToken: kotlin.String?,
        shortDisplayName: kotlin.String?,
        remoteMailboxInfo: kotlin.String?,
        syncStateInfo: kotlin.String?,
        initSyncData: kotlin.String?,
    ): Mailbox = Mailbox(
      _id,
      displayName,
      serverId,
      parentServerId,
      parentKey,
      accountKey,
      type,
      delimiter,
      syncKey,
      syncLookback,
      syncInterval,
      syncTime,
      unreadCount,
      flagVisible,
      flags,
      visibleLimit,
      syncStatus,
      messageCount,
      lastTouchedTime,
      uiSyncStatus,
      uiLastSyncResult,
      lastNotifiedMessageKey,
      lastNotifiedMessageCount,
      totalCount,
      hierarchicalName,
      lastFullSyncTime,
      suspendSync,
      attemptDate,
      earliestDate,
      favoriteFlags,
      isExpended,
      favoriteOrder,
      viewOption,
      shareFlags,
      syncResult,
      syncErrorDetails,
      ewsInfo,
      folderPermission,
      color,
      lastSyncLookback,
      flags2,
      eTag,
      extraGsuite,
      inboxCategory,
      connectedEwsId,
      extraDav,
      nextPageToken,
      shortDisplayName,
      remoteMailboxInfo,
      syncStateInfo,
      initSyncData
    )
}
