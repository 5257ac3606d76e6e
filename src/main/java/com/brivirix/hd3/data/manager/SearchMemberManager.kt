/*
 * Builds one contact search result list from several sources in a fixed order: organization chart
 * members, customer contacts, chat app members, recipients from an account-specific API, and
 * results from another SearchContactsManager. Bits 0x20 and 0x40 of
 * preferenceRepository.searchContactStorage switch the first two sources on. Entries from the
 * first three sources are appended as found. Recipient and delegate results are dropped when their
 * email already appears, compared without case. The other interface methods either throw through
 * NPDebug.shouldNotBeHere or return an empty list.
 */
package com.brivirix.hd3.data.manager

import android.net.Uri

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.extension.fromCustomerContactList
import com.brivirix.hd3.domain.manager.SearchContactsManager
import com.brivirix.hd3.domain.model.EmailAddressWithPhoto
import com.brivirix.hd3.domain.model.SearchResultOrder
import com.brivirix.hd3.domain.repository.ContactsRepository
import com.brivirix.hd3.domain.repository.OrganizationRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.nfm.NFMVendor
import com.rework.foundation.model.mailbox.RendaVanRecipient

/**
 * Wraps searchLocalManager, another SearchContactsManager, whose searchContact results are
 * appended last and only for emails not yet present.
 */
class SearchMemberManager(
    private val preferenceRepository: PreferenceRepository,
    private val chatAppManager: ChatAppManager,
    private val searchLocalManager: SearchContactsManager,
    private val organizationRepository: OrganizationRepository,
    private val contactRepository: ContactsRepository,
    private val domainFactory: DomainFactory,
    private val nfmVendor: NFMVendor
) : SearchContactsManager {

    /**
     * Stays false here, since the setter is private and nothing in this class assigns it.
     */
    override var supportLocalSearch = false
        private set

    /**
     * Resolved from domainFactory on first use, which happens only inside searchRecipients.
     */
    private val accountRepository by lazy {
        domainFactory.getAccountRepository()
    }

    private val nfalManager by lazy {
        domainFactory.getNFALManager()
    }

    override fun searchFavoritesContacts(accountId: Long): List<EmailAddressWithPhoto> {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Any exception from any source discards everything collected so far and returns an empty
     * list. withGal is used only by the delegated search.
     */
    override suspend fun searchContact(filter: String, accountId: Long, withGal: Boolean): List<EmailAddressWithPhoto> {
        try {
            val results = arrayListOf<EmailAddressWithPhoto>()

            // 0x20: organization chart search enabled
            if (preferenceRepository.searchContactStorage and 0x20 != 0) {
                // Each member yields one entry per non-empty email address, and all of that
                // member's entries share its display name and photo.
                val organizations = organizationRepository.searchMember(filter)
                results += organizations.flatMap { member ->
                    val noImage = (member.photo?.isDefault ?: false) || member.photo == null
                    // A missing photo or one flagged default gives a null uri, and otherwise its
                    // url is parsed.
                    val photoUri = if (noImage) null else Uri.parse(member.photo?.url)
                    member.emails.mapNotNull {
                        if (it.emailAddress.isNullOrEmpty()) {
                            null
                        } else {
                            EmailAddressWithPhoto(
                                    name = member.displayName,
                                    email = it.emailAddress!!,
                                    photoUri = photoUri,
                                    searchOrder = SearchResultOrder.OrganizationChart,
                                    status = true,
                                    hashCode = member.photo?.hashCode
                            )
                        }
                    }
                }
            }

            // Both this vendor flag and bit 0x40 must hold. For example, storage value 0x60
            // enables both the organization chart and customer contact searches.
            if (nfmVendor.supportPublicContact) {
                // 0x40: customer contact search enabled
                if (preferenceRepository.searchContactStorage and 0x40 != 0) {
                    val bridge = domainFactory.createCustomerContactManagerBridge()
                    val nameSplitter = domainFactory.createContactNameSplitter()
                    val customerContacts = bridge.findUsers(filter)
                    results += customerContacts.flatMap { member ->
                        val photoUri = member.photo?.let { Uri.parse(it.url) }
                        // The splitter sets the display name and sort key on the converted
                        // contact, and the shown name is then read back from that contact.
                        val contact = fromCustomerContactList(contactRepository, member)
                        nameSplitter.setDisplayNameAndSortKey(contact)
                        val displayName = nameSplitter.getDisplayName(contact)
                        // A null email list adds nothing, and null addresses are skipped, but
                        // empty strings are kept here, unlike in the organization chart branch.
                        member.emails?.mapNotNull {
                            it.emailAddress?.let { emailAddress ->
                                EmailAddressWithPhoto(
                                        name = displayName,
                                        email = emailAddress,
                                        photoUri = photoUri,
                                        searchOrder = SearchResultOrder.CustomerContact,
                                        status = true
                                )
                            }
                        } ?: emptyList()
                    }
                }
            }

            // Appended without any duplicate check, so emails already found in the organization
            // chart or customer contacts can repeat.
            results += chatAppManager.searchMember(filter).map {
                EmailAddressWithPhoto(
                        name = it.name,
                        email = it.email,
                        photoUri = it.photoUrl?.let { Uri.parse(it) },
                        searchOrder = SearchResultOrder.GlobalAddressList,
                        status = true
                )
            }

            val gals = searchRecipients(accountId, filter)

            results += gals.filter { gal ->
                results.none { gal.email.equals(it.email, true) }
            }

            // Checked against every entry collected above, including the recipient results just
            // added.
            val localUsers = searchLocalManager.searchContact(filter, accountId, withGal)
            results += localUsers.filter { localUser ->
                results.none { localUser.email.equals(it.email, true) }
            }
            return results
        } catch (e: Exception) {
            // The failure is only printed, and callers see the same empty list as for a search
            // with no matches.
            e.printStackTrace()
            return emptyList()
        }
    }

    override suspend fun internalContactChecker(accountEmail: String, targetEmail: String): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun internalSearchContact(accountEmail: String, targetEmail: String): EmailAddressWithPhoto {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Always returns an empty list.
     */
    override suspend fun searchGal(filter: String, accountId: Long): List<EmailAddressWithPhoto> {
        // TODO : Implement this.
        return emptyList()
    }

    private suspend fun searchRecipients(accountId: Long, filter: String): List<EmailAddressWithPhoto> {
        // An unknown account returns empty before the API or chat search runs.
        val account = accountRepository.getAccount(accountId) ?: return emptyList()
        val apiManager = nfalManager.createRendaVanApiManager(account)
        val results = arrayListOf<RendaVanRecipient>()
        val gals = arrayListOf<EmailAddressWithPhoto>()

        // An API failure leaves results empty, so the chat members below are still returned.
        try {
            results += apiManager.searchRecipients(filter)
        } catch (e: Exception) {
            // Ignore this exception
        }

        gals += results.map {
            // API recipients never carry a photo.
            EmailAddressWithPhoto(
                    name = it.name,
                    email = it.email,
                    photoUri = null,
                    searchOrder = SearchResultOrder.GlobalAddressList,
                    status = true
            )
        }

        gals += chatAppManager.searchMember(filter).map {
            EmailAddressWithPhoto(
                    name = it.name,
                    email = it.email,
                    photoUri = it.photoUrl?.let { Uri.parse(it) },
                    searchOrder = SearchResultOrder.GlobalAddressList,
                    status = true
            )
        }

        return gals
    }
}
