/*
 * Starts the desktop program twice on the same temporary data directory. The folder repository
 * keeps the favourite folder order and each folder's expand state, and the preference repository
 * reads them back. The first run sets an order, adds and removes a favourite, and toggles expand
 * flags, then is closed before the second start on the same directory reads the expand state.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.data.model.MailboxProxy
import com.brivirix.hd3.domain.model.virtual.FavoriteOrder
import com.brivirix.hd3.domain.model.virtual.Folder
import com.brivirix.hd3.domain.status.UiFolderType
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import so.rework.app.desktop.Main

/** Favourite folders keep the user's order, and their expand state outlives a restart. */
class FolderRepositoryImplTest {
    @Test
    fun `favourites are ordered, added and removed, and their expand state is read back after a restart`(@TempDir home: File) = runBlocking {
        val dataDir = File(home, "data")
        val first = Main.start(dataDir)
        val folders = first.domainFactory.folderRepository
        val inbox = Folder(id = 11L, accountId = 1L, name = "Inbox", type = UiFolderType.toFolderType(0))
        val sent = Folder(id = 12L, accountId = 1L, name = "Sent", type = UiFolderType.toFolderType(5))
        // Sets the starting order to Sent, then Inbox.
        folders.updateFavoriteOrder(listOf(sent, inbox))
        // Adding with true puts id 13 after the existing entries, and removing id 12 with false
        // then leaves Inbox followed by 13, as asserted below.
        folders.changeFavoriteOrder(MailboxProxy().apply { id = 13L; type = 1 }, true)
        folders.changeFavoriteOrder(MailboxProxy().apply { id = 12L; type = 5 }, false)
        folders.updateFavoriteExpand(inbox, true)
        folders.updateFavoriteExpand(sent, true)
        // Sent's expand flag is set and then cleared, so only Inbox's id 11 stays in the stored
        // list.
        folders.updateFavoriteExpand(sent, false)
        assertEquals(
            listOf(FavoriteOrder(UiFolderType.toFolderType(0), 11L), FavoriteOrder(UiFolderType.toFolderType(1), 13L)),
            first.domainFactory.preferenceRepository.folderFavoriteOrders.orders,
        )
        first.close()

        val again = Main.start(dataDir)
        try {
            // knownFolderExpandIds is a comma-joined string of ids; empty pieces are dropped so
            // that an empty value or a trailing comma does not count as an id.
            assertEquals(listOf("11"), again.domainFactory.preferenceRepository.knownFolderExpandIds.split(",").filter { it.isNotEmpty() })
        } finally {
            again.close()
        }
    }
}
