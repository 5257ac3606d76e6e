/*
 * Declares chat member lookups for one account, all members or those matching one or more emails.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.ChatMemberEntity

interface ChatMemberRepository {
    fun getMembers(accountKey: Long): List<ChatMemberEntity>
    fun findMember(accountKey: Long, email: String): ChatMemberEntity?
    fun findMembers(accountKey: Long, emails: List<String>): List<ChatMemberEntity>
}
