/*
 * Models each kind of contact data as a subclass that maps to and from a generic BaseContactsData
 * row with columns data1 to data15. Each subclass reads a row in its secondary constructor and
 * writes one in toEntity, deciding which column holds which part. The companion create and toJson
 * methods go through the private helpers at the bottom, which turn rows into JSON objects keyed id
 * and data1..data15, and back. Multi-valued kinds are stored as a JSON array, single-valued ones
 * (name, organization, business) as one object. Parsing never throws: blank or bad JSON gives an
 * empty list or null.
 */
package com.brivirix.hd3.domain.model.contact

import com.brivirix.hd3.domain.entity.BaseContactsData
import com.brivirix.hd3.domain.model.contact.DataContactField.MimeType
import org.json.JSONArray
import org.json.JSONObject

/**
 * One piece of contact data (a name, a phone number, an address ...). Each is stored as one data
 * row (see [toEntity]) and, in a contact's content values, as the JSON of those rows.
 */
sealed class ContactField {
    /**
     * The data row id; -1 marks a field with no stored row, and a row parsed from JSON without an
     * id also gets -1.
     */
    abstract val id: Long

    /** The data row of this field for the raw contact [rawContactId]. */
    abstract fun toEntity(rawContactId: Long): BaseContactsData

    /** Whether the field holds a value (its main data column is not empty). */
    open fun hasData(): Boolean = !toEntity(-1L).data1.isNullOrEmpty()

    /**
     * A phone number: data1 holds the number, data2 the type code as text and data3 the label.
     */
    data class PhoneNumber(
        override val id: Long = -1L,
        val type: DataContactField.PhoneType = DataContactField.PhoneType.Mobile,
        val label: String? = null,
        val number: String? = null
    ) : ContactField() {
        // A missing, non-numeric or unknown code in data2 falls back to Other; for example "8" has
        // no PhoneType entry and becomes Other.
        constructor(data: BaseContactsData) :
            this(data.id, DataContactField.PhoneType.of(data.data2?.toIntOrNull()), data.data3, data.data1)

        val phoneNumber: String?
            get() = number

        // The type is written back as its numeric code, so an unknown code read from a row comes
        // back as 7 (Other), not as the code it had.
        override fun toEntity(rawContactId: Long) =
            BaseContactsData(id, rawContactId, MimeType.Phone, data1 = number, data2 = type.value.toString(), data3 = label)

        companion object {
            @JvmStatic
            fun create(json: String?): List<PhoneNumber> = parseRows(json).map { PhoneNumber(it) }

            @JvmStatic
            fun toJson(items: List<PhoneNumber>): String = rowsToJson(items)
        }
    }

    /**
     * An e-mail address: data1 holds the bare address, data2 the type code, data3 the label and
     * data4 the address as given.
     */
    data class EmailAddress(
        override val id: Long = -1L,
        val type: DataContactField.EmailType = DataContactField.EmailType.Email,
        val label: String? = null,
        val address: String? = null,
        /** The address as it was given, with its display name ("Name <a@b.c>"). */
        val rawData: String? = null
    ) : ContactField() {
        /**
         * A missing or unknown type code becomes Email (4), not Custom.
         */
        constructor(data: BaseContactsData) :
            this(data.id, DataContactField.EmailType.of(data.data2?.toIntOrNull()), data.data3, data.data1, data.data4)

        val emailAddress: String?
            get() = address

        /**
         * Prefers the address as given, with its display name, and falls back to the bare address
         * when none was kept.
         */
        val fullEmailAddress: String?
            get() = rawData ?: address

        override fun toEntity(rawContactId: Long) = BaseContactsData(
            id, rawContactId, MimeType.Email, data1 = address, data2 = type.value.toString(), data3 = label, data4 = rawData
        )

        companion object {
            @JvmStatic
            fun create(json: String?): List<EmailAddress> = parseRows(json).map { EmailAddress(it) }

            @JvmStatic
            fun toJson(items: List<EmailAddress>): String = rowsToJson(items)
        }
    }

