package com.brivirix.hd3.domain.utils.mime.mail

import jakarta.mail.internet.AddressException
import jakarta.mail.internet.InternetAddress

/**
 * An e-mail address with an optional display name, as it stands in the address headers of a message.
 * Lists are packed into and parsed from the RFC 822 form ("Name <a@b.c>, d@e.f").
 */
class Address(address: String?, personal: String? = null) {
    var address: String? = address?.trim()
    var personal: String? = personal?.trim()?.removeSurrounding("\"")?.takeIf { it.isNotEmpty() }

    /** The address in RFC 822 form, the name quoted where it needs it. */
    override fun toString(): String {
        val name = personal
        if (name.isNullOrEmpty() || name == address) return address ?: ""
        return try {
            InternetAddress(address ?: "", name, "UTF-8").toUnicodeString()
        } catch (e: Exception) {
            "\"" + name.replace("\"", "\\\"") + "\" <" + address + ">"
        }
    }

    override fun equals(other: Any?): Boolean =
        other is Address && address.equals(other.address, ignoreCase = true)

    override fun hashCode(): Int = address?.lowercase()?.hashCode() ?: 0

    companion object {
        /** Parses a list of addresses; entries without an '@' are dropped. */
        @JvmStatic
        fun parse(addressList: String?): Array<Address> {
            if (addressList.isNullOrBlank()) return emptyArray()
            val parsed = try {
                InternetAddress.parseHeader(addressList, false)
            } catch (e: AddressException) {
                addressList.split(',', ';').mapNotNull {
                    try { InternetAddress(it.trim(), false) } catch (e2: AddressException) { null }
                }.toTypedArray()
            }
            return parsed.filter { it.address?.contains('@') == true }
                .map { Address(it.address, it.personal) }
                .toTypedArray()
        }

        /** Packs a list of addresses into one string that [parse] reads back. */
        @JvmStatic
        fun pack(addresses: Array<Address>?): String {
            if (addresses.isNullOrEmpty()) return ""
            return addresses.joinToString(", ") { it.toString() }
        }

        /** The first address of a packed list, or null. */
        @JvmStatic
        fun firstAddress(addressList: String?): Address? = parse(addressList).firstOrNull()

        /** The addresses of a list, without names, split on commas and semicolons. */
        @JvmStatic
        fun tokenizeAddresses(addressList: String?): Array<String> =
            parse(addressList).mapNotNull { it.address }.toTypedArray()

        /**
         * The names and addresses of a list, each address once (ignoring case), joined by spaces for
         * the full-text index; null when the list holds none.
         */
        @JvmStatic
        fun parseUniqueAddress(addressList: String?): String? {
            val unique = parse(addressList).distinctBy { it.address?.lowercase() }
            if (unique.isEmpty()) return null
            return unique.joinToString(" ") { listOfNotNull(it.personal, it.address).joinToString(" ") }
        }
    }
}
