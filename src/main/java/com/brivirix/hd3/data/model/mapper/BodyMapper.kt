/*
 * Converts message bodies in both directions between the schema Body columns and BodyProxy,
 * storing sourceKey as text in the row and as a Long in the entity.
 */
package com.brivirix.hd3.data.model.mapper

import app.rendavan.desktop.schema.Body
import com.brivirix.hd3.data.model.BodyProxy
import com.brivirix.hd3.domain.entity.BodyEntity

fun bodyMapper(
    _id: Long,
    messageKey: Long?,
    htmlContent: String?,
    textContent: String?,
    htmlReply: String?,
    textReply: String?,
    sourceMessageKey: String?,
    introText: String?,
    quotedTextStartPos: Long?,
) = BodyProxy().apply {
    id = _id
    this.messageKey = messageKey ?: -1L
    this.htmlContent = htmlContent
    this.textContent = textContent
    this.htmlReply = htmlReply
    this.textReply = textReply
    // A null key becomes -1L; non-numeric text makes String.toLong throw NumberFormatException.
    // toEntity writes -1L back as "-1", which parses to the same value.
    this.sourceKey = sourceMessageKey?.toLong() ?: -1L
    this.introText = introText
    // A null start position becomes 0.
    this.quotedTextStartPos = quotedTextStartPos?.toInt() ?: 0
}

/**
 * Null keys are never written here: a missing source key goes out as the text "-1", not as null.
 */
fun BodyEntity.toEntity() = Body(
    id,
    messageKey,
    htmlContent,
    textContent,
    htmlReply,
    textReply,
    sourceKey.toString(),
    introText,
    quotedTextStartPos.toLong()
)
