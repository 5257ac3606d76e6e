/*
 * Runs the auto-detect interactor for an email address and turns a successful lookup into an
 * AutoDetectResult with a server type code, the server URL and, when an ADAL config is present,
 * its authority URL. A null or unsuccessful lookup yields null.
 */
package com.brivirix.hd3.data.autodetect.handler

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.autodetect.NxAutoDetectResult
import com.brivirix.hd3.data.interactor.account.AutoDetectInteractor
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.manager.AutoDetectResult
import com.brivirix.hd3.domain.manager.BaseAutoDetectHandler

class EasAutoDetectHandler(val domainFactory: DomainFactory) : BaseAutoDetectHandler {
    override fun autoDetect(email: String): AutoDetectResult? {
        val interactor = AutoDetectInteractor(domainFactory)
        val result = interactor(email, "ActiveSync")
        return setupAutoDetectResult(result)
    }

    private fun setupAutoDetectResult(result: NxAutoDetectResult?): AutoDetectResult? {
        return if (result != null && result.isSuccess) {
            LogTimber.tag("AutoDetect").d("Result: %s, %s, %b", result.emailAddress, result.serverUrl, result.adalConfig != null)

            val adalConfig = result.adalConfig
            val serverUrl = result.serverUrl
            val authorityUrl = adalConfig?.authorityUrl

            // The isOutlook flag is checked before the ADAL config, so an Outlook result gets 2
            // even when it has a config. Otherwise no config gives 0, and with a config
            // isOffice365 picks 1 and anything else gets 8.
            var serverType: Int
            if (result.isOutlook) {
                serverType = 2
            } else {
                if (adalConfig == null) {
                    serverType = 0
                } else {
                    serverType = if (result.isOffice365) {
                        1
                    } else {
                        8
                    }
                }
            }

            AutoDetectResult(serverType, serverUrl, authorityUrl)
        } else {
            null
        }
    }
}
