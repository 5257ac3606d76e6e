/*
 * Whether a chat room's notifications are on or off.
 */
package com.brivirix.hd3.domain.model.notification

enum class ChatNotificationStatus { On, Off }
