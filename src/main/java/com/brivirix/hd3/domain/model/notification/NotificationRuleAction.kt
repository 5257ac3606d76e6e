package com.brivirix.hd3.domain.model.notification

/**
 * What a notification rule does.
 */
class NotificationRuleAction
