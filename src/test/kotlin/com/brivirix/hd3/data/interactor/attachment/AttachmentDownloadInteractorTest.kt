package com.brivirix.hd3.data.interactor.attachment

import com.brivirix.hd3.data.ImapProgramTest
import jakarta.activation.DataHandler
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMultipart
import jakarta.mail.util.ByteArrayDataSource
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Test

/** An attachment of a synced mail is downloaded from the server and stored with the bytes sent. */
class AttachmentDownloadInteractorTest : ImapProgramTest() {
    @Test
    fun `a synced mail's attachment is downloaded and stored`() {
        val bytes = ByteArray(300_000) { (it % 251).toByte() }
        deliver(mail("Report") {
            setContent(MimeMultipart(
                MimeBodyPart().apply { setText("The report is attached") },
                MimeBodyPart().apply {
                    dataHandler = DataHandler(ByteArrayDataSource(bytes, "application/octet-stream"))
                    fileName = "report.bin"
                },
            ))
        })
        val factory = started.domainFactory
        val attachments = factory.attachmentRepository.getAttachmentWithMessageId(syncInbox().single().id)!!.toList()

        AttachmentDownloadInteractor(factory.context, factory).execute(attachments)
        val stored = factory.attachmentRepository.getAttachment(attachments.single().id)!!
        assertArrayEquals(bytes, factory.fileManager.getInputStream(stored.contentUri)!!.use { it.readBytes() })
    }
}
