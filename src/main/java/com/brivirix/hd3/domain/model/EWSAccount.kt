/*
 * Wraps an account entity that is being built: emailAddress and displayName read and write
 * straight through to it, so toBuild returns that same object with those edits.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.status.EWSCapability

/** An EWS mailbox to add as a delegate account: the account being built and what the server supports. */
class EWSAccount(
    private val account: AccountEntity,
    private val capability: EWSCapability,
    val isEnableEmailSync: Boolean,
) {
    val isSaved: Boolean get() = account.isSaved

    /**
     * Reads a null address as empty, while setting always stores a non-null value.
     */
    var emailAddress: String
        get() = account.emailAddress.orEmpty()
        set(value) {
            account.emailAddress = value
        }

    var displayName: String?
        get() = account.displayName
        set(value) {
            account.displayName = value
        }

    fun getEWSCapability(): EWSCapability = capability

    /** The account to store, with the names set here. */
    fun toBuild(): AccountEntity = account
}
