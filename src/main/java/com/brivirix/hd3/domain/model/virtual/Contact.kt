/*
 * Holds a contact being edited as public mutable fields, so Java and Kotlin code can fill parts of
 * it in place, for example the name fields from the name splitter. It is a plain class, so two
 * contacts are equal only when they are the same object. Only favorites and activeStatus are
 * closed to direct writes and change through their setters.
 */
package com.brivirix.hd3.domain.model.virtual

import com.brivirix.hd3.domain.model.Label
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.PictureUrl

/**
 * A contact as the contact views edit it. The name and sort fields are plain fields, as the name
 * splitter fills them in.
 */
class Contact {
    /**
     * -1L until the contact has a row; accountId and mailboxId start the same way.
     */
    @JvmField var id: Long = -1L
    @JvmField var serverId: String? = null
    @JvmField var accountId: Long = -1L
    @JvmField var mailboxId: Long = -1L
    @JvmField var displayName: String? = null
    @JvmField var displayNameAlt: String? = null
    @JvmField var sortKey: String? = null
    @JvmField var sortAltKey: String? = null
    @JvmField var fileAs: String? = null
    /**
     * Each structured part starts as an empty instance rather than null, so callers can read it
     * without null checks.
     */
    @JvmField var name: ContactField.StructureName = ContactField.StructureName()
    @JvmField var organization: ContactField.Organization = ContactField.Organization()
    @JvmField var business: ContactField.Business = ContactField.Business()
    /**
     * The lists start empty rather than null and are replaced as whole lists, not changed in
     * place.
     */
    @JvmField var phoneList: List<ContactField.PhoneNumber> = emptyList()
    @JvmField var emailList: List<ContactField.EmailAddress> = emptyList()
    @JvmField var webPageList: List<ContactField.WebUrl> = emptyList()
    @JvmField var imAddressList: List<ContactField.ImAddress> = emptyList()
    @JvmField var addresseList: List<ContactField.ContactAddress> = emptyList()
    @JvmField var eventDateList: List<ContactField.EventDate> = emptyList()
    @JvmField var relationList: List<ContactField.Relation> = emptyList()
    @JvmField var customList: List<ContactField.Custom> = emptyList()
    @JvmField var noteList: List<ContactField.Note> = emptyList()
    @JvmField var pictureUrl: PictureUrl? = null
    /**
     * The picture bytes and pictureSize are separate fields, and nothing here keeps them in step.
     */
    @JvmField var pictureBytes: ByteArray? = null
    @JvmField var pictureSize: Long = 0L
    @JvmField var customRingtone: String? = null
    @JvmField var categories: String? = null
    @JvmField var labels: List<Label> = emptyList()
    @JvmField var uid: String? = null
    @JvmField var kind: String? = null

    /**
     * Readable by anyone but writable only inside the class, so setFavorites is the only outside
     * way to change it.
     */
    var favorites: Boolean = false
        private set
    var activeStatus: Boolean = false
        private set

    /**
     * The only outside way to change favorites.
     */
    fun setFavorites(favorite: Boolean) {
        favorites = favorite
    }

    /**
     * The only outside way to change activeStatus.
     */
    fun setActiveStatus(active: Boolean) {
        activeStatus = active
    }

    /** The contact's first e-mail address, or null when it has none. */
    fun toPrimaryEmail(): ContactField.EmailAddress? = emailList.firstOrNull { !it.address.isNullOrBlank() }
}
