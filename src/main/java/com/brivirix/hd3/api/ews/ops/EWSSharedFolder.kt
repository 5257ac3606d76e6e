/*
 * Finds folders that other mailboxes share with the account and turns each into an
 * EWSSharedFolderInfo carrying a type number from types(). A sharer's folders are found by binding
 * that sharer's well-known folder for each type. An invitation's folder is found by converting its
 * hex entry id, and public folders by listing the public-folder root. syncFolderHierarchy reuses
 * the sharer lookup to store a delegate mailbox as its own account, then hands the found folders
 * to EWSSCFolderHierarchyUtil.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.domain.model.EWSSharedFolderInfo
import com.brivirix.hd3.domain.model.ews.EWSClassType
import com.brivirix.hd3.api.ews.EWSSCFolderHierarchyUtil
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.model.EWSAccount
import com.brivirix.hd3.domain.status.EWSCapability
import com.brivirix.hd3.engine.FolderInitHandler
import com.brivirix.hd3.engine.eas.handler.FolderSyncHandler
import microsoft.exchange.webservices.data.core.enumeration.misc.IdFormat
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName
import microsoft.exchange.webservices.data.core.service.folder.Folder
import microsoft.exchange.webservices.data.misc.id.AlternateId
import microsoft.exchange.webservices.data.property.complex.FolderId
import microsoft.exchange.webservices.data.property.complex.Mailbox
import microsoft.exchange.webservices.data.search.FolderView

/**
 * Finds folders other users share with the account: a sharer's default folder of each class, the folder a
 * sharing invitation names, and the public folders under the public-folder root. A sharer's calendar that
 * can't be opened is offered as the sharer's free/busy view.
 */
class EWSSharedFolder(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory) {

    fun getFolders(classType: EWSClassType, publicFolder: Boolean, sharerEmail: String?): List<EWSSharedFolderInfo> =
        getFolders(setOf(classType), publicFolder, sharerEmail)

    /**
     * The default folders of [sharerEmail] for each class (none without a sharer); with [publicFolder] the
     * public folders of those classes too.
     */
    fun getFolders(classTypes: Set<EWSClassType>, publicFolder: Boolean, sharerEmail: String?): List<EWSSharedFolderInfo> {
        val found = mutableListOf<EWSSharedFolderInfo>()
        // With no sharer address nothing is bound, so only public folders can be returned.
        if (!sharerEmail.isNullOrEmpty()) {
            // Class types are expanded to type numbers with duplicates removed. For example,
            // ALL_SHARED_FOLDERS together with IPFAppointment binds the calendar once. Each bind
            // builds its own client through service().
            classTypes.flatMap { types(it) }.distinct().forEach { type ->
                val name = WELL_KNOWN[type] ?: return@forEach
                try {
                    val folder = Folder.bind(service(), FolderId(name, Mailbox(sharerEmail)))
                    found += info(folder, type, sharerEmail, false)
                } catch (e: Exception) {
                    LogTimber.tag("EWS", account.id).w("shared folder %s of %s: %s", name, sharerEmail, e.toString())
                    // Only the calendar has a fallback. Its id is the sharer's address with no
                    // change key, marked FreeBusy, which EWSPermissions answers without binding.
                    // Other types that fail are simply left out.
                    if (type == SHARED_CALENDAR) {
                        found += EWSSharedFolderInfo(
                            EWSSharedFolderInfo.FolderId(sharerEmail, null, EWSSharedFolderInfo.FolderId.AssociateType.FreeBusy),
                            type, sharerEmail, sharerEmail, false
                        )
                    }
                }
            }
        }
        if (publicFolder) {
            found += getPublicFolders(classTypes)
        }
        return found
    }

    /** The folder a sharing invitation from [sharerEmail] names by its entry id (hex). */
    fun getFolders(classType: EWSClassType, sharerEmail: String?, sharerName: String?, invitationFolderId: String?): List<EWSSharedFolderInfo> {
        // Without both a sharer and an invitation id, this falls back to the default-folder lookup
        // for the one class, with no public folders. The same lookup is used when conversion or
        // bind fails.
        if (sharerEmail.isNullOrEmpty() || invitationFolderId.isNullOrEmpty()) {
            return getFolders(classType, false, sharerEmail)
        }
        return try {
            val service = service()
            // ConvertId takes the hex entry id together with the sharer's mailbox and returns the
            // EWS id that Folder.bind accepts.
            val ewsId = (service.convertId(AlternateId(IdFormat.HexEntryId, invitationFolderId, sharerEmail), IdFormat.EwsId) as AlternateId).uniqueId
            val folder = Folder.bind(service, FolderId(ewsId))
            // The type is the first of types(classType), so ALL_SHARED_FOLDERS yields 1.
            listOf(info(folder, types(classType).first(), sharerEmail, false))
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("invited folder of %s (%s): %s", sharerEmail, sharerName, e.toString())
            getFolders(classType, false, sharerEmail)
        }
    }

    /** The folders of the given classes directly under the public-folder root. */
    fun getPublicFolders(classTypes: Set<EWSClassType>): List<EWSSharedFolderInfo> {
        val wanted = classTypes.flatMap { types(it) }.toSet()
        return try {
            // Only one page of up to PAGE_SIZE folders directly under the root is read. Folders
            // whose class is missing from CLASS_TYPES, or whose type was not asked for, are
            // dropped. Any failure returns an empty list.
            service().findFolders(WellKnownFolderName.PublicFoldersRoot, FolderView(PAGE_SIZE)).folders.mapNotNull { folder ->
                val type = CLASS_TYPES[folder.folderClass] ?: return@mapNotNull null
                if (type in wanted) info(folder, type, null, true) else null
            }
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("public folders: %s", e.toString())
            emptyList()
        }
    }

