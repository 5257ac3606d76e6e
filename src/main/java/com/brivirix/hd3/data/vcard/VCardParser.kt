/*
 * Turns one parsed ez-vcard VCard into a ContactEntity by making one pass over its properties and
 * sorting each one by runtime type. Each property goes either into the ContactProxy's name and
 * organization, which are rebuilt through copy, or into local per-kind lists that are attached to
 * the proxy after the loop. Labels come from X-AB label properties that share the property's
 * group, and findAndRemoveLabel removes each label once it has been read. Dates first go through
 * checkPartialDate, and UIDs through uriToUid. The vCard is changed as the loop runs: matched
 * properties, consumed labels and some extended properties are removed, so a second toContact call
 * on the same instance sees fewer properties.
 */
package com.brivirix.hd3.data.vcard

import android.util.Log

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.model.ContactProxy
import com.brivirix.hd3.data.vcard.property.CustomType
import com.brivirix.hd3.data.vcard.property.XAbDate
import com.brivirix.hd3.data.vcard.property.XAbLabel
import com.brivirix.hd3.data.vcard.property.XAbRelatedNames
import com.brivirix.hd3.data.vcard.property.XPhoneticFirstName
import com.brivirix.hd3.data.vcard.property.XPhoneticLastName
import com.brivirix.hd3.data.vcard.property.XPhoneticMiddleName
import com.brivirix.hd3.data.vcard.property.XSocialProfile
import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.model.contact.ContactExtraData
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.utils.EmailAddress
import com.rework.foundation.extension.trimToNull

import ezvcard.VCard
import ezvcard.parameter.AddressType
import ezvcard.parameter.EmailType
import ezvcard.parameter.ImppType
import ezvcard.parameter.RelatedType
import ezvcard.parameter.TelephoneType
import ezvcard.property.Address
import ezvcard.property.Anniversary
import ezvcard.property.Birthday
import ezvcard.property.DateOrTimeProperty
import ezvcard.property.Email
import ezvcard.property.FormattedName
import ezvcard.property.Impp
import ezvcard.property.Kind
import ezvcard.property.Logo
import ezvcard.property.Nickname
import ezvcard.property.Note
import ezvcard.property.Organization
import ezvcard.property.Photo
import ezvcard.property.ProductId
import ezvcard.property.Related
import ezvcard.property.Revision
import ezvcard.property.SortString
import ezvcard.property.Sound
import ezvcard.property.Source
import ezvcard.property.StructuredName
import ezvcard.property.Telephone
import ezvcard.property.Title
import ezvcard.property.Uid
import ezvcard.property.Url
import ezvcard.util.PartialDate

import java.net.URI
import java.net.URISyntaxException
import java.time.temporal.ChronoField

/**
 * Holds the VCard it will read and change; toContact, findAndRemoveLabel and checkPartialDate all
 * remove properties or parameters from this same object.
 */
class VCardParser(val vCard: VCard) {

