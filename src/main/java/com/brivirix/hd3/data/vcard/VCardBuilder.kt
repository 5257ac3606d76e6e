/*
 * Converts a ContactEntity into an ezvcard VCard, with standard properties for name, organization,
 * phones, emails, addresses, URLs, notes, photo and birthday, and custom X- properties for
 * phonetic names, anniversary dates and related names. toVCard walks the contact's fields in a
 * fixed order and sends most repeated fields through addLabeledProperty. When a label is given,
 * addLabeledProperty pairs the property with an XAbLabel, and both share one "itemN" group.
 * getNextItemId takes these group names from a counter held by the builder, skipping any name
 * already used as a group in unknownProperties. The counter is never reset, so a builder reused
 * for several contacts keeps counting where the last contact stopped.
 */
package com.brivirix.hd3.data.vcard

import com.brivirix.hd3.data.vcard.property.CustomType
import com.brivirix.hd3.data.vcard.property.XAbDate
import com.brivirix.hd3.data.vcard.property.XAbLabel
import com.brivirix.hd3.data.vcard.property.XAbRelatedNames
import com.brivirix.hd3.data.vcard.property.XPhoneticFirstName
import com.brivirix.hd3.data.vcard.property.XPhoneticLastName
import com.brivirix.hd3.data.vcard.property.XPhoneticMiddleName
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import ezvcard.VCard
import ezvcard.parameter.AddressType
import ezvcard.parameter.EmailType
import ezvcard.parameter.ImageType
import ezvcard.parameter.TelephoneType
import ezvcard.property.Address
import ezvcard.property.Anniversary
import ezvcard.property.Birthday
import ezvcard.property.Email
import ezvcard.property.FormattedName
import ezvcard.property.Impp
import ezvcard.property.Nickname
import ezvcard.property.Note
import ezvcard.property.Organization
import ezvcard.property.Photo
import ezvcard.property.Related
import ezvcard.property.StructuredName
import ezvcard.property.Telephone
import ezvcard.property.Title
import ezvcard.property.Uid
import ezvcard.property.Url
import ezvcard.property.VCardProperty
import java.time.LocalDate
import java.util.LinkedList

class VCardBuilder {
    /**
     * getNextItemId checks generated group names against the groups of these properties and skips
     * any name that matches one.
     */
    private val unknownProperties = LinkedList<VCardProperty>()
    /**
     * Number for the next "itemN" group. It starts at 1 and only ever grows while the builder
     * lives.
     */
    private var currentItemId = 1

