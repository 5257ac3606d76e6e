/*
 * Pairs an account key with the sync notification event for it.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.model.eventbus.EventNotification

data class SyncNotificationState(val accountKey: Long, val notification: EventNotification.SyncNotification)
