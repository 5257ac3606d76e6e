/*
 * Runs SyncFolderItems for one mailbox in a loop. Each page of changes goes to the caller's
 * callback, and the returned sync state is saved after it. The client built in sync is kept in a
 * field so that messages and contacts, called from inside the callback, load details over the same
 * connection. Because it is closed when sync ends, those helpers work only during sync.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import microsoft.exchange.webservices.data.core.ExchangeService
import microsoft.exchange.webservices.data.core.PropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet
import microsoft.exchange.webservices.data.core.enumeration.service.SyncFolderItemsScope
import microsoft.exchange.webservices.data.core.service.item.Contact
import microsoft.exchange.webservices.data.core.service.item.Item
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.complex.ItemId
import microsoft.exchange.webservices.data.property.definition.PropertyDefinitionBase
import microsoft.exchange.webservices.data.sync.ItemChange

/**
 * Brings one folder of the EWS server down with SyncFolderItems: the changes since the mailbox's sync key, a
 * page at a time, over one connection, and the items they name.
 */
class EWSSyncFolderItems(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory) {
    /**
     * Set at the start of each sync and closed in its finally block; reading it before the first
     * sync throws.
     */
    private lateinit var connection: ExchangeService

    /**
     * Hands each page of [mailbox]'s changes, its items holding [fields] besides their ids, to [apply], and
     * after it keeps the page's sync state as the mailbox's sync key, until the server has no more; returns
     * [SUCCESS], or [GENERAL_ERROR] when a call or [apply] failed (the pages applied so far stay).
     */
    fun sync(mailbox: MailboxEntity, vararg fields: PropertyDefinitionBase, apply: (List<ItemChange>) -> Unit): Int {
        return try {
            connection = service()
            // An initial sync key means no state, so the server sends the folder's items from the
            // start.
            var state = if (mailbox.isInitSyncKey) null else mailbox.syncKey
            do {
                val changes = connection.syncFolderItems(
                    FolderId(mailbox.serverId), PropertySet(BasePropertySet.IdOnly, *fields), emptyList<ItemId>(),
                    MAX_CHANGES, SyncFolderItemsScope.NormalItems, state,
                )
                // The state is saved only after apply returns. If apply throws, this page's state
                // is not stored and the next sync starts again from the previous key.
                apply(changes.toList())
                state = changes.syncState
                domainFactory.mailboxRepository.updateSyncKey(mailbox, state, true)
                // Also sets the key on the passed object, so the caller's copy matches what was
                // stored.
                mailbox.syncKey = state
            } while (changes.moreChangesAvailable)
            SUCCESS
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("sync of mailbox %d failed: %s", mailbox.id, e.toString())
            GENERAL_ERROR
        } finally {
            // The check covers a first call in which service() threw before the field was set.
            if (::connection.isInitialized) connection.close()
        }
    }

    /** The mails among [items], as message rows of [mailbox]; only within [sync]. */
    fun messages(items: List<Item>, mailbox: MailboxEntity): List<MessageEntity> = readMessages(connection, items, mailbox)

    /** The contacts among [items], loaded with their first-class properties; only within [sync]. */
    fun contacts(items: List<Item>): List<Contact> {
        val contacts = items.filterIsInstance<Contact>()
        // With no contacts the server call is skipped; contacts are filled in place and the same
        // objects are returned.
        if (contacts.isNotEmpty()) connection.loadPropertiesForItems(contacts, PropertySet(BasePropertySet.FirstClassProperties))
        return contacts
    }

    private companion object {
        /** The most changes the server gives in one page. */
        const val MAX_CHANGES = 512
    }
}
