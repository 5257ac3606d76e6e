/*
 * Formats a configuration Bundle for logs as sorted lines, masking the value of any key that
 * mentions a password.
 */
package com.brivirix.hd3.domain.restriction

import android.os.Bundle

/**
 * The settings of an app-configuration bundle, one "key = value" a line, passwords hidden.
 */
fun Bundle?.toLogString(): String {
    if (this == null) return ""
    // Sorting gives the same line order on every call.
    return keySet().sorted().joinToString("\n") { key ->
        val value = if (key.contains("Password", ignoreCase = true)) "****" else this[key]
        "$key = $value"
    }
}
