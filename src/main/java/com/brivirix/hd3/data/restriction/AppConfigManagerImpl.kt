/*
 * Resolves the active app configuration from a container of stores and builds an AppConfig from
 * it. Each query starts from appConfigStoreContainer.matchStore(). When no store matches, the
 * config getters return an empty AppPersonalRestriction and the boolean queries return false. A
 * store with mergeSupported has its bundle layered over the other active stores through
 * mergeConfig, which reads them with load() for a fresh read or restore() for the saved copy.
 * Pinning, activity checks and data clearing go straight to the container, while applying a config
 * and building a change manager are handed to separate delegate classes.
 */
package com.brivirix.hd3.data.restriction

import android.content.Context
import android.os.Bundle

import com.brivirix.hd3.data.restriction.appconfig.AppConfigStoreContainer
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.ComplianceDownloader
import com.brivirix.hd3.domain.model.AppConfigStoreType
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.repository.ComplianceRepository
import com.brivirix.hd3.domain.restriction.AppConfig
import com.brivirix.hd3.domain.restriction.AppConfigChangeManager
import com.brivirix.hd3.domain.restriction.AppConfigManager
import com.brivirix.hd3.domain.restriction.AppConfigStore
import com.brivirix.hd3.domain.restriction.AppPersonalRestriction

class AppConfigManagerImpl(
    private val context: Context,
    private val appConfigStoreContainer: AppConfigStoreContainer,
    private val configDownloader: ComplianceDownloader,
    private val domainFactory : DomainFactory
) : AppConfigManager {

    /**
     * A new delegate is built on each call, so nothing from an earlier apply is kept in this
     * class.
     */
    override fun applyAppConfig(appConfig: AppConfig, account: AccountEntity?) {
        val changeDelegate = AppConfigChangeDelegate(context, domainFactory, appConfig)
        changeDelegate.applyAppConfig(account)
    }

    /**
     * This resolves the config the same way getAppConfig does, but reads each store with load()
     * instead of restore().
     */
    override fun requestAppConfig(): AppConfig {
        val store = appConfigStoreContainer.matchStore() ?: return AppPersonalRestriction.createEmpty(domainFactory)
        val bundle = if (!store.mergeSupported) {
            store.load()
        } else {
            mergeConfig(store) {
                it.load()
            }
        }
        return AppPersonalRestriction(store.type, domainFactory, bundle)
    }

    /**
     * The load lambda decides how each store is read, so requestAppConfig and getAppConfig can
     * share this merge. Because putAll overwrites keys, later stores win. For example, with active
     * stores of ordinal 2, 1 and 0 and the match at ordinal 1, keys come from store 2, are
     * overridden by store 0, and then by store 1.
     */
    private fun mergeConfig(matchStore: AppConfigStore, load: (AppConfigStore) -> Bundle): Bundle {
        // Sort the stores by type ordinal, descending; the matched store is applied last so it wins.
        val stores = appConfigStoreContainer.stores.toMutableList().apply {
            sortByDescending { it.type.ordinal }
        }
        val bundle = Bundle()
        for (s in stores) {
            // Inactive stores are skipped. The matched store is left out here so that it is loaded
            // only once, at the end.
            if (s.active && s != matchStore) {
                bundle.putAll(load(s))
            }
        }
        bundle.putAll(load(matchStore))
        return bundle
    }


    override fun getAppConfig(): AppConfig {
        val store = appConfigStoreContainer.matchStore() ?: return AppPersonalRestriction.createEmpty(domainFactory)
        val bundle = if (!store.mergeSupported) {
            store.restore()
        } else {
            mergeConfig(store) {
                it.restore()
            }
        }
        return AppPersonalRestriction(store.type, domainFactory, bundle)
    }

    /**
     * A null account gives false. Gmail accounts qualify at once; other accounts qualify only when
     * the config lists at least one direct-cloud configuration.
     */
    override fun checkSupportDirectCloud(account: Account?): Boolean {
        if (account == null) {
            return false
        }

        return if (account.isGmail) {
            true
        } else {
            // appConfig resolves through getAppConfig, so this reads the restored bundles rather
            // than doing a fresh load.
            val config = appConfig
            config.appDirectCloudConfigurations.isNullOrEmpty().not()
        }
    }

    override fun clearPinnedStore() {
        appConfigStoreContainer.pinnedStore(null)
    }

    override fun updatePinnedStore(storeType: AppConfigStoreType) {
        appConfigStoreContainer.pinnedStore(storeType)
    }

    override fun isMarketConfig(): Boolean {
        // appStoreType resolves through getAppStoreType, and having no matching store counts as
        // not a market config.
        val activeStoreType = appStoreType ?: return false
        return activeStoreType == AppConfigStoreType.MarketProfile
    }

    override fun isActive(storeType: AppConfigStoreType): Boolean {
        return appConfigStoreContainer.isActive(storeType)
    }

    override fun canRefreshAppConfig(): Boolean {
        val matchStore = appConfigStoreContainer.matchStore() ?: return false
        return matchStore.canRefreshAppConfig
    }

    override fun getAppStoreType(): AppConfigStoreType? {
        val matchStore = appConfigStoreContainer.matchStore() ?: return null
        return matchStore.type
    }

    override fun updatePersonalAppConfig(bundle: Bundle) {
        // The bundle is saved only to the personal-profile store. If the container has no such
        // store, the bundle is dropped silently.
        val personalStore = appConfigStoreContainer.matchStore(AppConfigStoreType.PersonalProfile) ?: return
        personalStore.save(bundle)
    }

    override fun refreshAppConfig(): Boolean {
        val matchStore = appConfigStoreContainer.matchStore() ?: return false
        // This is true only when refresh returns a non-null result that is not empty. A null
        // result or a missing store gives false.
        return matchStore.refresh(configDownloader)?.isEmpty?.not() ?: false
    }

    override fun createChangeManager(appConfig: AppConfig?, complianceRepository: ComplianceRepository): AppConfigChangeManager {
        return AppConfigChangeManagerImpl(context, complianceRepository, domainFactory, appConfig)
    }

    /**
     * The log lists the matched store type ('-none-' if there is none) and that store's log. After
     * a separator, it adds the log of each inactive store whose log is non-empty.
     */
    override fun toLog(): String {
        val matchStore = appConfigStoreContainer.matchStore()

        return buildString {
            append("Active Store : ")
            append(matchStore?.type ?: "-none-")
            append("\n")

            if (matchStore != null) {
                append(matchStore.toLog())

                val stores = appConfigStoreContainer.stores.toMutableList().filter { !it.active }

                for (store in stores) {
                    val extra = store.toLog()
                    if (!extra.isNullOrEmpty()) {
                        append("-----------------------------------------------------------\n")
                        append("Invalid AppConfig :")
                        append(store.type)
                        append("\n")
                        append(store.toLog())
                    }
                }
            }
        }
    }

    override fun clearData() {
        appConfigStoreContainer.clearData()
    }

    fun isPersonalMode(): Boolean {
        val storeType = appConfigStoreContainer.matchStore()
        // With no matching store, this reports personal mode.
        return storeType?.isPersonal ?: true
    }
}
