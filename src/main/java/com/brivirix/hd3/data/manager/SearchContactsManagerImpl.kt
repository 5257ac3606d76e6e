/*
 * Gathers email-address suggestions for a recipient field from several sources and merges them
 * into one ranked list of EmailAddressWithPhoto. An empty filter makes searchContact return
 * favorites, built from recent outgoing contacts and the To fields of the account's sent mailbox.
 * Otherwise filterContacts queries each source whose bit is set in
 * configuration.searchContactStorage. Every source feeds the addItem extension, which drops
 * repeats by case-insensitive address and may fill in a missing name. Server lookups read the
 * in-memory global address list cache first and, when remote search is asked for, query the
 * account's engine and write each result back into that cache.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import android.net.Uri
import android.text.util.Rfc822Tokenizer

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.extension.fromCustomerContactList
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.manager.PermissionManager
import com.brivirix.hd3.domain.manager.SearchContactConfiguration
import com.brivirix.hd3.domain.manager.SearchContactsManager
import com.brivirix.hd3.domain.model.EmailAddressWithPhoto
import com.brivirix.hd3.domain.model.GlobalAddressItemKey
import com.brivirix.hd3.domain.model.PersonalContactPhoto
import com.brivirix.hd3.domain.model.PhotoData
import com.brivirix.hd3.domain.model.SearchResultOrder
import com.brivirix.hd3.domain.model.toName
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.ContactsRepository
import com.brivirix.hd3.domain.repository.MailboxRepository
import com.brivirix.hd3.domain.repository.MemoryGlobalAddressListRepository
import com.brivirix.hd3.domain.repository.MemoryPhotoRepository
import com.brivirix.hd3.domain.repository.MessageRepository
import com.brivirix.hd3.domain.repository.OrganizationRepository
import com.brivirix.hd3.domain.repository.RecentOutgoingContactsRepository
import com.brivirix.hd3.domain.repository.SuggestRepository
import com.brivirix.nfm.NFMVendor
import com.rework.foundation.model.mailbox.RendaVanRecipient

import kotlinx.coroutines.CoroutineScope

/**
 * Delegates all lookups to the injected repositories and to helpers built by domainFactory; apart
 * from the lazily created nfalManager it keeps no state between calls.
 */
