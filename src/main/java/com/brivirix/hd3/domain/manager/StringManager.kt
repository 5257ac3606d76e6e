/*
 * Looks up texts by StringResId, with getStringAsync as the suspending form. It also gives plural
 * texts for a quantity and formats a Long size and folder display names.
 */
package com.brivirix.hd3.domain.manager

/**
 * The program's texts in the language the user chose.
 */
interface StringManager {
    fun getString(id: StringResId): String
    suspend fun getStringAsync(id: StringResId): String
    fun getQuantityText(id: StringPluralsId, quantity: Int): String
    fun formatSize(size: Long): String
    fun getFolderDisplayNameByMailboxType(mailboxType: Int, flags: Int, mailboxName: String?): String
}
