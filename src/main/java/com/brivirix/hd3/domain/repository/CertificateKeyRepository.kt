/*
 * Declares access to keys and certificates held in three places: the system key store by alias, an
 * in-app store, and the Entrust credential store. It also locates encrypted MIME files of a
 * message by account and message id. The key and certificate getters are nullable.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.smime.IDCertificate
import com.brivirix.hd3.domain.model.smime.NineCertInfo
import com.brivirix.hd3.domain.model.smime.NxCertificate
import java.io.File
import java.security.PrivateKey
import java.security.cert.X509Certificate

interface CertificateKeyRepository {
    fun getSystemCertificateChain(alias: String): Array<X509Certificate>?
    fun getSystemPrivateKey(alias: String): PrivateKey?
    fun getAppClientCertificate(alias: String): Pair<ByteArray, String>?
    fun getSignEntrustClientCertificate(alias: String): ByteArray?
    fun getSignEntrustClientPrivateKey(alias: String): ByteArray?
    fun getEntrustKeyPair(): List<NineCertInfo>
    /**
     * The three key checks each accept a null key.
     */
    fun isDeviceValidKey(key: String?): Boolean
    fun isEntrustValidKey(key: String?): Boolean
    fun isInAppValidKey(key: String?): Boolean
    /**
     * useVerify decides whether stored certificates are verified before they count.
     */
    fun hasEntrustCertificates(useVerify: Boolean): Boolean
    fun hasInAppCertificates(useVerify: Boolean): Boolean
    fun getSMIMEInAppIDCertificatesList(): List<IDCertificate>
    fun getInAppPublicCertificate(alias: String): NxCertificate?
    fun loadInAppPemData(keyAlias: String?): String?
    fun getSignPrivateKeyFromEntrustCredentialStore(alias: String): ByteArray?
    fun getSignCertificateFromEntrustCredentialStore(alias: String): ByteArray?
    fun getEncryptCertificateFromEntrustCredentialStore(alias: String): ByteArray?
    fun hasEncryptedMIME(accountKey: Long, messageId: Long): Boolean
    /**
     * The Entrust check and getter mirror the plain ones for the same account and message ids.
     */
    fun hasEntrustEncryptedMIME(accountKey: Long, messageId: Long): Boolean
    fun getEncryptedMIME(accountKey: Long, messageId: Long): File?
    fun getEntrustEncryptedMIME(accountKey: Long, messageId: Long): File?
}
