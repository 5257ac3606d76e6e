package com.brivirix.hd3.domain.model.notification

/**
 * Where a notification setting is shown.
 */
class NotificationViewType
