/*
 * Maps EAS command queue entries between the schema EasCommand row, which stores everything as
 * Long or String, and EasCommandProxy. The command type travels as its enum ordinal, and numeric
 * fields are narrowed back to Int on read.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.EasCommand

import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.EasCommandProxy
import com.brivirix.hd3.domain.entity.EasCommandEntity
import com.brivirix.hd3.domain.model.EasCommandType

fun EasCommandEntity.toEntity(): EasCommand {
    return EasCommand(
            id,
            command.ordinal.toLong(),
            mailboxId,
            mailboxType.toLong(),
            accountId,
            tryCount.toLong(),
            maxTryCount.toLong(),
            syncMark.toLong(),
            lastSyncTime,
            arg1,
            arg2,
            syncFrom,
            arg3
    )
}

fun easCommandMapper(
        _id: Long,
        command: Long,
        mailboxId: Long,
        mailboxType: Long,
        accountId: Long,
        tryCount: Long,
        maxTryCount: Long,
        syncMark: Long,
        lastSyncTime: Long,
        arg1: Long,
        arg2: String?,
        syncFrom: String?,
        arg3: String?
): EasCommandEntity {
    // The stored ordinal indexes EasCommandType.values(), so reordering or inserting enum
    // constants changes which command old rows load as, and a value outside the range throws.
    val model = EasCommandProxy(command = EasCommandType.values()[command.toInt()]).also {
        it.id = _id
        it.mailboxId = mailboxId
        it.mailboxType = mailboxType.toInt()
        it.accountId = accountId
        it.tryCount = tryCount.toInt()
        it.maxTryCount = maxTryCount.toInt()
        // Only 1 reads back as true; 0 or any other value is false.
        it.syncMark = syncMark == 1L
        it.lastSyncTime = lastSyncTime
        it.arg1 = arg1
        it.arg2 = arg2
        it.syncFrom = syncFrom
        it.arg3 = arg3
    }

    return model
}
