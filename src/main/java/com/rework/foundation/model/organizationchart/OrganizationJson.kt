/*
 * JSON helpers for the organization chart models. Each type's create passes a per-object reader to
 * parseJsonArray, and each toJson passes a per-object writer to toJsonArray.
 */
package com.rework.foundation.model.organizationchart

import org.json.JSONArray
import org.json.JSONObject

internal fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)

/**
 * The items of a stored JSON array; none, or an unreadable array, gives an empty list.
 */
internal fun <T> parseJsonArray(json: String?, item: (JSONObject) -> T): List<T> {
    if (json.isNullOrBlank()) return emptyList()
    // Reading is all or nothing: one element that isn't an object, or a reader that throws, gives
    // an empty list.
    return runCatching {
        val array = JSONArray(json)
        (0 until array.length()).map { i -> item(array.getJSONObject(i)) }
    }.getOrDefault(emptyList())
}

/**
 * Items are written in list order.
 */
internal fun <T> toJsonArray(items: List<T>, item: (T) -> JSONObject): String =
    JSONArray(items.map(item)).toString()

/**
 * The members of a department as the organization chart stores them (a JSON array).
 */
fun List<OrganizationDepartmentMember>.toJson(): String =
    toJsonArray(this) { JSONObject().put("userId", it.userId).putOpt("position", it.position) }
