/*
 * Turns a host auth's address, port and flag bits into Angus Mail Session properties, supplies the
 * login name and secret, and maps library failures onto the program's MessagingException types.
 * Every property key carries the protocol name, which FLAG_SSL decides, so session() and
 * protocol() must agree on it. checkSettings() wraps a caller's connect step between two
 * connection closes and reports the failure type.
 */
package com.brivirix.hd3.api.imap

import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.model.ValidateResult
import com.brivirix.hd3.domain.platform.Store
import com.brivirix.hd3.domain.utils.mime.mail.AuthenticationFailedException
import com.brivirix.hd3.domain.utils.mime.mail.CertificateValidationException
import jakarta.mail.Session
import java.security.cert.CertificateException
import java.util.Properties
import javax.net.ssl.SSLException

/**
 * Angus Mail sessions for a host auth: the server, its security and its credentials.
 */
object MailSessions {
    /** The Angus Mail protocol name: "imaps", "pop3s", "smtps" when the connection is SSL. */
    @JvmStatic
    fun protocol(base: String, hostAuth: HostAuthEntity): String = protocol(base, hostAuth.flags)

    @JvmStatic
    fun protocol(base: String, flags: Int): String = if ((flags and HostAuthEntity.FLAG_SSL) != 0) base + "s" else base

    @JvmStatic
    fun session(base: String, hostAuth: HostAuthEntity): Session =
        session(base, hostAuth.address, hostAuth.port, hostAuth.flags)

    /** A session for a server; flags are HostAuthEntity's (SSL, TLS, AUTHENTICATE, TRUST_ALL, OAUTH). */
    @JvmStatic
    fun session(base: String, address: String?, port: Int, flags: Int): Session {
        // With FLAG_SSL set, base "imap" gives keys such as "mail.imaps.host"; without it,
        // "mail.imap.host".
        val protocol = protocol(base, flags)
        val p = Properties()
        p["mail.$protocol.host"] = address.orEmpty()
        // A port of 0 or less sets no port property, so Angus Mail uses the protocol's default.
        if (port > 0) p["mail.$protocol.port"] = port.toString()
        // Milliseconds: 30 s to connect, 60 s for each read or write.
        p["mail.$protocol.connectiontimeout"] = "30000"
        p["mail.$protocol.timeout"] = "60000"
        p["mail.$protocol.writetimeout"] = "60000"
        if ((flags and HostAuthEntity.FLAG_TLS) != 0) {
            p["mail.$protocol.starttls.enable"] = "true"
            p["mail.$protocol.starttls.required"] = "true"
        }
        if ((flags and HostAuthEntity.FLAG_TRUST_ALL) != 0) {
            // Without FLAG_TRUST_ALL the host name must match the server certificate.
            p["mail.$protocol.ssl.trust"] = "*"
        } else {
            p["mail.$protocol.ssl.checkserveridentity"] = "true"
        }
        if ((flags and HostAuthEntity.FLAG_OAUTH) != 0) {
            p["mail.$protocol.auth.mechanisms"] = "XOAUTH2"
        }
        if (base == "smtp") {
            // Only SMTP uses FLAG_AUTHENTICATE; for the other protocols peek is set, which for
            // IMAP fetches bodies without setting the seen flag.
            p["mail.$protocol.auth"] = ((flags and HostAuthEntity.FLAG_AUTHENTICATE) != 0).toString()
        } else {
            p["mail.$protocol.peek"] = "true"
        }
        return Session.getInstance(p)
    }

    @JvmStatic
    fun user(hostAuth: HostAuthEntity): String? = hostAuth.loginId

    /** The password, or for OAuth the access token. */
    @JvmStatic
    fun password(hostAuth: HostAuthEntity): String? =
        if (hostAuth.isOAuthType) hostAuth.credential?.accessToken?.toInsecureString()
        else hostAuth.password?.toInsecureString()

    /** Signs [store] in afresh through [connect]: result code -1 when it works, else the failure's type. */
    fun checkSettings(store: Store, connect: () -> Unit): ValidateResult {
        // Closing before and after makes the check sign in on a fresh connection and leaves none
        // open for later use.
        store.closeConnections()
        return try {
            connect()
            ValidateResult(resultCode = MessagingException.NO_ERROR)
        } catch (e: MessagingException) {
            // Only MessagingException becomes a result; other exceptions reach the caller.
            ValidateResult(resultCode = e.exceptionType)
        } finally {
            store.closeConnections()
        }
    }

    /** Turns an Angus Mail or I/O failure into the program's MessagingException. */
    @JvmStatic
    fun convert(e: Exception): MessagingException {
        if (e is MessagingException) return e
        if (e is jakarta.mail.AuthenticationFailedException) return AuthenticationFailedException(e.message, e)
        // Walks the whole cause chain: a CertificateException anywhere, or an SSLException whose
        // message mentions a certificate, means a certificate failure; anything else ends as
        // IOERROR.
        var cause: Throwable? = e
        while (cause != null) {
            if (cause is CertificateException) return CertificateValidationException(cause.message, e)
            if (cause is SSLException && cause.message?.contains("certificat", ignoreCase = true) == true) {
                return CertificateValidationException(cause.message, e)
            }
            cause = cause.cause
        }
        return MessagingException(MessagingException.IOERROR, e.message, e)
    }
}
