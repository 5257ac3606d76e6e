/*
 * Mirrors a Google account's People API connections into the contacts of one mailbox, then
 * downloads the photos those contacts point at. performSync runs the loop. Each pass has
 * client.page fetch one page of up to 1000 people, and apply turns each person into an insert,
 * update or delete, building the row through toContact and text. After every page the sync token
 * and page token are saved through the mailbox repository. The add, update and delete counters of
 * BaseJobSyncAdapter rise as rows change. loadPhotos runs only once the last page has been stored.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.base.SharedOkHttpClient
import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.data.model.mapper.createContentValue
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.model.contact.GmailPhoto
import com.brivirix.hd3.domain.model.contact.PictureUrl
import com.brivirix.hd3.domain.model.virtual.Contact
import com.brivirix.hd3.engine.gmail.GmailSyncHandler
import com.google.api.client.http.HttpResponseException
import com.google.api.services.people.v1.model.Date
import com.google.api.services.people.v1.model.ListConnectionsResponse
import com.google.api.services.people.v1.model.Person
import okhttp3.Request
import java.io.IOException

/**
 * Syncs the contacts of a Google account into the contacts store, page by page with the People
 * API's sync token, kept like the calendar's (see [GmailCalendarJobSyncAdapter]) in the mailbox's
 * etag and next page token. A contact group's folder (type 80, its server id the group's resource
 * name) holds the contacts that are members of the group.
 */
class GmailContactJobSyncAdapter(val syncHandler: GmailSyncHandler) : BaseJobSyncAdapter() {
    /**
     * Its eTag and nextPageToken carry the sync state between runs; its id selects the stored
     * rows, and its type and serverId decide group membership in apply.
     */
    private val mailbox = syncHandler.mailbox
    private val account = syncHandler.account
    private val contacts = syncHandler.domainFactory.contactsProvider

    /**
     * page builds its request on the people() service that GoogleOperation provides, so the
     * request runs with the account, alarm and factory given here.
     */
    private val client = object : GoogleOperation(syncHandler.context, account, syncHandler.commandAlarm, syncHandler.domainFactory) {
        // With syncToken null a full listing starts; a pageToken continues the listing it came
        // from. execute blocks, and an HTTP error surfaces as HttpResponseException.
        fun page(syncToken: String?, pageToken: String?): ListConnectionsResponse =
            people().people().connections().list("people/me").setPersonFields(PERSON_FIELDS).setPageSize(1000)
                .setRequestSyncToken(true).setSyncToken(syncToken).setPageToken(pageToken).execute()
    }

    /**
     * Returns 0 when every page and the photos have been handled. Any IOException ends the sync,
     * is logged, and becomes a status through GmailCalendarJobSyncAdapter.syncStatusOf. A rethrown
     * HttpResponseException is an IOException, so it lands there too.
     */
    override fun performSync(): Int = try {
        // Both tokens null means a first sync or one restarted from scratch; a saved page token
        // means an earlier run stopped partway through a listing.
        var syncToken = mailbox.eTag
        var pageToken = mailbox.nextPageToken
        // Each pass reads one page. When both tokens are null, the mailbox's contacts are deleted
        // first, so a full listing rewrites every row.
        while (true) {
            // A sync from nothing writes every contact anew.
            if (syncToken == null && pageToken == null) contacts.deleteAllContactsInMailbox(mailbox.id)
            // Only HttpResponseException is caught here; any other IOException goes straight to
            // the outer catch.
            val page = try {
                client.page(syncToken, pageToken)
            } catch (e: HttpResponseException) {
                // Only an expired sync token is recovered from, and only when a token was actually
                // sent. Requiring syncToken keeps the loop from restarting forever if a full
                // listing reported the same error.
                if (e.content?.contains("EXPIRED_SYNC_TOKEN") != true || syncToken == null) throw e
                // The sync token has expired: all contacts are read again.
                syncToken = null
                pageToken = null
                // Going back to the top with both tokens null deletes the stored contacts before
                // the full listing begins.
                continue
            }
            // A page with no changes has null connections, which orEmpty turns into no work.
            page.connections.orEmpty().forEach { apply(it) }
            pageToken = page.nextPageToken
            // The sync token is replaced only on the page that ends the listing. Until then the
            // old one is kept and sent again alongside the page token.
            if (pageToken == null) syncToken = page.nextSyncToken
            // Saved after every page and before the next request, so the stored pair always names
            // the next page to read.
            syncHandler.domainFactory.mailboxRepository.updateEtagAndNextPageToken(mailbox, syncToken, pageToken)
            if (pageToken == null) break
        }
        // The in-memory mailbox is set to what the last save stored: the new sync token and no
        // pending page.
        mailbox.eTag = syncToken
        mailbox.nextPageToken = null
        // Reached only after a sync that got to the end of the listing; a failed sync skips the
        // photos.
        loadPhotos()
        0
    } catch (e: IOException) {
        LogTimber.tag("SyncAdapter").w(e, "%s: contacts of account %d", javaClass.simpleName, account.id)
        GmailCalendarJobSyncAdapter.syncStatusOf(e)
    }

