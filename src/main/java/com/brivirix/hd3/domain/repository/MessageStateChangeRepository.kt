/*
 * Declares per-message state changes covering read and favourite values, flag times, category and
 * flag subject; these are recorded per message and read back per account by getChange, whose three
 * ignore flags choose which kinds to leave out.
 */
package com.brivirix.hd3.domain.repository

import android.content.Context
import com.brivirix.hd3.domain.entity.MessageStateChangeEntity

interface MessageStateChangeRepository {
    /**
     * Needs an Android Context, and may return null rather than an empty list.
     */
    fun getChange(context: Context, accountId: Long, ignoreFavorites: Boolean, ignoreCategory: Boolean, ignoreFlagSubjectType: Boolean): List<MessageStateChangeEntity>?
    fun getRemoteMessageIds(accountId: Long): List<Long>
    fun addToMessageStateChange(messageId: Long, status: Int, attachmentId: String?)
    /**
     * Many Int and Long parameters sit side by side, so named arguments guard against silent
     * swaps.
     */
    fun addToMessageStateChange(mailboxType: Int, messageId: Long, flagReadValue: Int, flagFavoriteValue: Int, flagStartTime: Long, flagEndTime: Long, flagCompleteTime: Long, flagReminder: Long, category: String?, flagSubject: String?, flagType: String?)
    fun deleteByAccountId(accountId: Long)
}
