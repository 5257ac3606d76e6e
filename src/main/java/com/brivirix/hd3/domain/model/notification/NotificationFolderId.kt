package com.brivirix.hd3.domain.model.notification

/**
 * A folder whose new mail is notified.
 */
class NotificationFolderId(val folderId: Long)
