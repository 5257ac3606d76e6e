/*
 * Builds a CategoryEntity from raw column values, converting stored Long and nullable values into
 * the proxy's field types.
 */
package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.CategoryProxy
import com.brivirix.hd3.domain.entity.CategoryEntity

fun categoryMapper(
    _id: Long,
    accountId: Long,
    displayName: String?,
    color: Long,
    isDeleted: Long?,
    orderItem: Long?,
    textColor: Long?,
    syncId: String?,
    extraInfo: String?,
    mailboxId: Long?,
    resourceName: String?): CategoryEntity {
    return CategoryProxy().apply {
        id = _id
        this.accountId = accountId
        this.displayName = displayName
        // toInt keeps only the low 32 bits, so a color stored as 4294901760 becomes -65536.
        this.color = color.toInt()
        // Only exactly 1 counts as deleted; null, 0 or 2 all give false.
        this.isDeleted = isDeleted == 1L
        this.orderItem = orderItem?.toInt() ?: 0
        this.textColor = textColor?.toInt() ?: 0
        // A null syncId becomes an empty string, and below, a null mailboxId becomes -1.
        setSyncId(syncId ?: "")
        this.extraInfo = extraInfo
        this.mailboxId = mailboxId ?: -1
        this.resourceName = resourceName
    }
}
