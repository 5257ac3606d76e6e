package com.rework.foundation.extension

/**
 * The string without surrounding blanks, or null when nothing is left.
 */
fun String.trimToNull(): String? = trim().ifEmpty { null }
