package com.brivirix.hd3.data

import com.brivirix.hd3.data.service.imap.sync.ImapMailboxSynchronous
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.icegreen.greenmail.user.GreenMailUser
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import com.icegreen.greenmail.util.ServerSetupTest
import jakarta.mail.Flags
import jakarta.mail.Session
import jakarta.mail.internet.MimeMessage
import java.util.Date
import java.util.Properties
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach

/** A job test on the running program with an IMAP account on GreenMail whose inbox the program's mailbox sync brings down. */
abstract class ImapProgramTest : ProgramTest() {
    lateinit var greenMail: GreenMail
    lateinit var user: GreenMailUser
    lateinit var account: AccountEntity
    var inbox = 0L

    @BeforeEach
    fun addImapAccount() {
        greenMail = GreenMail(ServerSetup.dynamicPort(arrayOf(ServerSetupTest.IMAP))).apply { start() }
        user = greenMail.setUser("ann@localhost", "ann", "secret")
        val accounts = started.domainFactory.accountRepository
        val added = accounts.createEmptyAccount().apply {
            emailAddress = "ann@localhost"
            protocolType = AccountProtocolType.IMAP
        }
        HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthRecv(added)!!, "imap://ann:secret@localhost:${greenMail.imap.port}")
        accounts.commitSettings(added, "", null, null)
        account = accounts.getAccount(added.id)!!
        inbox = StoreRows.mailbox(started.database, account.id, "INBOX", 0L)
    }

    @AfterEach
    fun stopImapServer() = greenMail.stop()

    /** A mail from Bob to Ann, its content set by [content]. */
    fun mail(subject: String, content: MimeMessage.() -> Unit) = MimeMessage(Session.getInstance(Properties())).apply {
        setFrom("bob@localhost")
        setRecipients(jakarta.mail.Message.RecipientType.TO, "ann@localhost")
        setSubject(subject)
        content()
        sentDate = Date()
    }

    fun deliver(vararg mails: MimeMessage) {
        val serverInbox = greenMail.managers.imapHostManager.getInbox(user)
        mails.forEach { serverInbox.appendMessage(it, Flags(), Date()) }
    }

    /** Syncs the inbox and returns its stored mails. */
    fun syncInbox(): List<MessageEntity> {
        val factory = started.domainFactory
        ImapMailboxSynchronous(factory, account) { false }
            .synchronizeMailboxSynchronous(factory.getOrCreateStore(account), factory.mailboxRepository.getMailbox(inbox)!!, false, true)
        return started.database.messageQueries.forIdsByMailboxKey(inbox).executeAsList().map { factory.messageRepository.getMessage(it)!! }
    }
}
