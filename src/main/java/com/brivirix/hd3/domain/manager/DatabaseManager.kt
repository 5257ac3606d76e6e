/*
 * isEncryption gives the current mode. Both switches suspend, so they must run in a coroutine, and
 * each reports its outcome as a Boolean.
 */
package com.brivirix.hd3.domain.manager

/** Switches the main database between plain and encrypted storage. */
interface DatabaseManager {
    val isEncryption: Boolean

    /** Replaces the database by an empty plain one; true when it switched. */
    suspend fun changeToPlainDatabase(): Boolean

    /** Replaces the database by an empty encrypted one; true when it switched. */
    suspend fun changeToSecureDatabase(): Boolean
}
