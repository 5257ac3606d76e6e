package com.brivirix.hd3.data.chat.repo

import com.brivirix.hd3.domain.entity.ChatMemberEntity

// Orders typing members by their e-mail address.
class TypingListEmailComparator : Comparator<ChatMemberEntity> {
    /**
     * compareValues orders a null email before any non-null email, and two nulls compare equal.
     */
    override fun compare(o1: ChatMemberEntity, o2: ChatMemberEntity): Int {
        return compareValues(o1.email, o2.email)
    }
}
