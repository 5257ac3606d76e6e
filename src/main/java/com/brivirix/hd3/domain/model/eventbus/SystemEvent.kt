/*
 * The only system event a SystemEventNotification carries: the app coming to the foreground.
 */
package com.brivirix.hd3.domain.model.eventbus

enum class SystemEvent { AppRaisedToForeground }
