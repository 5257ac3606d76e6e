/*
 * Keeps chat items of one kind in a local SQL database and merges them with server data, attaching
 * files, sender members, system-message members and link previews when reading. Reads run a query,
 * turn the row into T with the adapter's createChatItem, then fill related data through
 * createChatItemExtra or getChatItems. Writes (pending sends, drafts, edits, remote updates) build
 * a local item with the adapter, turn it into a row with toModel, then insert or overwrite the
 * row. Files are kept in step through ChatFileRepository, keyed by ChatFileParent of the item's
 * raw id and the adapter's type. Inserts that need the new row id read selectLastInsertedRowId
 * inside the same transaction as the insert.
 */
package com.brivirix.hd3.data.chat.repo

import android.content.Context

import app.rendavan.desktop.schema.ChatFileQueries
import app.rendavan.desktop.schema.ChatItem
import app.rendavan.desktop.schema.ChatItemQueries

import com.google.common.collect.Lists
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.chat.repo.adapter.ChatItemRepoAdapter
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.toModel
import com.brivirix.hd3.data.model.toChatFile
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.ChatFileEntity
import com.brivirix.hd3.domain.entity.ChatItemEntity
import com.brivirix.hd3.domain.entity.ChatLinkPreviewEntity
import com.brivirix.hd3.domain.entity.ChatMemberEntity
import com.brivirix.hd3.domain.entity.ChatParent
import com.brivirix.hd3.domain.entity.createDraftId
import com.brivirix.hd3.domain.model.chat.ChatDraftStatus
import com.brivirix.hd3.domain.model.chat.ChatFileParent
import com.brivirix.hd3.domain.model.chat.ChatItemFlags
import com.brivirix.hd3.domain.model.chat.ChatItemParentType
import com.brivirix.hd3.domain.model.chat.ChatItemSendStatus
import com.brivirix.hd3.domain.model.chat.ChatParentMetaData
import com.brivirix.hd3.domain.model.chat.ChatReaction
import com.brivirix.hd3.domain.model.chat.toSerialize
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile
import com.brivirix.hd3.domain.model.chat.ChatRemoteItem
import com.brivirix.hd3.domain.model.chat.ChatSystem
import com.brivirix.hd3.domain.model.chat.ChatSystemType
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl
import com.brivirix.hd3.domain.model.chat.MessageWithMentions
import com.brivirix.hd3.domain.repository.ChatFileRepository
import com.brivirix.hd3.domain.repository.ChatItemRepository
import com.brivirix.hd3.domain.repository.ChatLinkPreviewRepository
import com.brivirix.hd3.domain.repository.ChatMemberRepository

import java.util.UUID

/**
 * Generic over the item entity type; the adapter decides which rows are queried and how rows and
 * remote items turn into T, and its type tags every file parent built here.
 */
