/*
 * Makes mailboxMapper callable as an object of arity 51, so one database row's 51 column values
 * can become a MailboxProxy through either a typed call or a generic argument array. The array
 * form is the FunctionN entry point: it checks the count, casts each slot to its parameter's type
 * and passes the result to the typed invoke. The typed invoke hands every value to mailboxMapper
 * unchanged and in the same order. The object has no fields of its own, so one shared instance
 * serves every caller. The parameter list, the casts and the JVM descriptor passed to the
 * superclass must all change together if mailboxMapper's signature changes.
 */
@file:Suppress("INCONSISTENT_TYPE_PARAMETER_VALUES")

package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.data.model.mapper.mailboxMapper
import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.FunctionReferenceImpl

// Reference to mailboxMapper; FunctionN is needed because it takes more than 22 arguments.
internal object MailboxRepositoryImplGetMailboxesForPushOnly1 : FunctionReferenceImpl(51, Class.forName("com.brivirix.hd3.data.model.mapper.MailboxMapperKt"), "mailboxMapper", "mailboxMapper(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;JLjava/lang/Long;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;JLjava/lang/Long;Ljava/lang/String;JLjava/lang/Long;Ljava/lang/Long;Ljava/lang/Long;JJLjava/lang/Long;Ljava/lang/String;Ljava/lang/Long;JJJJJJJJLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/Long;JLjava/lang/String;Ljava/lang/String;Ljava/lang/Long;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/brivirix/hd3/data/model/MailboxProxy;", 1), FunctionN<MailboxProxy> {
    /**
     * Typed entry point. Each parameter goes to mailboxMapper in the same position, so only the
     * order matters and the names have no effect on the mapping. _id is slot 0 and
     * initialSyncOptions is slot 50, which match args[0] and args[50] in the array form below.
     */
    operator fun invoke(
        _id: Long,
        accountUri: String?,
        name: String?,
        serverId: String?,
        parentServerId: Long?,
        parentId: Long?,
        type: Long,
        kind: Long?,
        smartFilter: String?,
        capabilities: Long?,
        readOnly: Long?,
        parentFlag: Long?,
        subscribedFlag: Long?,
        accountKey: Long?,
        hierarchicalName: Long,
        alias: Long?,
        tag: String?,
        unreadCount: Long,
        unseenCount: Long?,
        flagVisible: Long?,
        notifyCount: Long?,
        totalCount: Long,
        notifyUnreadCount: Long,
        parentKey: Long?,
        pathKey: String?,
        folderDeleted: Long?,
        localKey: Long,
        lastTouchMails: Long,
        lastTouchedTime: Long,
        lastTouchTime: Long,
        lastTouchedTimeE: Long,
        lastSeenTimeE: Long,
        lastTouchedMailIndex: Long,
        syncMark: Long,
        highestModseq: String?,
        highestPmodseq: String?,
        highestHmodseq: String?,
        mostRecentWriteTime: String?,
        sKey: Long?,
        subUpdateCount: Long?,
        fingerprint: Long,
        protocolData: String?,
        eModifiedID: String?,
        groupMemberCount: Long?,
        groupId: String?,
        userCategories: String?,
        color: String?,
        isFollow: String?,
        followStartTime: String?,
        followEndTime: String?,
        initialSyncOptions: String?,
    ): MailboxProxy = mailboxMapper(
        _id, accountUri, name, serverId, parentServerId, parentId,
        type, kind, smartFilter, capabilities, readOnly,
        parentFlag, subscribedFlag, accountKey, hierarchicalName, alias,
        tag, unreadCount, unseenCount, flagVisible, notifyCount,
        totalCount, notifyUnreadCount, parentKey, pathKey, folderDeleted,
        localKey, lastTouchMails, lastTouchedTime, lastTouchTime, lastTouchedTimeE,
        lastSeenTimeE, lastTouchedMailIndex, syncMark, highestModseq,
        highestPmodseq, highestHmodseq, mostRecentWriteTime, sKey, subUpdateCount,
        fingerprint, protocolData, eModifiedID, groupMemberCount, groupId,
        userCategories, color, isFollow, followStartTime, followEndTime,
        initialSyncOptions,
    )

    /**
     * FunctionN requires this untyped entry point, which is used when the reference is called with
     * an argument array instead of 51 separate values.
     */
    override fun invoke(vararg args: Any?): MailboxProxy {
        // The length is checked before any cast. An array of 50 or 52 elements fails here with
        // IllegalArgumentException and never reaches an index or cast error partway through.
        if (args.size != 51) {
            throw IllegalArgumentException("Expected 51 arguments")
        }
        // Slots for a primitive long accept any Number and widen it, so an Int 7 at args[6]
        // becomes 7L. These are indices 0, 6, 14, 17, 21, 22, 26 to 33 and 40, marked J in the
        // descriptor. A null in one of these slots fails the cast. Nullable Long slots use a plain
        // cast, so an Int at args[4] throws ClassCastException. String slots take a String or
        // null.
        return invoke(
            (args[0] as Number).toLong(), args[1] as String?, args[2] as String?, args[3] as String?,
            args[4] as Long?, args[5] as Long?, (args[6] as Number).toLong(), args[7] as Long?, args[8] as String?,
            args[9] as Long?, args[10] as Long?, args[11] as Long?, args[12] as Long?, args[13] as Long?,
            (args[14] as Number).toLong(), args[15] as Long?, args[16] as String?, (args[17] as Number).toLong(),
            args[18] as Long?, args[19] as Long?, args[20] as Long?, (args[21] as Number).toLong(),
            (args[22] as Number).toLong(), args[23] as Long?, args[24] as String?, args[25] as Long?,
            (args[26] as Number).toLong(), (args[27] as Number).toLong(), (args[28] as Number).toLong(),
            (args[29] as Number).toLong(), (args[30] as Number).toLong(), (args[31] as Number).toLong(),
            (args[32] as Number).toLong(), (args[33] as Number).toLong(), args[34] as String?, args[35] as String?,
            args[36] as String?, args[37] as String?, args[38] as Long?, args[39] as Long?, (args[40] as Number).toLong(),
            args[41] as String?, args[42] as String?, args[43] as Long?, args[44] as String?, args[45] as String?,
            args[46] as String?, args[47] as String?, args[48] as String?, args[49] as String?, args[50] as String?,
        )
    }
}
