/*
 * Shared helpers: a display-name rule and a null-aware read of a JSON string.
 */
package com.brivirix.hd3.domain.model

import org.json.JSONObject

/** The name to show for an address: [name] unless blank or the address itself, else the address's local part. */
fun toName(name: String?, email: String?): String = when {
    // For example, (null, "info@host") gives "info"; an address without @ is returned whole.
    !name.isNullOrBlank() && name != email -> name
    email == null -> ""
    else -> email.substringBefore('@')
}

/** The string under [key], or null when it is missing or JSON null. */
internal fun JSONObject.optStringOrNull(key: String): String? = if (has(key) && !isNull(key)) getString(key) else null
