/*
 * Declares user-agent rewriting and rebuilding for a possibly null server type, plus the getXMSWL
 * and getATT strings.
 */
package com.brivirix.hd3.domain.manager

interface UserAgentManager {
    fun replaceUserAgent(userAgent: String, userAgentExtra: String): String
    fun rebuildForSpecificServer(legacyUserAgent: String, serverType: String?): String
    fun getXMSWL(): String
    fun getATT(): String
}
