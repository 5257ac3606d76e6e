/*
 * Lists all labels in one call and keeps only those with a folder type, as (type, label id, name)
 * triples.
 */
package com.brivirix.hd3.api.gsuite.ops

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * The mail labels of a Gmail account as folders: the system labels that are mail folders (inbox, drafts, sent,
 * trash, spam) with their folder types, and each user label as a mail folder named by its path ("Parent/Child").
 */
class GmailListLabels(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory) {

    /** Each folder as its mailbox type, label id and name. */
    fun folders(): List<Triple<Int, String, String>> = gmail().users().labels().list(ME).execute().labels.orEmpty().mapNotNull { label ->
        val type = SYSTEM_TYPES[label.id] ?: MAIL.takeIf { label.type == "user" } ?: return@mapNotNull null
        // System labels found in SYSTEM_TYPES take the type given there, and other labels of type
        // "user" become MAIL. The rest, such as UNREAD or STARRED, are skipped.
        Triple(type, label.id, label.name)
    }

    private companion object {
        const val MAIL = 1
        val SYSTEM_TYPES = mapOf("INBOX" to 0, "DRAFT" to 3, "SENT" to 5, "TRASH" to 6, "SPAM" to 7)
    }
}
