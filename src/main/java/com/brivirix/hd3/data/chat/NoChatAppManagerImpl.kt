/*
 * Implements ChatAppManager for a build or account where no chat app is available, reporting
 * ChatApp.Unsupported and isSupport() false. Members fall into three groups: most repository
 * getters and room, member, file and observable operations throw whatever
 * NPDebug.shouldNotBeHere() returns; lifecycle and messaging calls that may run regardless of chat
 * support are empty or return empty values; and clearing and notification routing are passed to
 * the injected soriAppManager. The mutable active* fields only hold values, since nothing in this
 * class reads them. Callers are expected to check isSupport() before reaching any throwing member.
 */
package com.brivirix.hd3.data.chat

import androidx.core.os.CancellationSignal
import com.brivirix.hd3.domain.browse.BrowseSyncStatus
import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.chat.ChatBrowserRepository
import com.brivirix.hd3.domain.chat.ChatCommentApi
import com.brivirix.hd3.domain.chat.ChatMessageApi
import com.brivirix.hd3.domain.chat.FcmNotificationHandler
import com.brivirix.hd3.domain.chat.FileKind
import com.brivirix.hd3.domain.chat.RealtimeChatClient
import com.brivirix.hd3.domain.chat.SoriAppManager
import com.brivirix.hd3.domain.debug.NPDebug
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * Chat manager used when no chat app is supported; most operations must never be reached.
 */
class NoChatAppManagerImpl(override val soriAppManager: SoriAppManager) : ChatAppManager {
    /**
     * Matches isSupport() returning false, so either check tells a caller that chat features are
     * off.
     */
    override val chatType: ChatApp = ChatApp.Unsupported

    /**
     * Starts empty and nothing here writes to it, so a lookup for any AppType returns null; as a
     * ConcurrentHashMap it rejects null keys and values.
     */
    override var activeChatRoomIds: ConcurrentHashMap<AppType, Long> = ConcurrentHashMap<AppType, Long>()

    /**
     * Each entry pairs a Long id with a String; Pair equality means adding the same pair twice
     * keeps one entry, and LinkedHashSet iterates in insertion order.
     */
    override var activeChatCommentParentIds: MutableSet<Pair<Long, String>> = LinkedHashSet()

    /**
     * Like the two flags below it, this defaults to false and only stores what callers assign,
     * because no logic in this class reacts to it.
     */
    override var activeBrowseChatComments: Boolean = false

    override var activeBrowseChatMentions: Boolean = false

    /**
     * Kept as plain state so lifecycle code can set it even though no chat client exists to pause
     * or resume.
     */
    override var isAppMovedToBackground: Boolean = false

    /**
     * The throw happens on each read of the getter, not at construction, so creating this manager
     * succeeds and only collecting the state fails.
     */
    override val observableChatState: Flow<ChatState>
        get() = throw NPDebug.shouldNotBeHere()

    override val observableSyncRoomState: Flow<BrowseSyncStatus>
        get() = throw NPDebug.shouldNotBeHere()

    /**
     * Unlike the neighbouring flows, this returns emptyFlow(), which completes at once without
     * emitting, so unread-count collectors get no values instead of an exception.
     */
    override val observableChangeUnreadRoomState: Flow<Int>
        get() = emptyFlow()

    override val observableSystemEvent: ObservableChatSystemEvent
        get() = throw NPDebug.shouldNotBeHere()

    /**
     * Every repository and API getter from here to preference throws on access, so no backing
     * store exists for this manager.
     */
    override val chatRepository: ChatAppRepository
        get() = throw NPDebug.shouldNotBeHere()

    override val chatCommentRepository: ChatItemRepository<ChatCommentEntity>
        get() = throw NPDebug.shouldNotBeHere()

    override val chatMessageRepository: ChatItemRepository<ChatMessageEntity>
        get() = throw NPDebug.shouldNotBeHere()

    override val browseCommentsRepository: ChatBrowserRepository
        get() = throw NPDebug.shouldNotBeHere()

    override val browseMentionsRepository: ChatBrowserRepository
        get() = throw NPDebug.shouldNotBeHere()

    override val chatSearchRepository: ChatBrowserRepository
        get() = throw NPDebug.shouldNotBeHere()

    override val messageApi: ChatMessageApi
        get() = throw NPDebug.shouldNotBeHere()

    override val commentApi: ChatCommentApi
        get() = throw NPDebug.shouldNotBeHere()

    override val chatFileRepository: ChatFileRepository
        get() = throw NPDebug.shouldNotBeHere()

