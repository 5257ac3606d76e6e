package com.brivirix.hd3.domain.model.virtual

/**
 * A category (or Gmail label) as the message views show it.
 */
data class Category(
    val id: Long,
    val accountId: Long,
    val name: String?,
    val color: Int,
    val textColor: Int,
    val syncId: String?
)
