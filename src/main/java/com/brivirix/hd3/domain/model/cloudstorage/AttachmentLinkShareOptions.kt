/*
 * Writes the share limits as JSON and reads them back, keeping the no-limit defaults.
 */
package com.brivirix.hd3.domain.model.cloudstorage

import org.json.JSONObject

/**
 * How long and how often a shared link may be opened: no expiry date and a visit limit of 0 mean
 * no limit.
 */
data class AttachmentLinkShareOptions(
    val viewingExpireDate: String? = null,
    val visitLimit: Int = 0,
) {
    /**
     * A null expiry date drops its key from the object.
     */
    fun toJson(): String = JSONObject()
        .put("viewingExpireDate", viewingExpireDate)
        .put("visitLimit", visitLimit)
        .toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): AttachmentLinkShareOptions {
            val obj = JSONObject(json)
            // A missing or empty expiry reads as null and a missing visitLimit as 0, while
            // malformed JSON throws.
            return AttachmentLinkShareOptions(
                viewingExpireDate = obj.optString("viewingExpireDate").takeIf { it.isNotEmpty() },
                visitLimit = obj.optInt("visitLimit", 0),
            )
        }
    }
}
