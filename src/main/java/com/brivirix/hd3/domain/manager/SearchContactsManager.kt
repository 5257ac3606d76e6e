/*
 * Searches contacts: favorites without suspending, general and GAL searches, and internal lookups
 * from an account email to a target email.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.EmailAddressWithPhoto

interface SearchContactsManager {
    val supportLocalSearch: Boolean
    fun searchFavoritesContacts(accountId: Long): List<EmailAddressWithPhoto>
    /**
     * The defaults of -1 for accountId and false for remoteGal let callers pass only the filter.
     */
    suspend fun searchContact(filter: String, accountId: Long = -1L, remoteGal: Boolean = false): List<EmailAddressWithPhoto>
    suspend fun internalContactChecker(accountEmail: String, targetEmail: String): Boolean
    suspend fun internalSearchContact(accountEmail: String, targetEmail: String): EmailAddressWithPhoto?
    suspend fun searchGal(filter: String, accountId: Long): List<EmailAddressWithPhoto>
}
