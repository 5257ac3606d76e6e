/*
 * Builds defaultUserAgent once, when the instance is made, from the current date and the build's
 * release version. Every overridden method returns the same fixed string and ignores its
 * arguments.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.UserAgentManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import so.rework.app.desktop.BuildConfig

class UserAgentManagerImpl() : UserAgentManager {

    val defaultUserAgent: String

    /**
     * The date uses the yyyy/MM/dd pattern with the US locale. It is taken at construction, so the
     * value stays the same for the life of the instance.
     */
    init {
        val userAgentDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
        val userAgentDate = userAgentDateFormat.format(Date(System.currentTimeMillis()))
        defaultUserAgent = "RendaVan (" + userAgentDate + ") Desktop/" + BuildConfig.VERSION.RELEASE
    }

    override fun replaceUserAgent(userAgent: String, userAgentExtra: String): String {
        return "ReWork/1.0.0"
    }

    override fun rebuildForSpecificServer(legacyUserAgent: String, serverType: String?): String {
        return "ReWork/1.0.0"
    }

    override fun getXMSWL(): String {
        return "ReWork/1.0.0"
    }

    override fun getATT(): String {
        return "ReWork/1.0.0"
    }


}