    /**
     * A structured name. Its columns are not in property order: data1 is the display name, data2
     * first, data3 last, data4 prefix, data5 middle, data6 suffix, data7 to data9 the phonetic
     * first, middle and last names, and data10 the nickname.
     */
    data class StructureName(
        override val id: Long = -1L,
        val firstName: String? = null,
        val middleName: String? = null,
        val lastName: String? = null,
        val phoneticFirstName: String? = null,
        val phoneticMiddleName: String? = null,
        val phoneticLastName: String? = null,
        val nickname: String? = null,
        val suffix: String? = null,
        val honorificPrefix: String? = null,
        val displayName: String? = null
    ) : ContactField() {
        /**
         * Arguments follow the constructor's parameter order, so data5 (middle) comes before data3
         * (last); this mapping must mirror toEntity exactly, or name parts swap on a round trip
         * through JSON.
         */
        constructor(data: BaseContactsData) : this(
            data.id, data.data2, data.data5, data.data3, data.data7, data.data8, data.data9,
            data.data10, data.data6, data.data4, data.data1
        )

        /**
         * The title and the yomi names are the honorific prefix and the phonetic names under other
         * names.
         */
        val title: String?
            get() = honorificPrefix
        val nickName: String?
            get() = nickname
        val yomiFirstName: String?
            get() = phoneticFirstName
        val yomiMiddleName: String?
            get() = phoneticMiddleName
        val yomiLastName: String?
            get() = phoneticLastName

        /**
         * A name counts as present when any part is non-empty, not only the display name in data1,
         * so a contact with just a nickname still has a name.
         */
        override fun hasData(): Boolean = listOf(
            firstName, middleName, lastName, phoneticFirstName, phoneticMiddleName, phoneticLastName,
            nickname, suffix, honorificPrefix, displayName
        ).any { !it.isNullOrEmpty() }

        override fun toEntity(rawContactId: Long) = BaseContactsData(
            id, rawContactId, MimeType.Name, data1 = displayName, data2 = firstName, data3 = lastName,
            data4 = honorificPrefix, data5 = middleName, data6 = suffix, data7 = phoneticFirstName,
            data8 = phoneticMiddleName, data9 = phoneticLastName, data10 = nickname
        )

        fun toJson(): String = rowToJson(this)

        companion object {
            @JvmStatic
            fun create(json: String?): StructureName = createOrNull(json) ?: StructureName()

            @JvmStatic
            fun createOrNull(json: String?): StructureName? = parseRow(json)?.let { StructureName(it) }
        }
    }

    /**
     * An organization: data1 holds the company, data4 the title, data5 the department and data8
     * the phonetic company; other columns stay empty.
     */
    data class Organization(
        override val id: Long = -1L,
        val company: String? = null,
        val department: String? = null,
        val title: String? = null,
        val yomiCompany: String? = null
    ) : ContactField() {
        constructor(data: BaseContactsData) : this(data.id, data.data1, data.data5, data.data4, data.data8)

        val jobTitle: String?
            get() = title

        /**
         * Present when any of the four parts is non-empty, so a job title without a company still
         * counts.
         */
        override fun hasData(): Boolean = listOf(company, department, title, yomiCompany).any { !it.isNullOrEmpty() }

        override fun toEntity(rawContactId: Long) = BaseContactsData(
            id, rawContactId, MimeType.Organization, data1 = company, data4 = title, data5 = department, data8 = yomiCompany
        )

        fun toJson(): String = rowToJson(this)

        companion object {
            @JvmStatic
            fun create(json: String?): Organization = createOrNull(json) ?: Organization()

            @JvmStatic
            fun createOrNull(json: String?): Organization? = parseRow(json)?.let { Organization(it) }
        }
    }

