/*
 * Declares storage of Graph item metadata per mailbox. applyBatch writes a list of GraphMeta
 * entries, each tagged with a BatchType, together with the sync key and next page token, and the
 * finders map between String Graph ids and Long ids in both directions.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.model.BatchType
import com.brivirix.hd3.domain.model.GraphMeta

interface GraphMetaRepository {
    /**
     * syncKey and nextPageToken may both be null.
     */
    fun applyBatch(account: AccountEntity, mailbox: MailboxEntity, syncKey: String?, nextPageToken: String?, graphMetas: List<Pair<BatchType, GraphMeta>>)
    fun findGraphIdItem(graphId: Long): String?
    fun findItemsByInternetMessageIds(mailbox: MailboxEntity, messages: List<MessageEntity>): List<GraphMeta>
    fun findItem(mailbox: MailboxEntity, graphId: String?): Long?
    fun clear(mailbox: MailboxEntity)
}
