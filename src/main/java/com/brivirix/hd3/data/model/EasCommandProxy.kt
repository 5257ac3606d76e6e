/*
 * Mutable holder implementing EasCommandEntity in which every property except command has a
 * default, so a caller can build one from a command type alone and fill the rest by assignment.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.EasCommandEntity
import com.brivirix.hd3.domain.model.EasCommandType

/**
 * As a data class, equals, hashCode and copy cover all thirteen properties, including the tryCount
 * and maxTryCount counters.
 */
data class EasCommandProxy(
    override var id: Long = -1,
    override var accountId: Long = -1,
    override var mailboxId: Long = -1,
    override var mailboxType: Int = -1,
    override var lastSyncTime: Long = 0,
    override var syncMark: Boolean = false,
    override var arg1: Long = -1,
    override var arg2: String? = null,
    override var arg3: String? = null,
    override var syncFrom: String? = null,
    override var maxTryCount: Int = 0,
    override var tryCount: Int = 0,
    override var command: EasCommandType
) : EasCommandEntity
