package com.brivirix.hd3.data.service.handler

import com.brivirix.hd3.data.Identities
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.interactor.account.AccountSetupAutoVerifyOperation
import com.brivirix.hd3.data.interactor.account.AddAccountInteractor
import com.brivirix.hd3.data.repository.EWSRepositoryImpl
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.status.SyncFrom
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.Base64
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlinx.coroutines.runBlocking
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * An EWS account added as a user adds one signs in on its server and loads its folders and inbox. An EWS
 * account's calls, and those of a shared mailbox it adds, go to the EWS address stored for the account; a mailbox
 * keeps the server's sync state and its failures from one sync to the next. On a server whose certificate the JVM does not
 * trust, only an account with its EWS trust-all setting on signs in.
 */
class EwsSharedFolderTest : ProgramTest() {
    private val requests = mutableListOf<String>()
    private val servers = mutableListOf<HttpServer>()
    private var failing = false

    @AfterEach
    fun stopServers() = servers.forEach { it.stop(0) }

    @Test
    fun `the shared-folder search of an EWS account posts to its stored EWS address`() {
        // Without the stored address the call would go to https://localhost/EWS/Exchange.asmx.
        val ann = ewsAccount("ann", "A")
        assertEquals(-1, engine(ann).nxEwsBrowseSharedFolderList(ann.id, 2, true).getInt("nx_error_code"))
        assertTrue(synchronized(requests) { requests.first() }.startsWith("POST /ews/exchange.asmx"))
        // A shared mailbox an account adds calls the account's address, and its first sync stores its mail from there.
        val bob = share(ann, "bob@localhost")
        assertEquals(ann.ewsUrl, bob.ewsUrl)
        val dave = share(ewsAccount("carl", "B"), "dave@localhost")
        assertEquals(listOf("A mail 1", "A mail 2"), subjects(bob, 1).sortedBy { it })
        assertEquals(listOf("B mail 1", "B mail 2"), subjects(dave, 1).sortedBy { it })
        assertEquals(124, engine(ann).nxEwsAddShareMailbox(ann.id, "nobody@localhost").getInt("nx_error_code"))
    }

    @Test
    fun `a mailbox's next sync sends the server's sync state and reads back its failures`() {
        val bob = share(ewsAccount("ann", "A"), "bob@localhost")
        sync(bob)
        assertTrue(waitFor { synchronized(requests) { requests.any { "<m:SyncState>A-state-1</m:SyncState>" in it } } }, "the next sync's state")
        // Syncs that the server's changes start and that fail count their failures, each from the one before.
        failing = true
        val inbox = started.domainFactory.mailboxRepository.findMailboxOfType(bob.id, 1)
        for (count in 1..2) {
            started.domainFactory.easCommandRepository.enqueue(inbox, bob.id, 1, "SYNC_FROM_PING")
            started.domainFactory.syncServiceManager.syncPending(bob)
            assertTrue(waitFor { SyncFrom.getFailCount(started.domainFactory.mailboxRepository.getMailbox(inbox)?.syncResult) >= count }, "failure $count")
        }
    }

    @Test
    fun `an added EWS account signs in, loads its folders and stores its inbox's mail`() {
        val accounts = started.domainFactory.accountRepository
        val carol = ewsAccount("carol", "C")
        assertTrue(add(carol))
        assertTrue(waitFor { subjects(carol).size == 2 }, "the inbox's mails")
        assertEquals("1", accounts.getAccount(carol.id)?.syncKey)
        // A refused sign-in is the sign-in error and stores nothing; an ActiveSync account reaches no server.
        val dan = ewsAccount("dan", "D", "wrong")
        assertFalse(add(dan))
        assertEquals(65558, engine(dan).loadFolderList(dan.id))
        assertEquals(null to emptyList<Any>(), accounts.getAccount(dan.id)?.syncKey to started.domainFactory.mailboxRepository.getMailboxReference(dan.id, true))
        val eve = account("eve@localhost", AccountProtocolType.EAS, "https://eve:secret@localhost")
        assertEquals(65632, engine(eve).loadFolderList(eve.id))
    }

