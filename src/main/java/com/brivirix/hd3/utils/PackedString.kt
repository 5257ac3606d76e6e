/*
 * Packs string tags and values into one string and reads them back. The reader and the Builder
 * both parse with the same unpack, and the Builder keeps insertion order, so its output lists tags
 * in the order they were first put.
 */
package com.brivirix.hd3.utils

/**
 * Several tagged values packed into one string, stored in a single column: "tag\u0001value" pairs joined by
 * \u0002. [Builder] packs them, [get] reads one back.
 */
class PackedString(packed: String?) {
    private val values: Map<String, String> = unpack(packed)

    /** The value of [tag], or null. */
    fun get(tag: String): String? = values[tag]

    /** All the tags and values. */
    fun unpack(): Map<String, String> = values

    /** Collects tagged values and packs them with [toString]. */
    class Builder @JvmOverloads constructor(packed: String? = null) {
        private val values = LinkedHashMap(unpack(packed))

        /** Sets [tag] to [value]; null removes it. */
        fun put(tag: String, value: String?): Builder = apply {
            if (value == null) values.remove(tag) else values[tag] = value
        }

        fun get(tag: String): String? = values[tag]

        override fun toString(): String = values.entries.joinToString(PAIR_DELIMITER.toString()) { it.key + VALUE_DELIMITER + it.value }
    }

    companion object {
        const val VALUE_DELIMITER = '\u0001'
        const val PAIR_DELIMITER = '\u0002'

        private fun unpack(packed: String?): Map<String, String> =
            packed.orEmpty().split(PAIR_DELIMITER)
                .filter { it.contains(VALUE_DELIMITER) }
                .associate { it.substringBefore(VALUE_DELIMITER) to it.substringAfter(VALUE_DELIMITER) }
    }
}
