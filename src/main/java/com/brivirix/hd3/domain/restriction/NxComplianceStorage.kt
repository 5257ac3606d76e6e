/*
 * Keeps compliance profiles and the master address in files named by
 * NxCompliance.buildComplianceFilename. A memory cache avoids re-reading those files, and profile
 * access is synchronized on the storage object. Profiles come either from the app configuration,
 * keyed by server host, or from files already kept, keyed by address.
 */
package com.brivirix.hd3.domain.restriction

import android.content.Context
import java.io.File

/**
 * Keeps compliance profiles, one JSON file per address in the app's files folder, and the master
 * address: the account the app configuration is for.
 */
class NxComplianceStorage(
    private val context: Context,
    private val appConfigManager: AppConfigManager,
) {
    /**
     * This name has no .json suffix, so it never clashes with a profile file, and parseKey returns
     * null for it.
     */
    private val masterFile get() = File(context.filesDir, "compliance_master")
    /**
     * The cache is keyed by the string exactly as given, while files use the lower-cased, replaced
     * key, so "A@x" and "a@x" share one file but hold separate cache entries.
     */
    private val cache = mutableMapOf<String, NxCompliance>()

    /**
     * With [serverHost], takes the profile from the app configuration in force and keeps it under that
     * name (null when the configuration restricts nothing). Without it, the profile kept for
     * [emailAddress], from memory unless [force]; null when none is kept.
     */
    @Synchronized
    fun getCompliance(emailAddress: String?, serverHost: String?, force: Boolean): NxCompliance? {
        if (!serverHost.isNullOrEmpty()) {
            val appConfig = appConfigManager.appConfig
            if (appConfig == null || !appConfig.hasRestriction()) return null
            val compliance = appConfig.createCompliance()
            // The file is rewritten on every call with a server host. Because it is filed under
            // serverHost, a later lookup by email address finds it only when both strings give the
            // same file key.
            File(NxCompliance.buildComplianceFilename(context, serverHost)).writeText(compliance.toJson())
            cache[serverHost] = compliance
            return compliance
        }
        if (emailAddress.isNullOrEmpty()) return null
        if (!force) cache[emailAddress]?.let { return it }
        val file = File(NxCompliance.buildComplianceFilename(context, emailAddress))
        if (!file.isFile) return null
        // A forced read still refreshes the cache with what the file holds.
        return NxCompliance.fromJson(file.readText()).also { cache[emailAddress] = it }
    }

    @Synchronized
    fun removeCompliance(emailAddress: String?) {
        if (emailAddress.isNullOrEmpty()) return
        cache.remove(emailAddress)
        File(NxCompliance.buildComplianceFilename(context, emailAddress)).delete()
    }

    /**
     * An empty file counts as no master, so setMasterEmail(null) and clearMasterEmail both make
     * this return null.
     */
    fun getMasterEmail(): String? = masterFile.takeIf { it.isFile }?.readText()?.takeIf { it.isNotEmpty() }

    fun setMasterEmail(emailAddress: String?) {
        masterFile.writeText(emailAddress.orEmpty())
    }

    fun clearMasterEmail() {
        masterFile.delete()
    }
}
