/*
 * performSync takes account, mailbox and domain factory from the IMAP sync handler. It builds a
 * CalDavClient on the account's CardDAV address and lists the mailbox's resolved collection,
 * returning early when the CTag is unchanged. Local contacts are matched to listed members by
 * server id. Vanished ones are deleted one by one. Each new or changed member is fetched and
 * parsed into content values, then inserted or updated. The CTag is stored only after the loop.
 */
package com.brivirix.hd3.engine.adapter

import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter
import com.brivirix.hd3.api.imap.handler.CalDavClient
import com.brivirix.hd3.data.manager.VCardParserManagerImpl
import com.brivirix.hd3.data.model.mapper.createContentValue
import com.brivirix.hd3.data.model.mapper.toContact
import com.brivirix.hd3.domain.model.NxExtraDav
import com.brivirix.hd3.engine.imap.ImapSyncHandler

/**
 * Syncs the contacts of an IMAP account's CardDAV address book: its members and ETags are listed
 * by PROPFIND against the account's CardDAV address, new and changed vCards are fetched by GET and
 * stored, and contacts whose vCard is gone are deleted. The collection's CTag is kept in the
 * mailbox's extra DAV data, so an unchanged address book is not compared again.
 */
class CardDavContactJobSyncAdapter(val syncHandler: ImapSyncHandler) : BaseJobSyncAdapter() {
    override fun performSync(): Int {
        val account = syncHandler.account
        val mailbox = syncHandler.mailbox
        val domainFactory = syncHandler.domainFactory
        val client = CalDavClient(domainFactory, account, account.connectedDavInfo?.cardDavUrl)
        val (cTag, remote) = client.list(client.resolve(mailbox.serverId.orEmpty()))
        if (cTag != null && cTag == mailbox.extraDav?.ctag) return 0

        val contacts = domainFactory.contactsProvider
        val local = contacts.findLocalContacts(mailbox.id).associateBy { it.serverId }
        val remoteIds = remote.map { it.serverId }.toSet()
        // Local contacts with a null server id are never deleted here. A deletion is counted only
        // when deleteContact reports success.
        for (gone in local.keys.filterNotNull().filter { it !in remoteIds }) {
            if (contacts.deleteContact(gone, mailbox.id, true)) deleteCount++
        }

        val parser = VCardParserManagerImpl(syncHandler.context)
        for (member in remote) {
            val stored = local[member.serverId]
            if (stored?.etag == member.eTag) continue
            // A member whose GET fails, or whose body holds no vCard, is skipped uncounted, so it
            // is fetched again on the next sync.
            val card = client.get(member.url) ?: continue
            // Only the first card of the body is stored.
            val contact = parser.readVCard(card.first).firstOrNull() ?: continue
            val values = contact.toContact().apply {
                accountId = account.id
                mailboxId = mailbox.id
            }.createContentValue()
            values.put("display_name", contact.displayName)
            // Stored with the contact so that the ETag comparison above can skip it next time.
            values.put("etag", member.eTag)
            if (stored == null) {
                contacts.newContact(member.serverId, null, mailbox.id.toString(), account.id, values)
                addCount++
            } else {
                contacts.updateContactByServerIdAndMailBoxID(values, member.serverId, mailbox.id.toString())
                updateCount++
            }
        }

        mailbox.extraDav = NxExtraDav(cTag, mailbox.extraDav?.syncToken)
        domainFactory.mailboxRepository.updateExtraDav(mailbox, mailbox.extraDav)
        return 0
    }
}
