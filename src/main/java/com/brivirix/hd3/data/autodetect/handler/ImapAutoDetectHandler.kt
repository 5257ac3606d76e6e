/*
 * Detects IMAP settings for an email address in two passes. It first matches the address's domain
 * against a bundled providers XML resource, then asks ImapStore through the DNS manager if that
 * pass gave no IMAP provider. A found provider sets a server type code by its id or incoming URI
 * and expands its templates for the address. Incoming and outgoing HostAuthEntity objects are then
 * built with empty secure passwords. The result is null only when neither pass finds a provider.
 */
package com.brivirix.hd3.data.autodetect.handler

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.imap.store.ImapStore
import com.brivirix.hd3.data.utils.Utility
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.manager.AutoDetectResult
import com.brivirix.hd3.domain.manager.BaseAutoDetectHandler
import com.brivirix.hd3.domain.platform.cypher.toSecureString
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import org.xmlpull.v1.XmlPullParserFactory

class ImapAutoDetectHandler(private val domainFactory: DomainFactory) : BaseAutoDetectHandler {
    private val context = domainFactory.context
    private val dnsManager = domainFactory.dnsManager
    private val hostAuthRepo = domainFactory.hostAuthRepository
    private val resourceManager = domainFactory.resourceManager

    override fun autoDetect(email: String): AutoDetectResult? {
        val factory = XmlPullParserFactory.newInstance()
        val parser = factory.newPullParser()
        // A missing resource is treated as an impossible state and throws instead of returning
        // null.
        val inputProvider = resourceManager.loadResource("files/auth/providers.xml") ?: throw NPDebug.shouldNotBeHere()
        val stream = InputStreamReader(ByteArrayInputStream(inputProvider))

        // The reader is closed by use as soon as the search returns, so the parser must not be
        // read after this block.
        var provider = stream.use { inputStream ->
            parser.setInput(inputStream)
            FindProviderFromDomain().search(Utility.getDomain(email), parser)
        }

        var find = false
        // 5 stays as the type whenever a provider is found but no id or URI check below matches,
        // for example an imap provider with an unlisted id.
        var serverType = 5

        // A bundled match counts only when its incoming template starts with imap. A match with
        // any other scheme falls through to the DNS pass. Id comparisons below ignore case.
        if (provider != null && provider.incomingUriTemplate.startsWith("imap")) {
            find = true
            if ("yahoo".equals(provider.id, true)) {
                serverType = 7
            } else if ("gmail".equals(provider.id, true) || "googlemail".equals(provider.id, true) || "android".equals(provider.id, true) || "google".equals(provider.id, true)) {
                serverType = 3
            } else if ("icloud".equals(provider.id, true)) {
                serverType = 6
            } else if ("aol".equals(provider.id, true)) {
                serverType = 9
            } else if ("rendavan".equals(provider.id, true)) {
                serverType = 10
            }
        }

        if (!find) {
            // In this second pass any non-null provider counts as found, whatever its URI scheme.
            // A null incoming URI leaves the type at 5.
            provider = ImapStore.findProviderInfo(context, dnsManager, email)
            if (provider != null) {
                find = true
                val incomingUri = provider.incomingUri
                if (incomingUri != null && incomingUri.contains("imap.gmail.com")) {
                    serverType = 3
                } else if (incomingUri != null && incomingUri.contains("mail.yahoo")) {
                    serverType = 7
                } else if (incomingUri != null && incomingUri.contains(".aol.com")) {
                    serverType = 9
                } else if (incomingUri != null && (incomingUri.contains(".rendavan.io") || incomingUri.contains(".rendavan.app"))) {
                    serverType = 10
                }
            }
        }

        if (serverType == 10 && domainFactory.vendor.isSupportRendaVanServer) {
            serverType = 5
        }

        var useAutoConfig = false
        var recvAuth: HostAuthEntity? = null
        var sendAuth: HostAuthEntity? = null

        if (find) {
            // If expanding templates or parsing a URI throws, the error is only printed. The
            // result is still returned with useAutoConfig false and whichever HostAuth objects
            // were built before the failure.
            try {
                provider!!.expandTemplates(email)

                recvAuth = hostAuthRepo.createEmptyHostAuth()
                HostAuthEntity.setHostAuthFromString(recvAuth, provider.incomingUri)
                recvAuth.setLogin(provider.incomingUsername, "".toSecureString())

                sendAuth = hostAuthRepo.createEmptyHostAuth()
                HostAuthEntity.setHostAuthFromString(sendAuth, provider.outgoingUri)
                sendAuth.setLogin(provider.outgoingUsername, "".toSecureString())
                useAutoConfig = true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            LogTimber.tag("AutoDetect").d("IMAP Result: %s, %s, type = %d", provider!!.id, provider.incomingUri, serverType)
            // IMAP results never carry a server URL or authority URL.
            return AutoDetectResult(serverType, null, null, useAutoConfig, recvAuth, sendAuth)
        }

        return null
    }
}
