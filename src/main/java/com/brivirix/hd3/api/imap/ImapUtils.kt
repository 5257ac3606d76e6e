/*
 * Stateless helpers that build IMAP mailbox names: namespace prefixing, modified UTF-7 encoding
 * and backslash escaping. The two nullable helpers return null for a null name.
 */
package com.brivirix.hd3.api.imap

import org.eclipse.angus.mail.imap.protocol.BASE64MailboxEncoder

/**
 * Helpers for IMAP mailbox names.
 */
object ImapUtils {
    /** The server name of a folder under the account's namespace prefix; INBOX stays as it is. */
    @JvmStatic
    fun createFolderName(serverId: String, prefix: String?): String {
        // With prefix "INBOX.", "Sent" gives "INBOX.Sent", while "INBOX.Sent" and "inbox" come
        // back unchanged.
        if (prefix.isNullOrEmpty() || serverId.equals("INBOX", ignoreCase = true) || serverId.startsWith(prefix)) {
            return serverId
        }
        return prefix + serverId
    }

    /** A name in IMAP's modified UTF-7 (RFC 3501), as mailbox names and Gmail labels go on the wire. */
    @JvmStatic
    fun encodeImapName(name: String?): String? = name?.let { BASE64MailboxEncoder.encode(it) }

    /** A name with each backslash escaped, so that it is not read as a system label. */
    @JvmStatic
    fun replaceBackslash(name: String?): String? = name?.replace("\\", "\\\\")
}
