/*
 * Marks whether a chat item is deleted, active or edited.
 */
package com.brivirix.hd3.domain.model.chat

/**
 * Stored by ordinal; a row without flags reads as Active, ordinal 1.
 */
enum class ChatItemFlags {
    Delete,
    Active,
    Edit
}
