/*
 * Converts a chat item's reactions and mentions to and from the JSON arrays stored in its row.
 * Null or blank text reads as null, while malformed JSON throws. The named top-level wrappers give
 * Java callers the same readers.
 */
package com.brivirix.hd3.domain.model.chat

import org.json.JSONArray
import org.json.JSONObject

/**
 * The reactions of a chat item as stored in its row, null when there are none.
 */
@JvmName("reactionsToSerialize")
fun List<ChatReaction>?.toSerialize(): String? {
    if (this == null) {
        return null
    }
    // An empty list gives "[]", not null.
    val array = JSONArray()
    forEach { array.put(JSONObject().put("reaction", it.reaction).put("emails", JSONArray(it.emails))) }
    return array.toString()
}

/**
 * The JvmName keeps the two List receivers apart, since they erase to the same JVM signature.
 */
@JvmName("mentionsToSerialize")
fun List<MentionMember>.toSerialize(): String {
    val array = JSONArray()
    forEach {
        array.put(
            JSONObject()
                .put("index", it.index)
                .put("email", it.member.emailAddress)
                .put("name", it.member.displayName)
        )
    }
    return array.toString()
}

fun String?.toDeserialize(): List<ChatReaction>? {
    if (isNullOrBlank()) {
        return null
    }
    val array = JSONArray(this)
    return (0 until array.length()).map {
        val item = array.getJSONObject(it)
        // A missing emails array reads as a reaction with no members.
        val emails = item.optJSONArray("emails") ?: JSONArray()
        ChatReaction(item.getString("reaction"), (0 until emails.length()).map { index -> emails.getString(index) })
    }
}

@JvmName("toDeserializeOf")
fun toDeserialize(json: String?): List<ChatReaction>? = json.toDeserialize()

fun String?.toChatMentionsDeserialize(): List<MentionMember>? {
    if (isNullOrBlank()) {
        return null
    }
    val array = JSONArray(this)
    return (0 until array.length()).map {
        val item = array.getJSONObject(it)
        // A missing index reads as 0. A null name drops its key on write and reads back as null,
        // and so does an empty name.
        MentionMember(item.optInt("index"), MentionMember.Member(item.getString("email"), item.optString("name").ifEmpty { null }))
    }
}

@JvmName("toChatMentionsDeserializeOf")
fun toChatMentionsDeserialize(json: String?): List<MentionMember>? = json.toChatMentionsDeserialize()
