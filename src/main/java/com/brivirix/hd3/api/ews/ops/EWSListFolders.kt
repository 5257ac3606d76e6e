/*
 * Builds the folder list in two steps. First it binds each well-known folder to learn its unique
 * id. Then it walks every folder under the message root and types each one by that id map, falling
 * back to its folder class. The id map lets a well-known folder keep its system type even though
 * its class would give it a generic one.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import microsoft.exchange.webservices.data.core.PropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.BasePropertySet
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName
import microsoft.exchange.webservices.data.core.enumeration.search.FolderTraversal
import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceResponseException
import microsoft.exchange.webservices.data.core.service.folder.Folder
import microsoft.exchange.webservices.data.core.service.schema.FolderSchema
import microsoft.exchange.webservices.data.search.FolderView

/**
 * The folders of an EWS mailbox under its message-folder root, found with one deep FindFolders traversal
 * a page at a time, as folders of the mailbox store: a well-known folder (inbox, drafts, calendar, ...) gets
 * its system type, any other its kind's other-folder type by its folder class (a folder with no class holds
 * mail); folders of other classes are left out. Each is named by its folder id's unique id.
 */
class EWSListFolders(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory) {

    /** One folder: its mailbox type, unique id, display name and its parent's unique id. */
    data class EWSFolder(val type: Int, val serverId: String, val name: String, val parentId: String?)

    /**
     * Exceptions other than a refused well-known bind, for example during the traversal, propagate
     * to the caller.
     */
    fun folders(): List<EWSFolder> {
        val service = service()
        // The well-known folders the server has, by unique id; one it lacks is refused and left out.
        val wellKnown = WELL_KNOWN.mapNotNull { (name, type) ->
            try {
                // Only the id is requested, because this bind just maps the well-known name to its
                // unique id.
                Folder.bind(service, name, PropertySet.IdOnly).id.uniqueId to type
            } catch (e: ServiceResponseException) {
                null
            }
        }.toMap()
        val view = FolderView(PAGE_SIZE)
        /**
         * Deep traversal returns folders at every level, not just the root's children. parentId
         * lets the caller rebuild the tree.
         */
        view.traversal = FolderTraversal.Deep
        /**
         * FolderClass is requested because it decides the type of folders that are not well known.
         */
        view.propertySet = PropertySet(BasePropertySet.IdOnly, FolderSchema.DisplayName, FolderSchema.ParentFolderId, FolderSchema.FolderClass)
        val folders = ArrayList<EWSFolder>()
        do {
            val page = service.findFolders(WellKnownFolderName.MsgFolderRoot, view)
            for (folder in page.folders) {
                val id = folder.id.uniqueId
                // The well-known map takes priority over the class, and a null class counts as
                // mail. Any class not in CLASS_TYPES drops the folder, including an IPF.Note
                // subclass, since the match is exact.
                val type = wellKnown[id] ?: CLASS_TYPES[folder.folderClass ?: MAIL_CLASS] ?: continue
                folders += EWSFolder(type, id, folder.displayName, folder.parentFolderId?.uniqueId)
            }
            // The offset follows the server's next-page offset, so 1200 folders arrive as pages of
            // 500, 500 and 200.
            view.offset = page.nextPageOffset ?: 0
        } while (page.isMoreAvailable)
        return folders
    }

    private companion object {
        /**
         * Folders per FindFolders page.
         */
        const val PAGE_SIZE = 500
        const val MAIL_CLASS = "IPF.Note"

        /** The mailbox types of the well-known folders. */
        val WELL_KNOWN = mapOf(
            WellKnownFolderName.Inbox to 0, WellKnownFolderName.Drafts to 3, WellKnownFolderName.Outbox to 4,
            WellKnownFolderName.SentItems to 5, WellKnownFolderName.DeletedItems to 6, WellKnownFolderName.JunkEmail to 7,
            WellKnownFolderName.Calendar to 65, WellKnownFolderName.Contacts to 66, WellKnownFolderName.Tasks to 67,
            WellKnownFolderName.Notes to 72,
        )

        /** The mailbox types of the other folders, by folder class: mail, calendar, contacts, tasks, notes. */
        val CLASS_TYPES = mapOf(MAIL_CLASS to 1, "IPF.Appointment" to 70, "IPF.Contact" to 80, "IPF.Task" to 71, "IPF.StickyNote" to 73)
    }
}