    /** Writes [person] to the mailbox, or deletes it when it is gone or not in the mailbox's group; counted. */
    private fun apply(person: Person) {
        // A person without a resource name cannot be matched to a stored row, so it is skipped and
        // not counted.
        val serverId = person.resourceName ?: return
        // For a group folder (type 80), a person belongs only when one of its memberships names
        // the folder's serverId; any other mailbox takes everyone. Example: a person in groups A
        // and B is written to A's and B's folders and deleted from C's.
        val inFolder = mailbox.type != 80 ||
            person.memberships.orEmpty().any { it.contactGroupMembership?.contactGroupResourceName == mailbox.serverId }
        // This single lookup decides between update and insert, and whether a delete has a row to
        // remove.
        val stored = contacts.findLocalContact(mailbox.id, serverId) != null
        if (person.metadata?.deleted == true || !inFolder) {
            // deleteCount rises only when a row existed and deleteContact reports success. A
            // deleted person that was never stored leaves nothing behind.
            if (stored && contacts.deleteContact(serverId, mailbox.id, true)) deleteCount++
            return
        }
        val contact = toContact(person)
        val values = contact.createContentValue()
        // The flags come from the lists that toContact built, so a contact without phone numbers
        // stores hasPhone false.
        values.put("hasPhone", contact.phoneList.isNotEmpty())
        values.put("hasEmail", contact.emailList.isNotEmpty())
        val name = person.names?.firstOrNull()
        // Without a People API name, getExtraDisplayName is given the values put so far, so it
        // sees only the columns set above this line.
        val displayName = name?.displayName ?: contacts.getExtraDisplayName(values)
        values.put("display_name", displayName)
        // The last-first form falls back to the display name, both for the alternate display name
        // and for the alternate sort key.
        values.put("display_name_alt", name?.displayNameLastFirst ?: displayName)
        values.put("sort_key", displayName)
        values.put("sort_key_alt", name?.displayNameLastFirst ?: displayName)
        values.put("etag", person.etag)
        // The stored flag from the earlier lookup picks update or insert, and the matching counter
        // reports the change to whoever runs performSync.
        if (stored) {
            contacts.updateContactByServerIdAndMailBoxID(values, serverId, mailbox.id.toString())
            updateCount++
        } else {
            contacts.newContact(serverId, null, mailbox.id.toString(), account.id, values)
            addCount++
        }
    }

