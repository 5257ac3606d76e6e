/*
 * Builds the app launcher list from seven fixed built-in items followed by items converted from
 * the app config's shortcuts, then reorders them by the stored orderItems ids. dockedAppItems and
 * moreAppItems split that sorted list into two complementary parts by whether an item's uniqueId
 * is in visibleItems. visibleItems is derived from the built-in items, so the docked part never
 * includes config shortcuts.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.NetworkManager
import com.brivirix.hd3.domain.model.AppItem
import com.brivirix.hd3.domain.model.AppType
import com.brivirix.hd3.domain.repository.AppItemRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.restriction.AppConfig
import com.brivirix.hd3.domain.restriction.AppConfigManager
import com.brivirix.hd3.domain.status.restriction.AppLauncherAppShortcut

class AppItemRepositoryImpl(
    private val networkManager: NetworkManager,
    private val appConfigManager: AppConfigManager,
    private val mailboxRepository: MailboxRepository,
    private val preferenceRepository: PreferenceRepository,
) : AppItemRepository {
    override val visibleAppItemCount: Int = 4

    // Stored Order Items
    override var orderItems: List<Long> = emptyList()

    override fun initializeAppItems(account: AccountEntity) {
    }

    override fun hasAppType(appType: AppType): Boolean {
        // Only config shortcuts are checked, not the built-in items, and a null shortcut list
        // yields false.
        return appConfigManager.getAppConfig().appLauncherAppShortcuts?.any {
            it.toAppItem(true)?.appType == appType
        } ?: false
    }

    override var visibleItems: List<Long>
        get() = defaultItems().map { it.uniqueId }.take(visibleAppItemCount)
        set(value) {
        }

    override fun precacheIcons(appConfig: AppConfig?) {
        // doNothing for now
    }

    private fun defaultItems(): List<AppItem> {
        // default and fixed item
        return listOf(
            AppItem(appType = AppType.Email),
            AppItem(appType = AppType.AllInOneContacts),
            AppItem(appType = AppType.Chat),
            AppItem(appType = AppType.Calendar),
            AppItem(appType = AppType.Contacts),
            AppItem(appType = AppType.Tasks),
            AppItem(appType = AppType.Notes),
        )
    }

    override fun sortedAppItems(): List<AppItem> {
        val items = mutableListOf<AppItem>()
        items.addAll(defaultItems())

        // dynamic items
        appConfigManager.getAppConfig().appLauncherAppShortcuts?.let { shortcuts ->
            shortcuts.forEach { shortcut ->
                shortcut.toAppItem(true)?.let { rp ->
                    items.add(rp)
                }
            }
        }

        // With no stored order, built-in items come first and shortcuts follow in config order.
        if (orderItems.isEmpty()) {
            return items
        }

        // Unmatched items keep index plus 100, so they sort after matched ones while the stored
        // order has fewer than 100 entries. For example, with stored order [Chat, Email], Chat
        // becomes 0, Email 1, AllInOneContacts stays 101 and Calendar stays 103.
        val orderedItems = items.mapIndexed { index, item ->
            item.copy(order = index + 100)
        }

        // Ordered: each item takes the position of its first match in the stored order
        val savedOrderItems = orderItems
        // The break makes the first occurrence win when an id is stored more than once.
        orderedItems.forEach { menu ->
            var i = 0
            for (u in savedOrderItems) {
                if (u == menu.uniqueId) {
                    menu.order = i
                    break
                }
                i++
            }
        }

        // sortedBy is stable, so items with no match keep their original relative order.
        return orderedItems.sortedBy { it.order }
    }

    override fun dockedAppItems(): List<AppItem> {
        val appItems = sortedAppItems().toMutableList()
        val visibleItems = visibleItems.toList()
        // Keeps the visible items in sorted order, not in visibleItems order.
        appItems.removeAll { it.uniqueId !in visibleItems }
        return appItems
    }

    override fun moreAppItems(): List<AppItem> {
        val appItems = sortedAppItems().toMutableList()
        val visibleItems = visibleItems.toList()
        // Gives exactly the items dropped by dockedAppItems.
        appItems.removeAll { it.uniqueId in visibleItems }
        return appItems
    }

    /**
     * Maps a shortcut's title, url and icon positionally into a WebApp item.
     */
    private fun createRemoteItem(remoteItem: AppLauncherAppShortcut): AppItem {
        return AppItem(AppType.WebApp, remoteItem.title, remoteItem.url, remoteItem.icon)
    }
}
