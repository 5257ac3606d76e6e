/*
 * Holds one HostAuthEntity as mutable fields that start at fixed defaults, with a copying
 * constructor and a static check for OAuth accounts that still lack tokens. Callers set the fields
 * directly. The copy constructor duplicates every field, including id, so the copy and its source
 * address the same row. The copy is shallow: password, extra1, extra2, graphToken, credential and
 * nfalToken end up as the same object references in both proxies.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CredentialEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.model.GraphToken
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.platform.cypher.SecureString
import com.brivirix.hd3.domain.repository.HostAuthRepository

/**
 * One HostAuth row in memory: how the account receives or sends. A new one has id -1 and no port.
 */
class HostAuthProxy() : HostAuthEntity {
    /**
     * -1 is the new-row value named in the class comment, and the copy constructor carries it over
     * unchanged.
     */
    override var id: Long = -1L
    override var protocol: String? = null
    override var address: String? = null
    /**
     * -1 lies outside any real port number, so it marks the port as unset rather than a usable
     * value.
     */
    override var port: Int = -1
    override var flags: Int = 0
    override var loginId: String? = null
    override var password: SecureString? = null
    override var domain: String? = null
    override var clientCertAlias: String? = null
    override var deviceType: String? = null
    override var userAgent: String? = null
    override var userAgentExtra: String? = null
    override var ip: String? = null
    override var type: String? = null
    override var extra1: SecureString? = null
    override var extra2: SecureString? = null
    override var extra3: String? = null
    override var graphToken: GraphToken? = null
    override var proxyInfo: String? = null
    /**
     * Starts at -1 like id, separate from the credential object held below.
     */
    override var credentialKey: Long = -1L
    override var credential: CredentialEntity? = null
    override var nfalToken: NFALToken? = null
    override var tempEmailAddress: String? = null
    override var tempDeviceId: String? = null

    /** A copy of [other], with the same id, so that saving it updates the same row. */
    constructor(other: HostAuthProxy) : this() {
        // Copying id as well is what lets a save of the copy land on the source's row instead of a
        // new one.
        id = other.id
        protocol = other.protocol
        address = other.address
        port = other.port
        flags = other.flags
        loginId = other.loginId
        // Both proxies now hold the same SecureString reference; no new instance is made. The same
        // holds for extra1 and extra2.
        password = other.password
        domain = other.domain
        clientCertAlias = other.clientCertAlias
        deviceType = other.deviceType
        userAgent = other.userAgent
        userAgentExtra = other.userAgentExtra
        ip = other.ip
        type = other.type
        extra1 = other.extra1
        extra2 = other.extra2
        extra3 = other.extra3
        // graphToken, credential and nfalToken are likewise shared references, not copies.
        graphToken = other.graphToken
        proxyInfo = other.proxyInfo
        credentialKey = other.credentialKey
        credential = other.credential
        nfalToken = other.nfalToken
        tempEmailAddress = other.tempEmailAddress
        tempDeviceId = other.tempDeviceId
    }

    companion object {
        /**
         * Whether the account signs in with OAuth but its receiving HostAuth holds no token yet:
         * neither an access token (the password) nor a refresh token (extra1).
         */
        @JvmStatic
        fun isEmptyOAuthInfo(repository: HostAuthRepository, account: AccountEntity): Boolean {
            // Uses the HostAuth already attached to the account, and queries the repository by
            // hostAuthKeyRecv only when that is null. If neither yields a HostAuth, the answer is
            // false because there is nothing to check.
            val recv = account.hostAuthRecv ?: repository.getHostAuthWithId(account.hostAuthKeyRecv) ?: return false
            // All three conditions must hold. For example, an OAuth HostAuth with an empty
            // password but a non-empty extra1 gives false, because one token is present.
            return recv.isOAuthType &&
                (recv.password == null || recv.password!!.isEmpty()) &&
                (recv.extra1 == null || recv.extra1!!.isEmpty())
        }
    }
}
