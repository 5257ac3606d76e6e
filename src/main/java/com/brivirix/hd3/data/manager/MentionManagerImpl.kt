package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.MentionManager
import com.brivirix.hd3.domain.model.chat.MentionMember
import java.util.regex.Pattern

class MentionManagerImpl : MentionManager {

    val ENTITY_LESS_THAN = "&lt;"
    val ENTITY_GREATER_THAN = "&gt;"

    /**
     * Matches the escaped form, where "<at index=\"3\">" arrives as "&lt;at index=\"3\"&gt;".
     * Group 1 is the index digits and group 2 is the shortest display name up to the closing tag.
     */
    val CHAT_MENTIONS_HTML = Pattern.compile(
        "${ENTITY_LESS_THAN}at index=\"(\\d+)\"${ENTITY_GREATER_THAN}(.+?)${ENTITY_LESS_THAN}\\/at$ENTITY_GREATER_THAN",
        Pattern.CASE_INSENSITIVE
    )

    val CHAT_MENTIONS = Pattern.compile(
        "<at index=\"(\\d+)\">(.+?)<\\/at>",
        Pattern.CASE_INSENSITIVE
    )

    val CHAT_MENTION_ID_GROUP = 1
    val CHAT_MENTION_DISPLAY_NAME_GROUP = 2

    /**
     * Turns entity-escaped mention tags back into literal <at index="n">name</at> markup. At most
     * mentions.size tags are converted, in the order they appear; a null list or empty content
     * leaves the text unchanged.
     */
    override fun convertMentionText(content: String, mentions: List<MentionMember>?): String {
        val result = StringBuilder(content)
        val mentionTags = findMentionHtmlTag(content, mentions)
        // Walk backwards so earlier offsets stay valid after each replacement shortens the text
        for (i in mentionTags.size - 1 downTo 0) {
            // Each tag shrinks by 6 characters (two "&lt;" and two "&gt;" become single
            // characters), which is why the loop runs from the last tag to the first.
            var tag = result.subSequence(mentionTags[i].start, mentionTags[i].end).toString()
            val tagMatcher = CHAT_MENTIONS_HTML.matcher(tag)
            if (tagMatcher.matches()) {
                val nameStart = tagMatcher.start(CHAT_MENTION_DISPLAY_NAME_GROUP)
                val nameEnd = tagMatcher.end(CHAT_MENTION_DISPLAY_NAME_GROUP)
                tag = tag.substring(0, nameStart).replace(ENTITY_LESS_THAN, "<").replace(ENTITY_GREATER_THAN, ">") +
                    tag.substring(nameStart, nameEnd) +
                    tag.substring(nameEnd).replace(ENTITY_LESS_THAN, "<").replace(ENTITY_GREATER_THAN, ">")
            }
            result.replace(mentionTags[i].start, mentionTags[i].end, tag)
        }

        return result.toString()
    }

    private fun findMentionHtmlTag(content: String, mentions: List<MentionMember>?): ArrayList<MentionHtmlTag> {
        val result = arrayListOf<MentionHtmlTag>()
        if (content.isEmpty()) {
            return result
        }

        mentions?.let { mentions ->
            var mentionIndex = 0
            val matcher = CHAT_MENTIONS_HTML.matcher(content)
            while (matcher.find()) {
                matcher.group(CHAT_MENTION_ID_GROUP)
                val displayNameGroup = matcher.group(CHAT_MENTION_DISPLAY_NAME_GROUP)
                val start = matcher.start()
                val end = matcher.end()

                // Tags beyond the number of supplied mentions are left escaped.
                if (mentionIndex >= mentions.size) {
                    break
                }

                result.add(MentionHtmlTag(start, end, displayNameGroup!!))
                mentionIndex++
            }
        }

        return result
    }
}
