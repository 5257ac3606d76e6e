/*
 * Stores and looks up chat link previews by URL in the local database, reaching the query object
 * through the database on each access. insertOrUpdate looks up an existing row by URL and updates
 * it in place, or else inserts a new row and reads back its id. Batch lookups split the URLs into
 * groups of 50 and join the results.
 */
package com.brivirix.hd3.data.chat.repo

import app.rendavan.desktop.schema.ChatLinkPreviewQueries
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.model.ChatLinkPreviewProxy
import com.brivirix.hd3.data.model.mapper.chatLinkPreviewMapper
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.domain.entity.ChatLinkPreviewEntity
import com.brivirix.hd3.domain.model.chat.LinkPreviewUrl
import com.brivirix.hd3.domain.repository.ChatLinkPreviewRepository

class ChatLinkPreviewRepositoryImpl(val database: RendaVanDatabase) : ChatLinkPreviewRepository {
    /**
     * A getter rather than a stored field, so it reads the database property every time it is
     * used.
     */
    private val chatLinkPreviewQueries: ChatLinkPreviewQueries get() = database.chatLinkPreviewQueries

    override fun insertOrUpdate(linkPreview: ChatLinkPreviewEntity?): Long {
        // A null preview writes nothing and reports -1.
        if (linkPreview == null) {
            return -1L
        }

        // The cast requires a ChatLinkPreviewProxy, such as one from createChatLink; any other
        // entity type throws ClassCastException.
        val newModel = linkPreview as ChatLinkPreviewProxy
        val oldModel = queryByUrl(linkPreview.url)
        // Only image, title, description and timestamp are copied, so the stored row keeps its URL
        // and id, and that existing id is returned.
        if (oldModel != null) {
            oldModel.imageUrl = newModel.imageUrl
            oldModel.title = newModel.title
            oldModel.description = newModel.description
            oldModel.timestamp = newModel.timestamp
            chatLinkPreviewQueries.update(
                oldModel.url,
                oldModel.title,
                oldModel.description,
                oldModel.timestamp,
                oldModel.imageUrl,
                oldModel.rawId
            )
            return oldModel.rawId
        }

        var insertId: Long? = null
        // The insert and the last-row-id read run in one transaction, so the id returned is that
        // of the row just inserted.
        chatLinkPreviewQueries.transaction {
            chatLinkPreviewQueries.insert(newModel.toEntity())
            insertId = chatLinkPreviewQueries
                .selectLastInsertedRowId()
                .executeAsOne()

        }
        return insertId ?: -1L
    }

    override fun createChatLink(): ChatLinkPreviewEntity {
        return ChatLinkPreviewProxy()
    }

    override fun queryByUrl(url: String): ChatLinkPreviewEntity? {
        return chatLinkPreviewQueries
            .queryByUrl(url, ::chatLinkPreviewMapper).executeAsOneFirstOrNull()
    }

    /**
     * For example, 120 links become chunks of 50, 50 and 20, giving three queries whose results
     * are concatenated.
     */
    override fun findPreviews(links: Set<LinkPreviewUrl>): List<ChatLinkPreviewEntity> {
        // Query in chunks so each IN clause stays small
        return links.chunked(50)
            .flatMap { chunk -> findPreview(chunk.map { it.url }) }
    }

    private fun findPreview(previews: List<String>): List<ChatLinkPreviewEntity> {
        // An empty chunk returns an empty list without running a query.
        if (previews.isEmpty()) return emptyList()

        return chatLinkPreviewQueries.queryByUrls(
            previews,
            ::chatLinkPreviewMapper
        ).executeAsList()
    }
}