    @Test
    fun `an EWS account on a server with a certificate the JVM does not trust signs in with its trust-all setting on`() {
        val carl = ewsAccount("carl", "C", trustAll = true, https = true)
        assertTrue(add(carl))
        assertTrue(waitFor { subjects(carl).size == 2 && started.domainFactory.accountRepository.getAccount(carl.id)?.syncKey == "1" }, "carl's folders and mails")
        val dora = ewsAccount("dora", "D", https = true)
        assertFalse(add(dora))
        assertEquals(null to emptyList<Any>(), started.domainFactory.run { accountRepository.getAccount(dora.id)?.syncKey to mailboxRepository.getMailboxReference(dora.id, true) })
    }

    /**
     * Adds the stored [account] as a user adds one, syncing every 15 minutes: validates its EWS address, which says
     * whether it signed in there, then adds and verifies it.
     */
    private fun add(account: AccountEntity): Boolean = runBlocking {
        val factory = started.domainFactory
        account.syncInterval = 15
        AddAccountInteractor(factory)(AddAccountInteractor.Param(account, syncEmail = true, supportEmail = true))
        (factory.ewsRepository as EWSRepositoryImpl).validateEWSUrl(account).also {
            AccountSetupAutoVerifyOperation(factory)(AccountSetupAutoVerifyOperation.Param(account.id, account.flags, null, account.displayName, false, null))
        }
    }

    private fun engine(account: AccountEntity) = started.domainFactory.getOrCreateEngine(account) as SyncEngineServiceHandler

    /** The shared mailbox [email] that [owner] adds, once the first sync that adding it requests stored its two mails. */
    private fun share(owner: AccountEntity, email: String): AccountEntity {
        assertEquals(-1, engine(owner).nxEwsAddShareMailbox(owner.id, email).getInt("nx_error_code"))
        val shared = started.domainFactory.accountRepository.getAccount(email)!!
        assertTrue(waitFor { subjects(shared, 1).size == 2 }, "the first sync of $email")
        return shared
    }

    /** Requests the sync of [account]'s inbox, as a user does who opens it. */
    private fun sync(account: AccountEntity) = started.domainFactory.syncServiceManager.requestSyncForMailboxes(
        account.emailAddress, account.protocolType, listOf(started.domainFactory.mailboxRepository.findMailboxOfType(account.id, 1)))

    /**
     * An EWS account of [user]@localhost with [password] and the EWS [trustAll] setting, its stored EWS address a local server [name] that
     * serves it and signs in the password secret, over [https] with a certificate the JVM does not trust.
     */
    private fun ewsAccount(user: String, name: String, password: String = "secret", trustAll: Boolean = false, https: Boolean = false): AccountEntity {
        val server = (if (https) HttpsServer.create(InetSocketAddress("localhost", 0), 0).apply { httpsConfigurator = HttpsConfigurator(unknownCa()) }
            else HttpServer.create(InetSocketAddress("localhost", 0), 0)).apply {
            createContext("/") { exchange ->
                val body = exchange.requestBody.readBytes().decodeToString()
                val login = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Basic ")?.let { Base64.getDecoder().decode(it).decodeToString() }
                if (login?.endsWith(":secret") != true) {
                    exchange.responseHeaders.add("WWW-Authenticate", "Basic realm=\"$name\"")
                    return@createContext exchange.sendResponseHeaders(401, -1)
                }
                synchronized(requests) { requests += "${exchange.requestMethod} ${exchange.requestURI.path} $body" }
                exchange.responseHeaders.add("Content-Type", "text/xml")
                exchange.sendResponseHeaders(200, 0)
                exchange.responseBody.use { it.write(answer(name, body).toByteArray()) }
            }
            start()
        }
        servers += server
        val url = "${if (https) "https" else "http"}://localhost:${server.address.port}/ews/exchange.asmx"
        return account("$user@localhost", AccountProtocolType.EWS, "https://$user:$password@localhost").apply {
            ewsUrl = url
            ewsUseTrustAll = trustAll
            started.domainFactory.accountRepository.updateEWSUrl(id, url, trustAll, null)
        }
    }

