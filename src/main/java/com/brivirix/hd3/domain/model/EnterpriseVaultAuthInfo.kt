/*
 * Holds the vault connection values and hands out a builder for item download addresses, carrying
 * over the trust-all setting.
 */
package com.brivirix.hd3.domain.model

import java.net.URLEncoder

/** How to reach an account's Enterprise Vault server, and as whom. */
data class EnterpriseVaultAuthInfo(
    val evUrl: String?,
    val trustAll: Boolean,
    val username: String?,
    val password: String?,
    val loginDomain: String,
) {
    /**
     * A null evUrl gives an empty base, so build returns a relative address starting with
     * /EnterpriseVault.
     */
    fun downloadUrlBuilder(): DownloadUrlBuilder = DownloadUrlBuilder(evUrl.orEmpty(), trustAll)

    /** Builds the vault's download address of one archived item. */
    class DownloadUrlBuilder(private val baseUrl: String, private val useTrustAll: Boolean) {
        fun isUseTrustAll(): Boolean = useTrustAll

        fun build(archiveId: String, savesetId: String): String {
            val base = baseUrl.trimEnd('/')
            // A base already ending in .asp is used as the page; any other base gets the standard
            // download path appended.
            val page = if (base.endsWith(".asp", ignoreCase = true)) base else "$base/EnterpriseVault/Download.asp"
            return "$page?VaultId=${encode(archiveId)}&SavesetId=${encode(savesetId)}"
        }

        // Values are form-encoded as UTF-8, so spaces become +.
        private fun encode(value: String): String = URLEncoder.encode(value, Charsets.UTF_8)
    }
}