class ChatItemRepositoryImpl<T : ChatItemEntity>(
    private val context: Context,
    private val database: RendaVanDatabase,
    chatItemAdapter: ChatItemRepoAdapter<out T>,
    private val chatFileRepository: ChatFileRepository,
    private val chatMemberRepository: ChatMemberRepository,
    private val previewRepository: ChatLinkPreviewRepository,
): ChatItemRepository<T> {

    /**
     * The constructor takes an out-projected adapter; this cast lets the class pass T back into
     * adapter methods such as toLocalItem results and createChatItem.
     */
    private val chatItemAdapter: ChatItemRepoAdapter<T> = chatItemAdapter as ChatItemRepoAdapter<T>

    /**
     * Read from the database on each access rather than held in a field.
     */
    private val chatItemQueries: ChatItemQueries
        get() = database.chatItemQueries


    private val chatFileQueries: ChatFileQueries
        get() = database.chatFileQueries

    /**
     * Looks up one row by local raw id; returns null when no row matches, otherwise the item with
     * files and members filled as requested.
     */
    override fun findChatItemByRawId(
        chatRawId: Long,
        withFile: Boolean,
        withMember: Boolean
    ): T? {
        val item = chatItemQueries.getItem(chatRawId).executeAsOneOrNull() ?: return null
        return createChatItemExtra(chatItemAdapter.createChatItem(item), withFile, withMember)
    }

    /**
     * Fills the related data of an item in place and returns the same instance. Drafts read files
     * from the draft file store, other items from the normal store; withFile false sets files to
     * an empty list. withMember false clears senderMember but leaves any system members untouched.
     */
    private fun createChatItemExtra(chatItem: T, withFile: Boolean, withMember: Boolean): T {
        chatItem.files = if (withFile) {
            if (chatItem.draftStatus == ChatDraftStatus.Draft) {
                chatFileRepository.getChatDraftFiles(
                    ChatFileParent(
                        parentItemId = chatItem.rawId,
                        type = chatItemAdapter.type
                    )
                )
            } else {
                chatFileRepository.getChatFiles(
                    ChatFileParent(
                        parentItemId = chatItem.rawId,
                        type = chatItemAdapter.type
                    )
                )
            }
        } else emptyList()

        if (withMember) {
            chatItem.senderMember = chatMemberRepository.findMember(chatItem.accountKey, chatItem.sender)
        } else {
            chatItem.senderMember = null
        }

        // Set the receiver of the system message.
        if (withMember) {
            // System messages list member emails; they are resolved in one findMembers call, and
            // the single who email is resolved separately into whoUser.
            val memberOfSystems = chatItem.system?.emails?.run {
                chatMemberRepository.findMembers(chatItem.accountKey, this)
            }
            chatItem.system?.members = memberOfSystems
            chatItem.system?.who?.run {
                chatItem.system?.whoUser = chatMemberRepository.findMember(
                    chatItem.accountKey,
                    this
                )
            }
        }

        return chatItem
    }

    /**
     * An empty reaction list writes an empty string rather than a serialized empty list.
     */
    fun updateReactions(chatItemRawId: Long, reactions: List<ChatReaction>) {
        if (reactions.isEmpty()) {
            chatItemQueries.updateReaction("", chatItemRawId)
        } else {
            chatItemQueries.updateReaction(reactions.toSerialize(), chatItemRawId)
        }
    }

    /**
     * Blank server ids return null without a query, so unsent items whose server id is blank are
     * never found this way.
     */
    override fun findChatItemByServerId(serverId: String, withFile: Boolean, withMember: Boolean): T? {
        if (serverId.isBlank()) {
            return null
        }

        val item = chatItemQueries.getItemByServerId(serverId).executeAsOneOrNull() ?: return null
        return createChatItemExtra(chatItemAdapter.createChatItem(item), withFile, withMember)
    }

    /**
     * Replaces the content, sets flags to the Edit ordinal, then brings the item's files in line
     * with the given remote list. Flags are stored as ordinals, so reordering ChatItemFlags
     * changes what stored values mean.
     */
    override fun editChatItem(chatItem: T, message: String, chatFiles: List<ChatRemoteFile>) {
        chatItemQueries.updateChatItem(
            content = message,
            flags = ChatItemFlags.Edit.ordinal.toLong(),
            _id = chatItem.rawId
        )
        chatFileRepository.updateFiles(
            parent = ChatFileParent(chatItem.rawId, chatItemAdapter.type),
            chatRoomId = chatItem.chatRoomId,
            accountKey = chatItem.accountKey,
            remoteFiles = chatFiles
        )
    }

    /**
     * Loads the local items of the parent without extras and uses the oldest of them by createTime
     * as a cut-off, so remote items older than the local window are not added. With no local items
     * the cut-off is null and this behaves like syncItems.
     */
    suspend fun syncChangedItems(
        accountKey: Long,
        chatRoomId: Long,
        parent: ChatParent,
        remoteItems: List<ChatRemoteItem>
    ): Boolean {
        val cursor = getChatItems(
            accountKey = accountKey,
            chatRoomId = chatRoomId,
            parent = parent,
            withFiles = false,
            withMember = false,
            withPreview = false
        )

        // Example: local createTimes 100, 150 and 200 pick the item at 100 as the cut-off.
        val limitedItem = cursor.minByOrNull { it.createTime }

        return syncItemsInternal(
            accountKey,
            parent,
            cursor,
            limitedItem,
            remoteItems
        )
    }

    /**
     * Same as syncChangedItems but with no cut-off, so every remote item not already stored by
     * server id is added.
     */
    suspend fun syncItems(
        accountKey: Long,
        chatRoomId: Long,
        parent: ChatParent,
        remoteItems: List<ChatRemoteItem>
    ): Boolean {
        val cursor = getChatItems(
            accountKey = accountKey,
            chatRoomId = chatRoomId,
            parent = parent,
            withFiles = false,
            withMember = false,
            withPreview = false
        )

        return syncItemsInternal(
            accountKey,
            parent,
            cursor,
            null,
            remoteItems
        )
    }

    /**
     * Merges remote items into local rows: adds new ones, updates changed ones, removes deleted
     * ones and reconciles files by fileKey. Returns true when anything was added or updated.
     */
    suspend fun syncItemsInternal(
        accountKey: Long,
        chatParent: ChatParent,
        localItems: List<ChatItemEntity>,
        limitedItem: ChatItemEntity?,
        remoteMessage: List<ChatRemoteItem>
    ) : Boolean {
        val roomId = chatParent.chatRoomId

        // 1. Add items
        val addItems = remoteMessage.toMutableList()
        // With a cut-off at createTime 100, a remote item created at 90 is dropped, one at 120 is
        // dropped only if its server id is already stored, and one at 120 not stored is kept for
        // insert.
        if (limitedItem != null) {
            addItems.removeAll {
                if (limitedItem.createTime <= it.createdTime) {
                    // make sure exist
                    localItems.any { m ->
                        m.serverId == it.serverId
                    }
                } else {
                    true
                }
            }
        } else {
            addItems.removeAll {
                localItems.any { m ->
                    m.serverId == it.serverId
                }
            }
        }
        // Remote items already flagged Delete are never inserted.
        addItems.removeAll { it.status == ChatItemFlags.Delete }

        // Only in the cut-off mode, UpdateFile system items among the new ones name file digests
        // that are passed to invalidFiles; otherwise an empty list is passed.
        val invalidDigests = if (limitedItem != null) {
            addItems
                .filter { it.system?.type == ChatSystemType.UpdateFile }
                .flatMap { it.system?.changes?.files.orEmpty() }
        } else emptyList()
        chatFileRepository.invalidFiles(chatParent, invalidDigests)

        // 2. Update items
        val updateItems = remoteMessage.mapNotNull {
            val item = localItems.firstOrNull { e ->
                e.chatRoomId == it.chatRoomId
                        && e.serverId == it.serverId
                        && e.updateTime != it.updateTime
            }

            if (item != null) {
                Triple(
                    item.rawId,
                    chatItemAdapter.toLocalItem(
                        it,
                        roomId,
                        accountKey,
                        item.metaData
                    ),
                    chatFileRepository.getChatFiles(ChatFileParent(item.rawId, chatItemAdapter.type)).isNotEmpty()
                )
            } else {
                null
            }
        }

        // Items with files are inserted later, one at a time, because each file row needs the
        // item's new raw id.
        val addItemsWithoutFile = addItems.filter { it.files.isNullOrEmpty() }
        val addItemsWithFile = addItems.filter { !it.files.isNullOrEmpty() }

        // An update touches files when files exist either locally or remotely; only updates with
        // neither are done in the first transaction.
        val updateItemsFirst = updateItems.filter { !it.third && it.second.files.isNullOrEmpty() }
        val updateItemsWithFile = updateItems.filter { it.third || !it.second.files.isNullOrEmpty() }

        // First transaction: plain inserts plus updates without files; a Delete-flagged update
        // removes the row instead of rewriting it.
        chatItemQueries.transaction {
            addItemsWithoutFile
                .map {
                    chatItemAdapter.toLocalItem(it, roomId, accountKey, null).toModel()
                }.forEach {
                    chatItemQueries.insert(it)
                }

            updateItemsFirst.forEach { updateItem ->
                val item = updateItem.second

                if (item.flags == ChatItemFlags.Delete) {
                    chatItemQueries.deleteById(updateItem.first)
                } else {
                    updateChatItem(item.toModel(), updateItem.first)
                }
            }
        }

        if (limitedItem != null) {
            LogTimber.tag("rework-chat").v("syncChangedMessages [add:%d, updatedItem:%d]", addItems.size, updateItems.size)
        } else {
            LogTimber.tag("rework-chat").v("syncMessages [add:%d, updatedItem:%d]", addItems.size, updateItems.size)
        }

        // Collects file entities whose rows are removed below so their stored data can be dropped
        // after the transactions end.
        val deleteFiles = Lists.newArrayList<ChatFileEntity>()
        // 3. Add/Update items with file
        chatItemQueries.transaction {
            // The insert and the last-row-id read share one transaction so the id belongs to this
            // insert; each remote file becomes a file row under that id.
            addItemsWithFile.forEach { addItem ->
                val chatItem = chatItemAdapter.toLocalItem(addItem, roomId, accountKey, null)
                chatItemQueries.insert(chatItem.toModel())
                val rawId = chatItemQueries.selectLastInsertedRowId().executeAsOne()

                if (addItem.status != ChatItemFlags.Delete) {
                    addItem.files?.forEach {
                        val file = it.toChatFile(
                            ChatFileParent(rawId, chatItemAdapter.type),
                            roomId,
                            accountKey
                        )
                        chatFileQueries.insert(file.toModel())
                    }
                }
            }
        }

        // For each changed item with files, compare local and remote file lists by fileKey.
        chatFileQueries.transaction {
            updateItemsWithFile.forEach { updateItem ->
                val rawId = updateItem.first
                val item = updateItem.second
                // A remote item whose files are null is skipped, leaving both its file rows and
                // its item row unchanged.
                val remoteItems = item.files?.toMutableList() ?: return@forEach
                val remoteChatParent = ChatFileParent(rawId, chatItemAdapter.type)
                val cursor = chatFileRepository.getChatFiles(remoteChatParent)
                val deleteItems = cursor.toMutableList()
                val addItems = remoteItems.toMutableList()

                // A deleted item has all its local files queued and their rows removed, then the
                // loop moves to the next item.
                if (item.flags == ChatItemFlags.Delete) {
                    deleteFiles.addAll(deleteItems)
                    deleteItems.forEach {
                        chatFileQueries.deleteById(it.rawId)
                    }
                    return@forEach
                }

                // Example: local keys a and b, remote keys b and c; c is inserted and a is
                // deleted, b stays.
                addItems.removeAll { atm ->
                    cursor.any { atmi ->
                        atmi.fileKey == atm.fileKey
                    }
                }
                deleteItems.removeAll { dtm ->
                    remoteItems.any { atmi ->
                        atmi.fileKey == dtm.fileKey
                    }
                }

                deleteFiles.addAll(deleteItems)
                addItems.forEach {
                    chatFileQueries.insert(it.toModel())
                }
                deleteItems.forEach {
                    chatFileQueries.deleteById(it.rawId)
                }

                if (item.flags == ChatItemFlags.Delete) {
                    chatItemQueries.deleteById(rawId)
                } else {
                    updateChatItem(item.toModel(), rawId)
                }
            }
        }
        // Drops the stored data of every file whose row was removed during the sync.
        chatFileRepository.deleteOnlyFiles(deleteFiles)

        // This addItems is the outer list of new items, not the per-item list shadowed inside the
        // loop above.
        return addItems.isNotEmpty() || updateItems.isNotEmpty()
    }

    /**
     * Writes every column of the row for the given id, so any field left unset in the item
     * overwrites the stored value.
     */
    private fun updateChatItem(chatItem: ChatItem, id: Long) {
        chatItemQueries.updateById(
            accountKey = chatItem.accountKey,
            chatRoomId = chatItem.chatRoomId,
            sender = chatItem.sender,
            content = chatItem.content,
            messageId = chatItem.messageId,
            contentType = chatItem.contentType,
            createdTime = chatItem.createdTime,
            sendStatus = chatItem.sendStatus,
            contentId = chatItem.contentId,
            flags = chatItem.flags,
            hasAttachment = chatItem.hasAttachment,
            commentCount = chatItem.commentCount,
            metaData = chatItem.metaData,
            updatedTime = chatItem.updatedTime,
            reactions = chatItem.reactions,
            systemInfo = chatItem.systemInfo,
            chatReply = chatItem.chatReply,
            mentions = chatItem.mentions,
            draftStatus = chatItem.draftStatus,
            linkPreviewUrl = chatItem.linkPreviewUrl,
            parentType = chatItem.parentType,
            parentId = chatItem.parentId,
            _id = id
        )
    }

    /**
     * Sets the flag ordinal; a Delete flag also removes the item's files. Always returns true.
     */
    fun updateChatItemFlag(chatRawId: Long, flags: ChatItemFlags): Boolean {
        chatItemQueries.updateChatItemFlag(flags.ordinal.toLong(), chatRawId)

        if (flags == ChatItemFlags.Delete) {
            chatFileRepository.deleteFiles(ChatFileParent(chatRawId, chatItemAdapter.type))
        }

        return true
    }

    /**
     * Matches the pending row by client id and rewrites it with the server's version, keeping the
     * row's metadata. A null room id becomes 0, and files are updated only when the remote item
     * carries a file list.
     */
    fun updatePendingChatItem(clientMessageId: String, chatItem: ChatRemoteItem) {
        val item = chatItemQueries.getItemByClientId(clientMessageId).executeAsOneOrNull()

        LogTimber.tag("rework-chat").v("updatePendingChatItem TID:%s, CID:%s, MID:%s, found = %b",
            Thread.currentThread(), clientMessageId, chatItem.serverId, item != null)

        if (item != null) {
            val chatRoomId = item.chatRoomId
            val message = chatItemAdapter.toLocalItem(
                chatItem,
                chatRoomId ?: 0L,
                item.accountKey,
                ChatParentMetaData.of(item.metaData)
            )
            updateChatItem(message.toModel(), item._id)
            if (chatItem.files != null) {
                chatFileRepository.updateFiles(
                    parent = ChatFileParent(item._id, chatItemAdapter.type),
                    chatRoomId = chatRoomId ?: 0L,
                    accountKey = item.accountKey,
                    remoteFiles = chatItem.files!!
                )
            }
        }
    }

    /**
     * The draft's client id is derived from the parent, so each parent has at most one draft found
     * this way; it is removed with its files.
     */
    fun deleteDraftChatItem(chatParent: ChatParent) {
        findChatItemByClientId(
            chatParent.chatRoomId,
            chatParent.createDraftId()
        )?.let {
            deleteChatItem(it.rawId)
        }
    }

    /**
     * Builds a draft item with no link preview; a null chatItem inserts a new row, otherwise the
     * existing row id is overwritten. A non-empty file list updates the draft files, an empty one
     * removes all files of the draft.
     */
    override fun insertOrUpdateDraftChatItem(
        chatItem: T?,
        clientId: String,
        chatParent: ChatParent,
        sender: String,
        message: MessageWithMentions,
        chatFiles: List<ChatRemoteFile>,
        replyChatItem: ChatItemEntity?,
    ) {
        val accountKey = chatParent.accountKey
        val chatRoomId = chatParent.chatRoomId
        val newItem = chatItemAdapter.createChatItem(
            chatParent = chatParent,
            sender = sender,
            clientId = clientId,
            previewUrl = null,
            chatFiles = chatFiles,
            replyChatItem = replyChatItem,
            message = message,
            draftStatus = ChatDraftStatus.Draft
        )

        val itemRawId = if (chatItem == null) {
            // Stays -1 until the transaction sets it from the new row.
            var id = -1L
            chatItemQueries.transaction {
                chatItemQueries.insert(newItem.toModel())
                id = chatItemQueries.selectLastInsertedRowId().executeAsOne()
            }
            id
        } else {
            updateChatItem(newItem.toModel(), chatItem.rawId)
            chatItem.rawId
        }

        if (chatFiles.isNotEmpty()) {
            chatFileRepository.updateDraftFiles(
                parent = ChatFileParent(itemRawId, chatItemAdapter.type),
                chatRoomId = chatRoomId,
                accountKey = accountKey,
                remoteFiles = chatFiles
            )
        } else {
            chatFileRepository.deleteFiles(ChatFileParent(itemRawId, chatItemAdapter.type))
        }
    }

    /**
     * Stores a new outgoing item with a fresh random client id, then links its files under the new
     * row id. Returns the contentId the adapter put on the created item.
     */
    fun insertPendingChatItem(
        chatParent: ChatParent,
        sender: String,
        message: MessageWithMentions,
        previewUrl: LinkPreviewUrl?,
        chatFiles: List<ChatRemoteFile>,
        replyChatItem: ChatItemEntity?
    ): String {
        val accountKey = chatParent.accountKey
        val chatRoomId = chatParent.chatRoomId
        val clientId = UUID.randomUUID().toString()
        val chatItem = chatItemAdapter.createChatItem(
            chatParent = chatParent,
            sender = sender,
            clientId = clientId,
            previewUrl = previewUrl,
            chatFiles = chatFiles,
            replyChatItem = replyChatItem,
            message = message,
            draftStatus = ChatDraftStatus.None
        )

        // Stays -1 until the transaction sets it from the new row.
        var insertId = -1L

        chatItemQueries.transaction {
            chatItemQueries.insert(chatItem.toModel())
            insertId = chatItemQueries.selectLastInsertedRowId().executeAsOne()
        }

        if (chatFiles.isNotEmpty()) {
            chatFileRepository.updateFiles(
                parent = ChatFileParent(insertId, chatItemAdapter.type),
                chatRoomId = chatRoomId,
                accountKey = accountKey,
                remoteFiles = chatFiles
            )
        }

        return chatItem.contentId
    }

    /**
     * Reads the file list while the item row still exists, then deletes the row and the files'
     * stored data.
     */
    fun deleteChatItem(chatItemRawId: Long) {
        val oldFiles = chatFileRepository.getChatFiles(ChatFileParent(chatItemRawId, chatItemAdapter.type))
        chatItemQueries.deleteById(chatItemRawId)
        chatFileRepository.deleteOnlyFiles(oldFiles)
    }

    /**
     * Finds the local item by the remote item's server id; a blank or unknown id does nothing.
     */
    fun deleteChatItem(chatItem: ChatRemoteItem) {

        LogTimber.tag("rework-chat").v("deleteChatItem TID:%s, MID:%s, chatItem:%s",
            Thread.currentThread(), chatItem.serverId, chatItem)

        findChatItemByServerId(chatItem.serverId)?.let {
            deleteChatItem(it.rawId)
        }
    }

    /**
     * Loads all items for the parent and fills related data in batches: one files map per room,
     * one members query and one previews query, then matches in memory instead of querying per
     * item.
     */
    fun getChatItems(
        accountKey: Long,
        chatRoomId: Long,
        parent: ChatParent,
        withFiles: Boolean,
        withMember: Boolean,
        withPreview: Boolean
    ): List<T> {
        LogTimber.tag("rework-chat").v(">>>> getChatItems roomId = $chatRoomId, parent=$parent, withFiles= $withFiles, withMember =$withMember")
        // The map is keyed by item raw id; an item with no entry gets null files.
        val chatFiles = if (withFiles) {
            chatFileRepository.getChatFilesMap(chatRoomId, chatItemAdapter.type)
        } else emptyMap()

        val result = chatItemAdapter.queryChatItems(accountKey, chatRoomId, parent)
        val chatItems = ArrayList<T>()

        if (result.isNotEmpty()) {
            LogTimber.tag("rework-chat")
                .v(">>>> getChatItems cursor [size:${result.size}, accountKey:${accountKey}]")
            val emails = ArrayList<String>()
            val prepareLinks = LinkedHashSet<LinkPreviewUrl>()
            val members: List<ChatMemberEntity>
            val linkPreviews: List<ChatLinkPreviewEntity>

            // Emails and preview urls are gathered only when members or previews are asked for;
            // both lists are then loaded together.
            if (withMember || withPreview) {
                for (item in result) {
                    val sender = item.sender
                    if (sender != null) {
                        // Emails are kept unique so the members query receives each address once.
                        if (!emails.contains(sender)) {
                            emails.add(sender)
                        }
                    }

                    val systemInfo = item.systemInfo
                    if (!systemInfo.isNullOrBlank()) {
                        val chatSystem = ChatSystem.of(systemInfo)
                        chatSystem?.emails?.forEach {
                            if (!emails.contains(it)) {
                                emails.add(it)
                            }
                        }
                        chatSystem?.who?.let { email ->
                            emails.add(email)
                        }

                    }

                    val linkPreviewUrl = item.linkPreviewUrl
                    if (!linkPreviewUrl.isNullOrBlank()) {
                        prepareLinks.add(LinkPreviewUrl(linkPreviewUrl))
                    }
                }

                members = chatMemberRepository.findMembers(accountKey, emails)
                linkPreviews = previewRepository.findPreviews(prepareLinks)
            } else {
                members = emptyList()
                linkPreviews = emptyList()
            }

            // Each row becomes T; members and previews are matched by email and url from the
            // preloaded lists, and unmatched ones are left null.
            for (item in result) {
                val chatItem = chatItemAdapter.createChatItem(item)
                if (withFiles) {
                    chatItem.files = chatFiles[chatItem.rawId]
                }
                if (withMember) {
                    chatItem.senderMember = members.firstOrNull {
                        chatItem.sender == it.email
                    }

                    // Set the receiver of the system message.
                    val memberOfSystems = chatItem.system?.emails?.mapNotNull { email ->
                        members.firstOrNull { member ->
                            email == member.email
                        }
                    }
                    chatItem.system?.members = memberOfSystems
                    chatItem.system?.who?.run {
                        chatItem.system?.whoUser = members.firstOrNull {
                            this == it.email
                        }
                    }
                }

                if (withPreview && chatItem.linkPreviewUrl != null) {
                    chatItem.linkPreview = linkPreviews.firstOrNull {
                        chatItem.linkPreviewUrl?.url == it.url
                    }
                }
                chatItems.add(chatItem)
            }
        }

        return chatItems
    }

    /**
     * Finds the local item by server id, then by client id within the room; returns quietly when
     * neither matches. Keeps the local room, account and metadata, then replaces the files with
     * the remote list, or with none when it is null.
     */
    fun updateChatItem(chatRoomId: Long, chatItem: ChatRemoteItem) {
        LogTimber.tag("rework-chat").v("updateChatItem TID:%s, MID:%s, chatItem:%s",
            Thread.currentThread(), chatItem.serverId, chatItem)
        val item = findChatItemByServerId(chatItem.serverId) ?: chatItem.clientId?.let { clientId ->
            findChatItemByClientId(chatRoomId, clientId)
        } ?: return

        val newMessage = chatItemAdapter.toLocalItem(
            chatItem,
            item.chatRoomId,
            item.accountKey,
            item.metaData
        )
        updateChatItem(newMessage.toModel(), item.rawId)

        chatFileRepository.updateFiles(
            parent = ChatFileParent(item.rawId, chatItemAdapter.type),
            chatRoomId = item.chatRoomId,
            accountKey = item.accountKey,
            remoteFiles = chatItem.files ?: emptyList()
        )
    }

    /**
     * Counts rows by server id, then by client id when that finds none. Example: a pending item
     * with a blank server id and a stored client id gives count 1 and goes to the update path.
     */
    fun insertOrUpdateChatItem(accountKey: Long, chatRoomId: Long, chatItem: ChatRemoteItem) {
        var count = countByServerId(chatRoomId, chatItem.serverId)
        val clientId = chatItem.clientId

        if (count == 0) {
            if (!clientId.isNullOrBlank()) {
                count = countByClientId(chatRoomId, clientId)
            }
        }

        LogTimber.tag("rework-chat").v("insertOrUpdateItem TID:%s, RID:%s, CID:%s, ClientId:%s, count:%d", Thread.currentThread(), chatRoomId, chatItem.serverId, chatItem.clientId, count)

        if (count == 0) {
            // A new item that is already deleted on the server is not stored.
            if (chatItem.status == ChatItemFlags.Delete) {
                return
            }

            val chatMessage = chatItemAdapter.toLocalItem(chatItem, chatRoomId, accountKey, null)
            var insertId = -1L

            chatItemQueries.transaction {
                chatItemQueries.insert(chatMessage.toModel())
                insertId = chatItemQueries.selectLastInsertedRowId().executeAsOne()
            }

            // Files are inserted under the id just read from the same insert transaction.
            chatMessage.files?.run {
                chatFileRepository.insertFiles(ChatFileParent(insertId, chatItemAdapter.type), this)
            }
        } else {
            updateChatItem(chatRoomId, chatItem)
        }
    }

    /**
     * Only Message and Email parents are supported; the room id comes from the parent item found
     * by server id, and other types throw.
     */
    fun findChatRoomIdByChatParent(parentId: String, parentType: ChatItemParentType): Long? {
        return if (parentType == ChatItemParentType.Message || parentType == ChatItemParentType.Email) {
            findChatItemByServerId(parentId)?.chatRoomId
        } else throw NPDebug.shouldNotBeHere()
    }

    /**
     * Reads the parent row of a comment and returns it as a ChatParent, or null when not found;
     * other parent types throw.
     */
    fun getChatParentOfComment(chatRoomId: Long, parentType: ChatItemParentType, parentId: String): ChatParent? {
        when (parentType) {
            ChatItemParentType.Message,
            ChatItemParentType.Email -> {
                chatItemQueries.getChatParentOfComment(chatRoomId, parentId).executeAsOneOrNull()?.run {
                    return chatItemAdapter.createChatItem(this) as ChatParent
                }
                return null
            }
            ChatItemParentType.Room -> throw NPDebug.shouldNotBeHere()
            ChatItemParentType.Comment -> throw NPDebug.shouldNotBeHere()
            ChatItemParentType.System -> throw NPDebug.shouldNotBeHere()
        }
    }

    /**
     * Stores the metadata as JSON on the row with the given raw id.
     */
    fun updateChatParentOfCommentMetaData(commandParentRawId: Long, parentType: ChatItemParentType, metaData: ChatParentMetaData) {
        chatItemQueries.updateMetaData(metaData.toJson(), commandParentRawId)
    }

    /**
     * Send status is stored as the enum ordinal and matched by client id.
     */
    fun updateSendPending(clientId: String) {
        chatItemQueries.updateSendStatus(ChatItemSendStatus.Pending.ordinal.toLong(), clientId)
    }

    fun updateSendFailed(clientId: String) {
        chatItemQueries.updateSendStatus(ChatItemSendStatus.Failed.ordinal.toLong(), clientId)
    }

    /**
     * Blank client ids return null; when several rows match, the first is used, and no files or
     * members are filled.
     */
    override fun findChatItemByClientId(chatRoomId: Long, clientId: String): T? {
        if (clientId.isBlank()) {
            return null
        }
        val item = chatItemQueries.getItemByRoomAndClientId(chatRoomId, clientId).executeAsList().firstOrNull()  ?: return null

        return chatItemAdapter.createChatItem(item)
    }

    /**
     * Blank ids count as 0 without a query.
     */
    private fun countByClientId(chatRoomId: Long, clientId: String): Int {
        if (clientId.isBlank()) {
            return 0
        }
        return chatItemQueries.countByClientId(chatRoomId, clientId).executeAsOne().toInt()
    }

    private fun countByServerId(chatRoomId: Long, serverId: String): Int {
        if (serverId.isBlank()) {
            return 0
        }
        return chatItemQueries.countByServerId(chatRoomId, serverId).executeAsOne().toInt()
    }

    /**
     * The newest item of the room, with files and members filled.
     */
    override fun latestChatItem(chatRoomId: Long): T? {
        val item = chatItemQueries.latestChatItem(chatRoomId).executeAsOneOrNull() ?: return null

        return createChatItemExtra(chatItemAdapter.createChatItem(item), true, true)
    }

    /**
     * Removes the rows the clearDeleteItems query selects for the Delete flag ordinal.
     */
    fun clearDeleteChatMessage() {
        chatItemQueries.clearDeleteItems(ChatItemFlags.Delete.ordinal.toLong())
    }

    /**
     * Rewrites each pending row with Failed status through a full-row update.
     */
    fun clearPendingItem() {
        chatItemQueries.getPendingItems().executeAsList().forEach {
            val newItem = it.copy(
                sendStatus = ChatItemSendStatus.Failed.ordinal.toLong()
            )
            updateChatItem(newItem, it._id)
        }
    }
}
