/*
 * Converts host credentials between the stored HostAuth row and the domain entity. Writing
 * encrypts the password, extra1, extra2 and the graph token with NFMCypher, and reading decrypts
 * them back into secure strings or a GraphToken, so both directions must use the same cypher.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.HostAuth

import com.brivirix.hd3.data.model.HostAuthProxy
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.model.GraphToken
import com.brivirix.hd3.domain.platform.cypher.toSecureString
import com.brivirix.hd3.domain.repository.WorkspaceRepository
import com.brivirix.nfm.NFMCypher

/**
 * Arguments follow the schema constructor's positional order; a null secret passes null to
 * encrypt, and a missing deviceType is stored as "Desktop".
 */
fun HostAuthEntity.toEntity(serverCert: ByteArray?, nfmCypher: NFMCypher) = HostAuth(
	id,
	protocol,
	address,
	port.toLong(),
	flags.toLong(),
	loginId,
	nfmCypher.encrypt(password?.toInsecureString()?.toByteArray(Charsets.UTF_8)),
	domain,
	-1,
	clientCertAlias,
	serverCert,
	deviceType ?: "Desktop",
	userAgent,
	userAgentExtra,
	ip,
	type,
	nfmCypher.encrypt(extra1?.toInsecureString()?.toByteArray(Charsets.UTF_8)),
	nfmCypher.encrypt(extra2?.toInsecureString()?.toByteArray(Charsets.UTF_8)),
	extra3,
	null,
	nfmCypher.encrypt(graphToken?.toJson()?.toByteArray(Charsets.UTF_8)),
	proxyInfo,
	credentialKey
)

fun hostAuthMapper(nfmCypher: NFMCypher, workspaceRepository: WorkspaceRepository, hostAuth: HostAuth): HostAuthProxy = HostAuthProxy().apply {
	id = hostAuth._id
	protocol = hostAuth.protocol
	address = hostAuth.address
	// Missing numbers get fallbacks: port becomes -1, flags becomes 0, and credentialKey further
	// down becomes -1L.
	port = hostAuth.port?.toInt() ?: -1
	flags = hostAuth.flags?.toInt() ?: 0
	loginId = hostAuth.login
	password = nfmCypher.decryptString(hostAuth.password)?.toSecureString()
	domain = hostAuth.domain
	clientCertAlias = hostAuth.certAlias
	deviceType = hostAuth.deviceType
	userAgent = hostAuth.userAgent
	userAgentExtra = hostAuth.userAgentExtra
	ip = hostAuth.ip
	type = hostAuth.type
	extra1 = nfmCypher.decryptString(hostAuth.extra1).toSecureString()
	extra2 = nfmCypher.decryptString(hostAuth.extra2).toSecureString()
	extra3 = hostAuth.extra3
	graphToken = GraphToken.fromJson(nfmCypher.decryptString(hostAuth.graphToken))
	proxyInfo = hostAuth.proxyInfo
	credentialKey = hostAuth.credentialKey ?: -1L
	// toEntity does not write the NFAL token, so it is read from the workspace repository on every
	// mapping.
	nfalToken = workspaceRepository.getNFALToken()
}
