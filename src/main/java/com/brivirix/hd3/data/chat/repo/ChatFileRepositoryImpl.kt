/*
 * Keeps chat file rows in the database in step with the cached files on disk. A parent is matched
 * by its raw id and its type ordinal. Replacing a parent's files first notes which old rows have
 * keys missing from the new list, then rewrites all of the parent's rows in one transaction, then
 * deletes cache for the noted rows. Per-file disk deletion checks how many rows still link to the
 * same chat room and key. Invalidation and the directory wipes remove cache without that check.
 */
package com.brivirix.hd3.data.chat.repo

import android.content.Context
import app.rendavan.desktop.schema.ChatFileQueries
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.toChatFileEntity
import com.brivirix.hd3.data.extension.toModel
import com.brivirix.hd3.data.model.toChatFile
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.ChatFileEntity
import com.brivirix.hd3.domain.entity.ChatParent
import com.brivirix.hd3.domain.manager.FileManager
import com.brivirix.hd3.domain.model.chat.ChatFileChange
import com.brivirix.hd3.domain.model.chat.ChatFileParent
import com.brivirix.hd3.domain.model.chat.ChatFileParentType
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile
import com.brivirix.hd3.domain.repository.ChatFileRepository

class ChatFileRepositoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase,
    private val fileManager: FileManager,
) : ChatFileRepository {
    /**
     * A getter, so each access reads database.chatFileQueries again rather than holding one
     * reference.
     */
    private val chatFileQueries: ChatFileQueries
        get() = database.chatFileQueries

    override fun getChatDraftFiles(parent: ChatFileParent): List<ChatFileEntity> {
        // The parent type is stored and matched by its enum ordinal, so reordering
        // ChatFileParentType constants would change which stored rows match.
        return chatFileQueries.getDraftFiles(parent.rawId, parent.type.ordinal.toLong())
            .executeAsList()
            .map { file ->
                file.toChatFileEntity()
            }
    }

    override fun updateDraftFiles(
        parent: ChatFileParent,
        chatRoomId: Long,
        accountKey: Long,
        files: List<ChatRemoteFile>,
    ) {
        // Old rows are read before the transaction because its delete would make them unreadable
        // afterwards.
        val fileItems = getChatDraftFiles(parent)
        val removeItems = fileItems.toMutableList()
        // Keeps only old rows whose fileKey is absent from the new list; with old keys A and B and
        // new keys B and C, only A remains.
        removeItems.removeAll {
            files.any { subitem -> subitem.key == it.fileKey }
        }

        chatFileQueries.transaction {
            chatFileQueries.deleteFiles(parent.rawId, parent.type.ordinal.toLong())
            files.forEach {
                val chatFile = it.toChatFile(parent, chatRoomId, accountKey)
                chatFileQueries.insert(
                    chatFile.toModel()
                )
            }
        }

        // Runs after the transaction commits, so link counts already include the new rows and
        // exclude the deleted ones; A's cache goes only if no other row still links to it.
        deleteOnlyFiles(removeItems)
    }

    override fun getChatFiles(parent: ChatFileParent): List<ChatFileEntity> {
        return chatFileQueries.getFilesByChatParentId(parent.rawId, parent.type.ordinal.toLong())
            .executeAsList()
            .map {
                it.toChatFileEntity()
            }
    }

    fun getChatFileById(rawId: Long): ChatFileEntity? {
        val file = chatFileQueries.getFileById(rawId)
            .executeAsOneOrNull() ?: return null

        return file.toChatFileEntity()
    }

    override fun updateFiles(
        parent: ChatFileParent,
        chatRoomId: Long,
        accountKey: Long,
        files: List<ChatRemoteFile>,
    ) {
        val fileItems = getChatFiles(parent)
        val removeItems = fileItems.toMutableList()
        removeItems.removeAll {
            files.any { subitem -> subitem.key == it.fileKey }
        }

        chatFileQueries.transaction {
            chatFileQueries.deleteFiles(parent.rawId, parent.type.ordinal.toLong())
            files.forEach {
                val chatFile = it.toChatFile(parent, chatRoomId, accountKey)
                chatFileQueries.insert(
                    chatFile.toModel()
                )
            }
        }

        // Delete unlinked files.
        deleteOnlyFiles(removeItems)
    }

    override fun insertFiles(parent: ChatFileParent, files: List<ChatFileEntity>) {
        chatFileQueries.transaction {
            files.forEach {
                // Mutates the caller's entities by setting their parent before each insert.
                it.parent = parent
                chatFileQueries.insert(
                    it.toModel()
                )
            }
        }
    }

    override fun deleteFiles(parent: ChatFileParent): Boolean {
        val files = getChatFiles(parent)
        // Rows are deleted before the disk cleanup so that their own links are not counted against
        // removing the cache.
        chatFileQueries.deleteFiles(parent.rawId, parent.type.ordinal.toLong())

        deleteOnlyFiles(files)

        return true
    }

    fun deleteOnlyFileById(fileRawId: Long): Boolean {
        val fileEntity = getChatFileById(fileRawId) ?: return false
        // The row still exists here and is counted by countLinkFile, so ownLinks is 1 to let the
        // cache go when this row is its only link.
        deleteFile(fileEntity, 1)
        return false
    }

    override fun deleteOnlyFiles(
        files: List<ChatFileEntity>,
    ): Boolean {
        files.forEach {
            deleteFile(it)
        }
        return true
    }

    fun countLinkFile(file: ChatFileEntity): Int {
        // Counts rows sharing the entity's chat room and file key, which is how cached files are
        // addressed on disk.
        return chatFileQueries.countLinkFile(file.chatRoomId, file.fileKey).executeAsOne().toInt()
    }

    fun deleteOnlyFiles(parent: ChatFileParent): Boolean {
        val files = getChatFiles(parent)
        // Rows stay in the database, so each file passes how many of this parent's rows share its
        // room and key as ownLinks. If two such rows exist, a link count of 2 deletes the cache
        // but a count of 3 keeps it.
        files.forEach { file ->
            deleteFile(file, files.count { it.chatRoomId == file.chatRoomId && it.fileKey == file.fileKey })
        }
        return true
    }

    override fun deleteOnlyFilesByChatRoomId(chatRoomId: Long): Boolean {
        val fileDir = fileManager.getChatRoomFileDir(chatRoomId)
        // Removes the whole room directory without checking links or touching any rows.
        fileDir.deleteRecursively()

        return true
    }

    /**
     * The default ownLinks of 0 suits callers that have already deleted the rows being cleaned up.
     */
    private fun deleteFile(fileEntity: ChatFileEntity, ownLinks: Int = 0) {
        val file = fileManager.createChatFile(fileEntity.chatRoomId, fileEntity.fileKey)
        val previewFile = fileManager.createChatFilePreview(fileEntity.chatRoomId, fileEntity.fileKey)

        // Cached files are keyed by chat room and file key, not by row, so other rows can share
        // the same file on disk. The link count is checked only when something exists on disk, and
        // files are removed only when no row other than the caller's own rows still links to that key.
        if (file.exists() || previewFile.exists()) {
            val linkCount = countLinkFile(fileEntity)

            if (linkCount <= ownLinks) {
                file.delete()
                previewFile.delete()
            }
        }
    }

    fun deleteAllFiles() {
        val file = fileManager.getChatFileDir()
        // Wipes the entire chat file directory; database rows are left in place.
        file.deleteRecursively()
    }

    override suspend fun invalidFiles(chatParent: ChatParent, files: List<ChatFileChange>) {
        if (files.isEmpty()) {
            return
        }

        // Sorting newest first before distinctBy keeps the latest change per digest. Given changes
        // (d1, t5) and (d1, t9), only t9 is applied.
        val filteredFiles = files
            .sortedByDescending { it.updateTime }
            .distinctBy { it.digest }
        try {
            filteredFiles.forEach {
                if (it.digest.isNotBlank()) {
                    // The count is read before the update runs, so it reflects matching rows as
                    // they were. A positive count deletes the cache without any link check.
                    val count = chatFileQueries.countInvalidFiles(chatParent.chatRoomId, it.digest, it.updateTime).executeAsOne()
                    chatFileQueries.invalidFiles(it.dimension, it.updateTime, chatParent.chatRoomId, it.digest, it.updateTime)
                    if (count > 0L) {
                        // remove cache from file system.
                        val chatFile = fileManager.createChatFile(chatParent.chatRoomId, it.digest)
                        val previewFile = fileManager.createChatFilePreview(chatParent.chatRoomId, it.digest)
                        chatFile.delete()
                        previewFile.delete()
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the loop for the remaining digests and is only logged. Updates
            // already made are kept because there is no transaction.
            LogTimber.wtf(e)
        }
    }

    fun getChatFiles(chatRoomId: Long, parentType: ChatFileParentType?): List<ChatFileEntity> {
        if (parentType != null) {
            return chatFileQueries.getFiles(chatRoomId, parentType.ordinal.toLong()).executeAsList()
                .map {
                    it.toChatFileEntity()
                }
        }
        return chatFileQueries.getFiles(chatRoomId, null).executeAsList()
            .map {
                it.toChatFileEntity()
            }
    }

    override fun getChatFilesMap(
        chatRoomId: Long,
        parentType: ChatFileParentType
    ): Map<Long, List<ChatFileEntity>> {
        return chatFileQueries.getFiles(chatRoomId, parentType.ordinal.toLong())
            .executeAsList()
            .map {
                it.toChatFileEntity()
            }.groupBy {
                // Groups rows by parent raw id. A row without a parent throws the value from
                // NPDebug.shouldNotBeHere().
                it.parent?.rawId ?: throw NPDebug.shouldNotBeHere()
            }
    }

    fun getChatAllFile() : List<ChatFileEntity> {
        // Loads every chat file row across all rooms and parents.
        return chatFileQueries.getAllFiles().executeAsList()
            .map {
                it.toChatFileEntity()
            }
    }
}
