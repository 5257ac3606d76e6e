/*
 * Converts contacts between the stored ContactEntity form and the Contact model, and flattens a
 * Contact into ContentValues for a database write. toContact and toEntity copy field by field, so
 * a field added to one side needs adding to both functions and, if it is stored, to
 * createContentValue. The picture URL and the uid and kind pair change shape on the way through.
 * The list fields are carried as they are, except in createContentValue, which serializes each one
 * to JSON.
 */
package com.brivirix.hd3.data.model.mapper

import android.content.ContentValues

import com.brivirix.hd3.data.model.ContactProxy
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.PictureSource
import com.brivirix.hd3.domain.model.contact.PictureUrl
import com.brivirix.hd3.domain.model.virtual.Contact

/**
 * The Contact's id comes from the entity's rawId, and mailboxKey and accountKey become mailboxId
 * and accountId.
 */
fun ContactEntity.toContact(): Contact {
    val contact = Contact()
    contact.id = this.rawId
    contact.serverId = this.serverId
    contact.eventDateList = this.eventDates
    contact.name = this.name
    contact.organization = this.organization
    contact.business = this.business
    contact.phoneList = this.phones
    contact.emailList = this.emails
    contact.webPageList = this.urls
    contact.imAddressList = this.immAddress
    contact.addresseList = this.addresses
    contact.relationList = this.relations
    contact.customList = this.customs
    contact.noteList = this.notes
    contact.displayName = this.displayName
    contact.displayNameAlt = this.displayNameAlt
    // Only the URL string is stored, so every loaded picture URL is tagged PictureSource.Customer;
    // a Contact saved with another source and read back comes out as Customer.
    contact.pictureUrl = pictureUrl?.let { PictureUrl(it, source = PictureSource.Customer) }
    contact.pictureBytes = this.pictureBytes
    contact.pictureSize = this.pictureSize
    contact.customRingtone = this.customRingtone
    contact.categories = this.categories
    // Both uid and kind become null when the entity has no extraData.
    contact.uid = this.extraData?.uid
    contact.kind = this.extraData?.kind
    contact.labels = this.labels
    contact.setFavorites(favorite)
    contact.setActiveStatus(activeStatus)
    contact.mailboxId = this.mailboxKey
    contact.accountId = this.accountKey

    return contact
}

/**
 * Starts from a fresh ContactProxy and assigns no id or rawId, so those keep the proxy's initial
 * values.
 */
fun Contact.toEntity(): ContactEntity {
    return ContactProxy().also { entity ->
        entity.accountKey = accountId
        entity.mailboxKey = mailboxId
        entity.serverId = serverId
        entity.eventDates = eventDateList
        entity.name = name
        entity.organization = organization
        entity.business = business
        entity.phones = phoneList
        entity.emails = emailList
        entity.urls = webPageList
        entity.immAddress = imAddressList
        entity.addresses = addresseList
        entity.relations = relationList
        entity.customs = customList
        entity.notes = noteList
        entity.displayName = displayName
        entity.displayNameAlt = displayNameAlt
        entity.pictureUrl = pictureUrl?.url
        entity.pictureBytes = pictureBytes
        entity.pictureSize = pictureSize
        entity.customRingtone = customRingtone
        entity.categories = categories
        // extraData is always set here, even when uid and kind are both null.
        entity.extraData = ContactExtraData(uid, kind)
        entity.labels = labels
        entity.favorite = favorites
        entity.activeStatus = activeStatus
    }
}

/**
 * Keys are literal column names, so they must match the table; list fields go through each
 * ContactField type's toJson.
 */
fun Contact.createContentValue(): ContentValues {
    val values = ContentValues()

    values.put("mailboxKey", mailboxId)
    values.put("accountKey", accountId)
    values.put("categories", categories)
    // flags is written as 0 on every call.
    values.put("flags", 0)
    values.put("custom_ringtone", customRingtone)
    values.put("fileAs", fileAs)
    values.put("pictureUrl", pictureUrl?.url)
    values.put("pictureBytes", pictureBytes)
    values.put("pictureSize", pictureSize)

    values.put("virtual_name", name.toJson())
    values.put("virtual_organization", organization.toJson())
    values.put("virtual_business", business.toJson())
    values.put("virtual_custom", ContactField.Custom.toJson(customList))
    values.put("virtual_phone", ContactField.PhoneNumber.toJson(phoneList))
    values.put("virtual_email", ContactField.EmailAddress.toJson(emailList))
    values.put("virtual_imAddress", ContactField.ImAddress.toJson(imAddressList))
    values.put("virtual_web", ContactField.WebUrl.toJson(webPageList))
    values.put("virtual_eventDate", ContactField.EventDate.toJson(eventDateList))
    values.put("virtual_address", ContactField.ContactAddress.toJson(addresseList))
    values.put("virtual_relation", ContactField.Relation.toJson(relationList))
    values.put("virtual_note", ContactField.Note.toJson(noteList))
    values.put("extraData", ContactExtraData(uid, kind).toJson())

    return values
}
