/*
 * Keeps a serial number encrypted in a named PreferencesSettings store and answers password
 * questions from the policy preference. Writes encrypt the value's UTF-8 bytes with the cypher
 * from DomainFactory and store the result under one key. Reads decrypt the stored string back into
 * UTF-8 text. The cypher and policy repository are fetched lazily from DomainFactory on first use,
 * while the preference store is opened once in the init block.
 */
package com.brivirix.hd3.data.security

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.repository.EncryptRepository
import com.russhwolf.settings.PreferencesSettings

class EncryptRepositoryImpl(private val domainFactory: DomainFactory): EncryptRepository {
    private var preference: PreferencesSettings

    private val cypher by lazy {
        domainFactory.nfmCypher
    }

    private val policyRepository by lazy {
        domainFactory.policyRepository
    }

    override fun isEmptyPassword(): Boolean {
        return policyRepository.getPolicyPreference().isEmptyPassword
    }

    override fun isPasswordUse(): Boolean {
        return policyRepository.getPolicyPreference().passwordUse
    }

    override fun getSerialNumber(): String? {
        // A missing or blank stored value returns null without touching the cypher.
        val serialNumber = preference.getStringOrNull(KEY_SERIAL_NUMBER)
        if (serialNumber.isNullOrBlank()) {
            return null
        }

        try {
            // Any decryption failure is logged and turned into null, so callers cannot tell a
            // corrupt value from an absent one.
            val message = cypher.decrypt(serialNumber)
            return String(message, Charsets.UTF_8)
        } catch (e: Exception) {
            LogTimber.wtf(e)
        }
        return null
    }

    override fun setSerialNumber(value: String?) {
        val message = value?.toByteArray(Charsets.UTF_8)
        val finalMessage = cypher.encrypt(message)
        preference.putString(KEY_SERIAL_NUMBER, finalMessage!!)
    }

    override fun isStorageEncrypted(): Boolean {
        // Reports false for every call, whatever the stored data.
        return false
    }

    companion object {
        private const val KEY_SERIAL_NUMBER = "serialNumber"
    }

    /**
     * Runs when the object is constructed, so preference is assigned before any method can read
     * it; the lazy members stay unresolved until first use.
     */
    init {
        val factory = PreferencesSettings.Factory()
        preference = factory.create("rendavan/security")
    }
}