    /**
     * Builds the contact in one loop. Singular fields such as the display name, picture and
     * organization title take the value of the last matching property, while repeatable fields add
     * to lists that are assigned only after the loop. Label lookups remove label properties as
     * they go, so a second property in the same group finds no label.
     */
    fun toContact(): ContactEntity {
        val contact = ContactProxy()
        val phones = mutableListOf<ContactField.PhoneNumber>()
        val emails = mutableListOf<ContactField.EmailAddress>()
        val imAddress = mutableListOf<ContactField.ImAddress>()
        val eventDates = mutableListOf<ContactField.EventDate>()
        val addresses = mutableListOf<ContactField.ContactAddress>()
        val relations = mutableListOf<ContactField.Relation>()
        val urls = mutableListOf<ContactField.WebUrl>()
        val customs = mutableListOf<ContactField.ContactCustomField>()
        val notes = mutableListOf<ContactField.Note>()
        // uid and kind are not stored on the proxy directly; they are gathered here and packed
        // into ContactExtraData at the end.
        var uid: String? = null
        var kind: String? = null
        val categories = mutableListOf<ContactField.ContactCategory>()

        // The branch order matters. A property that matches an earlier type test never reaches a
        // later branch, and anything that matches none falls to else and stays in the vCard.
        for (prop in vCard.getProperties()) {
            // Starts true, so every property handled by a named branch is removed after the when;
            // only the else branch keeps the property.
            var removeRead = true
            when (prop) {
                is Uid -> {
                    // The raw UID value is normalized, so for example "urn:uuid:1234-ab" becomes
                    // "1234-ab".
                    uid = uriToUid(prop.value)
                }
                is Kind -> {
                    kind = prop.getValue()
                }
                is FormattedName -> {
                    // A null FN value stays null, because trim runs only through the safe call.
                    contact.displayName = prop.getValue()?.trim()
                }
                is StructuredName -> {
                    // Multi-valued parts are joined with single spaces; for example, additional
                    // names ["Ann", "Marie"] give "Ann Marie". An empty list gives an empty string
                    // rather than null, whereas the given and family names stay null when absent.
                    contact.name = contact.name.copy(
                        firstName = prop.given?.trim(),
                        middleName = prop.additionalNames.joinToString(" ").trim(),
                        lastName = prop.family?.trim(),
                        suffix = prop.suffixes.joinToString(" ").trim(),
                        honorificPrefix = prop.prefixes.joinToString(" ").trim(),
                    )
                }
                is XPhoneticFirstName -> {
                    // Each phonetic property rebuilds the name with copy and sets only its own
                    // field, so these can arrive in any order after N without clearing the other
                    // name parts.
                    contact.name = contact.name.copy(
                        phoneticFirstName = prop.value?.trimToNull(),
                    )
                }

                is XPhoneticMiddleName -> {
                    contact.name = contact.name.copy(
                        phoneticMiddleName = prop.value?.trimToNull(),
                    )
                }

                is XPhoneticLastName -> {
                    contact.name = contact.name.copy(
                        phoneticLastName = prop.value?.trimToNull(),
                    )
                }

                is Nickname -> {
                    // Only the first nickname value is kept; any further values in the same
                    // property are ignored.
                    contact.name = contact.name.copy(
                        nickname = prop.values.firstOrNull()?.trim(),
                    )
                }

                is Organization -> {
                    // Position decides meaning: the first ORG value is the company and the second
                    // is the department. Values after the second are dropped, and a missing second
                    // value gives a null department.
                    contact.organization = contact.organization.copy(
                        company = prop.values.firstOrNull(),
                        department = prop.values.getOrNull(1),
                    )
                }

                is Title -> {
                    contact.organization = contact.organization.copy(
                        title = prop.value?.trim()
                    )
                }

                is Telephone -> {
                    // blank numbers are skipped but the property is still removed
                    if (!prop.text.isNullOrBlank()) {
                        // The label is looked up before the type is known and is removed from the
                        // vCard even when the TYPE parameter ends up providing the label.
                        val readLabel = findAndRemoveLabel(prop.group)
                        // Uses the last type that is not PREF. For example, TYPE=CELL,PREF
                        // resolves to CELL and maps to Mobile, and a property with only PREF
                        // resolves to null and maps to Custom.
                        val type = prop.types.findLast { it != TelephoneType.PREF }
                        val phoneType = when (type) {
                            TelephoneType.HOME -> DataContactField.PhoneType.Home
                            TelephoneType.WORK -> DataContactField.PhoneType.Work
                            TelephoneType.FAX -> DataContactField.PhoneType.HomeFax
                            TelephoneType.CELL -> DataContactField.PhoneType.Mobile
                            TelephoneType.CAR -> DataContactField.PhoneType.Car
                            TelephoneType.PAGER -> DataContactField.PhoneType.Pager
                            else -> DataContactField.PhoneType.Custom
                        }

                        // A label is derived only for Custom phones. A recognized type keeps just
                        // the grouped label, which is null when there is no group or no matching
                        // label property.
                        val label = if (phoneType == DataContactField.PhoneType.Custom) {
                            prop.getParameters()
                                .get("TYPE")
                                .firstOrNull()
                                ?.let {
                                    // Removes an "X-" prefix in any letter case, so a first TYPE
                                    // value of "x-Assistant" gives the label "Assistant". When
                                    // there is no TYPE value, the grouped label is used instead.
                                    if (it.startsWith("X-", true)) it.substring(2) else it
                                } ?: readLabel
                        } else {
                            readLabel
                        }

                        phones.add(
                            ContactField.PhoneNumber(
                                type = phoneType,
                                label = label,
                                number = prop.text
                            )
                        )
                    }
                }

                is Email -> {
                    // blank addresses are skipped but the property is still removed
                    if (!prop.value.isNullOrBlank()) {
                        // The label is consumed here just as for phones, before the email type is
                        // resolved.
                        val readLabel = findAndRemoveLabel(prop.group)
                        val type = prop.types.findLast { it != EmailType.PREF }
                        // HOME, WORK and the project's own OTHER type map to three fixed email
                        // slots; any other last non-PREF type becomes Custom.
                        val emailType = when (type) {
                            EmailType.HOME -> DataContactField.EmailType.Email1
                            EmailType.WORK -> DataContactField.EmailType.Email2
                            CustomType.Email.OTHER -> DataContactField.EmailType.Email3
                            else -> DataContactField.EmailType.Custom
                        }
                        // Custom emails take their label from the first TYPE value with any X-
                        // prefix removed, or fall back to the grouped label.
                        val label = if (emailType == DataContactField.EmailType.Custom) {
                            prop.getParameters()
                                .get("TYPE")
                                .firstOrNull()
                                ?.let {
                                    if (it.startsWith("X-", true)) it.substring(2) else it
                                } ?: readLabel
                        } else {
                            readLabel
                        }

                        // The stored address is the result of parsing the raw value with
                        // EmailAddress, while rawData keeps the exact property text next to it.
                        val address =
                            EmailAddress.getEmailAddress(prop.value).address
                        emails.add(
                            ContactField.EmailAddress(
                                type = emailType,
                                label = label,
                                address = address,
                                rawData = prop.value
                            )
                        )
                    }
                }

                is XSocialProfile -> {
                    // Social profiles have no type mapping; they always become custom web URLs.
                    val readLabel = findAndRemoveLabel(prop.group)
                    // The label is the first TYPE value with any X- prefix removed, or the grouped
                    // label when there is none.
                    val label = prop
                        .getParameters()
                        .get("TYPE")
                        .firstOrNull()
                        ?.let {
                            if (it.startsWith("X-", true)) it.substring(2) else it
                        } ?: readLabel

                    urls.add(
                        ContactField.WebUrl(
                            type = DataContactField.WebUrlType.Custom,
                            label = label,
                            url = prop.value
                        )
                    )
                }

                is Url -> {
                    // The grouped label is consumed even when getCustomLabel supplies the label,
                    // so it cannot be picked up by a later property.
                    val readLabel = findAndRemoveLabel(prop.group)
                    // getCustomLabel reads the TYPE parameter the same way the inline code does
                    // for the other property kinds.
                    val label = getCustomLabel(prop) ?: readLabel

                    urls.add(
                        ContactField.WebUrl(
                            type = DataContactField.WebUrlType.Custom,
                            label = label,
                            url = prop.value
                        )
                    )
                }

                is Impp -> {
                    // The grouped label for an IMPP property is read and removed before its type
                    // is resolved.
                    val readLabel = findAndRemoveLabel(prop.group)
                    val type = prop.types.findLast { it != ImppType.PREF }
                    // HOME and WORK get the first two IM slots, and every other type, including no
                    // type, goes to the third slot.
                    val imType = when (type) {
                        ImppType.HOME -> DataContactField.ImAddressType.ImAddress1
                        ImppType.WORK -> DataContactField.ImAddressType.ImAddress2
                        else -> DataContactField.ImAddressType.ImAddress3
                    }
                    val label = if (imType == DataContactField.ImAddressType.Custom) {
                        prop.getParameters()
                            .get("TYPE")
                            .firstOrNull()
                            ?.let {
                                if (it.startsWith("X-", true)) it.substring(2) else it
                            } ?: readLabel
                    } else {
                        readLabel
                    }

                    // IMPP entries are added to the web URL list, not to the imAddress list, and
                    // the URI is stored as a string. A null uri gives the text "null".
                    urls.add(
                        ContactField.WebUrl(
                            type = DataContactField.WebUrlType.Custom,
                            label = label,
                            url = prop.uri.toString()
                        )
                    )
                }

                is Address -> {
                    // Addresses follow the same label handling as phones and emails: the grouped
                    // label is consumed first.
                    val readLabel = findAndRemoveLabel(prop.group)
                    // The type is the last non-PREF type. HOME, WORK and the project's OTHER type
                    // map directly, and anything else becomes Custom, which takes its label from
                    // TYPE.
                    val type = prop.types.findLast { it != AddressType.PREF }
                    val addrType = when (type) {
                        AddressType.HOME -> DataContactField.AddressType.Home
                        AddressType.WORK -> DataContactField.AddressType.Work
                        CustomType.Address.OTHER -> DataContactField.AddressType.Other
                        else -> DataContactField.AddressType.Custom
                    }
                    // The label comes from the first TYPE value, without any X- prefix, for Custom
                    // addresses; otherwise it is the grouped label.
                    val label = if (addrType == DataContactField.AddressType.Custom) {
                        prop.getParameters()
                            .get("TYPE")
                            .firstOrNull()
                            ?.let {
                                if (it.startsWith("X-", true)) it.substring(2) else it
                            } ?: readLabel
                    } else {
                        readLabel
                    }

                    // Each ADR component is copied as is, without trimming; locality is stored as
                    // city and postalCode as zipCode.
                    addresses.add(
                        ContactField.ContactAddress(
                            type = addrType,
                            label = label,
                            streetAddress = prop.streetAddress,
                            city = prop.locality,
                            stateRegion = prop.region,
                            postOfficeBox = prop.poBox,
                            zipCode = prop.postalCode,
                            country = prop.country
                        )
                    )
                }

                is Note -> {
                    // Every note gets id -1, the Custom note type, no label and a plain-text body
                    // type; only the trimmed text comes from the property.
                    notes.add(
                        ContactField.Note(
                            -1L,
                            DataContactField.NoteType.Custom,
                            null,
                            prop.value?.trim(),
                            null,
                            DataContactField.NoteBodyType.Text
                        )
                    )
                }

                is Logo -> {
                    // The bytes are copied, so later changes to the property's array do not reach
                    // the contact.
                    contact.pictureBytes = prop.data?.copyOf()
                    // pictureSize is the byte count, or 0 when the property has only a URL. For
                    // example, a 2048-byte image gives 2048.
                    contact.pictureSize = prop.data?.size?.toLong() ?: 0L
                    contact.pictureUrl = prop.url
                }

                is Photo -> {
                    // Photo and Logo write the same three picture fields, so whichever image
                    // property comes last in the vCard decides the picture.
                    contact.pictureBytes = prop.data?.copyOf()
                    contact.pictureSize = prop.data?.size?.toLong() ?: 0L
                    contact.pictureUrl = prop.url
                }

                is Birthday -> {
                    // Runs first so that the omit-year rewrite happens on the property itself. The
                    // date string is taken from prop.date, or from the partial date when only a
                    // partial date exists.
                    checkPartialDate(prop)
                    eventDates.add(
                        ContactField.EventDate(
                            type = DataContactField.EventDateType.BirthDay,
                            date = (prop.date ?: prop.partialDate).toString()
                        )
                    )
                }

                is Anniversary -> {
                    checkPartialDate(prop)
                    eventDates.add(
                        ContactField.EventDate(
                            type = DataContactField.EventDateType.Anniversary,
                            date = (prop.date ?: prop.partialDate).toString()
                        )
                    )
                }

                is XAbDate -> {
                    // Runs before reading the label, so the omit-year rewrite has already been
                    // applied to this property when its date is read below.
                    checkPartialDate(prop)
                    // The label is what decides how this date is classified, and reading it also
                    // removes it from the vCard.
                    var readLabel: String? = findAndRemoveLabel(prop.group)
                    // The marker _$!<Other>!$_ is treated as having no label, so the event is
                    // stored as Custom with a null label.
                    if (readLabel == "_\$!<Other>!\$_") {
                        readLabel = null
                    }
                    // The marker _$!<Anniversary>!$_ turns the date into an Anniversary event. A
                    // full date wins over a partial date, and when neither is set no event is
                    // added.
                    if (readLabel == "_\$!<Anniversary>!\$_") {
                        if (prop.date != null) {
                            eventDates.add(
                                ContactField.EventDate(
                                    type = DataContactField.EventDateType.Anniversary,
                                    date = prop.date.toString()
                                )
                            )
                        } else if (prop.partialDate != null) {
                            eventDates.add(
                                ContactField.EventDate(
                                    type = DataContactField.EventDateType.Anniversary,
                                    date = prop.partialDate.toString()
                                )
                            )
                        }
                    } else {
                        // Any other label, or no label at all, gives a Custom event that carries
                        // the label text.
                        eventDates.add(
                            ContactField.EventDate(
                                type = DataContactField.EventDateType.Custom,
                                label = readLabel,
                                date = (prop.date ?: prop.partialDate).toString()
                            )
                        )
                    }
                }

                is Related -> {
                    // With no RELATED type, the project's OTHER type is used; this matches no case
                    // and therefore ends up as Custom. With several types, only the last one
                    // counts.
                    val type = prop.types.lastOrNull() ?: CustomType.Related.OTHER
                    val relationType = when (type) {
                        CustomType.Related.ASSISTANT -> DataContactField.RelationType.Assistant
                        CustomType.Related.BROTHER -> DataContactField.RelationType.Brother
                        RelatedType.CHILD -> DataContactField.RelationType.Children
                        CustomType.Related.FATHER -> DataContactField.RelationType.Father
                        RelatedType.PARENT -> DataContactField.RelationType.Parent
                        RelatedType.FRIEND -> DataContactField.RelationType.Friend
                        CustomType.Related.MOTHER -> DataContactField.RelationType.Mother
                        CustomType.Related.SISTER -> DataContactField.RelationType.Sister
                        RelatedType.SPOUSE -> DataContactField.RelationType.Spouse
                        CustomType.Related.REFERRED_BY -> DataContactField.RelationType.ReferredBy
                        CustomType.Related.DOMESTIC_PARTNER -> DataContactField.RelationType.DomesticPartner
                        else -> DataContactField.RelationType.Custom
                    }

                    // The label is read after the relation type, but it is always removed from the
                    // vCard, even when the type is recognized.
                    val readLabel = findAndRemoveLabel(prop.group)
                    val label = if (relationType == DataContactField.RelationType.Custom) {
                        prop.getParameters()
                            .get("TYPE")
                            .firstOrNull()
                            ?.let {
                                if (it.startsWith("X-", true)) it.substring(2) else it
                            } ?: readLabel
                    } else {
                        readLabel
                    }

                    // The relation name is the URI when there is one, and otherwise the free-text
                    // value.
                    var uri = prop.uri
                    if (uri == null) {
                        uri = prop.text
                    }

                    relations.add(
                        ContactField.Relation(
                            type = relationType,
                            label = label,
                            name = uri,
                        )
                    )
                }

                is XAbRelatedNames -> {
                    // The relation type comes entirely from the grouped label marker rather than
                    // from TYPE; for example, a label of _$!<Child>!$_ gives Children.
                    val readLabel = findAndRemoveLabel(prop.group)
                    val relationType = when (readLabel) {
                        "_\$!<Sister>!\$_" -> DataContactField.RelationType.Sister
                        "_\$!<Parent>!\$_" -> DataContactField.RelationType.Parent
                        "_\$!<Assistant>!\$_" -> DataContactField.RelationType.Assistant
                        "_\$!<Manager>!\$_" -> DataContactField.RelationType.Manager
                        "_\$!<Mother>!\$_" -> DataContactField.RelationType.Mother
                        "_\$!<Partner>!\$_" -> DataContactField.RelationType.Partner
                        "_\$!<Friend>!\$_" -> DataContactField.RelationType.Friend
                        "_\$!<Spouse>!\$_" -> DataContactField.RelationType.Spouse
                        "_\$!<Brother>!\$_" -> DataContactField.RelationType.Brother
                        "_\$!<Father>!\$_" -> DataContactField.RelationType.Father
                        "_\$!<Child>!\$_" -> DataContactField.RelationType.Children
                        else -> DataContactField.RelationType.Custom
                    }

                    // Only unrecognized markers keep a label: the first TYPE value with any X-
                    // prefix removed, or else the raw label text itself.
                    val label = if (relationType == DataContactField.RelationType.Custom) {
                        prop.getParameters()
                            .get("TYPE")
                            .firstOrNull()
                            ?.let {
                                if (it.startsWith("X-", true)) it.substring(2) else it
                            } ?: readLabel
                    } else {
                        // A recognized marker already names the type, so no label is stored for
                        // it.
                        null
                    }

                    relations.add(
                        ContactField.Relation(
                            type = relationType,
                            label = label,
                            name = prop.value
                        )
                    )
                }

                // properties without a contact field are dropped after reading
                is Logo -> {
                    removeRead = true
                }
                is Sound -> {
                    removeRead = true
                }
                is ProductId -> {
                    removeRead = true
                }
                is Revision -> {
                    removeRead = true
                }
                is SortString -> {
                    removeRead = true
                }
                is Source -> {
                    removeRead = true
                }
                else -> {
                    removeRead = false
                }
            }
            // Removal happens after each property has been fully processed, so label lookups done
            // while handling it still see the vCard before this property is removed.
            if (removeRead) {
                vCard.removeProperty(prop)
            }
        }

        // The lists are attached only once all properties have been read, so properties of the
        // same kind end up in the order they appear in the vCard.
        contact.phones = phones
        contact.emails = emails
        contact.immAddress = imAddress
        contact.eventDates = eventDates
        contact.addresses = addresses
        contact.urls = urls
        contact.notes = notes
        contact.customs = customs
        contact.relations = relations

        // Removes any extended (raw) properties that use these standard names, so such entries do
        // not stay in the vCard next to the typed ones that were handled above.
        val extProps = arrayOf(
            "ANNIVERSARY",
            "BDAY",
            "KIND",
            "FN",
            "N",
            "PRODID",
            "REV",
            "UID",
        )
        for (prefix in extProps) {
            vCard.removeExtendedProperty(prefix)
        }

        // Both flags are read from the lists just assigned; for example, a card whose only phone
        // number was blank gets hasPhone false.
        contact.hasPhone = contact.phones.isNotEmpty()
        contact.hasEmail = contact.emails.isNotEmpty()
        // uid and kind stay null when the card has no UID or KIND property.
        contact.extraData = ContactExtraData(
            uid = uid,
            kind = kind
        )

        return contact
    }

