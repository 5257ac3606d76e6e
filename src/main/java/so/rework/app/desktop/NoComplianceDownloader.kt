package so.rework.app.desktop

import com.brivirix.hd3.domain.manager.ComplianceDownloader
import com.brivirix.hd3.domain.restriction.AppConfigId

/**
 * A plain stand-in for the client of the vendor's enterprise configuration server, which pushes app
 * configurations to managed machines and is not rebuilt here: no server address is known for any
 * e-mail address, the server offers no configurations and nothing is downloaded, so the compliance
 * and app-configuration code take their "no configuration server" paths.
 */
class NoComplianceDownloader : ComplianceDownloader {
    override fun getConfigUrl(emailAddress: String?): String? = null

    override fun getAppConfigList(configUrl: String?, emailAddress: String?): List<AppConfigId> = emptyList()

    override fun download(appConfigId: AppConfigId?, configUrl: String?, emailAddress: String?): Boolean = false
}
