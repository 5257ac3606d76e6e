/*
 * Finds the config URL for an email, lists that URL's app configs, then downloads one and returns
 * success as a Boolean.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.restriction.AppConfigId

interface ComplianceDownloader {
    fun getConfigUrl(emailAddress: String?): String?
    fun getAppConfigList(configUrl: String?, emailAddress: String?): List<AppConfigId>
    fun download(appConfigId: AppConfigId?, configUrl: String?, emailAddress: String?): Boolean
}
