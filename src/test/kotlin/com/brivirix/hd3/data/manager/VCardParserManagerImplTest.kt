package com.brivirix.hd3.data.manager

import android.content.Context
import com.brivirix.hd3.domain.manager.VCardVersion
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** A vCard is imported as a contact, and the contact exported again reads back the same. */
class VCardParserManagerImplTest {
    private val card = """
        BEGIN:VCARD
        VERSION:3.0
        N:Doe;Jane;Q.;;
        FN:Jane Q. Doe
        ORG:Example Ltd;Sales
        TITLE:Manager
        TEL;TYPE=CELL:+1 555 0100
        EMAIL;TYPE=INTERNET:jane@example.com
        END:VCARD
        BEGIN:VCARD
        VERSION:3.0
        N:Roe;Rick;;;
        FN:Rick Roe
        EMAIL;TYPE=INTERNET:rick@example.com
        END:VCARD
    """.trimIndent().replace("\n", "\r\n")

    @Test
    fun `cards are read as contacts and a written contact reads back the same`(@TempDir dir: File) {
        val manager = VCardParserManagerImpl(Context(dir))
        val contacts = manager.readVCard(card)
        assertEquals(2, contacts.size)
        val jane = contacts[0]
        assertEquals("Jane", jane.name.firstName)
        assertEquals("Doe", jane.name.lastName)
        assertEquals(listOf("jane@example.com"), jane.emails.map { it.address })
        assertEquals(listOf("+1 555 0100"), jane.phones.map { it.number })
        assertEquals("Example Ltd", jane.organization.company)
        assertEquals("Manager", jane.organization.title)
        assertEquals("rick@example.com", contacts[1].emails.single().address)

        val written = manager.writeVCard(jane, VCardVersion.V4_0)!!
        assertTrue(written.startsWith("BEGIN:VCARD"))
        val file = File(dir, "jane.vcf").apply { writeText(written) }
        val again = manager.readVCard(file).single()
        assertEquals(jane.name.firstName, again.name.firstName)
        assertEquals(jane.name.lastName, again.name.lastName)
        assertEquals(jane.emails.map { it.address }, again.emails.map { it.address })
        assertEquals(jane.phones.map { it.number }, again.phones.map { it.number })
        assertEquals(jane.organization.company, again.organization.company)
    }

    @Test
    fun `a photo given as a link and a birthday without its year are read`(@TempDir dir: File) {
        val contact = VCardParserManagerImpl(Context(dir)).readVCard(
            "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ann\r\nPHOTO;VALUE=uri:http://example.com/ann.jpg\r\n" +
                "BDAY;X-APPLE-OMIT-YEAR=1604:1604-03-15\r\nEND:VCARD\r\n"
        ).single()
        assertEquals("http://example.com/ann.jpg", contact.pictureUrl)
        assertEquals(listOf("--03-15"), contact.eventDates.map { it.date })
    }
}
