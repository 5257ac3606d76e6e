/*
 * A LinkedHashMap in access order, so every get or put moves its entry to the end. After each put,
 * removeEldestEntry drops the front entry once size passes maxSize: with maxSize 2, put a, put b,
 * get a, put c drops b.
 */
package com.brivirix.hd3.data.utils

/**
 * A map that keeps at most [maxSize] entries, dropping the one least recently read or written.
 */
class LruCache<K, V>(private val maxSize: Int) : LinkedHashMap<K, V>(16, 0.75f, true) {
    fun getElement(key: K): V? = synchronized(this) { get(key) }

    fun putElement(key: K, value: V): V? = synchronized(this) { put(key, value) }

    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?): Boolean = size > maxSize
}
