/*
 * Answers whether permissions are held for storage with an option, phone, calendar, contacts, SMS,
 * phone state, camera and notifications. It also reads the operator name and platform device id,
 * both nullable. createNotificationPermission needs a FragmentActivity, and toLogUsingPermission
 * returns text for logging.
 */
package com.brivirix.hd3.domain.manager

import androidx.fragment.app.FragmentActivity
import com.brivirix.hd3.domain.model.notification.NotificationType

interface PermissionManager {
    fun hasStoragePermission(option: StorageOption): Boolean
    fun hasPhonePermission(): Boolean
    fun hasCalendarPermission(): Boolean
    fun hasContactPermission(): Boolean
    fun hasSmsPermission(): Boolean
    fun hasPhoneStatePermission(): Boolean
    fun getNetworkOperatorName(): String?
    fun getPlatformDeviceId(): String?
    fun hasCameraPermission(): Boolean
    fun createNotificationPermission(activity: FragmentActivity, enforce: Boolean, type: NotificationType): NotificationPermission
    fun hasNotificationPermission(): Boolean
    fun toLogUsingPermission(): String
}
