/*
 * Carries where a sync stopped for a higher-priority command; lastLog exposes that text.
 */
package com.brivirix.hd3.engine

/**
 * Thrown inside a running sync when a command of higher priority arrives and the sync has to
 * stop where it is; its message says where it stopped.
 */
class HighPriorityCommandException(message: String?) : Exception(message) {
    /**
     * Empty, not null, when no message was given.
     */
    val lastLog: String
        get() = message.orEmpty()
}
