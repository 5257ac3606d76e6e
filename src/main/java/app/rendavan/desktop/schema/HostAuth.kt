package app.rendavan.desktop.schema

// Account credential and auth data.
data class HostAuth(
    val _id: Long,
    val protocol: String?,
    val address: String?,
    val port: Long?,
    val flags: Long?,
    val login: String?,
    val password: String?,
    val domain: String?,
    val accountKey: Long?,
    val certAlias: String?,
    val serverCert: ByteArray?,
    val deviceType: String,
    val userAgent: String?,
    val userAgentExtra: String?,
    val ip: String?,
    val type: String?,
    val extra1: String?,
    val extra2: String?,
    val extra3: String?,
    val nfalToken: String?,
    val graphToken: String?,
    val proxyInfo: String?,
    val credentialKey: Long?
)
