package com.brivirix.hd3.domain.utils.mime

import com.brivirix.hd3.domain.utils.mime.mail.Message
import com.brivirix.hd3.domain.utils.mime.mail.Part
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import android.content.Context
import com.brivirix.hd3.data.TempDirectory
import java.io.File
import java.io.ByteArrayOutputStream
import java.util.Base64

class MimeMessageTest {
    @TempDir
    lateinit var home: File

    /** Bodies are kept in temporary files, in the folder the running program names. */
    @BeforeEach
    fun temporaryFolder() = TempDirectory.setTempDirectory(Context(home))

    private val attachment = ByteArray(300) { (it * 7).toByte() }

    private val raw = """
        From: =?UTF-8?B?SsO8cmdlbg==?= <juergen@example.com>
        To: Ann <ann@example.com>, bob@example.com
        Subject: =?UTF-8?Q?Gr=C3=BC=C3=9Fe?=
        Date: Tue, 1 Dec 2026 10:00:00 +0000
        Message-ID: <abc@example.com>
        MIME-Version: 1.0
        Content-Type: multipart/mixed; boundary="outer"

        --outer
        Content-Type: multipart/alternative; boundary="inner"

        --inner
        Content-Type: text/plain; charset=utf-8
        Content-Transfer-Encoding: quoted-printable

        Hello =C3=A4
        --inner
        Content-Type: text/html; charset=utf-8

        <p>Hello</p>
        --inner--

        --outer
        Content-Type: application/pdf; name="doc.pdf"
        Content-Disposition: attachment; filename="doc.pdf"
        Content-Transfer-Encoding: base64

        ${Base64.getMimeEncoder().encodeToString(attachment).replace("\r\n", "\n        ")}
        --outer
        Content-Type: image/png
        Content-ID: <img1@example.com>
        Content-Transfer-Encoding: base64

        iVBORw0KGgo=
        --outer--
    """.trimIndent().replace("\n", "\r\n")

    private fun parse(bytes: ByteArray) = MimeMessage(bytes.inputStream(), null, null)

    private fun collect(message: MimeMessage): Pair<List<Part>, List<Part>> {
        val viewables = ArrayList<Part>()
        val attachments = ArrayList<Part>()
        MimeUtility.collectParts(message, viewables, attachments)
        return viewables to attachments
    }

    @Test
    fun parsesMultipartWithAttachmentAndWritesItBackIntact() {
        val message = parse(raw.toByteArray())
        assertEquals("Grüße", message.subject)
        assertEquals("Jürgen", message.from!![0].personal)
        assertEquals(listOf("ann@example.com", "bob@example.com"),
            message.getRecipients(Message.RecipientType.TO)!!.map { it.address })
        assertEquals("<abc@example.com>", message.messageId)

        val (viewables, attachments) = collect(message)
        assertEquals(listOf("text/plain", "text/html"), viewables.map { it.mimeType })
        assertEquals("Hello ä", viewables[0].body!!.inputStream!!.readBytes().toString(Charsets.UTF_8))
        assertEquals(2, attachments.size)
        assertEquals("doc.pdf", MimeUtility.getHeaderParameter(attachments[0].disposition, "filename"))
        assertArrayEquals(attachment, attachments[0].body!!.inputStream!!.readBytes())
        assertEquals("img1@example.com", attachments[1].contentId)

        val out = ByteArrayOutputStream()
        message.writeTo(out)
        val again = parse(out.toByteArray())
        val (viewables2, attachments2) = collect(again)
        assertEquals("Grüße", again.subject)
        assertEquals(viewables.map { it.mimeType }, viewables2.map { it.mimeType })
        assertEquals("Hello ä", viewables2[0].body!!.inputStream!!.readBytes().toString(Charsets.UTF_8))
        assertEquals(attachments.map { it.contentType }, attachments2.map { it.contentType })
        assertArrayEquals(attachment, attachments2[0].body!!.inputStream!!.readBytes())
        assertArrayEquals(attachments[1].body!!.inputStream!!.readBytes(), attachments2[1].body!!.inputStream!!.readBytes())
        assertTrue(out.toString(Charsets.ISO_8859_1).contains("boundary=\"outer\""))
    }

    @Test
    fun embeddedMessageIsOneAttachment() {
        val inner = "Subject: inner\r\nContent-Type: text/plain\r\n\r\nbody\r\n"
        val outer = "Subject: outer\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\n" +
            "Content-Type: text/plain\r\n\r\ntext\r\n--b\r\nContent-Type: message/rfc822\r\n\r\n" + inner + "--b--\r\n"
        val (viewables, attachments) = collect(parse(outer.toByteArray()))
        assertEquals(1, viewables.size)
        assertEquals("inner", (attachments.single() as MimeMessage).subject)
    }
}
