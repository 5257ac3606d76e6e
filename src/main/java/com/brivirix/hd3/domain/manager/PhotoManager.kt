/*
 * Updates, clears from cache or deletes an account photo by email address. An update may return a
 * String.
 */
package com.brivirix.hd3.domain.manager

interface PhotoManager {
    fun updateAccountPhoto(emailAddress: String?, photo: ByteArray, cache: Boolean): String?
    fun clearCachePhoto(emailAddress: String?)
    fun deleteAccountPhoto(emailAddress: String)
    fun clearCache()
}
