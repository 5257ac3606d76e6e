package com.brivirix.hd3.domain.model.eventbus

/**
 * The sync error the notifier publishes is the one the app state keeps.
 */
typealias SyncError = com.brivirix.hd3.domain.manager.SyncError
