/*
 * Maps suggested contacts between SuggestContactProxy and the schema SuggestContact row. toEntity
 * stores the boolean and ints as Long and the download flag as its enum ordinal, and
 * suggestContactMapper reverses this, replacing null columns with defaults.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.SuggestContact
import com.brivirix.hd3.data.extension.toBoolean
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.model.SuggestContactProxy
import com.brivirix.hd3.domain.model.SuggestContactDownloadFlag

fun SuggestContactProxy.toEntity(): SuggestContact = SuggestContact(
    _id = id,
    accountKey = accountKey,
    personal = personal,
    emailAddress = emailAddress,
    vip = vip.toLong(),
    rank = rank.toLong(),
    replyFlag = replyFlag.toLong(),
    downloadFlag = downloadFlag.ordinal.toLong()
)

fun suggestContactMapper(
    id : Long,
    accountKey : Long?,
    personal : String?,
    emailAddress : String?,
    vip : Long?,
    rank : Long?,
    replyFlag : Long?,
    downloadFlag : Long?,
) : SuggestContactProxy = SuggestContactProxy().also {
    it.id = id
    // A missing account key becomes -1.
    it.accountKey = accountKey ?: -1
    it.personal = personal
    it.emailAddress = emailAddress
    it.vip = vip?.toBoolean() ?: false
    it.rank = rank?.toInt() ?: 0
    it.replyFlag = replyFlag?.toInt() ?: 0
    // The stored ordinal indexes entries, so 1 yields entries[1], null yields the first entry, and
    // a value outside the entries range throws.
    it.downloadFlag = SuggestContactDownloadFlag.entries[downloadFlag?.toInt() ?: 0]
}
