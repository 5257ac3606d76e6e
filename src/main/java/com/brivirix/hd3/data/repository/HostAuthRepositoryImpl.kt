/*
 * Stores and loads host authentication records and their credentials through the database's
 * generated queries. Reads hand each row, together with nfmCypher (and for host auth rows also
 * workspaceRepository), to a mapper. Writes pass tokens through nfmCypher.encrypt before storing
 * them. A loaded credential is cached on the HostAuthEntity's credential field and fetched by its
 * credentialKey only when that key is positive. Device ids are looked up through the account that
 * points at the host auth row.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.model.CredentialProxy
import com.brivirix.hd3.data.model.HostAuthProxy
import com.brivirix.hd3.data.model.mapper.credentialMapper
import com.brivirix.hd3.data.model.mapper.hostAuthMapper
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.CredentialEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.model.GraphToken
import com.brivirix.hd3.domain.platform.cypher.SecureString
import com.brivirix.hd3.domain.repository.HostAuthRepository
import com.brivirix.hd3.domain.repository.WorkspaceRepository
import com.brivirix.nfm.NFMCypher

class HostAuthRepositoryImpl(
    private val nfmCypher: NFMCypher,
    private val workspaceRepository: WorkspaceRepository,
    private val database: RendaVanDatabase
) : HostAuthRepository {
    /**
     * These getters read from the database on each access; no query object is cached in this
     * class.
     */
    private val hostAuthQueries get() = database.hostAuthQueries
    private val accountQueries get() = database.accountQueries

    /**
     * Returns null both when no row matches and when the row's serverCert column is null.
     */
    fun getServerCert(hostAuthId: Long): ByteArray? {
        return hostAuthQueries.forServerCert(hostAuthId).executeAsOneFirstOrNull()?.serverCert
    }

    fun updateServerCert(hostAuthId: Long, serverCert: ByteArray) {
        hostAuthQueries.updateServerCert(serverCert, hostAuthId)
    }

    /**
     * Returns null when no row has this id; otherwise the row is mapped with the cypher and
     * workspace repository.
     */
    override fun getHostAuthWithId(hostAuthId: Long): HostAuthEntity? {
        return hostAuthQueries.restoreHostAuthWithId(hostAuthId)
            .executeAsOneFirstOrNull()?.let {
                hostAuthMapper(
                    nfmCypher,
                    workspaceRepository,
                    it
                )
            }
    }

    /**
     * When no row exists, an empty proxy is returned; nothing is written to the database here.
     */
    override fun getOrCreateHostAuthRecv(hostAuthId: Long): HostAuthEntity {
        return getHostAuthWithId(hostAuthId) ?: HostAuthProxy()
    }

    override fun createEmptyHostAuth(): HostAuthProxy {
        return HostAuthProxy()
    }

    /**
     * A positive hostAuth.id is used directly; otherwise the id is looked up by protocol "eas"
     * plus address, giving -1 when absent. For example, with id 0 and no matching row, the passed
     * deviceId comes back unchanged.
     */
    fun getDeviceId(hostAuth: HostAuthEntity, deviceId: String): String {
        val hostAuthId = if (hostAuth.id > 0) {
            hostAuth.id
        } else {
            hostAuthQueries
                .selectByProtocolAndAddress(
                    "eas",
                    hostAuth.address
                ).executeAsOneFirstOrNull() ?: -1L
        }

        if (hostAuthId == -1L) {
            return deviceId
        }

        // Falls back to the caller's deviceId when no account references this host auth or its
        // deviceId is null.
        return accountQueries.forDeviceIdByHostAuthRecvKey(hostAuthId)
            .executeAsOneFirstOrNull()?.deviceId ?: deviceId
    }

    fun isEmptyOAuthInfo(account: AccountEntity): Boolean {
        return HostAuthProxy.isEmptyOAuthInfo(this, account)
    }

    /**
     * Never returns null. If credentialKey is positive but no row is found, the cache stays null
     * and the final line stores a fresh empty proxy on hostAuth.
     */
    fun getOrCreateCredential(hostAuth: HostAuthEntity): CredentialEntity {
        if (hostAuth.credential == null) {
            if (hostAuth.credentialKey > 0) {
                val queries = database.credentialQueries
                queries.restoreCredentialsWithId(hostAuth.credentialKey)
                    .executeAsOneFirstOrNull()?.let {
                        hostAuth.credential = credentialMapper(nfmCypher, it)
                    }
            } else {
                hostAuth.credential = CredentialProxy()
            }
        }
        return hostAuth.credential ?: CredentialProxy().also { hostAuth.credential = it }
    }

    /**
     * Unlike getOrCreateCredential, this can return null. When refresh is true and the row is
     * missing, it clears the cached credential. When credentialKey is zero or negative, the cached
     * value is returned as is, even with refresh.
     */
    override fun getCredential(hostAuth: HostAuthEntity, refresh: Boolean): CredentialEntity? {
        if ((refresh || hostAuth.credential == null) && hostAuth.credentialKey > 0) {
            val queries = database.credentialQueries
            hostAuth.credential = queries.restoreCredentialsWithId(hostAuth.credentialKey)
                .executeAsOneFirstOrNull()?.let {
                    credentialMapper(nfmCypher, it)
                }
        }
        return hostAuth.credential
    }

    /**
     * Writes to the row named by cred.id. Each token is turned into plaintext bytes and encrypted
     * before storage.
     */
    override fun updateCredential(hostAuth: HostAuthEntity, cred: CredentialEntity) {
        val queries = database.credentialQueries
        queries.update(
            provider = cred.providerId,
            accessToken = nfmCypher.encrypt(cred.accessToken?.toInsecureString()?.toByteArray()),
            refreshToken = nfmCypher.encrypt(cred.refreshToken?.toInsecureString()?.toByteArray()),
            expiration = cred.expiration,
            id = cred.id
        )
    }

    /**
     * Same write as the overload above, but it targets credId instead of cred.id.
     */
    override fun updateCredential(cred: CredentialEntity, credId: Long) {
        val queries = database.credentialQueries
        queries.update(
            provider = cred.providerId,
            accessToken = nfmCypher.encrypt(cred.accessToken?.toInsecureString()?.toByteArray()),
            refreshToken = nfmCypher.encrypt(cred.refreshToken?.toInsecureString()?.toByteArray()),
            expiration = cred.expiration,
            id = credId
        )
    }

    override fun saveCredential(cred: CredentialEntity): Long {
        val queries = database.credentialQueries
        var credId = -1L
        // The insert and the last-row-id read share one transaction, so the id read is the one
        // from this insert.
        queries.transaction {
            queries.insert(cred.toEntity(nfmCypher))
            credId = queries.selectLastInsertedRowId().executeAsOne()
        }

        // The new id is stored on cred, so later updateCredential(hostAuth, cred) calls update
        // this row.
        cred.id = credId
        return credId
    }

    override fun updateGraphToken(hostAuthId: Long, graphToken: GraphToken) {
        // The token is serialised to JSON, and those bytes are encrypted before storage.
        val graphJson = graphToken.toJson()
        hostAuthQueries.updateGraphToken(
            nfmCypher.encrypt(graphJson.toByteArray()),
            hostAuthId
        )
    }

    override fun changeModernToBasic(hostAuthId: Long) {
        hostAuthQueries.changeModernToBasic(hostAuthId)
    }

    override fun changeBasicToModern(hostAuthId: Long) {
        // Passes the literal "Bearer" together with the id to the query.
        hostAuthQueries.changeBasicToModern("Bearer", hostAuthId)
    }

    override fun updateHostInfo(address: String?, proxyInfo: String?, hostAuthId: Long) {
        hostAuthQueries.updateHostInfo(address, proxyInfo, hostAuthId)
    }

    override fun updateHostInfo(hostAuth: HostAuthEntity, hostAuthId: Long) {
        // Every column is rewritten from the converted entity. The target row is hostAuthId, not
        // hostAuth.id.
        val recv = hostAuth.toEntity(null, nfmCypher)
        hostAuthQueries.updateHostAllInfo(
            protocol = recv.protocol,
            address = recv.address,
            port = recv.port,
            flags = recv.flags,
            login = recv.login,
            password = recv.password,
            domain = recv.domain,
            accountKey = recv.accountKey,
            certAlias = recv.certAlias,
            deviceType = recv.deviceType,
            userAgent = recv.userAgent,
            userAgentExtra = recv.userAgentExtra,
            ip = recv.ip,
            type = recv.type,
            extra1 = recv.extra1,
            extra2 = recv.extra2,
            extra3 = recv.extra3,
            nfalToken = recv.nfalToken,
            graphToken = recv.graphToken,
            proxyInfo = recv.proxyInfo,
            credentialKey = recv.credentialKey,
            _id = hostAuthId
        )
    }

    override fun updateToken(
        hostAuthId: Long,
        updateAuth: SecureString,
        accessToken: SecureString,
        extra3: String?
    ) {
        // updateAuth goes encrypted into extra1, accessToken goes encrypted into extra2, and
        // extra3 is stored as given.
        hostAuthQueries.updateToken(
            extra1 = updateAuth.toInsecureString().toByteArray().let {
                nfmCypher.encrypt(it)
            },
            extra2 = accessToken.toInsecureString().toByteArray().let {
                nfmCypher.encrypt(it)
            },
            extra3 = extra3,
            id = hostAuthId
        )
    }

    override fun updateTokenError(
        hostAuthId: Long,
        errPhrase: String
    ) {
        // Only extra3 is overwritten; the encrypted tokens in extra1 and extra2 stay as they were.
        hostAuthQueries.updateExtra3(
            extra3 = errPhrase,
            id = hostAuthId
        )
    }
}
