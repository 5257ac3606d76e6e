/*
 * Answers permission and device queries with fixed values and checks nothing on the device.
 * Storage is always reported as granted, and every other has* query returns false. The network
 * operator name and platform device id are null, and the permission log text is empty.
 */
package com.brivirix.hd3.data.manager

import androidx.fragment.app.FragmentActivity

import com.brivirix.hd3.domain.manager.NotificationPermission
import com.brivirix.hd3.domain.manager.PermissionManager
import com.brivirix.hd3.domain.manager.StorageOption
import com.brivirix.hd3.domain.model.notification.NotificationType

class PermissionManagerImpl : PermissionManager {

    /**
     * The option is ignored, so every StorageOption gets true.
     */
    override fun hasStoragePermission(option: StorageOption): Boolean {
        return true
    }

    override fun hasPhonePermission(): Boolean {
        return false
    }

    override fun hasCalendarPermission(): Boolean {
        return false
    }

    override fun hasContactPermission(): Boolean {
        return false
    }

    override fun hasSmsPermission(): Boolean {
        return false
    }

    override fun hasPhoneStatePermission(): Boolean {
        return false
    }

    /**
     * Callers receive null for both the operator name and the device id.
     */
    override fun getNetworkOperatorName(): String? {
        return null
    }

    override fun getPlatformDeviceId(): String? {
        return null
    }

    override fun hasCameraPermission(): Boolean {
        return false
    }

    override fun createNotificationPermission(
        activity: FragmentActivity,
        enforce: Boolean,
        type: NotificationType
    ): NotificationPermission {
        TODO("Not yet implemented")
    }

    override fun hasNotificationPermission(): Boolean {
        return false
    }

    /**
     * Returns an empty string, so the permission log holds no text.
     */
    override fun toLogUsingPermission(): String {
        return ""
    }

}
