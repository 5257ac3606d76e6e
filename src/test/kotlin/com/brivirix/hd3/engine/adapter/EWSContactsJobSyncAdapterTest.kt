/*
 * Checks that EWSContactsJobSyncAdapter.toContentValues turns one EWS Contact into the store's
 * values. It checks the two keys passed in, the display and sort columns, and the virtual columns
 * whose strings the ContactField create functions parse back into name, organization, e-mails and
 * phones.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField.EmailType
import com.brivirix.hd3.domain.model.contact.DataContactField.PhoneType
import microsoft.exchange.webservices.data.core.ExchangeService
import microsoft.exchange.webservices.data.core.enumeration.property.EmailAddressKey
import microsoft.exchange.webservices.data.core.enumeration.property.PhoneNumberKey
import microsoft.exchange.webservices.data.core.service.item.Contact
import microsoft.exchange.webservices.data.property.complex.EmailAddress
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** A server contact becomes the contacts store's values: its e-mail slots and phone kinds keep their types. */
class EWSContactsJobSyncAdapterTest {
    @Test
    fun `a server contact's names, organization, e-mail slots and phone kinds become the store's values`() {
        // The ExchangeService is only constructed to build the Contact; nothing in this test talks
        // to a server.
        val item = Contact(ExchangeService()).apply {
            givenName = "Ann"
            // Middle name, nickname and generation are set empty, and only the first and last name
            // are asserted below.
            middleName = ""
            surname = "Lee"
            nickName = ""
            generation = ""
            displayName = "Ann Lee"
            fileAs = "Lee, Ann"
            companyName = "Acme"
            department = "Sales"
            jobTitle = "Lead"
            // The address is put in the second e-mail slot, so the expected EmailType.Email2 shows
            // that the slot survives and is not renumbered to the first.
            emailAddresses.setEmailAddress(EmailAddressKey.EmailAddress2, EmailAddress("ann@acme.example"))
            // These two phone keys have no PhoneType of the same name: BusinessFax is expected
            // back as WorkFax and OtherTelephone as Other.
            phoneNumbers.setPhoneNumber(PhoneNumberKey.BusinessFax, "555-0100")
            phoneNumbers.setPhoneNumber(PhoneNumberKey.OtherTelephone, "555-0199")
        }

        // 3L and 7L are expected back under accountKey and mailboxKey, in that order.
        val values = EWSContactsJobSyncAdapter.toContentValues(item, 3L, 7L)

        assertEquals(listOf(3L, 7L), listOf(values.getAsLong("accountKey"), values.getAsLong("mailboxKey")))
        // display_name and sort_key both hold the display name, and both _alt columns hold the
        // file-as form "Lee, Ann".
        assertEquals(listOf("Ann Lee", "Lee, Ann", "Ann Lee", "Lee, Ann"),
            listOf("display_name", "display_name_alt", "sort_key", "sort_key_alt").map { values.getAsString(it) })
        val name = ContactField.StructureName.create(values.getAsString("virtual_name"))
        assertEquals(listOf("Ann", "Lee"), listOf(name.firstName, name.lastName))
        assertEquals(ContactField.Organization(company = "Acme", department = "Sales", title = "Lead"),
            ContactField.Organization.create(values.getAsString("virtual_organization")))
        assertEquals(listOf(EmailType.Email2 to "ann@acme.example"),
            ContactField.EmailAddress.create(values.getAsString("virtual_email")).map { it.type to it.address })
        // Compared as a set, so the order in which the phones are written out does not matter.
        assertEquals(setOf(PhoneType.WorkFax to "555-0100", PhoneType.Other to "555-0199"),
            ContactField.PhoneNumber.create(values.getAsString("virtual_phone")).map { it.type to it.number }.toSet())
    }
}
