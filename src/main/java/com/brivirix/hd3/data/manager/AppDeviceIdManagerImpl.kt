/*
 * Supplies device identifiers by delegating to AppDevice and EasDevice, each obtained from
 * DomainFactory and queried with the Android context. Legacy handling is inert: the flag is false,
 * the legacy id is null, and both legacy methods do nothing.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import com.brivirix.hd3.data.device.AppDevice
import com.brivirix.hd3.data.device.EasDevice
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AppDeviceIdManager

class AppDeviceIdManagerImpl(private val context: Context,
                             private val factory: DomainFactory) : AppDeviceIdManager {

    override val useLegacyAppDeviceId: Boolean
        get() = false

    override fun useLegacyDeviceId() {
    }

    override fun migrationDeviceIdCompleted() {
    }

    override fun getAppDeviceId(): String {
        return AppDevice.get(factory).getDeviceId(context)
    }

    /**
     * Returns exactly the app device id.
     */
    override fun getDeviceIdDcloud(): String {
        return getAppDeviceId()
    }

    override fun getEasDeviceId(): String {
        return EasDevice.get(factory).getDeviceId(context)
    }

    override val legacyDeviceId: String?
        get() = null
}
