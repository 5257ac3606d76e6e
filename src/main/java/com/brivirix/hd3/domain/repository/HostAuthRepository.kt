/*
 * Declares host authentication records with their credentials and tokens. Records are read by id,
 * created empty or created on demand, and updated field by field by hostAuthId. Token values
 * travel as SecureString rather than String.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.data.model.HostAuthProxy
import com.brivirix.hd3.domain.entity.CredentialEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.model.GraphToken
import com.brivirix.hd3.domain.platform.cypher.SecureString

interface HostAuthRepository {
    fun getHostAuthWithId(hostAuthId: Long): HostAuthEntity?
    fun getOrCreateHostAuthRecv(hostAuthId: Long): HostAuthEntity
    fun createEmptyHostAuth(): HostAuthProxy
    /**
     * The refresh flag is set per call, and the result may be null.
     */
    fun getCredential(hostAuth: HostAuthEntity, refresh: Boolean): CredentialEntity?
    fun updateCredential(hostAuth: HostAuthEntity, cred: CredentialEntity)
    fun updateCredential(cred: CredentialEntity, credId: Long)
    /**
     * Returns a Long; the overload updateCredential(cred, credId) takes a credential id of that
     * type.
     */
    fun saveCredential(cred: CredentialEntity): Long
    fun updateGraphToken(hostAuthId: Long, graphToken: GraphToken)
    /**
     * changeModernToBasic and changeBasicToModern each act on one hostAuthId.
     */
    fun changeModernToBasic(hostAuthId: Long)
    fun changeBasicToModern(hostAuthId: Long)
    fun updateHostInfo(address: String?, proxyInfo: String?, hostAuthId: Long)
    fun updateHostInfo(hostAuth: HostAuthEntity, hostAuthId: Long)
    fun updateToken(hostAuthId: Long, updateAuth: SecureString, accessToken: SecureString, extra3: String?)
    fun updateTokenError(hostAuthId: Long, errPhrase: String)
}
