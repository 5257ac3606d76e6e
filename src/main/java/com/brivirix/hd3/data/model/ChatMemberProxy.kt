/*
 * Mutable ChatMemberEntity with an extra accountKey field. It offers a change check against a
 * remote member, value equality and a comma-joined string form. equals and hashCode cover
 * accountKey, name, email, avatarUrl and createdAt, but not rawId.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.entity.ChatMemberEntity
import com.brivirix.hd3.domain.model.chat.ChatRemoteMember
import org.json.JSONObject

class ChatMemberProxy : ChatMemberEntity {
    override var rawId: Long = -1
    var accountKey: Long = -1
    override var name: String? = null
    override var email: String = ""
    override var avatarUrl: String? = null
    override var createdAt: Long = 0

    /**
     * Only the avatar and the display name count. A difference in email or createdAt is not
     * reported as a change, and a null on both sides counts as unchanged.
     */
    override fun isChanged(remote: ChatRemoteMember): Boolean {
        return this@ChatMemberProxy.avatarUrl != remote.photoUrl || this@ChatMemberProxy.name !=remote.name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ChatMemberProxy
        // accountKey takes part in equality even though isChanged ignores it.
        if (accountKey != other.accountKey) return false
        if (name != other.name) return false
        if (email != other.email) return false
        if (avatarUrl != other.avatarUrl) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = accountKey.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + email.hashCode()
        result = 31 * result + (avatarUrl?.hashCode() ?: 0)
        result = 31 * result + createdAt.hashCode()
        return result
    }

    override fun toString(): String {
        // Keeps only the values of the JSON built from toUser and joins them with commas, so field
        // names do not appear in the result.
        return JSONObject(this.toUser().toJson()).toMap().values.joinToString(",")
    }
}
