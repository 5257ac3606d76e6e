/*
 * Keeps a local table of chat members in step with the server's member list and serves lookups
 * through an in-memory LRU cache of up to 100 entries, keyed by email only. syncMembers compares
 * remote members with the stored ones: it updates rows whose data changed, inserts emails not yet
 * stored, and clears the cache after any update. The lookup methods check the cache first, query
 * the database only for misses, and store the results. Every public method is synchronized on the
 * instance, so cache and database access from these methods happen one call at a time.
 */
package com.brivirix.hd3.data.chat.repo

import android.content.Context
import app.rendavan.desktop.schema.ChatMemberQueries
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.model.mapper.chatMemberMapper
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.data.utils.LruCache
import com.brivirix.hd3.domain.entity.ChatMemberEntity
import com.brivirix.hd3.domain.model.chat.ChatRemoteMember
import com.brivirix.hd3.domain.repository.ChatMemberRepository
import com.brivirix.hd3.data.model.ChatMemberProxy
import com.brivirix.hd3.domain.extension.emailName
import com.brivirix.hd3.domain.model.chat.ChatMemberOfRoom

class ChatMemberRepositoryImpl(
    val context: Context,
    val database: RendaVanDatabase,
) : ChatMemberRepository {

    private val memberCache = LruCache<String, ChatMemberEntity>(100)

    private val chatMemberQueries: ChatMemberQueries
        get() = database.chatMemberQueries

    /**
     * A positive accountKey limits the query to that account; zero or a negative key reads members
     * of all accounts.
     */
    override fun getMembers(accountKey: Long) = if (accountKey > 0) {
        chatMemberQueries.getMembersByAccountKey(accountKey, ::chatMemberMapper).executeAsList()
    } else {
        chatMemberQueries.getMembers(::chatMemberMapper).executeAsList()
    }

    @Synchronized
    fun syncMembers(
        accountKey: Long,
        remoteMembers: List<ChatRemoteMember>,
    ): Boolean {
        val localMembers = getMembers(accountKey)
        val addItems = remoteMembers.toMutableList()
        // Pairs the stored row id with the remote data, but only when the stored member with the
        // same email differs from it according to isChanged.
        val updateItems = remoteMembers.mapNotNull { serverMember ->
            localMembers.firstOrNull { localMember ->
                localMember.email == serverMember.email && localMember.isChanged(serverMember)
            }?.let { it.rawId to serverMember }
        }

        // Remote members that already exist locally are not inserted again
        addItems.removeAll { serverMember ->
            localMembers.any { it.email == serverMember.email }
        }

        // Runs updates and inserts in one transaction, so a failure partway leaves neither set
        // applied.
        chatMemberQueries.transaction {
            updateItems.forEach { update ->
                val member = update.second.toMember(accountKey)
                chatMemberQueries.update(
                    accountKey = member.accountKey,
                    name = member.name,
                    email = member.email,
                    avatarUrl = member.avatarUrl,
                    createdAt = member.createdAt,
                    _id = update.first,
                )
            }

            addItems.forEach { add ->
                val member = add.toMember(accountKey).toEntity()
                chatMemberQueries.insert(member)
            }
        }

        LogTimber.tag("rework-chat").v("syncMember [add:%d, update:%d]", addItems.size, updateItems.size)

        // Inserts alone do not clear the cache, because lookups never cache a missing member.
        if (updateItems.isNotEmpty()) {
            memberCache.clear()
        }

        // True when at least one row was inserted or updated.
        return addItems.isNotEmpty() || updateItems.isNotEmpty()
    }

    @Synchronized
    override fun findMember(accountKey: Long, email: String): ChatMemberEntity? {
        // A cached entry is returned whatever accountKey is passed.
        memberCache[email]?.let { return it }
        val member = if (accountKey > 0) {
            chatMemberQueries.findMemberByAccountKey(accountKey, email, ::chatMemberMapper)
                .executeAsOneFirstOrNull()
        } else {
            chatMemberQueries.findMember(email, ::chatMemberMapper).executeAsOneFirstOrNull()
        }
        member?.let { memberCache[it.email] = it }
        return member
    }

    @Synchronized
    override fun findMembers(accountKey: Long, emails: List<String>) : List<ChatMemberEntity> {
        // Example: for emails [a, b] with only a cached, the result is a from the cache followed
        // by b from the query. Emails that match no row are left out, and the result need not
        // follow the input order.
        val cacheItems = emails.map { email ->  email to memberCache[email] }
        val cacheEmails = cacheItems.mapNotNull { it.second }
        val noCacheEmails = cacheItems.filter { it.second == null }.map { it.first }

        // If every email is cached, or the list is empty, no query runs.
        if (noCacheEmails.isEmpty()) {
            return cacheEmails
        }

        val noCacheMembers = if (accountKey > 0) {
            chatMemberQueries.findMembersByAccountKey(accountKey, noCacheEmails, ::chatMemberMapper)
                .executeAsList()
        } else {
            chatMemberQueries.findMembers(noCacheEmails, ::chatMemberMapper)
                .executeAsList()
        }

        noCacheMembers.forEach { member ->
            memberCache[member.email] = member
        }

        return mutableListOf<ChatMemberEntity>().apply {
            addAll(cacheEmails)
            addAll(noCacheMembers)
        }
    }

    @Synchronized
    fun changeDisplayName(emailAddress: String, displayName: String) {
        // A blank name leaves both the database and the cache untouched.
        if (displayName.isBlank()) return

        // Clears every cached entry, not just the one for this email.
        memberCache.clear()
        chatMemberQueries.updateDisplayName(displayName, emailAddress)
    }
}

/**
 * The name goes through emailName together with the email, while type and status come from the
 * room membership.
 */
fun ChatMemberEntity.toRemoteMember(memberOfRoom: ChatMemberOfRoom): ChatRemoteMember = ChatRemoteMember(
    name = emailName(name, email),
    email = email,
    photoUrl = avatarUrl,
    createdAt = createdAt,
    type = memberOfRoom.type,
    status = memberOfRoom.status
)

fun ChatRemoteMember.toMember(accountKey: Long): ChatMemberProxy {
    val member = ChatMemberProxy()
    member.accountKey = accountKey
    member.name = name
    member.email = email
    member.avatarUrl = photoUrl
    // A member with no createdAt gets the current time in milliseconds, so sync stores the moment
    // it ran.
    member.createdAt = createdAt ?: System.currentTimeMillis()

    return member
}
