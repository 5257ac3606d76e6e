/*
 * Removes protection from one message, and refreshes IRM for an account, returning an Int.
 */
package com.brivirix.hd3.domain.manager

interface IRMManager {
    fun removeProtection(messageId: Long): Boolean
    fun refreshIRM(accountId: Long): Int
}
