package com.brivirix.hd3.domain.model.notification

/**
 * The kind of notification a permission or rule is for.
 */
class NotificationType