    /** The business details of a contact: assistant, manager and office. */
    data class Business(
        override val id: Long = -1L,
        val assistantName: String? = null,
        val assistantPhone: String? = null,
        val managerName: String? = null,
        val officeLocation: String? = null
    ) : ContactField() {
        /**
         * Columns are data1 to data4 in declaration order: assistant name, assistant phone,
         * manager name and office location.
         */
        constructor(data: BaseContactsData) : this(data.id, data.data1, data.data2, data.data3, data.data4)

        override fun hasData(): Boolean =
            listOf(assistantName, assistantPhone, managerName, officeLocation).any { !it.isNullOrEmpty() }

        override fun toEntity(rawContactId: Long) = BaseContactsData(
            id, rawContactId, MimeType.Business, data1 = assistantName, data2 = assistantPhone, data3 = managerName,
            data4 = officeLocation
        )

        fun toJson(): String = rowToJson(this)

        companion object {
            @JvmStatic
            fun createOrNull(json: String?): Business? = parseRow(json)?.let { Business(it) }
        }
    }

    data class ImAddress(
        override val id: Long = -1L,
        val type: DataContactField.ImAddressType = DataContactField.ImAddressType.ImAddress,
        val label: String? = null,
        val address: String? = null
    ) : ContactField() {
        /**
         * data1 holds the address, data2 the type code and data3 the label; a missing or unknown
         * code becomes ImAddress (4).
         */
        constructor(data: BaseContactsData) :
            this(data.id, DataContactField.ImAddressType.of(data.data2?.toIntOrNull()), data.data3, data.data1)

        override fun toEntity(rawContactId: Long) =
            BaseContactsData(id, rawContactId, MimeType.ImAddress, data1 = address, data2 = type.value.toString(), data3 = label)

        companion object {
            @JvmStatic
            fun create(json: String?): List<ImAddress> = parseRows(json).map { ImAddress(it) }

            @JvmStatic
            fun toJson(items: List<ImAddress>): String = rowsToJson(items)
        }
    }

    data class EventDate(
        override val id: Long = -1L,
        val type: DataContactField.EventDateType = DataContactField.EventDateType.Other,
        val label: String? = null,
        val date: String? = null
    ) : ContactField() {
        /**
         * data1 holds the date as the text it was stored with; a missing or unknown type code
         * becomes Other (2).
         */
        constructor(data: BaseContactsData) :
            this(data.id, DataContactField.EventDateType.of(data.data2?.toIntOrNull()), data.data3, data.data1)

        override fun toEntity(rawContactId: Long) =
            BaseContactsData(id, rawContactId, MimeType.Date, data1 = date, data2 = type.value.toString(), data3 = label)

        companion object {
            @JvmStatic
            fun create(json: String?): List<EventDate> = parseRows(json).map { EventDate(it) }

            @JvmStatic
            fun toJson(items: List<EventDate>): String = rowsToJson(items)
        }
    }

    data class Relation(
        override val id: Long = -1L,
        val type: DataContactField.RelationType = DataContactField.RelationType.Custom,
        val label: String? = null,
        val name: String? = null
    ) : ContactField() {
        /**
         * data1 holds the related person's name; a missing or unknown code becomes Custom (0),
         * while most other kinds fall back to Other or their plain entry.
         */
        constructor(data: BaseContactsData) :
            this(data.id, DataContactField.RelationType.of(data.data2?.toIntOrNull()), data.data3, data.data1)

        override fun toEntity(rawContactId: Long) =
            BaseContactsData(id, rawContactId, MimeType.Relation, data1 = name, data2 = type.value.toString(), data3 = label)

        companion object {
            @JvmStatic
            fun create(json: String?): List<Relation> = parseRows(json).map { Relation(it) }

            @JvmStatic
            fun toJson(items: List<Relation>): String = rowsToJson(items)
        }
    }

