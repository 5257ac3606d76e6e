package com.brivirix.hd3.api.imap

import android.content.Context
import com.brivirix.hd3.api.imap.store.ImapFolder
import com.brivirix.hd3.api.imap.store.ImapStore
import com.brivirix.hd3.api.imap.transport.SmtpSender
import com.brivirix.hd3.data.TempDirectory
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.platform.cypher.SecureString
import com.brivirix.hd3.domain.platform.cypher.file.ProxyIFile
import com.brivirix.hd3.domain.utils.mime.MimeMessage
import com.brivirix.hd3.domain.utils.mime.MimeUtility
import com.brivirix.hd3.domain.utils.mime.mail.FetchProfile
import com.brivirix.hd3.domain.utils.mime.mail.Flag
import com.brivirix.hd3.domain.utils.mime.mail.Folder
import com.brivirix.hd3.domain.utils.mime.mail.Message
import com.brivirix.hd3.domain.utils.mime.mail.Part
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import jakarta.mail.Session
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Base64
import java.util.Properties

/** The IMAP and SMTP clients against GreenMail on localhost ports. */
class MailClientTest {
    @TempDir
    lateinit var dir: File

    private lateinit var greenMail: GreenMail
    private lateinit var user: com.icegreen.greenmail.user.GreenMailUser
    private val attachment = ByteArray(5000) { (it % 251).toByte() }

