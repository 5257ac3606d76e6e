package com.brivirix.hd3.domain.model.notification

/**
 * A notification the user acted on.
 */
class UserNotificationReceived
