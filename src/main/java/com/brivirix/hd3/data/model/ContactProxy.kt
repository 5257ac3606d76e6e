/*
 * Holds a mutable, in-memory copy of one contact's sync, display, picture and detail fields behind
 * the ContactEntity interface. restoreFromRawContact fills the scalar and JSON fields from a
 * RawContacts row. The detail lists, name, organization, labels and favorite flags keep whatever
 * values they had before that call. The body and bodyType properties read and write through the
 * first entry of notes and create that entry when the list is empty, so even reading them can
 * change notes. The deleted flag sits in a private field exposed through isDeleted() and
 * setDeleted().
 */
package com.brivirix.hd3.data.model

import app.rendavan.desktop.schema.RawContacts
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.model.Label
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField

/**
 * Every constructor argument has a default, so an empty ContactProxy() can be built and filled
 * later with restoreFromRawContact; keys start at -1 and counters and flags at 0.
 */
data class ContactProxy(
    override var rawId: Long = -1,
    override var mailboxKey: Long = -1L,
    override var tryCount: Int = 0,
    override var syncFlags: Int = 0,
    override var serverId: String? = null,
    override var status: Int = 0,
    override var changeKey: String? = null,
    override var etag: String? = null,
    override var accountKey: Long = -1,
    override var size: Int = 0,
    override var syncDirty: Int = 0,
    private var isDeleted: Int = 0,
    override var displayName: String? = null,
    override var displayNameAlt: String? = null,
    override var fileAs: String? = null,
    override var flagsLoad: Int = 0,
    override var clientId: Int? = null,
    override var flags: Int = 0,
    override var customRingtone: String? = null,
    override var sortKey: String? = null,
    override var sortAltKey: String? = null,
    override var categories: String? = null,
    override var pictureUrl: String? = null,
    override var pictureBytes: ByteArray? = null,
    override var pictureSize: Long = 0L,
    override var name: ContactField.StructureName = ContactField.StructureName(),
    override var phones: List<ContactField.PhoneNumber> = emptyList(),
    override var emails: List<ContactField.EmailAddress> = emptyList(),
    override var immAddress: List<ContactField.ImAddress> = emptyList(),
    override var relations: List<ContactField.Relation> = emptyList(),
    override var customs: List<ContactField.Custom> = emptyList(),
    override var notes: List<ContactField.Note> = emptyList(),
    override var addresses: List<ContactField.ContactAddress> = emptyList(),
    override var urls: List<ContactField.WebUrl> = emptyList(),
    override var eventDates: List<ContactField.EventDate> = emptyList(),
    override var business: ContactField.Business = ContactField.Business(),
    override var organization: ContactField.Organization = ContactField.Organization(),
    override var jsonData: String? = null,
    override var diffJsonData: String? = null,
    override var extraData: ContactExtraData? = null,
    override var ldapContactSyncTime: Long = 0L,
    override var ldapContact: String? = null,
    override var hasPhone: Boolean = false,
    override var hasEmail: Boolean = false,
    override var labels: List<Label> = emptyList(),
    override var favorite: Boolean = false,
    override var activeStatus: Boolean = false
) : ContactEntity {

    override fun isDeleted(): Int {
        return isDeleted
    }

    fun setDeleted(isDeleted: Int) {
        this.isDeleted = isDeleted
    }

    // Getter and setter both go through primaryNote, so reading body on a contact with no notes
    // leaves notes holding one placeholder note whose content is null.
    override var body: String?
        get() = primaryNote.content
        set(value) {
            primaryNote.content = value
        }

    override var bodyType: Int
        get() = primaryNote.type.value
        set(value) {
            primaryNote.type = DataContactField.NoteBodyType.of(value)
        }

    // True only when neither the structured name nor the organization reports data through its own
    // hasData check.
    fun hasNoNameData(): Boolean {
        return !name.hasData() && !organization.hasData()
    }

    // Because body reads the first note, this call adds the placeholder note when notes is empty
    // and then returns false, since that note's content is null.
    fun hasNotes(): Boolean {
        return body != null
    }

    // First note of the contact; a note is created when the list is empty.
    private val primaryNote: ContactField.Note
        get() {
            // notes is a read-only List, so a new one-element list is assigned instead of adding
            // to it in place.
            if (notes.isEmpty()) {
                val mutableList = ArrayList<ContactField.Note>()
                val primaryNote = createPrimaryNote()
                mutableList.add(primaryNote)
                notes = mutableList
            }

            var primaryNote = notes.firstOrNull()
            if (primaryNote == null) {
                primaryNote = createPrimaryNote()

                val mutableList = notes.toMutableList()
                mutableList.add(primaryNote)
            }

            return primaryNote
        }

    private fun createPrimaryNote(): ContactField.Note {
        // The placeholder has id -1, the Custom note type and null for its last two arguments, so
        // body reads as null until a value is set.
        return ContactField.Note(-1, DataContactField.NoteType.Custom, null, null)
    }

    // Copies the row's columns one by one onto this object. Null numeric columns fall back to 0,
    // so a null mailboxKey or accountKey gives 0 rather than the -1 constructor default. Nullable
    // text columns are copied as they are, including null. Fields with no column here, such as
    // name, phones, labels and favorite, are left untouched.
    fun restoreFromRawContact(rawContact: RawContacts) {
        rawId = rawContact._id
        mailboxKey = rawContact.mailboxKey ?: 0L
        accountKey = rawContact.accountKey ?: 0L
        serverId = rawContact.serverId
        // Long columns are narrowed with toInt(), which keeps only the low 32 bits of any value
        // outside the Int range.
        syncDirty = rawContact.syncDirty?.toInt() ?: 0
        isDeleted = rawContact.isDeleted?.toInt() ?: 0
        status = rawContact.status?.toInt() ?: 0
        tryCount = rawContact.tryCount?.toInt() ?: 0
        categories = rawContact.categories
        flagsLoad = rawContact.flagsLoad?.toInt() ?: 0
        clientId = rawContact.clientId?.toInt()
        displayName = rawContact.display_name
        displayNameAlt = rawContact.display_name_alt
        flags = rawContact.flags?.toInt() ?: 0
        customRingtone = rawContact.custom_ringtone
        syncFlags = rawContact.syncFlags?.toInt() ?: 0
        changeKey = rawContact.ewsChangeKey
        etag = rawContact.etag
        extraData = ContactExtraData.create(rawContact.extraData)
        ldapContactSyncTime = rawContact.ldapContactSyncTime ?: 0L
        fileAs = rawContact.fileAs
        pictureSize = rawContact.pictureSize ?: 0L
        pictureBytes = rawContact.pictureBytes
        pictureUrl = rawContact.pictureUrl
        sortKey = rawContact.sort_key
        sortAltKey = rawContact.sort_key_alt

        ldapContact = rawContact.ldapContact
        // Compares against exactly 1L, so a null column or any other value gives false.
        hasPhone = rawContact.hasPhone == 1L
        hasEmail = rawContact.hasEmail == 1L

        jsonData = rawContact.jsonData
        diffJsonData = rawContact.diffJsonData
    }
}
