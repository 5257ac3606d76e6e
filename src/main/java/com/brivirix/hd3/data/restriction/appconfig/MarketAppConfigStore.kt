/*
 * Serves a fixed restriction bundle that names the publisher and a server address. The address is
 * chosen once, at construction, from the dev or prod URL. Load, restore and refresh all return
 * that same bundle, while save and clearData do nothing, so the content never changes for the life
 * of the object.
 */
package com.brivirix.hd3.data.restriction.appconfig

import android.content.Context
import android.os.Bundle

import com.brivirix.hd3.domain.manager.ComplianceDownloader
import com.brivirix.hd3.domain.model.AppConfigStoreType
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.restriction.AppConfigStore
import com.brivirix.hd3.domain.restriction.toLogString
import com.brivirix.nfm.ApiServer

@Suppress("unused")
class MarketAppConfigStore(
    val context: Context,
    val accountRepository: AccountRepository,
    apiServer: ApiServer,
    devMode: Boolean
) : AppConfigStore {
    /**
     * The bundle is built once here, so changing devMode or the server URLs needs a new instance.
     */
    private val bundle = Bundle().apply {
        putString(
            "AppServicePublisher",
            "Market"
        )
        val serverUrl = if (devMode) {
            apiServer.apiUrl.devUrl
        } else {
            apiServer.apiUrl.prodUrl
        }
        putString(
            "AppEnterpriseServerAddr",
            serverUrl
        )
    }

    override val isPersonal: Boolean
        get() = true
    override val canRefreshAppConfig: Boolean
        get() = true

    override val type: AppConfigStoreType
        get() = AppConfigStoreType.MarketProfile

    override val active: Boolean
        get() {
            val account = accountRepository.workspaceAccountOrNull
            // The store is inactive with no workspace account, and also for Google Workspace
            // accounts that use the Gmail protocol.
            return account != null && account.isGmailProtocolType && !account.isGoogleWorkspace
        }

    override val mergeSupported = false
    override fun toLog(): String {
        val restrictionBundle = load()
        return restrictionBundle.toLogString()
    }

    override fun clearData() {
    }

    /**
     * The same Bundle object is returned on every call, so a caller that changes it also changes
     * what later load, restore and refresh calls return.
     */
    override fun load(): Bundle {
        return bundle
    }

    override fun restore(): Bundle {
        return bundle
    }

    override fun save(bundle: Bundle) {
    }

    override fun refresh(loader: ComplianceDownloader): Bundle {
        return bundle
    }
}
