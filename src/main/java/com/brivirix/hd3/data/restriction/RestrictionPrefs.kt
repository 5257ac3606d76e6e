/*
 * Keeps one email address in a versioned preference store and checks other addresses against it.
 * The first call to get creates a single shared instance, and later calls reuse it.
 */
package com.brivirix.hd3.data.restriction

import android.content.Context

import androidx.datastore.preferences.core.Preferences

import com.brivirix.hd3.domain.preference.VersionedPrefs
import com.brivirix.hd3.domain.preference.settings.preferenceKey

class RestrictionPrefs(context: Context) : VersionedPrefs(context, PREFS_NAME) {

    companion object {
        private const val PREFS_NAME = "RestrictionMain"

        val EMAIL_ADDRESS: Preferences.Key<String> = preferenceKey<String>("email_address")

        private var sInstance: RestrictionPrefs? = null

        @JvmStatic
        fun get(context: Context): RestrictionPrefs? {
            // The instance is built from the first context passed in, and contexts passed on later
            // calls are ignored.
            if (sInstance == null) {
                sInstance = RestrictionPrefs(context)
            }
            return sInstance
        }
    }

    override fun performUpgrade(oldVersion: Int, currentVersionNumber: Int) {
    }

    var masterEmail: String?
        get() {
            return preference[EMAIL_ADDRESS, ""]
        }
        set(value) {
            // A null value is stored as an empty string, so reading it back gives "" and not null.
            preference.put(EMAIL_ADDRESS, value ?: "")
        }

    fun isMasterEmail(emailAddress: String): Boolean {
        val value = preference[EMAIL_ADDRESS, ""]
        return emailAddress.equals(value, true)
    }
}
