/*
 * Maps the NFAL manager's auto-detect answer into an AutoDetectResult. It returns null when NFAL
 * is off, when the manager has no answer, or when anything throws. Incoming and outgoing server
 * descriptions become HostAuthEntity objects through the toHostAuth extension, and the incoming
 * host address drives the server type. IMAP answers are classified by address substrings and
 * suffixes, while other answers keep the NFAL type's own code unless a non-release build points at
 * the production host.
 */
package com.brivirix.hd3.data.autodetect.handler

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.manager.AutoDetectResult
import com.brivirix.hd3.domain.manager.BaseAutoDetectHandler
import com.brivirix.hd3.domain.model.nfal.NFALAutoDetectHostAuth
import com.brivirix.hd3.domain.model.nfal.NFALAutoDetectServerType
import com.brivirix.hd3.domain.model.nfal.NFALAutoDetectSocketType
import com.brivirix.hd3.domain.model.nfal.NFALAutoDetectUserName
import com.brivirix.hd3.domain.repository.HostAuthRepository
import java.util.Locale

class ReworkAutoDetectHandler(private val domainFactory: DomainFactory) :
    BaseAutoDetectHandler {

    override fun autoDetect(email: String): AutoDetectResult? {
        if (!domainFactory.isUseNFAL) {
            return null
        }

        return try {
            val hostAutRepo = domainFactory.hostAuthRepository
            val result = domainFactory.nfalManager.autoDetect(email)

            if (result == null) {
                null
            } else {
                // Either side may be null when NFAL omits that server, and every address check
                // below then evaluates to false.
                val recvAuth = result.incomingServer?.toHostAuth(hostAutRepo, email, "imap")
                val sendAuth = result.outgoingServer?.toHostAuth(hostAutRepo, email, "smtp")
                val isReleased = domainFactory.vendor.isReleaseBuild
                // Only ".rendavan.io" counts as the production server, while the domain check
                // below also accepts ".app" and ".io.kr" hosts.
                val rendaVanPrdServer =
                    recvAuth?.address?.toLowerCase(Locale.ROOT)?.endsWith(".rendavan.io") ?: false

                // Lowercasing with Locale.ROOT lets mixed-case host names match the suffixes
                // without locale-specific casing rules changing the result.
                val rendaVanDomain = recvAuth?.address?.toLowerCase(Locale.ROOT)?.run {
                    (endsWith(".rendavan.io"))
                            || (endsWith(".rendavan.app"))
                            || (endsWith(".rendavan.io.kr"))
                } ?: false

                val isSupport = domainFactory.vendor.isSupportRendaVanServer

                // The substring checks run before the domain check, so their order decides ties.
                // For an IMAP host ending in the production suffix, a non-release build gives 5, a
                // release build with isSupport gives 10, and a release build without it gives 5.
                val serverType = if (result.type == NFALAutoDetectServerType.IMAP) {
                    if (recvAuth?.address?.contains("mail.yahoo") == true) {
                        7
                    } else if (recvAuth?.address?.contains(".aol.com") == true) {
                        9
                    } else if (rendaVanDomain) {
                        if (!isReleased && rendaVanPrdServer) {
                            5
                        } else if (isSupport) {
                            10
                        } else {
                            5
                        }
                    } else {
                        5
                    }
                } else {
                    // On a non-IMAP answer, a non-release build pointed at the production host
                    // returns type 5 straight away. Every other case keeps the NFAL type's code.
                    if (!isReleased && rendaVanPrdServer) {
                        return AutoDetectResult(
                            5,
                            result.serverUrl,
                            null,
                            false,
                            recvAuth,
                            sendAuth
                        )
                    } else {
                        result.type.type
                    }
                }
                return AutoDetectResult(
                    serverType,
                    result.serverUrl,
                    null,
                    false,
                    recvAuth,
                    sendAuth
                )
            }
        } catch (e: Exception) {
            // Any exception from the manager or the mapping is logged and turned into a null
            // result, as if nothing was detected.
            LogTimber.wtf(e)
            null
        }
    }

}

/**
 * Builds an empty host auth from the repository and fills in its login and connection for the
 * given protocol string.
 */
fun NFALAutoDetectHostAuth.toHostAuth(
    hostAutRepo: HostAuthRepository,
    email: String,
    protocol: String
): HostAuthEntity {
    val hostAuth = hostAutRepo.createEmptyHostAuth()
    // UserName: log in with the local part of the address only
    if (this.userName == NFALAutoDetectUserName.UserName) {
        // For "user@host" the login is "user". An address without @ yields the whole string.
        val local = email.split("@")[0]
        hostAuth.setLogin(local)
    } else {
        hostAuth.setLogin(email)
    }
    // SSL maps to flag 1 and StartTls to 2. Because this when is an expression, a new socket type
    // stops compiling here until it gets a flag.
    val flat = when (this.socketType) {
        NFALAutoDetectSocketType.SSL -> 1
        NFALAutoDetectSocketType.StartTls -> 2
    }
    hostAuth.setConnection(protocol, this.hostName, this.port, flat)
    return hostAuth
}
