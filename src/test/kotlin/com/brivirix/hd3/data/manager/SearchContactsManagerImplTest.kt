package com.brivirix.hd3.data.manager

import android.content.ContentValues
import app.rendavan.desktop.schema.Message
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.domain.model.SearchResultOrder
import com.brivirix.hd3.domain.model.contact.ContactField
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The contact search's local parts: favourites from sent mail, a typed name found among the in-app contacts in the default order, and the internal-contact check. */
class SearchContactsManagerImplTest : ProgramTest() {
    @Test
    fun `recipients are suggested from sent mail and in-app contacts, and same-domain addresses count as internal`() = runBlocking {
        val db = started.database
        val factory = started.domainFactory
        val account = StoreRows.account(db, "ann@example.com")
        val sent = StoreRows.mailbox(db, account, "Sent", 5L)
        db.messageQueries.insert(
            StoreRows.emptyRow<Message>().copy(_id = -1L, accountKey = account, mailboxKey = sent, toList = "Bob Roe <bob@example.com>", timeStamp = 1L)
        )
        val contacts = StoreRows.mailbox(db, account, "Contacts", 66L)
        val provider = factory.contactsProvider
        for ((first, email) in listOf("John" to "john@example.com", "Jane" to "jane@other.org")) {
            val id = provider.insert(ContentValues().apply {
                put("accountKey", account)
                put("mailboxKey", contacts)
                put("display_name", "$first Doe")
                put("display_name_alt", "Doe, $first")
            }, false)
            provider.insertDataFields(listOf(ContactField.StructureName(firstName = first, lastName = "Doe"), ContactField.EmailAddress(address = email)), id)
        }
        val search = factory.createSearchContactsManager()

        assertEquals(
            listOf(Triple("Bob Roe", "bob@example.com", SearchResultOrder.SuggestedContacts)),
            search.searchContact("", account).map { Triple(it.name, it.email, it.order) },
        )
        assertEquals(
            listOf("Jane Doe" to "jane@other.org", "John Doe" to "john@example.com"),
            search.searchContact("Doe", account).map { it.name to it.email },
        )
        assertTrue(search.internalContactChecker("ann@example.com", "bob@example.com"))
        assertFalse(search.internalContactChecker("ann@example.com", "jane@other.org"))
    }
}
