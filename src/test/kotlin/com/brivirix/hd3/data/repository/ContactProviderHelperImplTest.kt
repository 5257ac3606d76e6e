/*
 * Drives the contacts provider of the started program against its real database. Rows are written
 * through insert and insertDataFields, read back through queryContact and queryEmailFilter, and
 * changed through update, updateBody and updateItemWithServerId. Each test first creates an
 * account and a contacts mailbox with StoreRows, because the inserted ContentValues carry their
 * keys. The second test reads the raw row after each update path, to show that columns a call does
 * not name survive it.
 */
package com.brivirix.hd3.data.repository

import android.content.ContentValues
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.domain.model.contact.ContactField
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * A contact and its data rows are stored, found by name and read back, and deleted; partial updates keep
 * the stored columns they do not name, and an empty phone list clears the phones.
 */
class ContactProviderHelperImplTest : ProgramTest() {
    @Test
    fun `a stored contact is found by name, read back with its fields and deleted`() {
        val db = started.database
        // The account and mailbox rows must exist first, since their generated ids become the
        // contact's accountKey and mailboxKey.
        val account = StoreRows.account(db, "ann@example.com")
        val contacts = StoreRows.mailbox(db, account, "Contacts", 66L)
        val provider = started.domainFactory.contactsProvider

        // Both tests get back a row id from insert, checked positive here; the second test passes
        // true as the flag where this one passes false.
        val id = provider.insert(ContentValues().apply {
            put("accountKey", account)
            put("mailboxKey", contacts)
            put("display_name", "Jane Doe")
            put("display_name_alt", "Doe, Jane")
        }, false)
        assertTrue(id > 0)
        // Name, email and phone are written as separate data fields keyed by the new contact id,
        // and queryContact below reads them back together with the contact row.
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
        // queryEmailFilter finds the contact by the name text "Jane", and a name no contact has
        // gives an empty list, not null.
        assertEquals(listOf(id), provider.queryEmailFilter("Jane").map { it.id })
        assertTrue(provider.queryEmailFilter("Nobody").isEmpty())

        // deleteContact returns the number of removed contacts, so one id yields 1, and
        // queryContact then returns null rather than throwing.
        assertEquals(1, provider.deleteContact(id))
        assertNull(provider.queryContact(id))
    }

    @Test
    fun `partial updates keep the stored columns they do not name`() {
        val db = started.database
        val account = StoreRows.account(db, "ann@example.com")
        val contacts = StoreRows.mailbox(db, account, "Contacts", 66L)
        val provider = started.domainFactory.contactsProvider
        // Every column that assertKept checks is set here, plus serverId "s1", which the later
        // server-id updates use to find the row; the one address in virtual_email is expected to
        // show as hasEmail 1.
        val id = provider.insert(ContentValues().apply {
            put("accountKey", account)
            put("mailboxKey", contacts)
            put("serverId", "s1")
            put("etag", "e1")
            put("starred", 1)
            put("jsonData", "{}")
            put("virtual_email", ContactField.EmailAddress.toJson(listOf(ContactField.EmailAddress(address = "jo@example.com"))))
        }, true)
        // Compares etag, starred, jsonData, hasEmail, hasPhone and clientId in one list. Only
        // hasPhone changes between steps, so each call passes the value it should have; clientId
        // is expected to stay null because no step sets it.
        fun assertKept(hasPhone: Long) = with(db.rawContactsQueries.getContactById(id).executeAsOne()) {
            assertEquals(listOf("e1", 1L, "{}", 1L, hasPhone, null), listOf(etag, starred, jsonData, hasEmail, this.hasPhone, clientId))
        }

        // This update names only accountKey, display_name and virtual_phone. The stored etag,
        // starred and jsonData must survive it, and the single phone turns hasPhone to 1.
        provider.update(id, ContentValues().apply {
            put("accountKey", account)
            put("display_name", "Jo")
            put("virtual_phone", ContactField.PhoneNumber.toJson(listOf(ContactField.PhoneNumber(number = "+1 555 0100"))))
        }, false)
        assertKept(hasPhone = 1L)
        // The row is found by account, server id "s1" and the mailbox id given as text, and the
        // body update must not touch any checked column.
        provider.updateBody(account, "s1", contacts.toString(), "a note", true)
        assertKept(hasPhone = 1L)
        provider.updateItemWithServerId("s1", contacts.toString(), ContentValues().apply { put("display_name", "Jo Doe") })
        assertKept(hasPhone = 1L)
        // An empty phone list still names the column, so it clears the phones: hasPhone drops to 0
        // and queryContact returns no phones, while hasEmail stays 1.
        provider.updateItemWithServerId("s1", contacts.toString(), ContentValues().apply {
            put("virtual_phone", ContactField.PhoneNumber.toJson(emptyList()))
        })
        assertKept(hasPhone = 0L)
        assertTrue(provider.queryContact(id)!!.phones.isEmpty())
    }
}