    /**
     * Returns the first TYPE value with an "X-" prefix removed in any letter case; for example,
     * "X-blog" gives "blog". Returns null when there is no TYPE parameter.
     */
    private fun getCustomLabel(prop: Url): String? {
        val typeValue = prop.parameters.get("TYPE").firstOrNull()
        val label = typeValue?.let {
            if (it.startsWith("X-", true)) it.substring(2) else it
        }
        return label
    }

    /**
     * Finds the label property that shares the given group and removes it. A null group returns
     * null at once, with nothing removed.
     */
    fun findAndRemoveLabel(group: String?): String? {
        if (group == null) {
            return null
        }

        val labelProps = vCard.getProperties(
            XAbLabel::class.java
        )
        // Only the first label with a matching group is used and removed; any others with the same
        // group stay in the vCard for later properties in that group.
        for (labelProp in labelProps) {
            // Groups are compared without regard to case, so "item1" matches "ITEM1".
            if (labelProp.group.equals(group, ignoreCase = true)) {
                vCard.removeProperty(labelProp)
                val value = labelProp.value
                return value.trimToNull()
            }
        }
        return null
    }

    /**
     * Changes the property in place. When its full date carries the omit-year parameter with a
     * matching year, the date is turned into a month-and-day partial date so the year is dropped
     * from the result.
     */
    fun checkPartialDate(prop: DateOrTimeProperty) {
        // Check that the temporal supports year, month and day.
        val temporal = prop.date
        val fields =
            arrayOf(ChronoField.YEAR, ChronoField.MONTH_OF_YEAR, ChronoField.DAY_OF_MONTH)
        // This is true only when a date value exists and lacks year, month or day, such as a
        // year-month value; such properties are logged and left unchanged, omit-year parameter
        // included. A null date passes this check.
        val notSupported = fields.any { temporal != null && !temporal.isSupported(it) }
        if (notSupported) {
            Log.d(TAG, "fail DateOrTimeProperty : $prop")
            return
        }

        // Properties that already hold a partial date, or hold neither kind of date, are left
        // unchanged.
        if (prop.partialDate != null) {
            // already a partial date, nothing to do
        } else if (prop.date != null) {
            // check special case for omit year
            val omitYear = prop.getParameter(DATE_PARAMETER_OMIT_YEAR)
            // Without the parameter, the full date is kept as it is.
            if (omitYear != null) {
                val omitYearStr = omitYear
                // The year is compared as text. For example, a date of 1604-03-15 with the
                // parameter "1604" becomes the partial date month 3, day 15, while a parameter of
                // "1900" leaves the full date as it is.
                if (prop.date.get(ChronoField.YEAR).toString() == omitYearStr) {
                    // The builder gets only the day and the month, so the resulting partial date
                    // has no year.
                    val partialDate =
                        PartialDate.builder().date(prop.date.get(ChronoField.DAY_OF_MONTH))
                            .month(prop.date.get(ChronoField.MONTH_OF_YEAR)).build()
                    prop.partialDate = partialDate
                }
                // The parameter is removed whether or not the year matched.
                prop.removeParameter(DATE_PARAMETER_OMIT_YEAR)
            }
        }
    }

