/*
 * Holds the app-lock policy values as delegated properties, each a blocking read or write of the
 * Policy store, plus the password string and the time it was last set. The password setter writes
 * both in one edit, and comparePasswordSetTime measures age from that time. getDevicePolicy turns
 * the decrypted password and the policy values into a PolicyProperty. setDefaultPolicy rewrites
 * the policy values but leaves the password, its set time and hasAlphaPassword as they are.
 */
package com.brivirix.hd3.domain.preference

import android.content.Context
import android.text.format.DateUtils
import com.brivirix.hd3.domain.model.PolicyProperty
import com.brivirix.hd3.domain.preference.settings.preference
import com.brivirix.hd3.domain.preference.settings.preferenceKey
import com.brivirix.nfm.NFMCypher

/**
 * The app lock's settings as the security policies set them: whether a password is used, its stored form and
 * when it was set, the lock time, the failure count and limits. [setDefaultPolicy] puts back the settings of
 * no policy.
 */
class PolicyPreference private constructor(context: Context, private val cypher: NFMCypher) : VersionedPrefs(context, "Policy") {

    var passwordUse: Boolean by preference.preference(preferenceKey("passwordUse"), false)

    /** The longest idle time, in seconds, before the app locks; [NO_LOCK_TIME] for no limit. */
    var maxDeviceLockTime: Int by preference.preference(preferenceKey("maxDeviceLockTime"), NO_LOCK_TIME)

    /** How many wrong passwords have been given in a row. */
    var passwordFail: Int by preference.preference(preferenceKey("passwordFail"), 0)

    /** How many wrong passwords wipe the data, when [localDeviceWipe] is set. */
    var passMaxFail: Int by preference.preference(preferenceKey("passMaxFail"), DEFAULT_MAX_FAIL)

    var localDeviceWipe: Boolean by preference.preference(preferenceKey("localDeviceWipe"), false)

    /** How many earlier passwords may not be used again. */
    var passwordHistory: Int by preference.preference(preferenceKey("passwordHistory"), 0)

    /** After how many days the password expires; 0 for never. */
    var passwordExpiration: Int by preference.preference(preferenceKey("passwordExpiration"), 0)

    /** Whether a simple (PIN) password is allowed. */
    var usePasswordSimple: Boolean by preference.preference(preferenceKey("usePasswordSimple"), true)

    var hasAlphaPassword: Boolean by preference.preference(preferenceKey("hasAlphaPassword"), false)

    /** The stored form of the password, as the password manager writes it; empty or null for none. */
    var password: String?
        get() = preference[PASSWORD, ""].ifEmpty { null }
        set(value) {
            // Clearing the password also stamps the set time, since both changes happen in one
            // edit.
            preference.edit {
                if (value.isNullOrEmpty()) it.remove(PASSWORD) else it[PASSWORD] = value
                it[PASSWORD_SET_TIME] = System.currentTimeMillis()
            }
        }

    val isEmptyPassword: Boolean get() = password.isNullOrEmpty()

    /** Whether more than [days] days have passed since the password was set; false for 0 or fewer days. */
    fun comparePasswordSetTime(days: Int): Boolean {
        // With no set time stored, the default 0 counts from the epoch, so any positive days
        // returns true. Example: days 30 is 30 × 86,400,000 ms in Long arithmetic; a password set
        // 31 days ago returns true, one set 29 days ago false.
        if (days <= 0) return false
        val setTime = preference[PASSWORD_SET_TIME, 0L]
        return System.currentTimeMillis() - setTime > days * DateUtils.DAY_IN_MILLIS
    }

    /**
     * The app lock as the device policy sees it; the type (2 with a letter, else 1), length and complex (non-letter)
     * characters are the stored PIN's.
     */
    fun getDevicePolicy(): PolicyProperty {
        // A null decryption result reads as an empty PIN, giving type 1, length 0 and complex 0.
        // Example: "ab12" gives type 2, length 4 and complex 2.
        val pin = cypher.decryptString(password).orEmpty()
        return PolicyProperty(
            use = passwordUse,
            type = if (pin.any { it.isLetter() }) 2 else 1,
            len = pin.length,
            complex = pin.count { !it.isLetter() },
            history = passwordHistory,
            expiretime = passwordExpiration,
            locktime = maxDeviceLockTime,
            useSimpleMode = usePasswordSimple,
            isSimple = usePasswordSimple,
        )
    }

    /** The settings of no policy; the password itself is kept. */
    fun setDefaultPolicy() {
        // The keys are rebuilt under the same names the delegated properties use, so all eight
        // values change in one write.
        preference.edit {
            it[preferenceKey<Boolean>("passwordUse")] = false
            it[preferenceKey<Int>("maxDeviceLockTime")] = NO_LOCK_TIME
            it[preferenceKey<Int>("passwordFail")] = 0
            it[preferenceKey<Int>("passMaxFail")] = DEFAULT_MAX_FAIL
            it[preferenceKey<Boolean>("localDeviceWipe")] = false
            it[preferenceKey<Int>("passwordHistory")] = 0
            it[preferenceKey<Int>("passwordExpiration")] = 0
            it[preferenceKey<Boolean>("usePasswordSimple")] = true
        }
    }

    fun clear() = preference.clear()

    override fun performUpgrade(oldVersion: Int, currentVersionNumber: Int) {}

    companion object {
        const val NO_LOCK_TIME = Int.MAX_VALUE
        const val DEFAULT_MAX_FAIL = 10
        /**
         * PASSWORD and PASSWORD_SET_TIME are not registered through preference(), so
         * clearDeletable keeps them, while clear removes them with everything else.
         */
        private val PASSWORD = preferenceKey<String>("password")
        private val PASSWORD_SET_TIME = preferenceKey<Long>("passwordSetTime")

        @JvmStatic
        fun create(context: Context, cypher: NFMCypher): PolicyPreference = PolicyPreference(context, cypher).apply { upgradeIfNeed() }
    }
}
