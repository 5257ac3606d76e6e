package com.brivirix.hd3.data.interactor.message

import android.content.Context
import com.brivirix.hd3.api.imap.transport.Rfc822Output
import com.brivirix.hd3.data.Identities
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.platform.cypher.file.ProxyIFile
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory
import jakarta.mail.Session
import jakarta.mail.internet.MimeMessage
import org.bouncycastle.cms.CMSEnvelopedData
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Properties

/** A draft saved encrypted to the author's certificate through the S/MIME output. */
class EncryptedDraftSaveInteractorTest {
    @TempDir
    lateinit var dir: File

    /** An interface whose methods answer from the map: a value, or a function of the arguments. */
    private inline fun <reified T> fake(values: Map<String, Any?>): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java), InvocationHandler { proxy, method, args ->
            val value = values[method.name]
            @Suppress("UNCHECKED_CAST")
            when {
                value is Function1<*, *> -> (value as (Array<Any?>) -> Any?)(args ?: emptyArray())
                values.containsKey(method.name) -> value
                method.isDefault -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == Int::class.javaPrimitiveType -> 0
                method.returnType == Long::class.javaPrimitiveType -> 0L
                else -> null
            }
        }) as T

    @Test
    fun draftIsWrittenEncryptedToTheCertificateAndItsPlainPartsDropped() {
        val (keys, certificate) = Identities.selfSigned("ann@localhost")
        val account = fake<com.brivirix.hd3.domain.entity.AccountEntity>(
            mapOf("getId" to 1L, "getEmailAddress" to "ann@localhost", "getProtocolVersion" to "2.5")
        )
        val message = fake<com.brivirix.hd3.domain.entity.MessageEntity>(
            mapOf("getId" to 7L, "getAccountKey" to 1L, "getSubject" to "Plan", "getText" to "Secret plan", "getTo" to "bob@localhost")
        )
        val removed = ArrayList<String>()
        val values = HashMap<String, Any?>()
        values["getContext"] = Context(dir)
        values["getAccountRepository"] = fake<com.brivirix.hd3.domain.repository.AccountRepository>(mapOf("getAccount" to account))
        values["getMessageRepository"] = fake<com.brivirix.hd3.domain.repository.MessageRepository>(
            mapOf(
                "getMessage" to message,
                "removeBody" to { _: Array<Any?> -> removed.add("body") },
                "removeAttachments" to { _: Array<Any?> -> removed.add("attachments") },
            )
        )
        values["getAttachmentRepository"] = fake<com.brivirix.hd3.domain.repository.AttachmentRepository>(mapOf("getAttachmentList" to ArrayList<Any>()))
        values["getFileManager"] = fake<com.brivirix.hd3.domain.manager.FileManager>(
            mapOf(
                "getCacheDir" to dir,
                "getAttachmentDirectory" to dir,
                "createTempFile" to { _: Array<Any?> -> ProxyIFile(File.createTempFile("mime", ".tmp", dir)) },
                "newMasterFile" to { args: Array<Any?> -> ProxyIFile(args[0] as File) },
            )
        )
        val factory = fake<DomainFactory>(values)
        values["createRfc822Output"] = Rfc822Output(factory)
        SMIMEManagerFactory.init(factory)

        EncryptedDraftSaveInteractor(factory, message).execute(certificate)

        val saved = MimeMessage(Session.getInstance(Properties()), File(dir, "7.smime.rfc822").inputStream())
        assertEquals("Plan", saved.subject)
        assertTrue(saved.contentType.contains("smime-type=enveloped-data"))
        val enveloped = CMSEnvelopedData(saved.inputStream.readBytes())
        val plain = String(enveloped.recipientInfos.recipients.single().getContent(JceKeyTransEnvelopedRecipient(keys.private)))
        assertTrue(plain.contains("Secret plan"))
        assertEquals(listOf("body", "attachments"), removed)
    }
}
