/*
 * Models the sender identities and stores a list of them as one JSON array string. toJson tags
 * each entry with a "kind", and create reads that tag to pick the subclass. Every subtype exposes
 * id, emailAddress and name, so callers can use an entry without checking its kind. Internal and
 * Group derive id from hashId, while Default and External store it directly.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONArray
import org.json.JSONObject

/** An address the user can send mail as: the account itself, server aliases and groups, or an outside SMTP account. */
sealed class SendMailAs {
    abstract val id: Long
    abstract val emailAddress: String

    /** The name shown with the address. */
    abstract val name: String

    /**
     * Default's name is its displayName.
     */
    data class Default(
        override val id: Long,
        val displayName: String,
        override val emailAddress: String,
    ) : SendMailAs() {
        override val name: String get() = displayName
    }

    data class Internal(
        val hashId: Long,
        val displayName: String,
        override val emailAddress: String,
        val type: SendMailAsType,
        val serverId: String?,
        val enabled: Boolean,
    ) : SendMailAs() {
        override val id: Long get() = hashId
        override val name: String get() = displayName
    }

    data class Group(
        val hashId: Long,
        val displayName: String,
        override val emailAddress: String,
        val type: SendMailAsType,
        val serverId: String?,
    ) : SendMailAs() {
        override val id: Long get() = hashId
        override val name: String get() = displayName
    }

    /**
     * External carries its own SMTP server, port, security type, password and an optional
     * reply-to. Its name is stored directly.
     */
    data class External(
        override val id: Long,
        override val name: String,
        override val emailAddress: String,
        val password: SecurePassword,
        val serverAddress: String,
        val port: Int,
        val securityType: Int,
        val replyTo: String? = null,
    ) : SendMailAs()

    companion object {
        /**
         * The tags are default, internal, group and external. A null serverId or replyTo is
         * omitted, and type is written by its enum name.
         */
        private fun toJsonObject(item: SendMailAs): JSONObject = when (item) {
            is Default -> JSONObject().put("kind", "default").put("id", item.id)
                .put("displayName", item.displayName).put("emailAddress", item.emailAddress)
            is Internal -> JSONObject().put("kind", "internal").put("hashId", item.hashId)
                .put("displayName", item.displayName).put("emailAddress", item.emailAddress)
                .put("type", item.type.name).putOpt("serverId", item.serverId).put("enabled", item.enabled)
            is Group -> JSONObject().put("kind", "group").put("hashId", item.hashId)
                .put("displayName", item.displayName).put("emailAddress", item.emailAddress)
                .put("type", item.type.name).putOpt("serverId", item.serverId)
            is External -> JSONObject().put("kind", "external").put("id", item.id).put("name", item.name)
                .put("emailAddress", item.emailAddress).put("password", item.password.value)
                .put("serverAddress", item.serverAddress).put("port", item.port)
                .put("securityType", item.securityType).putOpt("replyTo", item.replyTo)
        }

        /**
         * Required keys (id or hashId, emailAddress, and type) are read with get* calls, which
         * throw when a key is missing. Optional keys default instead, with enabled defaulting to
         * true. An unknown or missing kind gives null.
         */
        private fun fromJsonObject(o: JSONObject): SendMailAs? = when (o.optString("kind")) {
            "default" -> Default(o.getLong("id"), o.optString("displayName"), o.getString("emailAddress"))
            "internal" -> Internal(
                o.getLong("hashId"), o.optString("displayName"), o.getString("emailAddress"),
                SendMailAsType.valueOf(o.getString("type")), o.optStringOrNull("serverId"), o.optBoolean("enabled", true)
            )
            "group" -> Group(
                o.getLong("hashId"), o.optString("displayName"), o.getString("emailAddress"),
                SendMailAsType.valueOf(o.getString("type")), o.optStringOrNull("serverId")
            )
            "external" -> External(
                o.getLong("id"), o.optString("name"), o.getString("emailAddress"),
                SecurePassword(o.optString("password")), o.optString("serverAddress"), o.optInt("port"),
                o.optInt("securityType"), o.optStringOrNull("replyTo")
            )
            else -> null
        }

        /**
         * A null or empty list gives "[]".
         */
        @JvmStatic
        fun toJson(items: List<SendMailAs>?): String {
            val array = JSONArray()
            items?.forEach { array.put(toJsonObject(it)) }
            return array.toString()
        }

        /**
         * An entry with an unknown kind is skipped. An entry that throws, such as one missing
         * emailAddress or having an unknown type name, empties the whole result, because
         * runCatching wraps the entire loop. Empty text, or text that is not an array, also yields
         * an empty list.
         */
        @JvmStatic
        fun create(json: String?): List<SendMailAs> {
            if (json.isNullOrEmpty()) return emptyList()
            return runCatching {
                val array = JSONArray(json)
                (0 until array.length()).mapNotNull { fromJsonObject(array.getJSONObject(it)) }
            }.getOrDefault(emptyList())
        }
    }
}
