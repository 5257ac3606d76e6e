/*
 * Builds the local mailbox tree for an account from whichever server its protocol uses, then
 * records FIRST_SYNC_KEY both in the account repository and on the in-memory account. doFolderSync
 * picks the source by protocol and passes every folder through save, which creates or updates it
 * by server id. It then calls link, which turns parent server ids into stored mailbox ids, so link
 * must run after all folders are saved. An outbox is ensured for every account, and each library's
 * exceptions are mapped onto AUTH_ERROR, NETWORK_ERROR or GENERAL_FAILURE.
 */
package com.brivirix.hd3.engine.eas.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.activesync.ActiveSyncStandIn
import com.brivirix.hd3.api.ews.ops.EWSListFolders
import com.brivirix.hd3.api.gsuite.ops.GmailListLabels
import com.brivirix.hd3.api.gsuite.ops.GoogleListCalendars
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.api.imap.store.ImapStore
import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.exception.MessagingException
import com.brivirix.hd3.domain.http.CommandAlarm
import jakarta.mail.Folder
import microsoft.exchange.webservices.data.core.exception.http.HttpErrorException
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRemoteException
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException
import org.eclipse.angus.mail.imap.IMAPFolder
import java.io.IOException

/**
 * Loads an account's folder hierarchy into the mailbox store and gives the account its first
 * sync key, so its syncs may begin. An IMAP account's folders are listed on its server (a POP3
 * account has its inbox only), a Gmail account's mail labels, calendars and its contacts through
 * Google's APIs, an EWS account's mail, calendar, contacts, tasks and notes folders on its EWS
 * server; an ActiveSync server is not reached (see [ActiveSyncStandIn]).
 */
