package com.brivirix.hd3.domain.preference

import android.content.Context
import com.brivirix.hd3.domain.preference.settings.preference
import com.brivirix.hd3.domain.preference.settings.preferenceKey

/** The settings of one account, kept apart for each e-mail address. */
class AccountPreference private constructor(context: Context, emailAddress: String) :
    VersionedPrefs(context, "Account_" + fileName(emailAddress)) {

    /** Whether Gmail's inbox categories are shown as separate folders. */
    var isGmailInboxCategories: Boolean by preference.preference(preferenceKey("gmailInboxCategories"), false)

    /** Which Gmail inbox categories are shown (InboxCategoryOptions flags). */
    var gmailInboxCategoriesOptions: Int by preference.preference(preferenceKey("gmailInboxCategoriesOptions"), 0)

    /** The Gmail categories whose mail goes to the primary inbox. */
    var gmailPrimaryTypes: Set<String> by preference.preference(preferenceKey("gmailPrimaryTypes"), emptySet())

    /** Where the primary inbox's paged sync continues; empty when it starts over. */
    var primaryNextPageToken: String by preference.preference(preferenceKey("primaryNextPageToken"), "")

    /** The earliest date the primary inbox has been synced back to. */
    var primaryLastSyncTime: Long by preference.preference(preferenceKey("primaryLastSyncTime"), 0L)

    /** Whether mail is sent from the account's primary address rather than its login address. */
    var isUsePrimaryEmail: Boolean by preference.preference(preferenceKey("usePrimaryEmail"), false)

    /** Whether the account's contacts are merged with the same people's contacts in other accounts. */
    val isContactMerge: Boolean get() = preference[CONTACT_MERGE, false]

    /** How often the prompt about the account's sync being off was dismissed. */
    private var numOfDismissesForAccountSyncOff: Int by preference.preference(preferenceKey("numOfDismissesForAccountSyncOff"), 0)

    fun incNumOfDismissesForAccountSyncOff() {
        numOfDismissesForAccountSyncOff += 1
    }

    fun setContactMergeOption(merge: Boolean) {
        // Writes the key that isContactMerge reads; until then it reads false.
        preference.put(CONTACT_MERGE, merge)
    }

    /**
     * Empties every key in this account's store.
     */
    fun clear() = preference.clear()

    /**
     * No migrations: stored values are read as they are at every version.
     */
    override fun performUpgrade(oldVersion: Int, currentVersionNumber: Int) {}

    companion object {
        private val CONTACT_MERGE = preferenceKey<Boolean>("contactMergeOption")

        @JvmStatic
        fun createInstance(context: Context, emailAddress: String): AccountPreference =
            AccountPreference(context, emailAddress).apply { upgradeIfNeed() }

        /** The address as a file name: lower-cased, with anything but letters, digits, '.', '-' and '@' made '_'. */
        private fun fileName(emailAddress: String): String =
            emailAddress.lowercase().map { if (it.isLetterOrDigit() || it in ".-@") it else '_' }.joinToString("")
    }
}
