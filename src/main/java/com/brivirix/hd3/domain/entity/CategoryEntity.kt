package com.brivirix.hd3.domain.entity

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface CategoryEntity {
    var id: Long
    var accountId: Long
    var displayName: String?
    var color: Int
    var isDeleted: Boolean
    var orderItem: Int
    var textColor: Int
    var syncId: String
    var extraInfo: String?
    var mailboxId: Long
    var resourceName: String?
    @Throws(JSONException::class)
    fun toJSON(): JSONObject?

    companion object {
        /** Orders categories by their order item, then by name. */
        @JvmField
        val sSortComparator: Comparator<CategoryEntity> =
            compareBy<CategoryEntity> { it.orderItem }.thenBy { it.displayName.orEmpty() }

        /** Parses a category index string such as "<1><2>" into its ids, in order. */
        @JvmStatic
        fun getCategoryIndexList(categoryIndexes: String?): List<Long> {
            if (categoryIndexes.isNullOrEmpty()) return emptyList()
            return Regex("<(.+?)>", RegexOption.DOT_MATCHES_ALL).findAll(categoryIndexes)
                .mapNotNull { it.groupValues[1].trim().toLongOrNull() }
                .toList()
        }

        /** Builds the category index string from category ids, or null if there are none. */
        @JvmStatic
        fun getCategoryIndexesById(categoryIndexes: List<Long>?): String? =
            if (categoryIndexes.isNullOrEmpty()) null else categoryIndexes.joinToString("") { "<$it>" }

        /** Serializes the categories into a JSON array string, or null if categories is null. */
        @JvmStatic
        fun toJSONArray(categories: List<CategoryEntity>?): String? {
            categories ?: return null
            val result = JSONArray()
            categories.forEach { result.put(it.toJSON()) }
            return result.toString()
        }
    }
}
