/*
 * Gives each settings class a PreferenceStore at filesDir/preferences/<name>.preferences_pb and a
 * version number stored in that same store. Every shown subclass's create calls upgradeIfNeed
 * right after construction.
 */
package com.brivirix.hd3.domain.preference

import android.content.Context
import com.brivirix.hd3.domain.preference.settings.PreferenceStore
import com.brivirix.hd3.domain.preference.settings.preferenceKey
import java.io.File

/**
 * A named set of settings in the program's data folder that knows the version it was written with:
 * [upgradeIfNeed] runs [performUpgrade] once when [currentVersion] is newer than the stored one.
 */
abstract class VersionedPrefs(context: Context, name: String) {

    @JvmField
    protected val preference: PreferenceStore = PreferenceStore.of(File(File(context.filesDir, "preferences"), "$name.preferences_pb"))

    /** The version of the settings this code writes. */
    open val currentVersion: Int get() = 1

    fun getPreference(): PreferenceStore = preference

    /** Moves settings written by an older version ([oldVersion], 0 for none) to [currentVersionNumber]. */
    protected abstract fun performUpgrade(oldVersion: Int, currentVersionNumber: Int)

    fun upgradeIfNeed() {
        val oldVersion = preference[VERSION_KEY, 0]
        // A fresh store reads 0, so the first run calls performUpgrade(0, 1) and then writes 1.
        // The version is written only after performUpgrade returns, so an upgrade that throws runs
        // again next time; clear() also removes the version.
        if (oldVersion < currentVersion) {
            performUpgrade(oldVersion, currentVersion)
            preference.put(VERSION_KEY, currentVersion)
        }
    }

    private companion object {
        val VERSION_KEY = preferenceKey<Int>("__version__")
    }
}
