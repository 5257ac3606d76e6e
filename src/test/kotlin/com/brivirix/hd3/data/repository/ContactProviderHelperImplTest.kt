package com.brivirix.hd3.data.repository

import android.content.ContentValues
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.domain.model.contact.ContactField
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** A contact and its data rows are stored, found by name and read back, and deleted. */
class ContactProviderHelperImplTest : ProgramTest() {
    @Test
    fun `a stored contact is found by name, read back with its fields and deleted`() {
        val db = started.database
        val account = StoreRows.account(db, "ann@example.com")
        val contacts = StoreRows.mailbox(db, account, "Contacts", 66L)
        val provider = started.domainFactory.contactsProvider

        val id = provider.insert(ContentValues().apply {
            put("accountKey", account)
            put("mailboxKey", contacts)
            put("display_name", "Jane Doe")
            put("display_name_alt", "Doe, Jane")
        }, false)
        assertTrue(id > 0)
        provider.insertDataFields(
            listOf(
                ContactField.StructureName(firstName = "Jane", lastName = "Doe"),
                ContactField.EmailAddress(address = "jane@example.com"),
                ContactField.PhoneNumber(number = "+1 555 0100"),
            ),
            id,
        )

        val read = provider.queryContact(id)!!
        assertEquals("Jane Doe", read.displayName)
        assertEquals("Jane", read.name.firstName)
        assertEquals(listOf("jane@example.com"), read.emails.map { it.address })
        assertEquals(listOf("+1 555 0100"), read.phones.map { it.number })
        assertEquals(listOf(id), provider.queryEmailFilter("Jane").map { it.id })
        assertTrue(provider.queryEmailFilter("Nobody").isEmpty())

        assertEquals(1, provider.deleteContact(id))
        assertNull(provider.queryContact(id))
    }
}
