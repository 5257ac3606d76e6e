package com.brivirix.hd3.domain.entity

/** Where a contact comes from besides the address book itself. */
enum class ContactType {
    CustomerContact,
    ExternalDirectoryContact,
    Unknown
}
