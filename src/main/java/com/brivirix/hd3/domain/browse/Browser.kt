/*
 * Keeps one ordered in-memory list that callers fill by appending and change by index. The
 * companion factories each return a new, empty Browser, and the search one has a null mode.
 */
package com.brivirix.hd3.domain.browse

import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.model.chat.TransientChatData
import com.rework.foundation.model.browse.BrowserMode

/**
 * The items of one browsed list, in order, keyed by [K].
 */
class Browser<K, V>(val mode: BrowserMode?) {
    private val _items = mutableListOf<V>()

    /**
     * Returns the backing list itself behind a read-only type, so readers see every later change.
     */
    val items: List<V>
        get() = _items

    fun appendItem(item: V) {
        _items.add(item)
    }

    /**
     * index must lie in 0 until items.size, or the list throws IndexOutOfBoundsException, and the
     * same holds for removeItem.
     */
    fun replace(index: Int, item: V) {
        _items[index] = item
    }

    fun removeItem(index: Int) {
        _items.removeAt(index)
    }

    companion object {
        fun createCommentBrowser(chatAppManager: ChatAppManager, mode: BrowserMode): Browser<String, TransientChatData> =
            Browser(mode)

        fun createMentionBrowser(chatAppManager: ChatAppManager, mode: BrowserMode): Browser<String, TransientChatData> =
            Browser(mode)

        fun createSearch(chatAppManager: ChatAppManager): Browser<String, TransientChatData> = Browser(null)
    }
}
