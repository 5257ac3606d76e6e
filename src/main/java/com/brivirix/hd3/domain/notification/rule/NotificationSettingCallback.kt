package com.brivirix.hd3.domain.notification.rule

/**
 * The notification settings that apply to one notification type, view and rule.
 */
interface NotificationSettingCallback
