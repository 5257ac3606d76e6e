/*
 * Stores one account per online-meeting type as a JSON string, under a key made from the type's
 * enum name, with the email in clear and both tokens passed through the cypher. updateAccount
 * writes or overwrites that JSON, and loadAccount parses and decrypts it back, giving null on any
 * failure. signInTypes and signInCount probe every type with a blocking contains call.
 */
package com.brivirix.hd3.domain.preference

import android.content.Context
import com.brivirix.hd3.domain.model.OnlineMeetingAccount
import com.brivirix.hd3.domain.model.OnlineMeetingType
import com.brivirix.hd3.domain.platform.cypher.SecureString
import com.brivirix.hd3.domain.preference.settings.preferenceKey
import com.brivirix.nfm.NFMCypher
import org.json.JSONObject

/**
 * The accounts signed in to online-meeting services, one per service; their tokens are stored encrypted with
 * the master key.
 */
class OnlineMeetingPrefs private constructor(context: Context, private val cypher: NFMCypher) :
    VersionedPrefs(context, "OnlineMeeting") {

    /** The services signed in to, in the order of [OnlineMeetingType]. */
    val signInTypes: List<OnlineMeetingType> get() = OnlineMeetingType.values().filter { hasAccount(it) }

    val signInCount: Int get() = signInTypes.size

    fun hasAccount(type: OnlineMeetingType): Boolean = preference.contains(key(type))

    /** The account signed in to [type], or null (also when its stored tokens can't be read). */
    fun loadAccount(type: OnlineMeetingType): OnlineMeetingAccount? {
        // An absent key reads as the empty default and returns null at once.
        val stored = preference[key(type), ""].ifEmpty { return null }
        // A JSONException from bad JSON or a missing field lands in the catch and gives null, and
        // a token that decrypts to null returns null from the whole function.
        return try {
            val json = JSONObject(stored)
            OnlineMeetingAccount(
                type,
                json.getString("email"),
                SecureString(cypher.decryptString(json.getString("accessToken")) ?: return null),
                SecureString(cypher.decryptString(json.getString("refreshToken")) ?: return null),
            )
        } catch (e: Exception) {
            null
        }
    }

    fun updateAccount(account: OnlineMeetingAccount) {
        val json = JSONObject()
            .put("email", account.email)
            .put("accessToken", cypher.encrypt(account.accessToken.toInsecureString().toByteArray(Charsets.UTF_8)))
            .put("refreshToken", cypher.encrypt(account.refreshToken.toInsecureString().toByteArray(Charsets.UTF_8)))
        preference.put(key(account.type), json.toString())
    }

    fun removeAccount(type: OnlineMeetingType) = preference.remove(key(type))

    fun clear() = preference.clear()

    override fun performUpgrade(oldVersion: Int, currentVersionNumber: Int) {}

    /**
     * Renaming an OnlineMeetingType constant changes its key, so accounts stored under the old
     * name are no longer found.
     */
    private fun key(type: OnlineMeetingType) = preferenceKey<String>("account_" + type.name)

    companion object {
        @JvmStatic
        fun create(context: Context, cypher: NFMCypher): OnlineMeetingPrefs = OnlineMeetingPrefs(context, cypher).apply { upgradeIfNeed() }
    }
}
