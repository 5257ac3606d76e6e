package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.model.GraphToken
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.platform.cypher.SecureString
import com.brivirix.hd3.domain.platform.cypher.toSecureString
import java.net.URI
import java.net.URLDecoder

/**
 * The connection settings of one side (receive or send) of an account. flags holds
 * FLAG_SSL, FLAG_TLS, FLAG_AUTHENTICATE, FLAG_TRUST_ALL and FLAG_OAUTH.
 */
interface HostAuthEntity {
    var id: Long
    var protocol: String?
    var address: String?
    var port: Int
    var flags: Int
    var loginId: String?
    var password: SecureString?
    var domain: String?
    var clientCertAlias: String?
    var deviceType: String?
    var userAgent: String?
    var userAgentExtra: String?
    var ip: String?
    var type: String?
    var extra1: SecureString?
    var extra2: SecureString?
    var extra3: String?
    var graphToken: GraphToken?
    var proxyInfo: String?
    var credentialKey: Long
    var credential: CredentialEntity?
    var nfalToken: NFALToken?
    var tempEmailAddress: String?
    var tempDeviceId: String?

    val isSaved: Boolean
        get() = id > 0

    val isOAuthType: Boolean
        get() = (flags and FLAG_OAUTH) != 0

    fun shouldUseSsl(): Boolean = (flags and FLAG_SSL) != 0

    fun shouldSecureConnection(): Boolean = (flags and (FLAG_SSL or FLAG_TLS)) != 0

    fun shouldTrustAllServerCerts(): Boolean = (flags and FLAG_TRUST_ALL) != 0

    /** Whether a redirect to url leaves a secure connection for a plain one. */
    fun isNotSecureRedirection(url: String?): Boolean = (flags and (FLAG_SSL or FLAG_TLS or FLAG_TRUST_ALL)) != 0 && !isHttps(url)

    fun setLogin(loginId: String?) {
        setLogin(loginId, null)
    }

    fun setLogin(loginId: String?, password: SecureString?) {
        this.loginId = loginId
        this.password = password
        flags = if (loginId.isNullOrEmpty()) flags and FLAG_AUTHENTICATE.inv() else flags or FLAG_AUTHENTICATE
    }

    fun setConnection(protocol: String?, address: String?, port: Int, flags: Int) {
        this.protocol = protocol
        this.address = address
        this.port = port
        this.flags = (this.flags and (FLAG_SSL or FLAG_TLS or FLAG_TRUST_ALL).inv()) or
            (flags and (FLAG_SSL or FLAG_TLS or FLAG_TRUST_ALL))
    }

    companion object {
        const val FLAG_SSL = 0x01
        const val FLAG_TLS = 0x02
        const val FLAG_AUTHENTICATE = 0x04
        const val FLAG_TRUST_ALL = 0x08
        const val FLAG_OAUTH = 0x10

        @JvmStatic
        fun isHttps(url: String?): Boolean = url?.trim()?.lowercase()?.startsWith("https:") == true

        /**
         * Sets the connection from a URI such as "imap+ssl+://user:secret@imap.example.com:993": the
         * scheme holds the protocol, then "ssl" or "tls", then "trustallcerts"; a missing port takes the
         * protocol's default for that security.
         */
        @JvmStatic
        fun setHostAuthFromString(auth: HostAuthEntity, uriString: String?) {
            val uri = URI(uriString ?: throw IllegalArgumentException("no host uri"))
            val parts = uri.scheme.orEmpty().split('+')
            val protocol = parts[0]
            var flags = 0
            when (parts.getOrNull(1)?.lowercase()) {
                "ssl" -> flags = flags or FLAG_SSL
                "tls" -> flags = flags or FLAG_TLS
            }
            if (parts.getOrNull(2)?.lowercase() == "trustallcerts") flags = flags or FLAG_TRUST_ALL
            var port = uri.port
            if (port < 0) port = defaultPort(protocol, (flags and FLAG_SSL) != 0)
            auth.setConnection(protocol, uri.host, port, flags)
            uri.rawUserInfo?.let { userInfo ->
                val login = URLDecoder.decode(userInfo.substringBefore(':'), Charsets.UTF_8)
                val password = if (userInfo.contains(':')) URLDecoder.decode(userInfo.substringAfter(':'), Charsets.UTF_8) else null
                auth.setLogin(login, password?.toSecureString())
            }
        }

        private fun defaultPort(protocol: String, ssl: Boolean): Int = when (protocol.lowercase()) {
            "imap" -> if (ssl) 993 else 143
            "pop3" -> if (ssl) 995 else 110
            "smtp" -> if (ssl) 465 else 587
            "eas", "http", "https" -> if (ssl) 443 else 80
            else -> -1
        }
    }
}
