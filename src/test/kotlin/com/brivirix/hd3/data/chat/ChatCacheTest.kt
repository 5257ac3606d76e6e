package com.brivirix.hd3.data.chat

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.chat.repo.ChatFileRepositoryImpl
import com.brivirix.hd3.data.chat.repo.ChatItemRepositoryImpl
import com.brivirix.hd3.data.chat.repo.ChatLinkPreviewRepositoryImpl
import com.brivirix.hd3.data.chat.repo.ChatMemberRepositoryImpl
import com.brivirix.hd3.data.chat.repo.adapter.ChatCommentRepoAdapter
import com.brivirix.hd3.data.chat.repo.adapter.ChatMessageRepoAdapter
import com.brivirix.hd3.data.model.ChatRoomProxy
import com.brivirix.hd3.domain.entity.createDraftId
import com.brivirix.hd3.domain.model.chat.ChatDraftStatus
import com.brivirix.hd3.domain.model.chat.ChatFileParent
import com.brivirix.hd3.domain.model.chat.ChatFileParentType
import com.brivirix.hd3.domain.model.chat.ChatItemFlags
import com.brivirix.hd3.domain.model.chat.ChatItemParentType
import com.brivirix.hd3.domain.model.chat.ChatItemType
import com.brivirix.hd3.domain.model.chat.ChatMemberStatus
import com.brivirix.hd3.domain.model.chat.ChatMemberType
import com.brivirix.hd3.domain.model.chat.ChatRemoteComment
import com.brivirix.hd3.domain.model.chat.ChatRemoteFile
import com.brivirix.hd3.domain.model.chat.ChatRemoteMember
import com.brivirix.hd3.domain.model.chat.ChatRemoteMessage
import com.brivirix.hd3.domain.model.chat.ChatRoomAttribute
import com.brivirix.hd3.domain.model.chat.MessageWithMentions
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/** The chat cache on the program's database: messages and comments by server id, a room's draft, members. */
class ChatCacheTest : ProgramTest() {
    @Test
    fun `synced messages and comments are found by server id, a room keeps a draft and a renamed member reads back renamed`() {
        val db = started.database
        val files = ChatFileRepositoryImpl(started.context, db, started.domainFactory.fileManager)
        val members = ChatMemberRepositoryImpl(started.context, db)
        val previews = ChatLinkPreviewRepositoryImpl(db)
        val messages = ChatItemRepositoryImpl(started.context, db, ChatMessageRepoAdapter(db), files, members, previews)
        val comments = ChatItemRepositoryImpl(started.context, db, ChatCommentRepoAdapter(db), files, members, previews)
        val room = ChatRoomProxy().apply { accountKey = 1; chatRoomId = 7 }

        runBlocking {
            messages.syncItems(1, 7, room, listOf(ChatRemoteMessage("m1", "client-m1", 7, "ann@localhost", "hello",
                ChatItemType.Message, ChatItemFlags.Active, 100, 100, 0, null, null, null, null, null, null)))
            val message = messages.findChatItemByServerId("m1", false, false)!!
            comments.syncItems(1, 7, message, listOf(ChatRemoteComment("k1", "m1", ChatItemParentType.Message, "client-k1", 7,
                "bob@localhost", "welcome", ChatItemFlags.Active, 200, 200, null, null, null, null, null, null)))
        }
        messages.insertOrUpdateDraftChatItem(null, room.createDraftId(), room, "ann@localhost", MessageWithMentions("not yet", null), emptyList(), null)
        members.syncMembers(1, listOf(ChatRemoteMember("Ann", "ann@localhost", null, 1, ChatMemberType.Member, ChatMemberStatus.Entered)))
        members.syncMembers(1, listOf(ChatRemoteMember("Ann Lee", "ann@localhost", null, 1, ChatMemberType.Member, ChatMemberStatus.Entered)))

        assertEquals("hello", messages.findChatItemByServerId("m1", false, false)?.content)
        assertEquals("welcome" to "m1", comments.findChatItemByServerId("k1", false, false)?.let { it.content to it.parentId })
        val draft = messages.findChatItemByClientId(7, room.createDraftId())
        assertEquals("not yet" to ChatDraftStatus.Draft, draft?.let { it.content to it.draftStatus })
        assertEquals("Ann Lee", members.findMember(1, "ann@localhost")?.name)
    }

    @Test
    fun `a synced message whose file the server takes away loses its stored file`() {
        val db = started.database
        val files = ChatFileRepositoryImpl(started.context, db, started.domainFactory.fileManager)
        val messages = ChatItemRepositoryImpl(started.context, db, ChatMessageRepoAdapter(db), files,
            ChatMemberRepositoryImpl(started.context, db), ChatLinkPreviewRepositoryImpl(db))
        val room = ChatRoomProxy().apply { accountKey = 1; chatRoomId = 7 }
        fun sync(updated: Long, attached: List<ChatRemoteFile>) = runBlocking {
            messages.syncItems(1, 7, room, listOf(ChatRemoteMessage("m1", "client-m1", 7, "ann@localhost", "report",
                ChatItemType.Message, ChatItemFlags.Active, 100, updated, 0, null, attached, null, null, null, null)))
        }

        sync(100, listOf(ChatRemoteFile("f1", "r.pdf", "application/pdf", 4, null, null, null, null, null)))
        val parent = ChatFileParent(messages.findChatItemByServerId("m1", false, false)!!.rawId, ChatFileParentType.Message)
        assertEquals(listOf("f1"), files.getChatFiles(parent).map { it.fileKey })
        sync(200, emptyList())
        assertEquals(emptyList<String>(), files.getChatFiles(parent).map { it.fileKey })
    }

    @Test
    fun `a favorite room without notification settings keeps its favorite and private flags`() {
        val room = ChatRoomProxy().apply { favorite = true; latestMessageId = "m1" }
        assertEquals(ChatRoomAttribute.Favorite.value or ChatRoomAttribute.Private.value, room.roomAttribute)
    }
}
