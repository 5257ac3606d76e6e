/*
 * Reads and writes a member's photo reference as one JSON object. isDefault and hashCode are
 * derived from url and digest, so nothing extra is stored.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONObject

/**
 * The photo of an organization member, as the organization chart stores it (a JSON object).
 */
data class OrganizationPhoto(
    val url: String?,
    val digest: String?
) {
    /** A member with no picture address shows the default picture. */
    val isDefault: Boolean
        get() = url.isNullOrBlank()

    /** The digest of the picture, which changes with the picture. */
    val hashCode: String?
        get() = digest

    /**
     * Null fields are omitted and read back as null.
     */
    fun toJson(): String = JSONObject().putOpt("url", url).putOpt("digest", digest).toString()

    companion object {
        @JvmStatic
        fun create(json: String?): OrganizationPhoto? {
            // Blank or malformed JSON gives null, which differs from a photo with a null url; that
            // photo counts as default.
            if (json.isNullOrBlank()) return null
            return runCatching {
                val o = JSONObject(json)
                OrganizationPhoto(o.optStringOrNull("url"), o.optStringOrNull("digest"))
            }.getOrNull()
        }
    }
}