    /**
     * Builds a fresh VCard on each call. UID, formatted name, title and photo are skipped when
     * null. The structured name and the organization are always added, even when every part is
     * empty.
     */
    fun toVCard(contact: ContactEntity): VCard {
        val vCard = VCard()

        contact.extraData?.uid?.let {
            vCard.addProperty(Uid(it))
        }

        vCard.setProductId("rendavan desktop")

        contact.displayName?.let {
            vCard.addProperty(FormattedName(it))
        }

        val name = contact.name
        vCard.addProperty(StructuredName().apply {
            given = name.firstName
            // Middle name, title and suffix are split on single spaces, so "Anne Marie" gives two
            // additional names. Null adds nothing, but an empty string adds one empty entry.
            additionalNames.addAll(name.middleName?.split(" ") ?: emptyList())
            family = name.lastName
            prefixes.addAll(name.title?.split(" ") ?: emptyList())
            suffixes.addAll(name.suffix?.split(" ") ?: emptyList())
        })

        // Each phonetic part is written only when it is neither null nor empty.
        if (!name.yomiFirstName.isNullOrEmpty()) {
            vCard.addProperty(XPhoneticFirstName(name.yomiFirstName))
        }

        if (!name.yomiLastName.isNullOrEmpty()) {
            vCard.addProperty(XPhoneticLastName(name.yomiLastName))
        }

        if (!name.yomiMiddleName.isNullOrEmpty()) {
            vCard.addProperty(XPhoneticMiddleName(name.yomiMiddleName))
        }

        if (!name.nickName.isNullOrEmpty()) {
            val nickname = Nickname().apply {
                values.add(name.nickName)
            }
            vCard.addProperty(nickname)
        }

        vCard.addProperty(Organization().apply {
            // listOfNotNull drops a missing company or department. With both null, the ORG
            // property is still added, with no values.
            values.addAll(listOfNotNull(contact.organization.company, contact.organization.department))
        })
        contact.organization.jobTitle?.let { vCard.addProperty(Title(it)) }

        contact.phones.forEach { phone ->
            val telephone = Telephone(phone.phoneNumber).apply {
                // Each known phone kind adds exactly one TYPE. Other uses the custom OTHER type,
                // not a standard one.
                when (phone.type) {
                    DataContactField.PhoneType.Home -> {
                        types.add(TelephoneType.HOME)
                    }
                    DataContactField.PhoneType.Mobile -> {
                        types.add(TelephoneType.CELL)
                    }
                    DataContactField.PhoneType.Car -> {
                        types.add(TelephoneType.CAR)
                    }
                    DataContactField.PhoneType.Company -> {
                        types.add(TelephoneType.PAGER)
                    }
                    DataContactField.PhoneType.HomeFax -> {
                        types.add(TelephoneType.FAX)
                    }
                    DataContactField.PhoneType.Pager -> {
                        types.add(TelephoneType.PAGER)
                    }
                    DataContactField.PhoneType.Work -> {
                        types.add(TelephoneType.WORK)
                    }
                    DataContactField.PhoneType.Other -> {
                        types.add(CustomType.Phone.OTHER)
                    }
                    else -> phone.label?.let {
                        types.add(TelephoneType.get(phone.label))
                    }
                }
            }

            // Phones pass a null label, so they get no group and no X-ABLabel.
            addLabeledProperty(vCard, telephone, null)
        }

        contact.emails.forEach { email ->
            val xmlEmail = Email(email.emailAddress).apply {
                when (email.type) {
                    // The three email slots map in order to HOME, WORK and the custom OTHER type.
                    DataContactField.EmailType.Email1 -> types.add(EmailType.HOME)
                    DataContactField.EmailType.Email2 -> types.add(EmailType.WORK)
                    DataContactField.EmailType.Email3 -> types.add(CustomType.Email.OTHER)
                    else -> {
                        email.label?.let {
                            types.add(EmailType.get(email.label))
                        }
                    }
                }
            }

            addLabeledProperty(vCard, xmlEmail, null)
        }

        contact.immAddress.forEach { imAddr ->
            val impp = Impp(imAddr.address)
            // Only IM addresses pass their own label here. A non-null label therefore gives the
            // IMPP property an itemN group and a matching label property.
            addLabeledProperty(vCard, impp, imAddr.label)
        }

        contact.addresses.forEach { addr ->
            addLabeledProperty(vCard, Address().apply {
                streetAddress = addr.streetAddress
                extendedAddress = addr.extended
                locality = addr.city
                region = addr.stateRegion
                postalCode = addr.zipCode
                country = addr.country
                poBox = addr.postOfficeBox

                // Work and Home use standard address types, and Other uses the custom type. Any
                // other kind falls back to its label, and without a label it gets no TYPE.
                when (addr.type) {
                    DataContactField.AddressType.Work -> types.add(AddressType.WORK)
                    DataContactField.AddressType.Home -> types.add(AddressType.HOME)
                    DataContactField.AddressType.Other -> types.add(CustomType.Address.OTHER)
                    else -> addr.label?.let {
                        types.add(AddressType.get(addr.label))
                    }
                }
            }, null)
        }

        contact.urls.forEach { url ->
            val xmlUrl = Url(url.url).apply {
                // Custom URLs take their label as their type, others the type string derived from
                // the kind.
                if (url.type == DataContactField.WebUrlType.Custom) {
                    setType(url.label)
                } else {
                    setType(url.toType())
                }
            }

            addLabeledProperty(vCard, xmlUrl, null)
        }

        contact.notes.forEach { note ->
            vCard.addProperty(Note(note.content))
        }

        // The photo is always declared as JPEG, whatever format the bytes hold.
        contact.pictureBytes?.let { vCard.addProperty(Photo(it, ImageType.JPEG)) }

        contact.eventDates.forEach { date ->
            when (date.type) {
                DataContactField.EventDateType.BirthDay -> {
                    // LocalDate.parse needs ISO form, as in "1990-04-12". Any other text throws
                    // DateTimeParseException, and the whole conversion fails.
                    vCard.addProperty(Birthday(LocalDate.parse(date.date)))
                }
                DataContactField.EventDateType.Anniversary -> {
                    // The anniversary becomes a labeled X date in its own group. Clearing the
                    // standard ANNIVERSARY property afterwards keeps the date from also appearing
                    // as a standard property.
                    addLabeledProperty(vCard, XAbDate(LocalDate.parse(date.date)), "_\$!<Anniversary>!\$_")
                    vCard.setAnniversary(null as Anniversary?)
                }
                else -> Unit
            }
        }

        contact.relations.forEach { relation ->
            val related = Related(relation.name)
            val relatedName = XAbRelatedNames(relation.name)
            var label: String? = null
            // Each known relation kind gets a fixed label string. Children maps to the singular
            // "Child" label.
            when (relation.type) {
                DataContactField.RelationType.Assistant -> label = "_\$!<Assistant>!\$_"
                DataContactField.RelationType.Brother -> label = "_\$!<Brother>!\$_"
                DataContactField.RelationType.Mother -> label = "_\$!<Mother>!\$_"
                DataContactField.RelationType.Father -> label = "_\$!<Father>!\$_"
                DataContactField.RelationType.Friend -> label = "_\$!<Friend>!\$_"
                DataContactField.RelationType.Manager -> label = "_\$!<Manager>!\$_"
                DataContactField.RelationType.Partner -> label = "_\$!<Partner>!\$_"
                DataContactField.RelationType.Spouse -> label = "_\$!<Spouse>!\$_"
                DataContactField.RelationType.Children -> label = "_\$!<Child>!\$_"
                DataContactField.RelationType.Parent -> label = "_\$!<Parent>!\$_"
                DataContactField.RelationType.Sister -> label = "_\$!<Sister>!\$_"
                else -> {
                    // A Custom relation with a label puts that label in a TYPE parameter and
                    // leaves label null, so it gets no group. A Custom relation without a label
                    // also stays unlabeled.
                    if (relation.type == DataContactField.RelationType.Custom) {
                        if (relation.label != null) {
                            relatedName.addParameter("TYPE", relation.label)
                        } else{
                            label = relation.label
                        }
                    } else{
                        // Kinds not listed above use their own type string as the label.
                        label = relation.type.type
                    }
                }
            }

            // Only the related-name property is written to the card.
            addLabeledProperty(vCard, relatedName, label)
        }

        return vCard
    }