class FolderSyncHandler(
    private val context: Context,
    private val account: AccountEntity,
    private val commandAlarm: CommandAlarm,
    private val domainFactory: DomainFactory,
) {
    private val mailboxRepository = domainFactory.mailboxRepository

    /** The status of the folder sync, 0 when it succeeded. */
    fun doFolderSync(): Int {
        // An account of any other protocol returns NO_SERVER before anything is read or written.
        if (!account.isPersonalProtocolType && !account.isGmailProtocolType && !account.isEWSProtocolType) return ActiveSyncStandIn.NO_SERVER
        return try {
            if (account.isGmailProtocolType) {
                // Calendars are fetched before the labels, so if the calendar listing throws,
                // nothing is saved.
                val calendars = GoogleListCalendars(context, account, commandAlarm, domainFactory).calendars()
                (GmailListLabels(context, account, commandAlarm, domainFactory).folders() + calendars).forEach { (type, id, name) -> save(type, id, name, null) }
                // Contacts have no server folder to list. One mailbox under GOOGLE_CONTACTS_ID is
                // saved on every run, and save turns every run after the first into an update.
                save(CONTACTS, GOOGLE_CONTACTS_ID, CONTACTS_NAME, null)
            } else if (account.isEWSProtocolType) {
                val folders = EWSListFolders(context, account, commandAlarm, domainFactory).folders()
                folders.forEach { save(it.type, it.serverId, it.name, null) }
                // Parents are linked in a second pass because a child may be listed before its
                // parent, and link needs both to be stored already. A null parentId leaves the
                // folder where it is.
                link(folders.associate { it.serverId to it.parentId })
            } else {
                val store = domainFactory.getOrCreateStore(account)
                // Any store other than an ImapStore gets just the inbox, with INBOX as both its
                // server id and its name.
                if (store is ImapStore) syncImapFolders(store) else save(INBOX, INBOX_NAME, INBOX_NAME, null)
            }
            // This runs for every protocol, so each account ends up with an outbox even though no
            // server lists one.
            mailboxRepository.getOrCreateMailboxByAccountIdAndType(account.id, OUTBOX)
            domainFactory.accountRepository.updateFolderSyncStatus(account, FIRST_SYNC_KEY, null)
            // Setting the field as well as the repository keeps callers that hold this account
            // object in step without reloading it.
            account.syncKey = FIRST_SYNC_KEY
            0
        } catch (e: MessagingException) {
            LogTimber.tag(TAG, account.id).w(e, "folder sync failed")
            when (e.exceptionType) {
                MessagingException.IOERROR -> NETWORK_ERROR
                MessagingException.AUTHENTICATION_FAILED -> AUTH_ERROR
                else -> GENERAL_FAILURE
            }
        } catch (e: jakarta.mail.MessagingException) {
            // Every jakarta.mail MessagingException from the IMAP listing maps to NETWORK_ERROR,
            // whatever its subclass.
            LogTimber.tag(TAG, account.id).w(e, "folder sync failed")
            NETWORK_ERROR
        } catch (e: IOException) {
            // GoogleOperation.failureOf picks one of the three codes it is given from the
            // IOException.
            LogTimber.tag(TAG, account.id).w(e, "Gmail label list failed")
            GoogleOperation.failureOf(e, AUTH_ERROR, NETWORK_ERROR, GENERAL_FAILURE)
        } catch (e: ServiceRemoteException) {
            LogTimber.tag(TAG, account.id).w(e, "EWS folder list failed")
            // Only the direct cause is checked for a 401 here, whereas EasVerifyAccountHandler
            // walks the whole cause chain. A ServiceRequestException without a 401 cause counts as
            // a network error.
            when {
                (e.cause as? HttpErrorException)?.httpErrorCode == 401 -> AUTH_ERROR
                e is ServiceRequestException -> NETWORK_ERROR
                else -> GENERAL_FAILURE
            }
        }
    }

    /**
     * Stores each folder that holds messages, its type read from its special use or else from its name,
     * links the children, and drops the stored mail folders the server no longer lists.
     */
    private fun syncImapFolders(store: ImapStore) {
        // list("*") returns folders at every depth in one call, so no recursion is needed.
        val folders = store.connectedStore().defaultFolder.list("*")
        val parents = HashMap<String, String>()
        val listed = HashSet<String>()
        for (folder in folders) {
            // A folder whose type lacks HOLDS_MESSAGES is neither stored nor added to listed. Its
            // children stay unlinked, because link finds no stored parent for them.
            if (folder.type and Folder.HOLDS_MESSAGES == 0) continue
            val fullName = folder.fullName
            val separator = folder.separator
            // INBOX is matched case-insensitively. Otherwise the first matching special-use
            // attribute decides the type and the name is only a fallback, so a folder flagged
            // \Sent and named "Outgoing" gets type 5.
            val type = if (fullName.equals(INBOX_NAME, ignoreCase = true)) INBOX
                else typeOf((folder as? IMAPFolder)?.attributes ?: emptyArray()) ?: mailboxRepository.inferMailboxTypeFromName(fullName)
            save(type, fullName, folder.name, separator)
            listed += fullName
            // The parent is the full name up to the last separator, so "Work/Projects/A" with '/'
            // has the parent "Work/Projects". The cut > 0 check keeps top-level names, and names
            // that start with the separator, out of the map.
            val cut = fullName.lastIndexOf(separator)
            if (cut > 0) parents[fullName] = fullName.substring(0, cut)
        }
        link(parents)
        // A stored folder whose server id was not listed on this run, including one skipped for
        // lacking HOLDS_MESSAGES, has its attachment files deleted first and then its mailbox row.
        for (gone in mailboxRepository.getMailboxReference(account.id, true).filter { it.serverId !in listed }) {
            domainFactory.attachmentRepository.deleteAllMailboxAttachmentFiles(account.id, gone.id)
            mailboxRepository.deleteMailbox(gone.id)
        }
    }

    /** Links each stored folder to its stored parent, given by server ids. */
    private fun link(parents: Map<String, String?>) {
        for ((child, parent) in parents) {
            val mailbox = mailboxRepository.findMailbox(account.id, child) ?: continue
            // A child or parent that was never stored is skipped. A null parent is also skipped,
            // which leaves the folder's existing parent fields unchanged.
            val parentMailbox = mailboxRepository.findMailbox(account.id, parent ?: continue) ?: continue
            mailbox.parentServerId = parent
            // parentServerId keeps the parent's server id and parentKey its local row id.
            mailbox.parentKey = parentMailbox.id
            mailboxRepository.update(mailbox)
        }
    }

    /**
     * SPECIAL_USE is a linkedMapOf, so its entries are tried in order, and a folder carrying both
     * \Trash and \Junk gets 6. The match ignores case, and the result is null when no attribute
     * matches.
     */
    private fun typeOf(attributes: Array<out String?>): Int? = SPECIAL_USE.entries.firstOrNull { (attribute, _) ->
        attributes.any { attribute.equals(it, ignoreCase = true) }
    }?.value

    /**
     * Adds the folder, or updates the one stored under its server id. A new folder syncs where its type
     * syncs by default (the inbox, sent mail, the main calendar and contacts), others when asked; only
     * mail folders hold mail.
     */
    private fun save(type: Int, serverId: String, name: String, separator: Char?) {
        // Only a type whose kind is MAIL_KIND counts as mail when favourites and flags are set
        // below.
        val mail = MailboxEntity.getKindMailbox(type) == MAIL_KIND
        // An existing folder keeps its sync interval, favourite flags, colour, parent and
        // visibility. Only its type, names, flags and delimiter are refreshed.
        val mailbox = mailboxRepository.findMailbox(account.id, serverId) ?: mailboxRepository.createEmptyMailbox().apply {
            accountKey = account.id
            this.serverId = serverId
            parentKey = NO_MAILBOX
            flagVisible = true
            // A new folder syncs (1) only when its type is syncable and its default sync state is
            // on; every other new folder starts at 0.
            syncInterval = if (MailboxProxy.isSyncableType(type) && MailboxProxy.getDefaultSyncStateForType(type)) 1 else 0
            // New mail folders start as favourites, except those of the generic MAIL type;
            // non-mail folders never do.
            favoriteFlags = if (type == MAIL || !mail) 0 else 1
            color = MailboxEntity.generateColor(account.id.toString(), serverId)
        }
        mailbox.type = type
        mailbox.displayName = name
        // The server id, which is the full path for IMAP, also serves as the hierarchical name.
        mailbox.hierarchicalName = serverId
        mailbox.flags = if (type == INBOX) INBOX_FLAGS else if (mail) MAIL_FLAGS else 0
        // Only the IMAP path passes a separator, so other protocols leave the stored delimiter as
        // it was.
        if (separator != null) mailbox.delimiter = separator.code
        // An id above 0 marks a row that is already stored; a freshly created empty mailbox is
        // inserted instead.
        if (mailbox.id > 0) mailboxRepository.update(mailbox) else mailboxRepository.save(mailbox)
    }

    companion object {
        const val TAG = "FolderSync"
        const val INBOX_NAME = "INBOX"
        const val INBOX = 0
        const val MAIL = 1
        const val OUTBOX = 4
        const val MAIL_KIND = 1
        const val CONTACTS = 66
        const val CONTACTS_NAME = "Contacts"

        /** The server id of a Google account's contacts: the People API's signed-in user, whose connections it syncs. */
        const val GOOGLE_CONTACTS_ID = "people/me"
        const val NO_MAILBOX = -1L

        /** Holds mail (8, with 0x10 for the inbox, as system mailboxes are made) and is a server mail folder (64), as the folder lists select them. */
        const val MAIL_FLAGS = 72
        const val INBOX_FLAGS = 88
        const val FIRST_SYNC_KEY = "1"
        /**
         * GmailVerifyAccountHandler declares the same three values, and EasVerifyAccountHandler
         * returns these ones.
         */
        const val AUTH_ERROR = 65558
        const val NETWORK_ERROR = 65568
        const val GENERAL_FAILURE = 65632

        /** The mailbox types of the special-use attributes (RFC 6154). */
        val SPECIAL_USE = linkedMapOf("\\Drafts" to 3, "\\Sent" to 5, "\\Trash" to 6, "\\Junk" to 7, "\\Archive" to 13)
    }
}
