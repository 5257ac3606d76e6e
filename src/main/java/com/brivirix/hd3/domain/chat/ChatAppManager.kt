/*
 * Interface through which the chat feature is reached. It hands out the repositories and APIs for
 * rooms, messages, comments and files. It holds room and browse state as mutable fields and as
 * Flows. It offers suspending calls for room, member, file and message operations. Observables are
 * created per account and room. Suspend functions need a coroutine, while non-suspend ones such as
 * enterRoom, existFile and fileDownload deliver their results synchronously on the calling thread.
 */
package com.brivirix.hd3.domain.chat

import androidx.core.os.CancellationSignal
import com.brivirix.hd3.domain.browse.BrowseSyncStatus
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.ChatCommentEntity
import com.brivirix.hd3.domain.entity.ChatMessageEntity
import com.brivirix.hd3.domain.entity.ChatParent
import com.brivirix.hd3.domain.entity.ChatRoomEntity
import com.brivirix.hd3.domain.interactor.interactors.ObservableChannels
import com.brivirix.hd3.domain.interactor.interactors.ObservableChatComments
import com.brivirix.hd3.domain.interactor.interactors.ObservableChatMembers
import com.brivirix.hd3.domain.interactor.interactors.ObservableChatMessages
import com.brivirix.hd3.domain.interactor.interactors.ObservableChatParentMessage
import com.brivirix.hd3.domain.interactor.interactors.ObservableChatRead
import com.brivirix.hd3.domain.interactor.interactors.ObservableChatRoom
import com.brivirix.hd3.domain.interactor.interactors.ObservableChatSystemEvent
import com.brivirix.hd3.domain.interactor.interactors.ObservableChatTyping
import com.brivirix.hd3.domain.interactor.interactors.ObservableReworkChat
import com.brivirix.hd3.domain.model.AppType
import com.brivirix.hd3.domain.model.ChatPrimaryRoomId
import com.brivirix.hd3.domain.model.FileUploadProgressCallback
import com.brivirix.hd3.domain.model.chat.AssignChatMember
import com.brivirix.hd3.domain.model.chat.ChatApp
import com.brivirix.hd3.domain.model.chat.ChatDownloadType
import com.brivirix.hd3.domain.model.chat.ChatFindMemberStatus
import com.brivirix.hd3.domain.model.chat.ChatPhoto
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile
import com.brivirix.hd3.domain.model.chat.ChatRemoteMember
import com.brivirix.hd3.domain.model.chat.ChatRemoteRoom
import com.brivirix.hd3.domain.model.chat.ChatResultCode
import com.brivirix.hd3.domain.model.chat.ChatRoomAccessRole
import com.brivirix.hd3.domain.model.chat.ChatRoomIdentity
import com.brivirix.hd3.domain.model.chat.ChatSocketMessage
import com.brivirix.hd3.domain.model.chat.ChatState
import com.brivirix.hd3.domain.model.chat.ChatUploadFile
import com.brivirix.hd3.domain.model.chat.ReplaceFile
import com.brivirix.hd3.domain.model.chat.TransientChatData
import com.brivirix.hd3.domain.model.notification.ChatNotificationAttr
import com.brivirix.hd3.domain.model.notification.ChatNotificationStatus
import com.brivirix.hd3.domain.platform.cypher.file.IFile
import com.brivirix.hd3.domain.preference.ChatPreference
import com.brivirix.hd3.domain.repository.ChatAppRepository
import com.brivirix.hd3.domain.repository.ChatFileRepository
import com.brivirix.hd3.domain.repository.ChatItemRepository
import com.rework.foundation.model.browse.BrowseQueryParams
import com.rework.foundation.model.browse.BrowseResult
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow

