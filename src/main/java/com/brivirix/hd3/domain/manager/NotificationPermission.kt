/*
 * A marker type with no members, returned by PermissionManager.createNotificationPermission.
 */
package com.brivirix.hd3.domain.manager

interface NotificationPermission
