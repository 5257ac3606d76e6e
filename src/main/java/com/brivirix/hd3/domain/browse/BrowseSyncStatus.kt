package com.brivirix.hd3.domain.browse

/**
 * How far a browsed list has been synced with the server.
 */
interface BrowseSyncStatus
