package com.brivirix.hd3.domain.model.notification

/**
 * A setting sent with a chat room's notification status.
 */
class ChatNotificationAttr
