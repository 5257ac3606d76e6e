/*
 * A store hands its settings out as a Bundle. load and restore read it, save writes one, and
 * refresh fetches one through a ComplianceDownloader. The flags say whether the store is personal,
 * active, refreshable and mergeable.
 */
package com.brivirix.hd3.domain.restriction

import android.os.Bundle
import com.brivirix.hd3.domain.manager.ComplianceDownloader
import com.brivirix.hd3.domain.model.AppConfigStoreType

/**
 * Where an app configuration is kept: loaded, saved and refreshed as a bundle of settings.
 */
interface AppConfigStore {
    val isPersonal: Boolean
    val canRefreshAppConfig: Boolean
    val type: AppConfigStoreType
    val active: Boolean
    val mergeSupported: Boolean

    fun toLog(): String

    fun clearData()

    fun load(): Bundle

    fun restore(): Bundle

    fun save(bundle: Bundle)

    fun refresh(loader: ComplianceDownloader): Bundle
}
