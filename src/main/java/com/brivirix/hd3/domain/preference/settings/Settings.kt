/*
 * Turns a Kotlin type into the matching DataStore key and exposes stored settings as delegated
 * properties. preferenceKey is inline with a reified type so the when can inspect T at runtime.
 * preference registers the key's clear style with the store and returns a delegate that reads and
 * writes through on every access, with no caching.
 */
package com.brivirix.hd3.domain.preference.settings

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.brivirix.hd3.domain.preference.delegate.PreferenceClearStyle
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The key of a setting named [name] holding a [T]: String, Int, Long, Boolean, Float, Double or Set<String>. */
@Suppress("UNCHECKED_CAST")
inline fun <reified T> preferenceKey(name: String): Preferences.Key<T> = when (T::class) {
    String::class -> stringPreferencesKey(name)
    Int::class -> intPreferencesKey(name)
    Long::class -> longPreferencesKey(name)
    Boolean::class -> booleanPreferencesKey(name)
    Float::class -> floatPreferencesKey(name)
    Double::class -> doublePreferencesKey(name)
    // Set matches any Set because of type erasure, so Set<Int> still yields a string-set key;
    // other types such as Short throw IllegalArgumentException when called.
    Set::class -> stringSetPreferencesKey(name)
    else -> throw IllegalArgumentException("no preference key for ${T::class}")
} as Preferences.Key<T>

/**
 * A property kept in this store under [keyName], reading as [defaultValue] while unset; [clearStyle] says
 * whether clearing the settings removes it.
 */
fun <T> PreferenceStore.preference(
    keyName: Preferences.Key<T>,
    defaultValue: T,
    clearStyle: PreferenceClearStyle = PreferenceClearStyle.Delete,
): ReadWriteProperty<Any?, T> {
    // Registration happens when the delegate is created, that is when the owning object is
    // constructed.
    register(keyName, clearStyle)
    return object : ReadWriteProperty<Any?, T> {
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = get(keyName, defaultValue)

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = put(keyName, value)
    }
}