class SearchContactsManagerImpl(
    val context: Context,
    val appScope: CoroutineScope,
    private val domainFactory: DomainFactory,
    private val permissionManager: PermissionManager,
    private val accountRepository: AccountRepository,
    private val recentOutgoingContactsRepository: RecentOutgoingContactsRepository,
    private val organizationRepository: OrganizationRepository,
    private val mailboxRepository: MailboxRepository,
    private val messageRepository: MessageRepository,
    private val memoryPhotoRepository: MemoryPhotoRepository,
    private val memoryGlobalAddressListRepository: MemoryGlobalAddressListRepository,
    private val contactsRepository: ContactsRepository,
    private val suggestRepository: SuggestRepository,
    private val configuration: SearchContactConfiguration,
    private val nfmVendor: NFMVendor,
) : SearchContactsManager {

    /**
     * Only searchRecipients uses this, so domainFactory is asked for the manager the first time a
     * recipient search runs.
     */
    private val nfalManager: NFALManager by lazy {
        domainFactory.getNFALManager()
    }

    override val supportLocalSearch: Boolean = true

    /**
     * A non-positive accountId reaches the recent-contacts repository as null, but only a negative
     * one stops before the sent-mailbox step. For example, 0 still calls findMailboxOfType(0, 5),
     * while -1 returns after the recent contacts.
     */
    override fun searchFavoritesContacts(accountId: Long): List<EmailAddressWithPhoto> {
        val finalAccountId = if (accountId <= 0) {
            null
        } else {
            accountId
        }

        // 최근 보낸 사람 연락처.
        val recentOutgoingContacts = recentOutgoingContactsRepository.getContacts(finalAccountId)

        val favoritesList = mutableListOf<EmailAddressWithPhoto>()

        val searchContactStorage = configuration.searchContactStorage
        // These two storage bits are only forwarded to the photo lookup here; they do not filter
        // which favorites are returned.
        val allowPhoneContacts = (searchContactStorage and 4) != 0
        val allowInAppContacts = (searchContactStorage and 2) != 0

        // Entries without an address are dropped first, so the later !! on emailAddress cannot
        // fail; the pair keeps the contact next to its unwrapped address.
        recentOutgoingContacts.filter { !it.emailAddress.isNullOrEmpty() }
            .map {  Pair(it, it.emailAddress!!) }
            .map {
                val name = toName(it.first.displayName, it.second)
                val email = it.second
                // A photo already held by memoryPhotoRepository for this address is preferred;
                // searchPhoto is consulted only when none is cached.
                val photo = memoryPhotoRepository.findPhoto(it.second)?.uri ?: searchPhoto(allowPhoneContacts, it.second, allowInAppContacts)
                EmailAddressWithPhoto(name, email, photo, SearchResultOrder.SuggestedContacts)
            }.run {
                favoritesList.addAll(this)
            }

        // With a negative id the list is returned as collected, without the case-insensitive
        // dedupe and 15-item cap applied at the end.
        if (accountId < 0) {
            return favoritesList
        }

        // 최근 보낸 편지.
        // mailbox type 5 is the sent mailbox
        val sentMailboxId = mailboxRepository.findMailboxOfType(accountId, 5)
        // A non-positive mailbox id is taken to mean the account has no sent mailbox, so only
        // recent contacts are returned, again without dedupe or cap.
        if (sentMailboxId <= 0L) {
            return favoritesList
        }

        val toList = messageRepository.findToFieldByMailboxId(sentMailboxId, 10)
        toList.mapNotNull {
            val name = it.first
            // An entry with a null address in the To list is skipped.
            val email = it.second ?: return@mapNotNull null
            val photo = memoryPhotoRepository.findPhoto(email)?.uri ?: searchPhoto(allowPhoneContacts, email, allowInAppContacts)
            EmailAddressWithPhoto(toName(name, email), email, photo, SearchResultOrder.SuggestedContacts)
        }.run {
            favoritesList.addAll(this)
        }

        return favoritesList.distinctBy {
            it.email?.lowercase()?.trim()
        }.take(15)
    }

    private fun searchPhoto(
        allowPhoneContacts: Boolean,
        email: String,
        allowInAppContacts: Boolean
    ): Uri? {
        return null
    }

    private fun searchAvataPhoto(email: String): Uri? {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * remoteGal matters only for a non-empty filter; the favorites path never contacts the server.
     */
    override suspend fun searchContact(
        filter: String,
        accountId: Long,
        remoteGal: Boolean
    ): List<EmailAddressWithPhoto> {
        return if (filter.isEmpty()) {
            favoritesContacts(accountId)
        } else {
            filterContacts(filter, accountId, remoteGal)
        }
    }

    override suspend fun internalContactChecker(accountEmail: String, targetEmail: String): Boolean {
        val accountParts = accountEmail.split("@") // must be 2d
        val targetParts = targetEmail.split("@") // must be 2d

        if (accountParts.size < 2 || targetParts.size < 2) {
            return false
        }

        if (accountParts[1] == targetParts[1]) {
            return true
        }

        val result = searchOrganizationChartContact(targetEmail)
        return result.isNotEmpty()
    }

    /**
     * Unlike internalContactChecker, no domain comparison is made: the target is always looked up
     * in the organization chart and the first match, or null, is returned.
     */
    override suspend fun internalSearchContact(accountEmail: String, targetEmail: String): EmailAddressWithPhoto? {
        val accountParts = accountEmail.split("@") // must be 2d
        val targetParts = targetEmail.split("@") // must be 2d

        if (accountParts.size < 2 || targetParts.size < 2) {
            return null
        }

        val result = searchOrganizationChartContact(targetEmail)
        if (result.isEmpty()) {
            return null
        }

        return result.firstOrNull()
    }

    private suspend fun filterContacts(
        filter: String,
        accountId: Long,
        remoteGal: Boolean
    ): List<EmailAddressWithPhoto> {
        val searchContactStorage = configuration.searchContactStorage
        // Maps each configured SearchResultOrder to its position. For example, a configured order
        // of [OrganizationChart, GlobalAddressList] gives OrganizationChart→0 and
        // GlobalAddressList→1. getValue below throws if a result carries an order missing from
        // this map.
        val sortGroups = SearchResultOrder.toList(configuration.searchResultOrder)
            .mapIndexed { index: Int, order: SearchResultOrder -> order to index }.toMap()
        val allowInAppContacts = (searchContactStorage and 2) != 0
        val allowSuggestContacts = (searchContactStorage and 8) != 0
        val allowOrganizationChartContacts = (searchContactStorage and 0x20) != 0
        // Customer contacts need both vendor support for public contacts and storage bit 0x40.
        val allowCustomerContacts =
            nfmVendor.getSupportPublicContact() && (searchContactStorage and 0x40) != 0
        val allowGlobalAddressList = (searchContactStorage and 0x80) != 0

        val contacts = mutableListOf<EmailAddressWithPhoto>()

        // Sources are merged in a fixed order: cached or remote GAL, remote recipients,
        // organization chart, customer, in-app, then suggestions. addItem keeps the first entry
        // per address, so earlier sources win the entry and later ones can only supply a missing
        // name.
        if (allowGlobalAddressList) {
            // senderOnly is false, so every account is searched with the caller's account first;
            // onlyPrimary is false, so remote entries are not filtered on isPrimary.
            val serverContacts = searchServerContacts(filter, accountId, false, remoteGal, false)
            serverContacts.forEach { email ->
                contacts.addItem(email)
            }
        }

        // Remote recipient search is gated by the same global-address-list bit as the server
        // search above.
        if (allowGlobalAddressList) {
            val recipients = searchRecipients(accountId, filter)
            recipients.forEach { recipient ->
                contacts.addItem(recipient)
            }
        }

        if (allowOrganizationChartContacts) {
            val organizationChartContacts = searchOrganizationChartContact(filter)
            organizationChartContacts.forEach { email ->
                contacts.addItem(email)
            }
        }

        if (allowCustomerContacts) {
            val customerContacts = searchCustomerContacts(filter)
            customerContacts.forEach { email ->
                contacts.addItem(email)
            }
        }

        if (allowInAppContacts) {
            val inAppEmails = searchPersonalContacts(filter)
            inAppEmails.forEach { email ->
                contacts.addItem(email)
            }
        }

        if (allowSuggestContacts) {
            val suggestEmails = searchSuggestContacts(filter)
            suggestEmails.forEach { email ->
                contacts.addItem(email)
            }
        }

        // sortedBy is stable, so items in the same group keep their merge order; only then is the
        // list cut to 15.
        return contacts
            .sortedBy {
                sortGroups.getValue(it.order)
            }
            .take(15)
    }

    /**
     * Ignores the storage bits and the configured order. The remote directory is always queried,
     * but only entries flagged primary are kept from it, and results stay in merge order before
     * the 15-item cap.
     */
    override suspend fun searchGal(
        filter: String,
        accountId: Long
    ): List<EmailAddressWithPhoto> {
        val contacts = mutableListOf<EmailAddressWithPhoto>()

        val serverContacts = searchServerContacts(filter, accountId, false, true, true)
        serverContacts.forEach { email ->
            contacts.addItem(email)
        }

        val recipients = searchRecipients(accountId, filter)
        recipients.forEach { recipient ->
            contacts.addItem(recipient)
        }

        return contacts.take(15)
    }

    /**
     * One contact can yield several entries, one per non-null address; a contact whose emails list
     * is null contributes nothing. No photo URI is set: the photo is identified by the contact id
     * and its pictureSize, converted to Int.
     */
    private suspend fun searchPersonalContacts(filter: String): List<EmailAddressWithPhoto> {
        val provider = domainFactory.getContactsProvider()
        val contacts = provider.queryEmailFilter(filter)

        return contacts.flatMap { contact ->
            contact.emails?.mapNotNull { field ->
                field.emailAddress?.let {
                    val name = contact.displayName
                    val email = it
                    val pictureId = PersonalContactPhoto(
                        contact.id,
                        contact.pictureSize.toInt(),
                    )

                    EmailAddressWithPhoto(
                        name,
                        email,
                        null,
                        SearchResultOrder.InAppContacts,
                        favorite = true,
                        personalContactPhoto = pictureId
                    )
                }
            } ?: emptyList()
        }
    }

    /**
     * The photo URL is parsed once per contact and shared by all its addresses. The display name
     * comes from nameSplitter only after setDisplayNameAndSortKey has filled the entity built from
     * the contact. Entries are tagged GlobalAddressList, so they sort with server results.
     */
    private suspend fun searchCustomerContacts(filter: String): List<EmailAddressWithPhoto> {
        val bridge = domainFactory.createCustomerContactManagerBridge()
        val nameSplitter = domainFactory.createContactNameSplitter()
        val contacts = bridge.findUsers(filter)

        return contacts.flatMap { contact ->
            val photoUri = contact.photo?.let { Uri.parse(it.url) }
            val entity  = fromCustomerContactList(contactsRepository, contact)
            nameSplitter.setDisplayNameAndSortKey(entity)
            val name = nameSplitter.getDisplayName(entity)
            contact.emails?.mapNotNull { field ->
                field.emailAddress?.let {
                    EmailAddressWithPhoto(
                        name,
                        it,
                        photoUri,
                        SearchResultOrder.GlobalAddressList,
                        favorite = true,
                    )
                }
            } ?: emptyList()
        }
    }

    /**
     * An unknown account gives an empty list. Any Exception from the remote recipient search is
     * swallowed, so a failed call contributes nothing instead of aborting filterContacts or
     * searchGal.
     */
    private suspend fun searchRecipients(accountId: Long, filter: String): List<EmailAddressWithPhoto> {
        val account = accountRepository.getAccount(accountId) ?: return emptyList()
        val rendaVanApiManager = nfalManager.createRendaVanApiManager(account)
        val recipients = mutableListOf<RendaVanRecipient>()
        val emails = mutableListOf<EmailAddressWithPhoto>()

        try {
            recipients.addAll(rendaVanApiManager.searchRecipients(filter))
        } catch (ignored: Exception) {
        }

        val list = recipients.map { recipient ->
            EmailAddressWithPhoto(
                name = recipient.name,
                email = recipient.email,
                order = SearchResultOrder.GlobalAddressList,
                favorite = true
            )
        }

        emails += list

        return emails
    }

    /**
     * A member photo marked isDefault becomes a null URI, while its hashCode is still carried as
     * photoHashCode. Members with several addresses yield one entry per non-null address.
     */
    private fun searchOrganizationChartContact(filter: String): List<EmailAddressWithPhoto> {
        val members = organizationRepository.searchMember(filter)
        return members.flatMap { member ->
            val photoUri = member.photo?.let { if (it.isDefault) null else Uri.parse(it.url) }
            member.emails.mapNotNull { field ->
                field.emailAddress?.let {
                    EmailAddressWithPhoto(
                        name =  member.displayName,
                        email = it,
                        photoUri = photoUri,
                        order = SearchResultOrder.OrganizationChart,
                        favorite = true,
                        personalContactPhoto = null,
                        photoHashCode = member.photo?.hashCode
                    )
                }
            }
        }
    }

    /**
     * Entries without an address are skipped before the !! below; toName builds the shown name
     * from the personal part and the address.
     */
    private fun searchSuggestContacts(filter: String): List<EmailAddressWithPhoto> {
        val emails = suggestRepository.searchSuggestContacts(filter)
        if (emails.isEmpty()) {
            return emptyList()
        }

        val list = mutableListOf<EmailAddressWithPhoto>()
        emails.filter { it.emailAddress != null }
            .forEach {
                val item = EmailAddressWithPhoto(
                    name = toName(it.personal, it.emailAddress),
                    email = it.emailAddress!!,
                    order = SearchResultOrder.SuggestedContacts
                )
                list += item
            }

        return list
    }

    private fun searchInAppContacts(filter: String): List<EmailAddressWithPhoto> {
        throw NPDebug.shouldNotBeHere()
    }

    private fun searchPhoneContacts(filter: String): List<EmailAddressWithPhoto> {
        throw NPDebug.shouldNotBeHere()
    }

    private fun favoritesContacts(accountId: Long): List<EmailAddressWithPhoto> {
        return searchFavoritesContacts(accountId)
    }

    /**
     * A single account is searched only when senderOnly is set and accountId is positive;
     * otherwise all accounts are searched. Cache and remote results are both appended, so the list
     * may hold repeats, which the callers' addItem collapses.
     */
    private fun searchServerContacts(
        filter: String,
        accountId: Long,
        senderOnly: Boolean,
        remoteGal: Boolean,
        onlyPrimary: Boolean
    ): List<EmailAddressWithPhoto> {
        val allAccount = if (senderOnly && accountId > 0) {
            listOf(accountRepository.getAccount(accountId))
        } else {
            accountRepository.getAccounts()
        }

        // 1st account(first-grade account).
        val order = allAccount!!.sortedBy { if (it?.id == accountId) 0 else 1 }

        val list = mutableListOf<EmailAddressWithPhoto>()

        for (firstGradeAccount in order) {
            searchServerByCache(firstGradeAccount!!, filter, list)

            if (remoteGal) {
                searchSearchByRemote(firstGradeAccount, filter, list, onlyPrimary)
            }
        }

        return list
    }

    private fun searchServerByCache(
        account: AccountEntity,
        filter: String,
        list: MutableList<EmailAddressWithPhoto>,
    ) {
        // The key pairs the exact filter text with the account id, so the same filter is cached
        // separately per account and a different filter text gets its own entry.
        val key = GlobalAddressItemKey(filter, account.id)
        val emails = memoryGlobalAddressListRepository.findItem(key)

        if (!emails.isNullOrEmpty()) {
            list.addAll(emails)
        }
    }

    private fun searchSearchByRemote(
        account: AccountEntity,
        filter: String,
        list: MutableList<EmailAddressWithPhoto>,
        onlyPrimary: Boolean
    ) {
        val engine = domainFactory.getOrCreateEngine(account)
        // A null result adds nothing. Otherwise each kept entry is both returned and stored in the
        // cache under the same key, so later calls with this filter find it through
        // searchServerByCache.
        val result = engine.searchDirectory(account, filter, 0, 10, true) ?: return
        val key = GlobalAddressItemKey(filter, account.id)

        result.galData.forEach { galData ->
            val name = galData["displayName"]
            // An entry without an emailAddress key is skipped.
            val email = galData["emailAddress"] ?: return@forEach
            val photoUrl = galData["photoUrl"]
            val photoUri = photoUrl?.let { Uri.parse(it) }
            val primaryValue = galData["isPrimary"]
            // String.toBoolean is true only for "true", ignoring case; a missing or other value
            // counts as not primary, so with onlyPrimary such entries are dropped.
            val isPrimary = primaryValue?.toBoolean() ?: false

            if (onlyPrimary && !isPrimary) {
                return@forEach
            }

            list.add(EmailAddressWithPhoto(name, email, photoUri, SearchResultOrder.GlobalAddressList))
            memoryGlobalAddressListRepository.putItem(key,EmailAddressWithPhoto(name, email, photoUri, SearchResultOrder.GlobalAddressList))
        }
    }

    private fun createPhotoData(email: String, photoStr: String?, photoBytes: ByteArray?): Uri? {
        if (!configuration.supportPhoto) {
            return null
        }

        if (photoStr != null) {
            val uri = Uri.parse(photoStr)
            val data = PhotoData(uri, null)
            memoryPhotoRepository.putPhoto(email, data)?.let { return it }
        } else if (photoBytes != null) {
            val data = PhotoData(null, photoBytes)
            memoryPhotoRepository.putPhoto(email, data)?.let { return it }
        }

        return searchAvataPhoto(email)
    }

    /**
     * Duplicates are found by a linear, case-insensitive comparison of addresses, so the cost
     * grows with the list length. A new address is appended. For a repeat, the existing entry is
     * kept unless it has no name and the target has one.
     */
    private fun MutableList<EmailAddressWithPhoto>.addItem(target: EmailAddressWithPhoto) {
        val existEmail = firstOrNull {
            it.email.equals(target.email, true)
        }

        if (existEmail == null) {
            add(target)
        } else {
            val tokens = Rfc822Tokenizer.tokenize(target.email)
            // If tokenizing yields no token, the existing entry is left unchanged.
            tokens.firstOrNull()?.let { token ->
                if (tokens.size != 1 && !token.name.isNullOrEmpty()) {
                    // email address has circle bracket. user name is exist
                    return@let
                }

                if (existEmail.name.isNullOrEmpty() && !target.name.isNullOrEmpty()) {
                    // replace username when exists user name only target email.
                    remove(existEmail)
                    add(existEmail.copy(name = target.name))
                }
            }
        }
    }
}
