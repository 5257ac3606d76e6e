/*
 * Tests an EWS address by signing in with the account's credentials and binding the inbox there,
 * then reports the outcome in a Bundle. validate wraps bindInbox and turns every exception into an
 * error code and phrase.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import android.os.Bundle
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import microsoft.exchange.webservices.data.core.ExchangeService
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName
import microsoft.exchange.webservices.data.core.service.folder.Folder
import java.net.URI

/**
 * Checks that an EWS address answers for the account: it binds the inbox there. The bundle carries
 * "nx_error_code" (-1 on success) with the server's build number, or the error's phrase.
 */
class EWSValidate(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory) {

    fun validate(ewsUrl: String, trustAll: Boolean): Bundle {
        val bundle = Bundle()
        try {
            // A malformed address string fails here in URI and is reported like any other failure.
            val info = bindInbox(URI(ewsUrl), trustAll).serverInfo
            bundle.putInt("nx_error_code", -1)
            // The server info left on the client after the bind gives four dotted numbers: major
            // 15, minor 1 and builds 2507 and 6 give "15.1.2507.6". Without server info the value
            // is null.
            bundle.putString(
                "validate_bundle_exchange_build_number",
                info?.let { "${it.majorVersion}.${it.minorVersion}.${it.majorBuildNumber}.${it.minorBuildNumber}" }
            )
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("validate %s failed: %s", ewsUrl, e.toString())
            bundle.putInt("nx_error_code", GENERAL_ERROR)
            // The phrase is the exception's message, or its class and text when it has no message.
            bundle.putString("nx_error_phrase", e.message ?: e.toString())
        }
        return bundle
    }

    /** Signs in and binds the inbox at [url], by default the account's EWS address; throws what the EWS client throws. */
    fun bindInbox(url: URI? = null, trustAll: Boolean = account.ewsUseTrustAll): ExchangeService {
        val service = service(trustAll = trustAll)
        if (url != null) service.url = url
        Folder.bind(service, WellKnownFolderName.Inbox)
        return service
    }
}
