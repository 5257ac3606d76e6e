/*
 * Maps each contact data kind, and the type choices within it, to the string or integer stored in
 * data rows. Each enum's of looks an entry up by its stored value and never throws: it falls back
 * to a default entry when the value is null or unknown. RelationType.ofType is the one lookup that
 * throws. MimeType values serve both as row mime types and as content-value keys, so if a value
 * here is changed, rows stored with the old value no longer match and of returns null for them.
 */
package com.brivirix.hd3.domain.model.contact

/**
 * The kinds of contact data rows and the types within each kind, with the values stored in the
 * rows (the type codes follow the contacts provider's).
 */
object DataContactField {
    /** The kind of a data row; [value] is both its stored mime type and its key in content values. */
    enum class MimeType(val value: String) {
        Name("virtual_name"),
        Phone("virtual_phone"),
        Email("virtual_email"),
        Organization("virtual_organization"),
        ImAddress("virtual_imAddress"),
        Date("virtual_eventDate"),
        Address("virtual_address"),
        Relation("virtual_relation"),
        Business("virtual_business"),
        Web("virtual_web"),
        Note("virtual_note"),
        Custom("virtual_custom");

        companion object {
            @JvmStatic
            fun of(value: String?): MimeType? = entries.firstOrNull { it.value == value }

            @JvmStatic
            fun allMimeTypes(): List<MimeType> = entries.toList()

            /** The kinds a people list shows: name, phones, e-mails and organization. */
            @JvmStatic
            fun peopleMimeTypes(): List<MimeType> = listOf(Name, Phone, Email, Organization)
        }
    }

    enum class PhoneType(val value: Int) {
        /**
         * The codes skip 8: 9 is Car and 10 is Company, and an unknown code such as 8 becomes
         * Other.
         */
        Custom(0), Home(1), Mobile(2), Work(3), WorkFax(4), HomeFax(5), Pager(6), Other(7), Car(9), Company(10);

        companion object {
            @JvmStatic
            fun of(value: Int?): PhoneType = entries.firstOrNull { it.value == value } ?: Other
        }
    }

    enum class EmailType(val value: Int) {
        Custom(0), Email1(1), Email2(2), Email3(3), Email(4);

        companion object {
            @JvmStatic
            fun of(value: Int?): EmailType = entries.firstOrNull { it.value == value } ?: Email
        }
    }

    enum class ImAddressType(val value: Int) {
        Custom(0), ImAddress1(1), ImAddress2(2), ImAddress3(3), ImAddress(4);

        companion object {
            @JvmStatic
            fun of(value: Int?): ImAddressType = entries.firstOrNull { it.value == value } ?: ImAddress
        }
    }

    enum class AddressType(val value: Int) {
        Custom(0), Home(1), Work(2), Other(3);

        companion object {
            /**
             * A null or unknown code gives Other (3).
             */
            @JvmStatic
            fun of(value: Int?): AddressType = entries.firstOrNull { it.value == value } ?: Other
        }
    }

    enum class EventDateType(val value: Int) {
        Custom(0), Anniversary(1), Other(2), BirthDay(3);

        companion object {
            @JvmStatic
            fun of(value: Int?): EventDateType = entries.firstOrNull { it.value == value } ?: Other
        }
    }

    enum class WebUrlType(val value: Int) {
        Custom(0), HomePage(1), Blog(2), Profile(3), Home(4), Work(5), Ftp(6), Other(7);

        companion object {
            @JvmStatic
            fun of(value: Int?): WebUrlType = entries.firstOrNull { it.value == value } ?: Other
        }
    }

    /** The relation of a person to the contact; [type] is how a vCard (X-ABLabel) names it. */
    enum class RelationType(val value: Int, val type: String?) {
        /**
         * Custom has no vCard name, so ofType can never return it.
         */
        Custom(0, null),
        Assistant(1, "assistant"),
        Brother(2, "brother"),
        Children(3, "child"),
        DomesticPartner(4, "domestic_partner"),
        Father(5, "father"),
        Friend(6, "friend"),
        Manager(7, "manager"),
        Mother(8, "mother"),
        Parent(9, "parent"),
        Partner(10, "partner"),
        ReferredBy(11, "referred_by"),
        Relative(12, "relative"),
        Sister(13, "sister"),
        Spouse(14, "spouse");

        companion object {
            @JvmStatic
            fun of(value: Int?): RelationType = entries.firstOrNull { it.value == value } ?: Custom

            /** The relation a vCard names; an unknown name throws IllegalArgumentException. */
            @JvmStatic
            fun ofType(type: String): RelationType =
                entries.firstOrNull { it.type != null && it.type.equals(type, ignoreCase = true) }
                    ?: throw IllegalArgumentException("Unknown relation type: $type")
        }
    }

    enum class NoteType(val value: Int) {
        /**
         * With only one entry, of always returns Custom.
         */
        Custom(0);

        companion object {
            @JvmStatic
            fun of(value: Int?): NoteType = entries.firstOrNull { it.value == value } ?: Custom
        }
    }

    /** The format of a note's text. */
    enum class NoteBodyType(val value: Int) {
        Text(1), Html(2);

        companion object {
            @JvmStatic
            fun of(value: Int?): NoteBodyType = entries.firstOrNull { it.value == value } ?: Text
        }
    }
}
