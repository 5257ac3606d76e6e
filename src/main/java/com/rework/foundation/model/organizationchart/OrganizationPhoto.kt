package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * The photo of an organization member, as the organization chart stores it (a JSON object).
 */
data class OrganizationPhoto(
    val url: String?,
    val digest: String?
) {
    fun toJson(): String = JSONObject().putOpt("url", url).putOpt("digest", digest).toString()

    companion object {
        @JvmStatic
        fun create(json: String?): OrganizationPhoto? {
            if (json.isNullOrBlank()) return null
            return runCatching {
                val o = JSONObject(json)
                OrganizationPhoto(o.optStringOrNull("url"), o.optStringOrNull("digest"))
            }.getOrNull()
        }
    }
}