    /**
     * Normalizes a UID. A null input returns null, and the result is the extracted or original
     * text, after being passed through trimToNull.
     */
    fun uriToUid(uriString: String?): String? {
        if (uriString == null) {
            return null
        }
        var value: String?
        try {
            val uri = URI(uriString)
            // A value with no scheme, such as "abc-123", parses as a relative URI, and its
            // scheme-specific part is the whole text.
            value = if (uri.scheme == null) {
                uri.schemeSpecificPart
            } else if (uri.scheme.equals("urn", ignoreCase = true)) {
                val specificPart = uri.schemeSpecificPart
                // For "urn:uuid:1234-ab", the scheme-specific part is "uuid:1234-ab", and removing
                // the five-character "uuid:" prefix leaves "1234-ab". Other URNs are kept whole.
                if (specificPart.startsWith("uuid:", ignoreCase = true)) {
                    uri.schemeSpecificPart.substring("uuid:".length)
                } else {
                    uriString
                }
            } else {
                uriString
            }
        } catch (e: URISyntaxException) {
            // Not a valid URI (e.g. a non-URI UID); just return the input string
            // since it can be treated as a part of a URI with unknown scheme.
            LogTimber.tag(TAG).d("Invalid URI for UID: $uriString")
            value = uriString
        }
        // This runs on every path, including the fallback taken for input that fails to parse.
        return value?.trimToNull()
    }

    companion object {
        const val TAG = "VCardParser"
        /**
         * The maximum size, in bytes, of binary data.
         */
        private const val MAX_BINARY_DATA_SIZE = 1024 * 1024

        /**
         * Names the date parameter that checkPartialDate compares with the date's year and then
         * removes.
         */
        const val DATE_PARAMETER_OMIT_YEAR = "X-APPLE-OMIT-YEAR"

    }
}
