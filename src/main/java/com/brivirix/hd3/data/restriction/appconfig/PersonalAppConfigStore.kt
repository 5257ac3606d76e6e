/*
 * Backs the personal-profile app config with RestrictionStorage, and it always reports itself
 * active. Load, restore, save and clearData pass straight through to storage. Refresh looks up a
 * server address, asks the ComplianceDownloader to download, and then rereads storage. The bundle
 * it returns is therefore whatever storage holds after the download, not a value the downloader
 * returns. Every early exit or failure in refresh yields Bundle.EMPTY.
 */
package com.brivirix.hd3.data.restriction.appconfig

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.manager.ComplianceDownloader
import com.brivirix.hd3.domain.model.AppConfigStoreType
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.restriction.AppConfigStore
import com.brivirix.hd3.domain.restriction.RestrictionStorage
import com.brivirix.hd3.domain.restriction.toLogString

class PersonalAppConfigStore(
    val context: Context,
    val accountRepository: AccountRepository,
    val storage: RestrictionStorage,
    val preferenceRepository: PreferenceRepository
) : AppConfigStore {

    override val isPersonal: Boolean
        get() = true
    override val canRefreshAppConfig: Boolean
        get() = true
    override val type: AppConfigStoreType
        get() = AppConfigStoreType.PersonalProfile
    override val active: Boolean
        get() = true
    override val mergeSupported = false
    override fun toLog(): String {
        val restrictionBundle = load()
        return restrictionBundle.toLogString()
    }

    override fun clearData() {
        storage.clear()
    }

    /**
     * With nothing stored, load gives a new empty Bundle, while restore gives the shared
     * Bundle.EMPTY constant.
     */
    override fun load(): Bundle {
        val bundle = storage.load()
        if (bundle == null || bundle.isEmpty) {
            return bundle ?: Bundle()
        }

        return bundle
    }

    override fun restore(): Bundle {
        val bundle = storage.load()
        return bundle ?: Bundle.EMPTY
    }

    override fun save(bundle: Bundle) {
        storage.save(bundle)
    }

    override fun refresh(loader: ComplianceDownloader): Bundle {
        val masterEmail = storage.getMasterEmail()
        // Without a stored master email, refresh returns empty and downloads nothing.
        if (TextUtils.isEmpty(masterEmail)) {
            return Bundle.EMPTY
        }

        var bundle = storage.load()
        val agentMode = bundle?.getBoolean("AppAgentMode") ?: false
        // When the stored bundle has AppAgentMode set to true, no download happens.
        if (agentMode) {
            return Bundle.EMPTY
        }

        return try {
            // Device 계정을 최초 생성할때 사용한다.
            val hasAccount = accountRepository.hasAccount()
            // With no account yet, the address comes from the downloader by master email.
            // Otherwise it is the server address saved in the current stored bundle.
            var serverAddress = if (!hasAccount) {
                loader.getConfigUrl(masterEmail)
            } else {
                bundle?.getString("AppEnterpriseServerAddr")
            }
            if (TextUtils.isEmpty(serverAddress)) {
                return Bundle.EMPTY
            }

            val managedConfigId = preferenceRepository.appConfigId
            // The !! holds because the empty check above has already returned for null.
            loader.download(managedConfigId, serverAddress!!, masterEmail)
            bundle = storage.load() ?: Bundle.EMPTY
            val newServerAddress = bundle.getString("AppEnterpriseServerAddr")
            // If the download stored a different non-empty server address, one more download runs
            // against it. For example, stored A and downloaded B leads to a download at B, then a
            // reread. Only one such redirect is followed, and only when an account exists.
            if (hasAccount) {
                if (!newServerAddress.isNullOrEmpty() && serverAddress != bundle.getString(
                        "AppEnterpriseServerAddr"
                    )
                ) {
                    serverAddress = newServerAddress
                    loader.download(managedConfigId, serverAddress, masterEmail)
                    bundle = storage.load() ?: Bundle.EMPTY
                }
            }

            bundle
        } catch (e: Exception) {
            LogTimber.wtf(e)
            Bundle.EMPTY
        }
    }
}
