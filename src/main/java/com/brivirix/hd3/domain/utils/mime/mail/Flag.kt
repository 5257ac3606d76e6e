/*
 * Server-side message flags, kept in Message's flag set and changed by Folder.setFlags.
 */
package com.brivirix.hd3.domain.utils.mime.mail

/**
 * Flags a message carries on the server. FORWARD is the "$Forwarded" keyword.
 */
enum class Flag {
    DELETED,
    SEEN,
    ANSWERED,
    FLAGGED,
    FORWARD,
}
