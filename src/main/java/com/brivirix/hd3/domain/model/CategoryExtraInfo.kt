/*
 * Stores the etag and group type as JSON in a category row; create reads back what toJson writes.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** What a category row keeps of a Google contact group: its etag and kind. */
data class CategoryExtraInfo(val etag: String?, val groupType: GroupType) {
    fun toJson(): String = JSONObject().putOpt("etag", etag).put("groupType", groupType.name).toString()

    companion object {
        @JvmStatic
        fun create(json: String?): CategoryExtraInfo? {
            if (json.isNullOrEmpty()) return null
            return runCatching {
                val o = JSONObject(json)
                // A missing groupType gives UserGroup; an unknown name makes valueOf throw, so
                // create returns null, as it does for malformed JSON.
                CategoryExtraInfo(o.optStringOrNull("etag"), GroupType.valueOf(o.optString("groupType", GroupType.UserGroup.name)))
            }.getOrNull()
        }
    }
}
