/*
 * Its one call carries whether the lock setting read by getIntuneLock changed.
 */
package com.brivirix.hd3.domain.restriction

/**
 * Applies a new app configuration to the accounts and settings.
 */
interface AppConfigChangeManager {
    fun appConfigApplied(isIntuneLockChanged: Boolean)
}
