/*
 * Kinds of sync failure: authentication, no network connection, and sending mail.
 */
package com.brivirix.hd3.domain.model.eventbus

enum class NotifySyncError { AuthError, NetworkNotConnectedError, SendMailError }
