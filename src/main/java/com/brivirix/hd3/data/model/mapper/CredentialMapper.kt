/*
 * Stores credentials with their tokens encrypted by an NFMCypher and loads them back as secure
 * strings; reading needs a cypher that reverses what the write side's encrypt produced.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Credential

import com.brivirix.hd3.data.model.CredentialProxy
import com.brivirix.hd3.domain.entity.CredentialEntity
import com.brivirix.hd3.domain.platform.cypher.toSecureString
import com.brivirix.nfm.NFMCypher

/**
 * Each token is exposed as a plain string and turned into bytes before encryption.
 */
fun CredentialEntity.toEntity(nfmCypher: NFMCypher): Credential {
    val  accessTokenBytes = accessToken?.toInsecureString()?.toByteArray()
    val encryptAccessTokenBytes = nfmCypher.encrypt(accessTokenBytes)

    val refreshTokenBytes = refreshToken?.toInsecureString()?.toByteArray()
    val encryptRefreshTokenBytes = nfmCypher.encrypt(refreshTokenBytes)

    return Credential(
            id,
            providerId,
            encryptAccessTokenBytes,
            encryptRefreshTokenBytes,
            expiration
    )
}

fun credentialMapper(
        nfmCypher: NFMCypher,
        credential: Credential
): CredentialProxy {
    val model = CredentialProxy()
    model.id = credential._id
    model.providerId = credential.provider

    // Both tokens are decrypted straight to strings and then wrapped as secure strings.
    val accessTokenBytes = nfmCypher.decryptString(credential.accessToken).toSecureString()
    val secureRefreshToken = nfmCypher.decryptString(credential.refreshToken).toSecureString()

    model.accessToken = accessTokenBytes
    model.refreshToken = secureRefreshToken
    // A null expiration on the row loads as 0.
    model.expiration = credential.expiration ?: 0

    return model
}
