/*
 * Turns a security hold on or off for every account at once.
 */
package com.brivirix.hd3.domain.repository

interface SecurityHoldRepository {
    fun getAccountIdUpdateSecurityHold(): Long
    fun setSecurityHoldAllAccount(block: Boolean)
}