interface ChatAppManager {
    /**
     * The SoriAppManager interface in this package, reached through this property for notification
     * counts and login tokens.
     */
    val soriAppManager: SoriAppManager
    val chatType: ChatApp
    /**
     * Holds at most one active room id per AppType, since a map key holds one value.
     * ConcurrentHashMap allows reads and writes from several threads without outside locking, and
     * because this is a var the whole map can also be swapped.
     */
    var activeChatRoomIds: ConcurrentHashMap<AppType, Long>
    /**
     * Pairs compare by both parts, so the same Long with a different String is a separate entry.
     * Unlike the map above, the MutableSet type itself promises no thread safety.
     */
    var activeChatCommentParentIds: MutableSet<Pair<Long, String>>
    var activeBrowseChatComments: Boolean
    var activeBrowseChatMentions: Boolean
    var isAppMovedToBackground: Boolean
    /**
     * Collecting these Flows needs a coroutine; the sync flow carries BrowseSyncStatus values and
     * the unread flow carries Int values.
     */
    val observableChatState: Flow<ChatState>
    val observableSyncRoomState: Flow<BrowseSyncStatus>
    val observableChangeUnreadRoomState: Flow<Int>
    val observableSystemEvent: ObservableChatSystemEvent
    val chatRepository: ChatAppRepository
    /**
     * One ChatItemRepository type serves both comments and messages, told apart by its entity type
     * argument, and ChatRepoFactory has a create method for each.
     */
    val chatCommentRepository: ChatItemRepository<ChatCommentEntity>
    val chatMessageRepository: ChatItemRepository<ChatMessageEntity>
    /**
     * Three repositories of one abstract type, each exposing a Browser through getBrowser.
     * ChatRepoFactory builds each of them from a ChatAppManager argument.
     */
    val browseCommentsRepository: ChatBrowserRepository
    val browseMentionsRepository: ChatBrowserRepository
    val chatSearchRepository: ChatBrowserRepository
    val messageApi: ChatMessageApi
    val commentApi: ChatCommentApi
    val chatFileRepository: ChatFileRepository
    val preference: ChatPreference
    suspend fun syncRoom()
    suspend fun updateChatState(state: ChatState)
    suspend fun updateFavoriteOrder(orders: List<Long>): Boolean
    suspend fun changeToArchive(chatRoomId: Long, archive: Boolean): Boolean
    suspend fun changeAccessRole(chatRoomId: Long, accessRole: ChatRoomAccessRole): Boolean
    /**
     * Unlike leaveRoom, this is not suspending and also takes the account key.
     */
    fun enterRoom(accountKey: Long, chatRoomId: Long): Boolean
    suspend fun leaveRoom(chatRoomId: Long)
    suspend fun getRoom(chatRoomId: Long): ChatRemoteRoom?
    suspend fun existChatRoomByPrimaryId(primaryId: ChatPrimaryRoomId): Boolean
    /**
     * Takes the primary id as a String, whereas existChatRoomByPrimaryId takes a
     * ChatPrimaryRoomId, and the result may be null.
     */
    suspend fun findChatRoomByPrimaryId(primaryId: String): ChatRemoteRoom?
    suspend fun createRoom(request: ChatRemoteRoom): ChatResultCode?
    suspend fun updateRoom(chatRoomId: Long, name: String, description: String, photo: ChatPhoto?, accessRole: ChatRoomAccessRole?): ChatResultCode?
    suspend fun updateChatPhoto(chatRoomId: Long, chatPhoto: ChatPhoto): Boolean
    /**
     * The member list has the same shape that checkExistUsers returns, pairs of a String and a
     * ChatFindMemberStatus, so that result can be passed straight in here.
     */
    fun inviteMember(account: AccountEntity, chatRoomId: Long, members: List<Pair<String, ChatFindMemberStatus>>): Boolean
    fun checkExistUsers(roomId: Long?, emails: List<String>): List<Pair<String, ChatFindMemberStatus>>
    /**
     * Takes such pairs together with a member list and returns two member lists as one Pair.
     */
    fun updateMemberState(results: List<Pair<String, ChatFindMemberStatus>>, list: List<ChatRemoteMember>): Pair<List<ChatRemoteMember>, List<ChatRemoteMember>>
    suspend fun updateRoomFavorite(chatRoomId: Long, favorite: Boolean): Boolean
    suspend fun updateRoomNotification(roomId: Long, status: ChatNotificationStatus, attrs: List<ChatNotificationAttr>): Boolean
    /**
     * Results hold TransientChatData, the item type of the comment and mention Browsers that
     * Browser's companion creates.
     */
    suspend fun browseComments(queryParam: BrowseQueryParams): BrowseResult<TransientChatData>
    suspend fun browseMentions(queryParam: BrowseQueryParams): BrowseResult<TransientChatData>
    fun leaveMember(account: AccountEntity, chatRoomId: Long, members: List<String>): Boolean
    fun searchMember(keyword: String): List<ChatRemoteMember>
    suspend fun assignMembersOfRoom(account: AccountEntity, chatRoomId: Long): AssignChatMember?
    fun createOrGetChannelRoomObservable(): ObservableChannels
    /**
     * Each per-room observable takes accountId and chatRoomId, and the comments, messages and
     * parent-message ones also take a ChatParent.
     */
    fun createChatRoomObservable(accountId: Long, chatRoomId: Long): ObservableChatRoom
    fun createChatRoomChangeObservable(accountId: Long, chatRoomId: Long): ObservableChatRoom
    fun createChatCommentsObservable(accountId: Long, chatRoomId: Long, parent: ChatParent): ObservableChatComments
    fun createChatMessageObservable(accountId: Long, chatRoomId: Long, parent: ChatParent): ObservableChatMessages
    fun createChatMembersObservable(accountId: Long, chatRoomId: Long): ObservableChatMembers
    fun createChatTypingObservable(accountId: Long, chatRoomId: Long): ObservableChatTyping
    fun createChatReadObservable(accountId: Long, chatRoomId: Long): ObservableChatRead
    fun createChatParentMessageObservable(accountId: Long, chatRoomId: Long, parent: ChatParent): ObservableChatParentMessage
    fun removeObservable(observable: ObservableReworkChat)
    suspend fun findChatRoomIdentityByPrimaryId(primaryId: String): ChatRoomIdentity?
    suspend fun findChatRoomByChatRoomId(chatRoomId: Long): ChatRoomEntity?
    suspend fun deleteRoom(chatRoomId: Long): Boolean
    suspend fun convertToChannel(chatRoomId: Long, displayName: String): ChatRoomEntity?
    fun isSupport(): Boolean
    suspend fun selectChannel(chatRoom: ChatRemoteRoom)
    /**
     * Items are nullable here and in browsePublicChannels and findInChat, so callers must handle
     * null entries in the results.
     */
    suspend fun browseFiles(chatRoomId: Long, fileKind: FileKind, queryParam: BrowseQueryParams): BrowseResult<ChatRemoteFile?>
    /**
     * Only fileItem is required; the preview, the replacement and the progress callback may each
     * be null. The non-null ChatRemoteFile result means a failure can only surface as an
     * exception.
     */
    suspend fun fileUpload(fileItem: ChatUploadFile, previewFile: IFile?, replaceFile: ReplaceFile?, callback: FileUploadProgressCallback?): ChatRemoteFile
    suspend fun existFileOrNull(chatRoomId: Long, fileName: String): ChatRemoteFile?
    suspend fun fileUploadCancel(chatRoomId: Long, cancelFileKeyList: List<String>): Boolean
    fun existPreviewImage(chatRoomId: Long, fileKey: String): Boolean
    fun existFile(chatRoomId: Long, fileKey: String): Boolean
    fun downloadPreviewImage(chatRoomId: Long, fileKey: String, fileType: String, mustThumbnailDownload: Boolean): InputStream
    /**
     * Synchronous and cancellable through an androidx CancellationSignal, and both the signal and
     * the Int progress callback are optional.
     */
    fun fileDownload(chatRoomId: Long, fileKey: String, downloadType: ChatDownloadType, cancelSignal: CancellationSignal?, progressCallback: ((Int) -> Unit)?): IFile
    fun clearNotification(chatParent: ChatParent)
    /**
     * The result is nullable, so callers must check it before using the client.
     */
    suspend fun createOrGetRealtimeChatClient(): RealtimeChatClient?
    fun closeChatClient(currentState: (isLoggedIn: Boolean) -> Unit)
    suspend fun sendReadMessage(chatRoomId: Long, chatMessageId: String)
    suspend fun sendMessage(message: ChatSocketMessage)
    fun clearData()
    fun clearChatData()
    fun clearMemoryCache()
    /**
     * Takes the same String-to-String map that SoriAppManager.isChatNotification and
     * notificationChat take, and returns null when there is no handler.
     */
    fun findNotificationHandler(data: Map<String, String>): FcmNotificationHandler?
    suspend fun clearDeleteChatMessage()
    suspend fun clearPendingMessages()
    fun logServerUrl(): String
    suspend fun browsePublicChannels(queryParam: BrowseQueryParams): BrowseResult<ChatRemoteRoom?>
    suspend fun findInChat(queryParam: BrowseQueryParams): BrowseResult<TransientChatData?>
}
