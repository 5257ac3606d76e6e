/*
 * Starts push with no arguments, and stops it for one account id.
 */
package com.brivirix.hd3.domain.manager

interface GmailPushJobCreator {
    fun pushStart()
    fun pushStop(accountId: Long)
}