    /** A server's TLS whose certificate, of another host's name, a CA made here and unknown to the JVM signed. */
    private fun unknownCa() = SSLContext.getInstance("TLS").apply {
        val (keys, ca) = Identities.selfSigned("ca@example.org")
        val certificate = JcaX509CertificateConverter().getCertificate(JcaX509v3CertificateBuilder(ca, BigInteger.TWO, ca.notBefore, ca.notAfter,
            X500Name("CN=ews.example.org"), keys.public).build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private)))
        val store = KeyStore.getInstance("PKCS12").apply { load(null, null); setKeyEntry("ews", keys.private, charArrayOf(), arrayOf(certificate, ca)) }
        init(KeyManagerFactory.getInstance("PKIX").apply { init(store, charArrayOf()) }.keyManagers, null, null)
    }

    /**
     * Server [name]'s answer to a call: the inbox of any mailbox but nobody's, alone under its folder root; two mails in it, the first sync's
     * changes, and none after; a failed sync while [failing]; an error to any other call.
     */
    private fun answer(name: String, body: String): String {
        val ok = """ResponseClass="Success"><m:ResponseCode>NoError</m:ResponseCode>"""
        val mails = (1..2).map {
            """<t:Message><t:ItemId Id="$name-$it"/><t:Subject>$name mail $it</t:Subject><t:DateTimeReceived>2026-01-0${it}T10:00:00Z</t:DateTimeReceived>
                <t:HasAttachments>false</t:HasAttachments><t:ToRecipients/><t:CcRecipients/><t:From><t:Mailbox><t:EmailAddress>ann@localhost</t:EmailAddress></t:Mailbox></t:From>
                <t:InternetMessageId>&lt;$name-$it@localhost&gt;</t:InternetMessageId><t:IsRead>false</t:IsRead></t:Message>"""
        }
        val (operation, messages) = when {
            "<m:GetFolder>" in body && """Id="inbox"""" in body && "nobody" !in body ->
                "GetFolder" to listOf("""$ok<m:Folders><t:Folder><t:FolderId Id="$name-inbox"/></t:Folder></m:Folders>""")
            "<m:FindFolder " in body && "msgfolderroot" in body ->
                "FindFolder" to listOf("""$ok<m:RootFolder TotalItemsInView="1" IncludesLastItemInRange="true"><t:Folders><t:Folder><t:FolderId Id="$name-inbox"/><t:DisplayName>Inbox</t:DisplayName></t:Folder></t:Folders></m:RootFolder>""")
            "<m:SyncFolderItems>" in body && !failing -> "SyncFolderItems" to listOf(ok + "<m:SyncState>$name-state-1</m:SyncState>" +
                "<m:IncludesLastItemInRange>true</m:IncludesLastItemInRange><m:Changes>${if ("<m:SyncState>" in body) "" else mails.joinToString("") { "<t:Create>$it</t:Create>" }}</m:Changes>")
            "<m:GetItem>" in body -> "GetItem" to mails.map { "$ok<m:Items>$it</m:Items>" }
            else -> Regex("<m:(\\w+)").find(body)!!.groupValues[1] to
                listOf("""ResponseClass="Error"><m:MessageText>none</m:MessageText><m:ResponseCode>ErrorItemNotFound</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey>""")
        }
        return """<?xml version="1.0" encoding="utf-8"?><s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/"><s:Header/><s:Body>
            <m:${operation}Response xmlns:m="http://schemas.microsoft.com/exchange/services/2006/messages" xmlns:t="http://schemas.microsoft.com/exchange/services/2006/types">
            <m:ResponseMessages>${messages.joinToString("") { "<m:${operation}ResponseMessage $it</m:${operation}ResponseMessage>" }}</m:ResponseMessages></m:${operation}Response></s:Body></s:Envelope>"""
    }
}