    private fun info(folder: Folder, type: Int, sharer: String?, public: Boolean): EWSSharedFolderInfo {
        val id = folder.id
        return EWSSharedFolderInfo(
            EWSSharedFolderInfo.FolderId(id.uniqueId, id.changeKey, EWSSharedFolderInfo.FolderId.AssociateType.Folder),
            type, id.uniqueId, sharer, public
        )
    }

    /**
     * Adds [delegate], the mailbox of another user that [owner] may open, as an account of its own that
     * signs in as [owner] does, through [hostAuth], and stores the folders of [classType] it shares as its
     * mailboxes, whose first sync it requests; the account is left as a folder sync leaves one, with its syncs on
     * for those folders' kinds.
     * Returns 0 when done, [NO_SHARED_FOLDER] when it shares none with [owner] and [DELEGATE_NOT_SAVED] when
     * the account can't be stored.
     */
    fun syncFolderHierarchy(classType: EWSClassType, owner: AccountEntity, delegate: AccountEntity, hostAuth: HostAuthEntity, initHandler: FolderInitHandler): Int {
        // Only entries marked Folder count, so a free/busy fallback alone gives NO_SHARED_FOLDER.
        val folders = getFolders(classType, false, delegate.emailAddress)
            .filter { it.folderId.associateType == EWSSharedFolderInfo.FolderId.AssociateType.Folder }
        if (folders.isEmpty()) return NO_SHARED_FOLDER
        // The auth copied is this operation's own account's receive auth, not one read from owner.
        // The passed hostAuth is overwritten with its connection, login, domain and credential.
        val ownerAuth = hostAuth()
        hostAuth.setConnection(ownerAuth.protocol, ownerAuth.address, ownerAuth.port, ownerAuth.flags)
        hostAuth.setLogin(ownerAuth.loginId, ownerAuth.password)
        hostAuth.domain = ownerAuth.domain
        hostAuth.credential = ownerAuth.credential
        delegate.hostAuthRecv = hostAuth
        // The delegate uses the owner's EWS address and trust-all setting.
        delegate.ewsUrl = owner.ewsUrl
        delegate.ewsUseTrustAll = owner.ewsUseTrustAll
        // Streaming notifications are on when bit 0x1 of the owner's EWS flags is set; the second
        // capability is always off.
        val capability = EWSCapability(owner.ewsFlags and STREAMING_NOTIFICATIONS != 0, false)
        // Only this step is guarded; exceptions from the later repository and hierarchy calls
        // reach the caller.
        val stored = try {
            domainFactory.accountRepository.addDelegate(EWSAccount(delegate, capability, true))
        } catch (e: Exception) {
            LogTimber.tag("EWS", owner.id).w("delegate %s not stored: %s", delegate.emailAddress, e.toString())
            return DELEGATE_NOT_SAVED
        }
        // These calls use the account that addDelegate returned, so they must come after it.
        domainFactory.accountRepository.updateFolderSyncStatus(stored, FolderSyncHandler.FIRST_SYNC_KEY, null)
        val kinds = folders.map { MailboxEntity.getKindMailbox(it.folderType) }
        // One flag for each mailbox kind from 1 to 5, set when any found folder has that kind. For
        // example, folders of kinds 1 and 3 set only the first and third flags.
        domainFactory.syncStateRepository.updateManagerAccount(stored.createSystemAccount(), 1 in kinds, 2 in kinds, 3 in kinds, 4 in kinds, 5 in kinds)
        EWSSCFolderHierarchyUtil(context, stored, domainFactory).add(folders, true)
        return 0
    }

    companion object {
        /** [syncFolderHierarchy]'s results: the mailbox shares no folder; its account can't be stored. */
        const val NO_SHARED_FOLDER = 65696
        const val DELEGATE_NOT_SAVED = 65697
        private const val STREAMING_NOTIFICATIONS = 0x1
        private const val PAGE_SIZE = 200
        private const val SHARED_CALENDAR = 70

        /** The mailbox types of shared folders: mail, calendar, contacts, tasks, notes. */
        private fun types(classType: EWSClassType): List<Int> = when (classType) {
            EWSClassType.IPFEmail -> listOf(1)
            EWSClassType.IPFAppointment, EWSClassType.SHARED_CALENDAR_FOLDERS -> listOf(SHARED_CALENDAR)
            EWSClassType.IPFContacts -> listOf(80)
            EWSClassType.IPFTasks -> listOf(71)
            EWSClassType.IPFNotes -> listOf(73)
            EWSClassType.ALL_SHARED_FOLDERS -> listOf(1, SHARED_CALENDAR, 80, 71, 73)
        }

        /**
         * Maps each type number from types() to the sharer's folder bound for it; getFolders skips
         * any type missing here.
         */
        private val WELL_KNOWN = mapOf(
            1 to WellKnownFolderName.Inbox,
            SHARED_CALENDAR to WellKnownFolderName.Calendar,
            80 to WellKnownFolderName.Contacts,
            71 to WellKnownFolderName.Tasks,
            73 to WellKnownFolderName.Notes,
        )

        /**
         * The reverse lookup used for public folders: a folder class string, matched exactly, maps
         * to the same type numbers.
         */
        private val CLASS_TYPES = mapOf(
            "IPF.Note" to 1,
            "IPF.Appointment" to SHARED_CALENDAR,
            "IPF.Contact" to 80,
            "IPF.Task" to 71,
            "IPF.StickyNote" to 73,
        )
    }
}