    data class ContactAddress(
        override val id: Long = -1L,
        val type: DataContactField.AddressType = DataContactField.AddressType.Home,
        val label: String? = null,
        val streetAddress: String? = null,
        val city: String? = null,
        val stateRegion: String? = null,
        val postOfficeBox: String? = null,
        val zipCode: String? = null,
        val country: String? = null,
        /** The extended address (suite, apartment) a vCard may carry; it has no data column. */
        val extended: String? = null
    ) : ContactField() {
        /**
         * Reads the type from data2, label data3, street data4, city data7, region data8, PO box
         * data5, zip data9 and country data10; extended is not read, so it is null for any address
         * built from a row or from JSON.
         */
        constructor(data: BaseContactsData) : this(
            data.id, DataContactField.AddressType.of(data.data2?.toIntOrNull()), data.data3, data.data4, data.data7,
            data.data8, data.data5, data.data9, data.data10
        )

        /** The address on one line, its parts separated by commas. */
        val formattedAddress: String
            get() = listOf(postOfficeBox, streetAddress, city, stateRegion, zipCode, country)
                .filterNot { it.isNullOrBlank() }.joinToString(", ")

        /**
         * data1 gets the formatted address: with no PO box, street "1 Main St", city
         * "Springfield", no region or zip and country "US", it is "1 Main St, Springfield, US".
         * data6 stays empty.
         */
        override fun toEntity(rawContactId: Long) = BaseContactsData(
            id, rawContactId, MimeType.Address, data1 = formattedAddress, data2 = type.value.toString(), data3 = label,
            data4 = streetAddress, data5 = postOfficeBox, data7 = city, data8 = stateRegion, data9 = zipCode, data10 = country
        )

        companion object {
            @JvmStatic
            fun create(json: String?): List<ContactAddress> = parseRows(json).map { ContactAddress(it) }

            @JvmStatic
            fun toJson(items: List<ContactAddress>): String = rowsToJson(items)
        }
    }

    data class WebUrl(
        override val id: Long = -1L,
        val type: DataContactField.WebUrlType = DataContactField.WebUrlType.Other,
        val label: String? = null,
        val url: String? = null
    ) : ContactField() {
        constructor(data: BaseContactsData) :
            this(data.id, DataContactField.WebUrlType.of(data.data2?.toIntOrNull()), data.data3, data.data1)

        /**
         * data1 holds the URL, data2 the type code and data3 the label; a missing or unknown code
         * becomes Other (7).
         */
        override fun toEntity(rawContactId: Long) =
            BaseContactsData(id, rawContactId, MimeType.Web, data1 = url, data2 = type.value.toString(), data3 = label)

        companion object {
            @JvmStatic
            fun create(json: String?): List<WebUrl> = parseRows(json).map { WebUrl(it) }

            @JvmStatic
            fun toJson(items: List<WebUrl>): String = rowsToJson(items)
        }
    }

    /** A note of a contact; the first note holds the contact's body text in the format [type]. */
    data class Note(
        override val id: Long = -1L,
        val noteType: DataContactField.NoteType = DataContactField.NoteType.Custom,
        val label: String? = null,
        var content: String? = null,
        val rawData: String? = null,
        var type: DataContactField.NoteBodyType = DataContactField.NoteBodyType.Text
    ) : ContactField() {
        /**
         * data1 holds the content, data2 the note type, data3 the label, data4 the raw data and
         * data5 the body format; a missing or unknown format code reads as Text (1).
         */
        constructor(data: BaseContactsData) : this(
            data.id, DataContactField.NoteType.of(data.data2?.toIntOrNull()), data.data3, data.data1, data.data4,
            DataContactField.NoteBodyType.of(data.data5?.toIntOrNull())
        )

        /**
         * content and type are var, so the row carries whatever values they hold when toEntity is
         * called; both codes are written as text.
         */
        override fun toEntity(rawContactId: Long) = BaseContactsData(
            id, rawContactId, MimeType.Note, data1 = content, data2 = noteType.value.toString(), data3 = label,
            data4 = rawData, data5 = type.value.toString()
        )

        companion object {
            @JvmStatic
            fun create(json: String?): List<Note> = parseRows(json).map { Note(it) }

            @JvmStatic
            fun toJson(items: List<Note>): String = rowsToJson(items)
        }
    }

