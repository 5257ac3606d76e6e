/*
 * Declares building IMAP ID values from user name, host and capabilities, and looking up an OAuth
 * provider by id.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.OAuthProvider

interface VendorPolicyManager {
    fun generateImapIdValues(userName: String, host: String?, capabilities: String?): ByteArray?
    fun findOAuthProvider(providerId: String): OAuthProvider?
}