    /**
     * With a null label the property is added as it is, ungrouped. Otherwise one new group name
     * goes on both the label and the property, and the label is added first. For example, the
     * first labeled call on a new builder puts "item1" on both.
     */
    fun addLabeledProperty(vCard: VCard, property: VCardProperty, label: String?) {
        if (label != null) {
            val itemId = getNextItemId()
            property.group = itemId
            val labelProperty = XAbLabel(label).apply {
                group = itemId
            }

            vCard.addProperty(labelProperty)
        }

        vCard.addProperty(property)
    }

    /** The vCard TYPE of a web address of a known kind: its kind's name in lower case, as "homepage" or "blog". */
    private fun ContactField.WebUrl.toType(): String = type.name.lowercase()

    // Returns the next "itemN" group name not already used by an unknown property.
    private fun getNextItemId(): String {
        var id: String

        var conflicted: Boolean
        do {
            // Post-increment uses the current number, then advances it. The first call yields
            // "item1" and leaves the counter at 2, and a name skipped for a conflict still uses up
            // its number.
            id = "item" + currentItemId++
            conflicted = false
            // Linear scan over every unknown property. With an empty list, the first candidate is
            // always accepted.
            for (property in unknownProperties) {
                if (id == property.group) {
                    conflicted = true
                    break
                }
            }
        } while (conflicted)

        return id
    }
}