    /** A field of the contact's own naming: a label and its value. */
    open class Custom(
        override val id: Long = -1L,
        val label: String? = null,
        val value: String? = null
    ) : ContactField() {
        /**
         * Only data1 (the value) and data3 (the label) are used; there is no type column.
         */
        constructor(data: BaseContactsData) : this(data.id, data.data3, data.data1)

        override fun toEntity(rawContactId: Long) =
            BaseContactsData(id, rawContactId, MimeType.Custom, data1 = value, data3 = label)

        /**
         * Custom is open and not a data class, so equality is written by hand; a subclass such as
         * ContactCustomField equals a Custom with the same id, label and value.
         */
        override fun equals(other: Any?): Boolean =
            other is Custom && other.id == id && other.label == label && other.value == value

        /**
         * Hashes the same three values that equals compares, so equal fields hash alike.
         */
        override fun hashCode(): Int = listOf(id, label, value).hashCode()

        companion object {
            @JvmStatic
            fun create(json: String?): List<Custom> = parseRows(json).map { Custom(it) }

            @JvmStatic
            fun toJson(items: List<Custom>): String = rowsToJson(items)
        }
    }

    /** A custom field read from a vCard. */
    class ContactCustomField(label: String?, value: String?) : Custom(label = label, value = value)

    /** A category a vCard files the contact under. */
    data class ContactCategory(val name: String)
}

/**
 * Always writes id, and each data column only when it is non-null, since putOpt drops nulls; the
 * raw contact id and the mime type are not written.
 */
private fun BaseContactsData.toJsonObject(): JSONObject = JSONObject()
    .put("id", id)
    .putOpt("data1", data1).putOpt("data2", data2).putOpt("data3", data3).putOpt("data4", data4)
    .putOpt("data5", data5).putOpt("data6", data6).putOpt("data7", data7).putOpt("data8", data8)
    .putOpt("data9", data9).putOpt("data10", data10).putOpt("data11", data11).putOpt("data12", data12)
    .putOpt("data13", data13).putOpt("data14", data14).putOpt("data15", data15)

/**
 * The reverse of toJsonObject: a missing id becomes -1, the raw contact id is set to -1 and the
 * mime type to null, so a row read from JSON has no owner or kind.
 */
private fun JSONObject.toRow(): BaseContactsData {
    // Gives null for a missing key or a JSON null; optString alone would give an empty string for
    // a missing key and the text "null" for a JSON null.
    fun s(key: String): String? = if (isNull(key)) null else optString(key)
    return BaseContactsData(
        optLong("id", -1L), -1L, null,
        s("data1"), s("data2"), s("data3"), s("data4"), s("data5"), s("data6"), s("data7"), s("data8"),
        s("data9"), s("data10"), s("data11"), s("data12"), s("data13"), s("data14"), s("data15")
    )
}

/**
 * Used by the single-valued kinds: one row object, with -1 as the unused raw contact id.
 */
private fun rowToJson(field: ContactField): String = field.toEntity(-1L).toJsonObject().toString()

/**
 * Used by the multi-valued kinds: one array element per field, in list order.
 */
private fun rowsToJson(fields: List<ContactField>): String =
    JSONArray(fields.map { it.toEntity(-1L).toJsonObject() }).toString()

/**
 * Blank input or any JSON error gives null instead of throwing.
 */
private fun parseRow(json: String?): BaseContactsData? {
    if (json.isNullOrBlank()) return null
    return runCatching { JSONObject(json).toRow() }.getOrNull()
}

/**
 * Blank input or any error gives an empty list; one bad element discards the whole array, not just
 * that element.
 */
private fun parseRows(json: String?): List<BaseContactsData> {
    if (json.isNullOrBlank()) return emptyList()
    return runCatching {
        val array = JSONArray(json)
        (0 until array.length()).map { array.getJSONObject(it).toRow() }
    }.getOrDefault(emptyList())
}
