package com.brivirix.hd3.data.repository

import android.content.ContentValues
import android.text.TextUtils
import app.rendavan.desktop.schema.RawContacts
import app.rendavan.desktop.schema.RawContactsData
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.ContactProxy
import com.brivirix.hd3.domain.entity.RawContactsEntity
import com.brivirix.hd3.domain.model.LocalContact
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField.MimeType
import com.brivirix.hd3.domain.model.virtual.People
import com.brivirix.hd3.domain.repository.ContactProviderHelper
import com.brivirix.hd3.domain.utils.EmailAddress
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.runBlocking

class ContactProviderHelperImpl(
    private val database: RendaVanDatabase,
) : ContactProviderHelper {

    /**
     * Volatile so that a value written by updateContactBlock is seen by readers on other threads.
     */
    @Volatile
    private var mNotifyChange: Boolean = false

    private fun queryPeopleWithList(
        contacts: List<RawContactsEntity>,
        allMimeTypes: List<MimeType>
    ): List<People> {
        // Returns before any query runs, so an empty input never sends an empty id list to the
        // database.
        if (contacts.isEmpty()) return emptyList()

        val mimeTypeValues = allMimeTypes.map { it.value }
        val contactDataMap = mutableMapOf<Long, MutableList<RawContactsData>>()

        // Load the contact data in batches of 50 contacts
        contacts.chunked(50).forEach { batchContacts ->
            val batchContactIds = batchContacts.map { it.id }

            // Only rows whose mime type is in allMimeTypes are loaded, so the caller must list
            // every type it later reads from contactDataMap.
            val batchData = getRawContactsDataDB()
                .getContactDataByContactIdsAndMimeTypes(batchContactIds, mimeTypeValues)
                .executeAsList()

            // Rows with a null rawContactId cannot be matched to a contact and are dropped.
            batchData.groupBy { it.rawContactId }.forEach { (contactId, dataList) ->
                if (contactId != null) {
                    // Plain assignment is enough because the chunks never share a contact id; with
                    // duplicate ids across chunks, the later chunk would replace the earlier one's
                    // rows.
                    contactDataMap[contactId] = dataList.toMutableList()
                }
            }
        }

        // Blocks the calling thread until assembly finishes, so this must not be called on a
        // thread that the suspend work itself needs.
        return runBlocking { queryPeopleWithListBlock(contacts, contactDataMap) }
    }

    private fun enrichContactWithData(contact: ContactProxy) {
        val contactId = contact.rawId

        // Each field family is joined with "," into one string and then parsed back by create; a
        // family with no rows leaves that property of the contact unchanged.
        getRawContactsDataDB().selectNameDataForRawContact(contactId).executeAsList().let { names ->
            if (names.isNotEmpty()) {
                contact.name = ContactField.StructureName.create(
                    names.joinToString(",") { it.structureNameText() }
                )
            }
        }

        getRawContactsDataDB().selectPhoneDataForRawContact(contactId).executeAsList().let { phones ->
            if (phones.isNotEmpty()) {
                contact.phones = ContactField.PhoneNumber.create(
                    phones.joinToString(",") { it.phoneNumberText() }
                )
            }
        }

        getRawContactsDataDB().selectEmailDataForRawContact(contactId).executeAsList().let { emails ->
            if (emails.isNotEmpty()) {
                contact.emails = ContactField.EmailAddress.create(
                    emails.joinToString(",") { it.emailAddressText() }
                )
            }
        }

        getRawContactsDataDB().selectOrganizationDataForRawContact(contactId).executeAsList().let { organizations ->
            if (organizations.isNotEmpty()) {
                contact.organization = ContactField.Organization.create(
                    organizations.joinToString(",") { it.organizationText() }
                )
            }
        }

        getRawContactsDataDB().selectImAddressDataForRawContact(contactId).executeAsList().let { ims ->
            if (ims.isNotEmpty()) {
                contact.immAddress = ContactField.ImAddress.create(
                    ims.joinToString(",") { it.imAddressText() }
                )
            }
        }

        getRawContactsDataDB().selectWebDataForRawContact(contactId).executeAsList().let { webs ->
            if (webs.isNotEmpty()) {
                contact.urls = ContactField.WebUrl.create(
                    webs.joinToString(",") { it.webUrlText() }
                )
            }
        }

        getRawContactsDataDB().selectDateDataForRawContact(contactId).executeAsList().let { dates ->
            if (dates.isNotEmpty()) {
                contact.eventDates = ContactField.EventDate.create(
                    dates.joinToString(",") { it.eventDateText() }
                )
            }
        }

        getRawContactsDataDB().selectAddressDataForRawContact(contactId).executeAsList().let { addresses ->
            if (addresses.isNotEmpty()) {
                contact.addresses = ContactField.ContactAddress.create(
                    addresses.joinToString(",") { it.contactAddressText() }
                )
            }
        }

        getRawContactsDataDB().selectRelationDataForRawContact(contactId).executeAsList().let { relations ->
            if (relations.isNotEmpty()) {
                contact.relations = ContactField.Relation.create(
                    relations.joinToString(",") { it.relationText() }
                )
            }
        }

        getRawContactsDataDB().selectNoteDataForRawContact(contactId).executeAsList().let { notes ->
            if (notes.isNotEmpty()) {
                contact.notes = ContactField.Note.create(
                    notes.joinToString(",") { it.noteText() }
                )
            }
        }
    }

    // Get Account Key And Type
    override fun getMailboxTypeAndAccountKey(mailboxId: Long): Pair<Int, Long> {
        var mailboxType = 0
        var accountKey = 0L

        // An unknown mailbox gives the pair (0, 0L); a mailbox whose accountKey is null keeps its
        // own type but gets account key 0.
        val mailbox = database.mailboxQueries
            .restoreMailboxById(mailboxId)
            .executeAsOneOrNull()

        if (mailbox != null) {
            mailboxType = mailbox.type.toInt()
            accountKey = mailbox.accountKey ?: 0L
        }
        return Pair(mailboxType, accountKey)
    }

    private fun rawFilter(cv: ContentValues): ContentValues {
        // The input ContentValues is copied first, so the caller's values keep the virtual keys.
        return ContentValues(cv).apply {
            virtualItems.forEach {
                remove(it)
            }
        }
    }

    private fun dataFilter(values: ContentValues): Pair<Set<MimeType>, List<ContactField>> {
        val items = mutableListOf<ContactField?>()
        val mimeTypeItems = mutableSetOf<MimeType>()
        virtualItems.forEach {
            val mimeType = MimeType.of(it)
            // A key is handled only if it maps to a MimeType and is actually present in values;
            // keys that are absent are skipped even when the mime type is known.
            if (mimeType != null && values.containsKey(it)) {
                mimeTypeItems.add(mimeType)

                when (mimeType) {
                    MimeType.Name -> {
                        // Single-value types (name, organization, business) may yield null, so
                        // nulls are collected here and removed by filterNotNull at the end.
                        items.add(ContactField.StructureName.createOrNull(values.getAsString(it)))
                    }
                    MimeType.Phone -> {
                        items.addAll(ContactField.PhoneNumber.create(values.getAsString(it)))
                    }
                    MimeType.Email -> {
                        items.addAll(ContactField.EmailAddress.create(values.getAsString(it)))
                    }
                    MimeType.Organization -> {
                        items.add(ContactField.Organization.createOrNull(values.getAsString(it)))
                    }
                    MimeType.Address -> {
                        items.addAll(ContactField.ContactAddress.create(values.getAsString(it)))
                    }
                    MimeType.ImAddress -> {
                        items.addAll(ContactField.ImAddress.create(values.getAsString(it)))
                    }
                    MimeType.Business -> {
                        items.add(ContactField.Business.createOrNull(values.getAsString(it)))
                    }
                    MimeType.Web -> {
                        items.addAll(ContactField.WebUrl.create(values.getAsString(it)))
                    }
                    MimeType.Relation -> {
                        items.addAll(ContactField.Relation.create(values.getAsString(it)))
                    }
                    MimeType.Date -> {
                        items.addAll(ContactField.EventDate.create(values.getAsString(it)))
                    }
                    MimeType.Note -> {
                        items.addAll(ContactField.Note.create(values.getAsString(it)))
                    }
                    MimeType.Custom -> {
                        items.addAll(ContactField.Custom.create(values.getAsString(it)))
                    }
                }
            }
        }

        // The mime type set also records types whose value produced no fields, so callers can tell
        // which types were present in the input even when their field list is empty.
        return Pair(mimeTypeItems, items.filterNotNull())
    }

    // People(virtual contact)을 위한 함수들
    override fun getExtraDisplayName(values: ContentValues): String {
        // Fallback order is company, then email, then phone; the result is "" when all three are
        // empty.
        var displayName = getCompanyName(values)
        if (TextUtils.isEmpty(displayName)) {
            displayName = getEmailAddress(values)
        }

        if (TextUtils.isEmpty(displayName)) {
            displayName = getPhoneNumber(values)
        }

        return displayName
    }

    override fun getEmailAddress(value: ContentValues): String {
        val emails = ContactField.EmailAddress.create(value.getAsString("virtual_email"))
        if (emails.isEmpty()) return ""

        var email = ""
        // The last non-empty entry wins, not the first; if none is non-empty, email stays "" and
        // that is what gets parsed.
        emails.forEach { (_, _, _, _, fullEmail) ->
            if (!TextUtils.isEmpty(fullEmail)) {
                email = fullEmail
            }
        }
        return EmailAddress.getEmailAddress(email).address
    }

    override fun getCompanyName(value: ContentValues): String {
        // A missing or unparsable organization value gives "" rather than null.
        val organization = ContactField.Organization.create(value.getAsString("virtual_organization")) ?: return ""
        // Uses the company first, then yomiCompany, then jobTitle; a null value counts as empty at
        // each step.
        var displayName = organization.company ?: ""

        if (TextUtils.isEmpty(displayName)) {
            displayName = organization.yomiCompany ?: ""
        }

        if (TextUtils.isEmpty(displayName)) {
            displayName = organization.jobTitle ?: ""
        }

        return displayName
    }

    override fun getPhoneNumber(value: ContentValues): String {
        val phones = ContactField.PhoneNumber.create(value.getAsString("virtual_phone"))
        if (phones.isEmpty()) return ""
        var phoneNumber = ""
        // Same rule as for email: the last non-empty number wins, and "" is returned when no entry
        // has a number.
        phones.forEach { (_, _, _, phone) ->
            if (!phone.isNullOrEmpty()) {
                phoneNumber = phone
            }
        }
        return phoneNumber
    }

    private fun dataFilter(projection: Array<out String>): List<String> {
        // Keeps projection order and keeps only the column names that are virtual items.
        return projection.filter {
            virtualItems.contains(it)
        }
    }

    private fun mapToLocalContact(it: RawContacts): LocalContact {
        return LocalContact(it._id, it.serverId, it.etag)
    }

    companion object {
        /**
         * Empty here, so rawFilter removes nothing, both dataFilter overloads match no key and
         * return empty results, and the per-type branches below are never reached.
         */
        private val virtualItems = listOf<String>()

        private fun updateContactBlock(
            insertId: Ref.LongRef,
            helper: ContactProviderHelperImpl,
            id: Long,
            values: ContentValues,
            callerIsSyncAdapter: Boolean
        ) {
            insertId.element = helper.handleUpdateContact(
                id,
                values,
                callerIsSyncAdapter
            )
            // A change is signalled only when handleUpdateContact returns a positive value; zero
            // or a negative result clears the flag, overwriting any earlier true.
            helper.mNotifyChange = insertId.element > 0L
        }

        private fun compareFirstEmailsForQuery(lhs: People, rhs: People): Int {
            // Contacts with no email compare as "", so they sort before any contact that has an
            // address.
            val lhsFirstEmail = lhs.emails.orEmpty().firstOrNull()?.emailAddress.orEmpty()
            val rhsFirstEmail = rhs.emails.orEmpty().firstOrNull()?.emailAddress.orEmpty()
            return lhsFirstEmail.compareTo(rhsFirstEmail)
        }

        private fun compareFirstEmailsForContacts(lhs: People, rhs: People): Int {
            val lhsEmail = lhs.emails.orEmpty().firstOrNull()?.emailAddress.orEmpty()
            val rhsEmail = rhs.emails.orEmpty().firstOrNull()?.emailAddress.orEmpty()
            return lhsEmail.compareTo(rhsEmail)
        }
    }
}
