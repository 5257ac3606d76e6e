/*
 * Wraps a preferences DataStore so every read takes the first snapshot of its data flow and every
 * write goes through one edit transaction; the blocking variants wrap these in runBlocking and
 * hold the calling thread until done. A per-store map records each registered key name's clear
 * style, which clearDeletable consults. of caches stores by absolute path, so classes naming the
 * same file share one instance.
 */
package com.brivirix.hd3.domain.preference.settings

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.brivirix.hd3.domain.preference.delegate.PreferenceClearStyle
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * One named set of settings, kept in a preferences DataStore file. The blocking calls ([get], [put]) are for
 * callers outside coroutines; [getAsync] and [putAsync] suspend instead.
 */
class PreferenceStore private constructor(private val dataStore: DataStore<Preferences>) {
    /**
     * Held in memory only: a key appears here once its delegate has been created in this process,
     * and a later registration of the same name replaces the earlier style.
     */
    private val clearStyles = ConcurrentHashMap<String, PreferenceClearStyle>()

    operator fun <T> get(key: Preferences.Key<T>, defaultValue: T): T = runBlocking { dataStore.data.first()[key] ?: defaultValue }

    suspend fun <T> getAsync(key: Preferences.Key<T>, defaultValue: T?): T? = dataStore.data.first()[key] ?: defaultValue

    fun contains(key: Preferences.Key<*>): Boolean = runBlocking { dataStore.data.first().contains(key) }

    /** Stores [value] under [key]; null removes it. */
    fun <T> put(key: Preferences.Key<T>, value: T?) {
        runBlocking { putAsync(key, value) }
    }

    suspend fun <T> putAsync(key: Preferences.Key<T>, value: T?) {
        // A null value removes the key rather than storing anything, so put(key, null) and
        // remove(key) end the same way.
        dataStore.edit { if (value == null) it.remove(key) else it[key] = value }
    }

    fun remove(key: Preferences.Key<*>) {
        runBlocking { dataStore.edit { it.remove(key) } }
    }

    /** Changes several settings in one write. */
    fun edit(block: (MutablePreferences) -> Unit) {
        runBlocking { dataStore.edit { block(it) } }
    }

    /** Every setting and its value. */
    fun all(): Map<Preferences.Key<*>, Any> = runBlocking { dataStore.data.first().asMap() }

    /** Removes every setting. */
    fun clear() {
        runBlocking { dataStore.edit { it.clear() } }
    }

    /** Removes the settings registered with [PreferenceClearStyle.Delete]. */
    fun clearDeletable() {
        val names = clearStyles.filterValues { it == PreferenceClearStyle.Delete }.keys
        // Matching is by key name, so a registered name removes its entry whatever the key's type.
        runBlocking { dataStore.edit { prefs -> prefs.asMap().keys.filter { it.name in names }.forEach { prefs.remove(it) } } }
    }

    internal fun register(key: Preferences.Key<*>, clearStyle: PreferenceClearStyle) {
        clearStyles[key.name] = clearStyle
    }

    companion object {
        private val stores = ConcurrentHashMap<String, PreferenceStore>()

        /** The store kept in [file]; one per file, as a DataStore must be. */
        @JvmStatic
        fun of(file: File): PreferenceStore = stores.computeIfAbsent(file.absolutePath) {
            file.parentFile?.mkdirs()
            PreferenceStore(PreferenceDataStoreFactory.create { file })
        }
    }
}