    override val preference: ChatPreference
        get() = throw NPDebug.shouldNotBeHere()

    /**
     * Left empty so startup code can request a room sync without first checking isSupport().
     */
    override suspend fun syncRoom() {
    }

    /**
     * Empty, so a state change is dropped and observableChatState, which throws, never reflects
     * it.
     */
    override suspend fun updateChatState(state: ChatState) {
    }

    /**
     * Like the other throwing members, this never produces its declared Boolean; the call ends
     * with the thrown exception.
     */
    override suspend fun updateFavoriteOrder(orders: List<Long>): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun changeToArchive(chatRoomId: Long, archive: Boolean): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun changeAccessRole(
        chatRoomId: Long,
        accessRole: ChatRoomAccessRole,
    ): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Although non-suspending and returning Boolean, entering a room throws rather than returning
     * false.
     */
    override fun enterRoom(accountKey: Long, chatRoomId: Long): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun leaveRoom(chatRoomId: Long) {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * The nullable return type is never used for "not found": the call throws instead of returning
     * null.
     */
    override suspend fun getRoom(chatRoomId: Long): ChatRemoteRoom? {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun existChatRoomByPrimaryId(primaryId: ChatPrimaryRoomId): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun findChatRoomByPrimaryId(primaryId: String): ChatRemoteRoom? {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun createRoom(request: ChatRemoteRoom): ChatResultCode? {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun updateRoom(
        chatRoomId: Long,
        name: String,
        description: String,
        photo: ChatPhoto?,
        accessRole: ChatRoomAccessRole?,
    ): ChatResultCode? {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun updateChatPhoto(chatRoomId: Long, chatPhoto: ChatPhoto): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override fun inviteMember(
        account: AccountEntity,
        chatRoomId: Long,
        members: List<Pair<String, ChatFindMemberStatus>>,
    ): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Throws for any input, including an empty email list or a null roomId.
     */
    override fun checkExistUsers(
        roomId: Long?,
        emails: List<String>,
    ): List<Pair<String, ChatFindMemberStatus>> {
        throw NPDebug.shouldNotBeHere()
    }

    override fun updateMemberState(
        results: List<Pair<String, ChatFindMemberStatus>>,
        list: List<ChatRemoteMember>,
    ): Pair<List<ChatRemoteMember>, List<ChatRemoteMember>> {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun updateRoomFavorite(chatRoomId: Long, favorite: Boolean): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun updateRoomNotification(
        roomId: Long,
        status: ChatNotificationStatus,
        attrs: List<ChatNotificationAttr>,
    ): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun browseComments(queryParam: BrowseQueryParams): BrowseResult<TransientChatData> {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun browseMentions(queryParam: BrowseQueryParams): BrowseResult<TransientChatData> {
        throw NPDebug.shouldNotBeHere()
    }

    override fun leaveMember(account: AccountEntity, chatRoomId: Long, members: List<String>): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Returns an empty list for every keyword, including a blank one, so member search UIs show no
     * results instead of failing.
     */
    override fun searchMember(keyword: String): List<ChatRemoteMember> {
        return emptyList()
    }

    override suspend fun assignMembersOfRoom(account: AccountEntity, chatRoomId: Long): AssignChatMember? {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Every create*Observable method below throws, so no observable can be obtained from this
     * manager.
     */
    override fun createOrGetChannelRoomObservable(): ObservableChannels {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createChatRoomObservable(accountId: Long, chatRoomId: Long): ObservableChatRoom {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createChatRoomChangeObservable(
        accountId: Long,
        chatRoomId: Long
    ): ObservableChatRoom {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createChatCommentsObservable(
        accountId: Long,
        chatRoomId: Long,
        parent: ChatParent,
    ): ObservableChatComments {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createChatMessageObservable(
        accountId: Long,
        chatRoomId: Long,
        parent: ChatParent,
    ): ObservableChatMessages {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createChatMembersObservable(accountId: Long, chatRoomId: Long): ObservableChatMembers {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createChatTypingObservable(
        accountId: Long,
        chatRoomId: Long
    ): ObservableChatTyping {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createChatReadObservable(
        accountId: Long,
        chatRoomId: Long
    ): ObservableChatRead {
        throw NPDebug.shouldNotBeHere()
    }

    override fun createChatParentMessageObservable(
        accountId: Long,
        chatRoomId: Long,
        parent: ChatParent,
    ): ObservableChatParentMessage {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Throws as well; since no observable can be created here, there is nothing this manager could
     * remove.
     */
    override fun removeObservable(observable: ObservableReworkChat) {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun findChatRoomIdentityByPrimaryId(primaryId: String): ChatRoomIdentity? {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun findChatRoomByChatRoomId(chatRoomId: Long): ChatRoomEntity? {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun deleteRoom(chatRoomId: Long): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun convertToChannel(chatRoomId: Long, displayName: String): ChatRoomEntity? {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * The gate callers use to avoid the throwing members; it is false for every call.
     */
    override fun isSupport(): Boolean {
        return false
    }

    override suspend fun selectChannel(chatRoom: ChatRemoteRoom) {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun browseFiles(
        chatRoomId: Long,
        fileKind: FileKind,
        queryParam: BrowseQueryParams
    ): BrowseResult<ChatRemoteFile?> {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Throws before any upload starts, so the progress callback is never called and neither file
     * is read.
     */
    override suspend fun fileUpload(
        fileItem: ChatUploadFile,
        previewFile: IFile?,
        replaceFile: ReplaceFile?,
        callback: FileUploadProgressCallback?,
    ): ChatRemoteFile {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Despite the "OrNull" return, this throws rather than returning null for a missing file.
     */
    override suspend fun existFileOrNull(chatRoomId: Long, fileName: String): ChatRemoteFile? {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun fileUploadCancel(chatRoomId: Long, cancelFileKeyList: List<String>): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override fun existPreviewImage(chatRoomId: Long, fileKey: String): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override fun existFile(chatRoomId: Long, fileKey: String): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    override fun downloadPreviewImage(
        chatRoomId: Long,
        fileKey: String,
        fileType: String,
        mustThumbnailDownload: Boolean
    ): InputStream {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Throws before touching cancelSignal or progressCallback, so neither is observed or invoked.
     */
    override fun fileDownload(
        chatRoomId: Long,
        fileKey: String,
        downloadType: ChatDownloadType,
        cancelSignal: CancellationSignal?,
        progressCallback: ((Int) -> Unit)?,
    ): IFile {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Clearing a notification throws, even though notifications can be routed through
     * findNotificationHandler.
     */
    override fun clearNotification(chatParent: ChatParent) {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Throws instead of returning null, so a null check on the result never runs.
     */
    override suspend fun createOrGetRealtimeChatClient(): RealtimeChatClient? {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * The currentState callback is never invoked, so a caller that waits for it to learn the login
     * state gets no call.
     */
    override fun closeChatClient(currentState: (isLoggedIn: Boolean) -> Unit) {
    }

    /**
     * Read receipts are dropped without error.
     */
    override suspend fun sendReadMessage(chatRoomId: Long, chatMessageId: String) {
    }

    /**
     * Outgoing socket messages are dropped without error rather than queued.
     */
    override suspend fun sendMessage(message: ChatSocketMessage) {
    }

    /**
     * The only data to clear belongs to soriAppManager, so the full clear is passed to it.
     */
    override fun clearData() {
        soriAppManager.clearData()
    }

    /**
     * Empty, unlike clearData, because this manager keeps no chat data of its own.
     */
    override fun clearChatData() {
    }

    /**
     * Passed to soriAppManager as with clearData, so cache clearing still reaches it.
     */
    override fun clearMemoryCache() {
        soriAppManager.clearMemoryCache()
    }

    /**
     * Routes an FCM data payload: if soriAppManager recognises the map as a chat notification,
     * that same instance is returned, cast to FcmNotificationHandler, otherwise null. For example,
     * a payload it accepts yields soriAppManager, and any other payload yields null. The cast
     * throws ClassCastException at runtime if soriAppManager does not also implement
     * FcmNotificationHandler.
     */
    override fun findNotificationHandler(data: Map<String, String>): FcmNotificationHandler? {
        return if (soriAppManager.isChatNotification(data)) {
            soriAppManager as FcmNotificationHandler
        } else {
            null
        }
    }

    /**
     * Both cleanup calls are empty because no messages are stored here.
     */
    override suspend fun clearDeleteChatMessage() {
    }

    override suspend fun clearPendingMessages() {

    }

    /**
     * No chat server is used, so no URL is produced.
     */
    override fun logServerUrl(): String = ""

    /**
     * Browsing public channels and searching in chat throw like the other browse calls.
     */
    override suspend fun browsePublicChannels(queryParam: BrowseQueryParams): BrowseResult<ChatRemoteRoom?> {
        throw NPDebug.shouldNotBeHere()
    }

    override suspend fun findInChat(queryParam: BrowseQueryParams): BrowseResult<TransientChatData?> {
        throw NPDebug.shouldNotBeHere()
    }
}
