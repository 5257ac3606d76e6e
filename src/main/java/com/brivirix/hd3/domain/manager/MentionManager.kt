/*
 * Rewrites message text using an optional list of mentioned members.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.model.chat.MentionMember

interface MentionManager {
    fun convertMentionText(content: String, mentions: List<MentionMember>?): String
}
