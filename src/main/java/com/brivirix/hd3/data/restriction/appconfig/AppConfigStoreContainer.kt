/*
 * Picks one app-config store from a fixed list. A pinned type wins when it is set and a store of
 * that type is present. Otherwise the pick is the active store whose type comes earliest in the
 * enum. Clearing data is passed on to every store, and activity can be asked for each type.
 */
package com.brivirix.hd3.data.restriction.appconfig

import com.brivirix.hd3.domain.model.AppConfigStoreType
import com.brivirix.hd3.domain.restriction.AppConfigStore

class AppConfigStoreContainer(
    val stores: List<AppConfigStore>
) {
    private var pinnedStoreType: AppConfigStoreType? = null

    fun matchStore(): AppConfigStore? {
        if (stores.isEmpty()) {
            return null
        }
        // A pinned type with no matching store falls through to the ranking below.
        pinnedStoreType?.let {
            val store = stores.find { store -> store.type == it }
            if (store != null) {
                return store
            }
        }
        // Inactive stores rank at Int.MAX_VALUE, so any active store beats them. For example,
        // active stores with ordinals 2 and 0 give the store with ordinal 0. When no store is
        // active, all tie and minByOrNull keeps the first store in the list.
        return stores.minByOrNull {
            if (it.active) {
                it.type.ordinal
            } else {
                Int.MAX_VALUE
            }
        }
    }

    fun matchStore(type: AppConfigStoreType): AppConfigStore? {
        if (stores.isEmpty()) {
            return null
        }
        return stores.find { it.type == type }
    }

    fun clearData() {
        stores.forEach { it.clearData() }
    }

    fun isActive(storeType: AppConfigStoreType): Boolean {
        // first throws NoSuchElementException when no store has this type.
        return stores.first { it.type == storeType }.active
    }

    fun pinnedStore(storeType: AppConfigStoreType?) {
        pinnedStoreType = storeType
    }
}
