package com.brivirix.hd3.data

import com.brivirix.hd3.data.interactor.account.AccountSetupAutoVerifyOperation
import com.brivirix.hd3.data.interactor.account.AccountSetupValidateInteractor
import com.brivirix.hd3.data.interactor.account.AddAccountInteractor
import com.brivirix.hd3.data.repository.SendOrSaveMailRepositoryImpl
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.model.EasCommandType
import com.brivirix.hd3.domain.model.InitSyncStatus
import com.icegreen.greenmail.util.GreenMail
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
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

    /** Ann's IMAP and SMTP account on [greenMail], validated, added and verified as a user adds it, once its folder list and first sync of the inbox are done. */
    fun addAccount(greenMail: GreenMail): AccountEntity = runBlocking {
        val factory = started.domainFactory
        val accounts = factory.accountRepository
        val account = accounts.createEmptyAccount().apply {
            emailAddress = "ann@localhost"
            protocolType = AccountProtocolType.IMAP
        }
        HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthRecv(account)!!, "imap://ann:secret@localhost:${greenMail.imap.port}")
        HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthSend(account)!!, "smtp://ann:secret@localhost:${greenMail.smtp.port}")
        val validated = AccountSetupValidateInteractor(factory)(AccountSetupValidateInteractor.Param(account, AccountSetupValidateInteractor.Mode.Both, false))
        assertEquals(-1 to -1, validated.resultCode to validated.outgoingResultCode)
        AddAccountInteractor(factory)(AddAccountInteractor.Param(account, syncEmail = true, supportEmail = true))
        AccountSetupAutoVerifyOperation(factory)(AccountSetupAutoVerifyOperation.Param(account.id, account.flags, null, account.displayName, false, null))
        val inbox = { factory.mailboxRepository.getMailboxByAccountIdAndType(account.id, 0) }
        assertTrue(waitFor {
            inbox()?.initSyncData?.status == InitSyncStatus.SyncDone && EasCommandType.SyncItems !in factory.easCommandRepository.getWaitingCommands(account.id)
        }, "the first sync of the inbox")
        account
    }

    /** The subjects of the mails stored in the account's folder of [type] (0: the inbox). */
    fun subjects(account: AccountEntity, type: Int = 0): List<String?> = started.domainFactory.run {
        started.database.messageQueries.forIdsByMailboxKey(mailboxRepository.findMailboxOfType(account.id, type)).executeAsList().map { messageRepository.getMessage(it)?.subject }
    }

    /** Waits up to 30 s for [done] to hold, and says whether it does. */
    fun waitFor(done: () -> Boolean): Boolean {
        val until = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < until) Thread.sleep(200)
        return done()
    }

    /** The composer's save and send, on the started program's repositories. */
    fun composer() = started.domainFactory.run {
        SendOrSaveMailRepositoryImpl(fileManager, accountRepository, mailboxRepository, messageRepository, complianceRepository, categoryRepository, attachmentRepository, this)
    }
}
