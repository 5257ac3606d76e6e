/*
 * Reads and writes the editor's saved text colors, background colors and toolbar layout straight
 * through to a preference object built once from the given context, so each get returns the
 * currently stored value.
 */
package com.brivirix.hd3.data.repository

import android.content.Context
import com.brivirix.hd3.domain.preference.EditorPreference
import com.brivirix.hd3.domain.repository.EditorRepository

class EditorRepositoryImpl(context: Context) : EditorRepository {

    private val preferences = EditorPreference.create(context)

    override var userTextColors: String
        get() = preferences.userTextColors
        set(value) {
            preferences.userTextColors = value
        }

    override var userBackgroundColors: String
        get() = preferences.userBackgroundColors
        set(value) {
            preferences.userBackgroundColors = value
        }

    override var toolbarItems: String
        get() = preferences.toolbarItems ?: ""
        set(value) {
            preferences.toolbarItems = value
        }

    override val isDefaultToolbarItem: Boolean
        get() = preferences.isDefaultToolbarItem
}
