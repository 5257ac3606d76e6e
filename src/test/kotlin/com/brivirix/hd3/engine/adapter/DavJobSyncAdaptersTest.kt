package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.imap.handler.CalDAVAddEventOperation
import com.brivirix.hd3.api.imap.handler.CalDavClient
import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.StoreRows
import com.brivirix.hd3.data.service.SyncAdapterFactoryImpl
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.ConnectedDavInfo
import com.brivirix.hd3.engine.imap.ImapMailboxSyncHandler
import com.brivirix.hd3.engine.syncerror.SyncResult
import java.util.UUID
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The calendar and contacts stores as the IMAP sync fills them: a CalDAV calendar and a CardDAV address book on radicale (started by .ci/run) sync into the stores. */
class DavJobSyncAdaptersTest : ProgramTest() {
    private val dav = System.getProperty("radicale.url") ?: System.getenv("RADICALE_URL")
        ?: error("RADICALE_URL names no radicale server: run the tests through .ci/run")

    private fun account(): AccountEntity {
        val accounts = started.domainFactory.accountRepository
        val account = accounts.createEmptyAccount().apply {
            emailAddress = "ann@localhost"
            protocolType = AccountProtocolType.IMAP
            connectedDavInfo = ConnectedDavInfo(dav, dav)
        }
        HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthRecv(account)!!, "imap://ann:secret@127.0.0.1")
        HostAuthEntity.setHostAuthFromString(accounts.getOrCreateHostAuthSend(account)!!, "smtp://ann:secret@127.0.0.1")
        accounts.commitSettings(account, "", null, null)
        return account
    }

    /** A new collection on the server, made by [method], and the mailbox of [type] that stands for it. */
    private fun collection(account: AccountEntity, method: String, body: String?, type: Long): MailboxEntity {
        val path = "/ann/${UUID.randomUUID()}/"
        val request = Request.Builder().url(dav.trimEnd('/') + path).header("Authorization", Credentials.basic("ann", "secret"))
            .method(method, body?.toRequestBody()).build()
        OkHttpClient().newCall(request).execute().use { assertEquals(201, it.code) }
        return started.domainFactory.mailboxRepository.getMailbox(StoreRows.mailbox(started.database, account.id, path, type))
    }

    /** The mailbox's sync as the IMAP command handler runs it; returns the adds, updates and deletes. */
    private fun sync(account: AccountEntity, mailbox: MailboxEntity): List<Int> {
        val handler = ImapMailboxSyncHandler.getSyncHandler(
            started.context, account, mailbox, false, -1, SyncAdapterFactoryImpl(mailbox), false, SyncResult(), CommandAlarm.NoAlarm(), started.domainFactory,
        )!!
        assertEquals(0, handler.performSync())
        return listOf(handler.addCount, handler.updateCount, handler.deleteCount)
    }

    private fun ical(summary: String) = """
        BEGIN:VCALENDAR
        VERSION:2.0
        PRODID:-//test//test//EN
        BEGIN:VEVENT
        UID:standup-1
        DTSTAMP:20260101T000000Z
        DTSTART:20260105T090000Z
        DTEND:20260105T091500Z
        RRULE:FREQ=DAILY;COUNT=5
        SUMMARY:$summary
        END:VEVENT
        BEGIN:VEVENT
        UID:standup-1
        RECURRENCE-ID:20260107T090000Z
        DTSTAMP:20260101T000000Z
        DTSTART:20260107T100000Z
        DTEND:20260107T101500Z
        SUMMARY:$summary (moved)
        END:VEVENT
        END:VCALENDAR
    """.trimIndent().replace("\n", "\r\n") + "\r\n"

    @Test
    fun `an event added to the CalDAV calendar syncs into the calendar store with its exception, then changes and goes with it`() {
        val account = account()
        val mailbox = collection(account, "MKCALENDAR", null, 65)
        val calendars = started.domainFactory.calendarRepository
        val added = CalDAVAddEventOperation(started.context, account, started.domainFactory, "standup-1").addEvent("c1", ical("Standup"))!!

        assertEquals(listOf(1, 0, 0), sync(account, mailbox))
        val master = calendars.findLocalEvents(mailbox.id).single()
        assertEquals("Standup", calendars.getEventById(master.id)!!.title)
        assertEquals(added.eTag, master.etag)
        val calendarId = calendars.getCalendarId("ann@localhost", account.accountManagerType, mailbox)
        fun exceptions() = calendars.getOriginalEventAndCalendar(calendarId, master.serverId!!).map { it.event.title }
        assertEquals(listOf("Standup (moved)"), exceptions())
        // The calendar is unchanged: its CTag ends the sync before any comparison.
        assertEquals(listOf(0, 0, 0), sync(account, mailbox))

        val client = CalDavClient(started.domainFactory, account)
        client.put(added.serverId, ical("Review"), added.eTag)
        assertEquals(listOf(0, 1, 0), sync(account, mailbox))
        assertEquals("Review", calendars.getEventById(calendars.findLocalEvents(mailbox.id).single().id)!!.title)

        client.delete(added.serverId)
        assertEquals(listOf(0, 0, 1), sync(account, mailbox))
        assertEquals(emptyList<Any>(), calendars.findLocalEvents(mailbox.id))
        assertEquals(emptyList<String>(), exceptions())
    }

    @Test
    fun `a vCard in the CardDAV address book syncs into the contacts store and goes with it`() {
        val account = account()
        val book = collection(
            account, "MKCOL",
            "<?xml version=\"1.0\"?><D:mkcol xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:carddav\"><D:set><D:prop>" +
                "<D:resourcetype><D:collection/><C:addressbook/></D:resourcetype></D:prop></D:set></D:mkcol>",
            66,
        )
        val client = CalDavClient(started.domainFactory, account, dav)
        val card = client.resolve(book.serverId + "jane.vcf")
        client.put(card, "BEGIN:VCARD\r\nVERSION:3.0\r\nUID:jane\r\nN:Doe;Jane;;;\r\nFN:Jane Doe\r\nEMAIL:jane@example.com\r\nEND:VCARD\r\n", null)

        assertEquals(listOf(1, 0, 0), sync(account, book))
        val contacts = started.domainFactory.contactsProvider
        val jane = contacts.queryContact(contacts.findLocalContacts(book.id).single().id)!!
        assertEquals("Jane Doe", jane.displayName)
        assertEquals(listOf("jane@example.com"), jane.emails.map { it.address })

        client.delete(card)
        assertEquals(listOf(0, 0, 1), sync(account, book))
        assertEquals(emptyList<Any>(), contacts.findLocalContacts(book.id))
    }
}
