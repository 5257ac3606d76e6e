/*
 * Reports password and storage encryption state and reads or writes a nullable serial number.
 */
package com.brivirix.hd3.domain.repository

interface EncryptRepository {
    fun isEmptyPassword(): Boolean
    fun isPasswordUse(): Boolean
    fun getSerialNumber(): String?
    fun setSerialNumber(value: String?)
    fun isStorageEncrypted(): Boolean
}
