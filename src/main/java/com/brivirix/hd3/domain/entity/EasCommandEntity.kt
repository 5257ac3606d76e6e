package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.EasCommandType

interface EasCommandEntity {
    var id: Long
    var accountId: Long
    var mailboxId: Long
    var mailboxType: Int
    var lastSyncTime: Long
    var syncMark: Boolean
    var arg1: Long
    var arg2: String?
    var arg3: String?
    var syncFrom: String?
    var maxTryCount: Int
    var tryCount: Int
    var command: EasCommandType

    /** A fetch command carries the message it fetches in arg1. */
    val messageId: Long
        get() = arg1
}