    /** An interface whose getters answer from the map; default methods run as written. */
    private inline fun <reified T> fake(values: Map<String, Any?>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java), InvocationHandler { proxy, method, args ->
            when {
                values.containsKey(method.name) -> values[method.name]
                method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Long::class.javaPrimitiveType -> 0L
                method.name == "toString" -> T::class.java.simpleName
                else -> null
            }
        }) as T

    private val account: AccountEntity by lazy {
        fake(mapOf("getId" to 1L, "getEmailAddress" to "ann@localhost", "getSenderName" to "Ann", "getDisplayName" to "Ann"))
    }

    private fun hostAuth(port: Int): HostAuthEntity = fake(
        mapOf(
            "getAddress" to "localhost", "getPort" to port, "getFlags" to HostAuthEntity.FLAG_AUTHENTICATE,
            "getLoginId" to "ann", "getPassword" to SecureString("secret"),
        )
    )

    private fun domainFactory(message: MessageEntity? = null): DomainFactory {
        val accounts = fake<com.brivirix.hd3.domain.repository.AccountRepository>(
            mapOf("getOrCreateHostAuthRecv" to hostAuth(greenMail.imap.port), "getOrCreateHostAuthSend" to hostAuth(greenMail.smtp.port))
        )
        val messages = fake<com.brivirix.hd3.domain.repository.MessageRepository>(mapOf("getMessage" to message))
        val attachments = fake<com.brivirix.hd3.domain.repository.AttachmentRepository>(mapOf("getAttachmentList" to ArrayList<Any>()))
        val files = fake<com.brivirix.hd3.domain.manager.FileManager>(
            mapOf("createTempFile" to ProxyIFile(File.createTempFile("smtp", ".eml", dir)), "getCacheDir" to dir)
        )
        return fake(
            mapOf(
                "getAccountRepository" to accounts, "getMessageRepository" to messages,
                "getAttachmentRepository" to attachments, "getFileManager" to files,
            )
        )
    }

    @BeforeEach
    fun start() {
        // Fetched parts go to the temporary folder, which an earlier test's program may have left pointing at its own.
        TempDirectory.setTempDirectory(Context(dir))
        greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.SMTP, ServerSetupTest.IMAP)))
        greenMail.start()
        user = greenMail.setUser("ann@localhost", "ann", "secret")
    }

    @AfterEach
    fun stop() {
        greenMail.stop()
    }

    private fun deliver() {
        val raw = "From: Bob <bob@localhost>\r\nTo: ann@localhost\r\nSubject: Report\r\nMessage-ID: <r1@localhost>\r\n" +
            "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=b\r\n\r\n" +
            "--b\r\nContent-Type: text/plain; charset=utf-8\r\n\r\nHello Ann\r\n" +
            "--b\r\nContent-Type: application/pdf; name=r.pdf\r\nContent-Disposition: attachment; filename=r.pdf\r\n" +
            "Content-Transfer-Encoding: base64\r\n\r\n" + Base64.getMimeEncoder().encodeToString(attachment) + "\r\n--b--\r\n"
        val message = jakarta.mail.internet.MimeMessage(Session.getInstance(Properties()), raw.byteInputStream())
        user.deliver(message)
    }

    @Test
    fun imapSyncReadsEnvelopeStructureTextAndAttachmentThenFlagsAndCopies() {
        deliver()
        val store = ImapStore.newInstance(domainFactory(), account, Context(dir))
        val inbox = store.getFolder("INBOX")
        inbox.open(Folder.OpenMode.READ_WRITE)

        val messages = inbox.getMessages(0, 24 * 60 * 60 * 1000L, null)
        assertEquals(1, messages.size)
        val fp = FetchProfile()
        fp.add(FetchProfile.Item.ENVELOPE)
        fp.add(FetchProfile.Item.BODY_SANE)
        inbox.fetch(messages, fp, null, null)
        val message = messages[0] as MimeMessage
        assertEquals("Report", message.subject)
        assertEquals("bob@localhost", message.from!![0].address)
        assertEquals("<r1@localhost>", message.messageId)

        val viewables = ArrayList<Part>()
        val attachments = ArrayList<Part>()
        MimeUtility.collectParts(message, viewables, attachments)
        assertEquals("Hello Ann", viewables.single().body!!.inputStream!!.readBytes().toString(Charsets.UTF_8).trim())
        val pdf = attachments.single()
        assertEquals("2", pdf.getHeader(ImapFolder.STORE_DATA)!![0])

        val partFp = FetchProfile()
        partFp.add(pdf)
        inbox.fetch(messages, partFp, null, null)
        assertArrayEquals(attachment, pdf.body!!.inputStream!!.readBytes())

        inbox.setFlags(messages, arrayOf(Flag.SEEN), true)
        assertTrue(greenMail.receivedMessages[0].flags.contains(jakarta.mail.Flags.Flag.SEEN))

        val archive = store.getFolder("Archive")
        assertTrue(archive.create(Folder.FolderType.HOLDS_MESSAGES))
        val copied = ArrayList<String>()
        inbox.copyMessages(messages, archive, object : Folder.MessageUpdateCallbacks {
            override fun onMessageUidChange(message: Message, newUid: String) {
                copied.add(newUid)
            }

            override fun onMessageNotFound(message: Message) {}
        })
        assertEquals(1, copied.size)
        archive.open(Folder.OpenMode.READ_ONLY)
        assertEquals(1, archive.getMessageCount())
        inbox.close(false)
        archive.close(false)
        store.closeConnections()
    }

    @Test
    fun smtpSendsStoredMessageToEveryRecipient() {
        val stored = fake<MessageEntity>(
            mapOf(
                "getId" to 7L, "getFrom" to "Ann <ann@localhost>", "getTo" to "Bob <bob@localhost>",
                "getBcc" to "carol@localhost", "getSubject" to "Plan", "getHtml" to "<p>See you</p>",
            )
        )
        val sender = SmtpSender(Context(dir), domainFactory(stored), account, null)
        sender.sendMessage(7L)
        sender.close()

        assertTrue(greenMail.waitForIncomingEmail(5000, 2))
        val received = greenMail.receivedMessages
        // One copy for Bob and one for Carol, whose address is only in the envelope.
        assertEquals(2, received.size)
        assertTrue(received[0].getHeader("To")[0].contains("bob@localhost"))
        assertEquals("Plan", received[0].subject)
        assertEquals(null, received[0].getHeader("Bcc"))
        assertTrue((received[0].content as jakarta.mail.Multipart).getBodyPart(1).content.toString().contains("See you"))
    }
}
