/*
 * Keeps the editor's colour lists and toolbar layout in the Editor store. The colour strings are
 * delegated properties, read and written on every access. The toolbar value is null whenever the
 * stored string is absent or empty, and storing null or "" removes the key.
 */
package com.brivirix.hd3.domain.preference

import android.content.Context
import com.brivirix.hd3.domain.preference.settings.preference
import com.brivirix.hd3.domain.preference.settings.preferenceKey

/** The message editor's settings: the user's own text and background colours and the toolbar's items. */
class EditorPreference private constructor(context: Context) : VersionedPrefs(context, "Editor") {

    var userTextColors: String by preference.preference(preferenceKey("userTextColors"), "")

    var userBackgroundColors: String by preference.preference(preferenceKey("userBackgroundColors"), "")

    /** The toolbar's items as the editor stores them; null for the default toolbar. */
    var toolbarItems: String?
        get() = preference[TOOLBAR_ITEMS, ""].ifEmpty { null }
        set(value) = preference.put(TOOLBAR_ITEMS, value?.ifEmpty { null })

    val isDefaultToolbarItem: Boolean get() = toolbarItems == null

    override fun performUpgrade(oldVersion: Int, currentVersionNumber: Int) {}

    companion object {
        /**
         * TOOLBAR_ITEMS is never registered through preference(), so clearDeletable leaves the
         * toolbar alone, while the two colour strings, registered as Delete by default, are
         * removed.
         */
        private val TOOLBAR_ITEMS = preferenceKey<String>("toolbarItems")

        @JvmStatic
        fun create(context: Context): EditorPreference = EditorPreference(context).apply { upgradeIfNeed() }
    }
}
