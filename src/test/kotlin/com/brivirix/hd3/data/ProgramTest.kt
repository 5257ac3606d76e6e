package com.brivirix.hd3.data

import com.brivirix.hd3.data.repository.SendOrSaveMailRepositoryImpl
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.icegreen.greenmail.util.GreenMail
import java.io.File
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.io.TempDir
import so.rework.app.desktop.Main

/** A job test on the running program: started on a temporary data folder before each test, closed after it. */
abstract class ProgramTest {
    @TempDir
    lateinit var home: File
    lateinit var started: Main.Started

    @BeforeEach
    fun start() {
        // The process keeps its mail stores by host auth id; a test's program starts without an earlier test's.
        StoreFactory.sStores.clear()
        started = Main.start(File(home, "data"))
    }

    @AfterEach
    fun stop() = started.close()

    /** The IMAP account of GreenMail's user ann (password secret), sending through its SMTP server when it runs one. */
    fun imapAccount(greenMail: GreenMail): AccountEntity = account("ann@localhost", AccountProtocolType.IMAP,
        "imap://ann:secret@localhost:${greenMail.imap.port}", greenMail.smtp?.let { "smtp://ann:secret@localhost:${it.port}" })

    /** A stored account of [protocol] for [email], receiving through host address [receive] and sending through [send]. */
    fun account(email: String, protocol: Int, receive: String, send: String? = null): AccountEntity {
        val accounts = started.domainFactory.accountRepository
        val account = accounts.createEmptyAccount().apply {
            emailAddress = email
            protocolType = protocol
        }
        HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthRecv(account)!!, receive)
        send?.let { HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthSend(account)!!, it) }
        accounts.commitSettings(account, "", null, null)
        return account
    }

    /** The composer's save and send, on the started program's repositories. */
    fun composer() = started.domainFactory.run {
        SendOrSaveMailRepositoryImpl(fileManager, accountRepository, mailboxRepository, messageRepository, complianceRepository, categoryRepository, attachmentRepository, this)
    }
}
