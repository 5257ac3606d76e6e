/*
 * Declares app item operations: setup per account, order and visibility lists as Long ids, a type
 * check, icon precaching with an optional AppConfig, and sorted, docked and more item lists.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.model.AppItem
import com.brivirix.hd3.domain.model.AppType
import com.brivirix.hd3.domain.restriction.AppConfig

interface AppItemRepository {
    val visibleAppItemCount: Int
    var orderItems: List<Long>
    fun initializeAppItems(account: AccountEntity)
    fun hasAppType(appType: AppType): Boolean
    var visibleItems: List<Long>
    fun precacheIcons(appConfig: AppConfig?)
    fun sortedAppItems(): List<AppItem>
    fun dockedAppItems(): List<AppItem>
    fun moreAppItems(): List<AppItem>
}
