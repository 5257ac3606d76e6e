/*
 * Immutable value holding an id, provider, access and refresh tokens, and optional expiration.
 */
package app.rendavan.desktop.schema

data class Credential(
    val _id: Long,
    val provider: String?,
    val accessToken: String?,
    val refreshToken: String?,
    val expiration: Long?,
)
