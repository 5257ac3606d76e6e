/*
 * Supplies the app, Dcloud and EAS device ids and tracks use of a legacy id.
 */
package com.brivirix.hd3.domain.manager

interface AppDeviceIdManager {
    val useLegacyAppDeviceId: Boolean
    fun useLegacyDeviceId()
    fun migrationDeviceIdCompleted()
    fun getAppDeviceId(): String
    fun getDeviceIdDcloud(): String
    fun getEasDeviceId(): String
    val legacyDeviceId: String?
}