    /** Loads the photos whose addresses the stored contacts keep without the picture; one that fails is tried at the next sync. */
    private fun loadPhotos() {
        val repository = syncHandler.domainFactory.contactsRepository
        // findRequestPhotoData gives pairs of contact id and address, each fetched with a plain
        // GET on the shared OkHttp client. A thrown error, a non-success response or a missing
        // body yields null, which mapNotNull drops, so one bad photo never stops the rest.
        val photos = repository.findRequestPhotoData(mailbox).mapNotNull { (id, url) ->
            runCatching {
                // use closes the response once the body bytes are read.
                SharedOkHttpClient.client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.bytes()?.let { GmailPhoto(id, url, it) } else null
                }
            }.getOrNull()
        }
        // Only the photos that were fetched are passed on, an empty list when none were.
        repository.updateGmailPhotoData(photos)
    }

    /** A People API person as the contacts store keeps a contact of [mailbox]. */
    private fun toContact(person: Person) = Contact().apply {
        accountId = account.id
        mailboxId = mailbox.id
        serverId = person.resourceName
        // Only the first name entry is used, and the nickname comes from the first nickname entry.
        person.names?.firstOrNull()?.let {
            name = ContactField.StructureName(
                firstName = it.givenName, middleName = it.middleName, lastName = it.familyName,
                phoneticFirstName = it.phoneticGivenName, phoneticMiddleName = it.phoneticMiddleName,
                phoneticLastName = it.phoneticFamilyName, nickname = person.nicknames?.firstOrNull()?.value,
                suffix = it.honorificSuffix, honorificPrefix = it.honorificPrefix, displayName = it.displayName,
            )
        }
        person.organizations?.firstOrNull()?.let {
            organization = ContactField.Organization(company = it.name, department = it.department, title = it.title, yomiCompany = it.phoneticName)
        }
        // A type found in PHONE_TYPES becomes that type with no label. Any other type, or none,
        // becomes Custom labelled with formattedType. Example: "mobile" gives Mobile, while
        // "workMobile", which is not in the map, gives Custom with the server's label.
        phoneList = person.phoneNumbers.orEmpty().map {
            val type = PHONE_TYPES[it.type]
            ContactField.PhoneNumber(type = type ?: DataContactField.PhoneType.Custom, label = if (type == null) it.formattedType else null, number = it.value)
        }
        // Every email address is stored as Custom, carrying the server's formatted type as its
        // label.
        emailList = person.emailAddresses.orEmpty().map {
            ContactField.EmailAddress(type = DataContactField.EmailType.Custom, label = it.formattedType, address = it.value)
        }
        // Only "home" and "work" have their own address types; every other type, or none, becomes
        // Other.
        addresseList = person.addresses.orEmpty().map {
            ContactField.ContactAddress(
                type = when (it.type) { "home" -> DataContactField.AddressType.Home; "work" -> DataContactField.AddressType.Work; else -> DataContactField.AddressType.Other },
                streetAddress = it.streetAddress, city = it.city, stateRegion = it.region, postOfficeBox = it.poBox,
                zipCode = it.postalCode, country = it.country, extended = it.extendedAddress,
            )
        }
        webPageList = person.urls.orEmpty().map {
            ContactField.WebUrl(type = if (it.type == "homePage") DataContactField.WebUrlType.HomePage else DataContactField.WebUrlType.Custom, label = it.formattedType, url = it.value)
        }
        // The label is the formatted protocol, or the raw protocol when no formatted one is given.
        imAddressList = person.imClients.orEmpty().map {
            ContactField.ImAddress(type = DataContactField.ImAddressType.Custom, label = it.formattedProtocol ?: it.protocol, address = it.username)
        }
        // Birthdays and events without a date are dropped, and birthdays come first in the list.
        // An event typed "anniversary" becomes Anniversary; any other becomes Custom with its
        // formatted label.
        eventDateList = person.birthdays.orEmpty().mapNotNull { it.date?.let { d -> ContactField.EventDate(type = DataContactField.EventDateType.BirthDay, date = text(d)) } } +
            person.events.orEmpty().mapNotNull { event ->
                event.date?.let { ContactField.EventDate(type = if (event.type == "anniversary") DataContactField.EventDateType.Anniversary else DataContactField.EventDateType.Custom, label = event.formattedType, date = text(it)) }
            }
        // Types are compared case-insensitively against each RelationType's type string, and
        // entries without one never match. An unmatched type becomes Custom, labelled with
        // formattedType.
        relationList = person.relations.orEmpty().map { relation ->
            val type = DataContactField.RelationType.entries.firstOrNull { it.type != null && it.type.equals(relation.type, ignoreCase = true) }
            ContactField.Relation(type = type ?: DataContactField.RelationType.Custom, label = if (type == null) relation.formattedType else null, name = relation.person)
        }
        // Only the first biography is kept, as a single note.
        noteList = person.biographies.orEmpty().take(1).map { ContactField.Note(content = it.value) }
        // The picture itself is loaded after the sync, by [loadPhotos].
        pictureUrl = person.photos?.firstOrNull { it.default != true }?.url?.let { PictureUrl(it) }
    }

    /** A date as the contacts store keeps it: yyyy-MM-dd, or --MM-dd without a year. */
    private fun text(date: Date): String = if (date.year == null || date.year == 0) {
        "--%02d-%02d".format(date.month ?: 0, date.day ?: 0)
    } else {
        "%04d-%02d-%02d".format(date.year, date.month ?: 0, date.day ?: 0)
    }

    private companion object {
        /**
         * Every field that toContact and apply read must be listed. An omitted field arrives as
         * null, so its list would be stored empty; memberships and metadata feed the group test
         * and the deleted check.
         */
        const val PERSON_FIELDS = "names,nicknames,emailAddresses,phoneNumbers,organizations,addresses,urls,imClients," +
            "birthdays,events,relations,biographies,photos,memberships,metadata"

        /** The People API's phone types that the store has a type for. */
        val PHONE_TYPES = mapOf(
            "home" to DataContactField.PhoneType.Home, "mobile" to DataContactField.PhoneType.Mobile,
            "work" to DataContactField.PhoneType.Work, "workFax" to DataContactField.PhoneType.WorkFax,
            "homeFax" to DataContactField.PhoneType.HomeFax, "pager" to DataContactField.PhoneType.Pager,
            "other" to DataContactField.PhoneType.Other, "main" to DataContactField.PhoneType.Company,
        )
    }
}
