/*
 * Stores column values under their names: the put overloads accept each supported type, and the
 * getAs getters convert on the way out. Numbers go to other numeric types by Kotlin narrowing,
 * strings are parsed, and a type that fits neither gives null.
 */
package android.content

/**
 * The desktop compat layer's ContentValues: a set of column values keyed by name, with Android's
 * conversions on reading (a number read as a string gives its text, a numeric string read as a number parses).
 */
class ContentValues() {
    /**
     * A LinkedHashMap keeps insertion order, so toString, keySet and valueSet list columns in the
     * order they were put.
     */
    private val values = LinkedHashMap<String, Any?>()

    /**
     * The size hint is ignored, and the map grows on demand.
     */
    constructor(size: Int) : this()

    constructor(from: ContentValues) : this() {
        values.putAll(from.values)
    }

    fun put(key: String, value: String?) { values[key] = value }
    fun put(key: String, value: Byte?) { values[key] = value }
    fun put(key: String, value: Short?) { values[key] = value }
    fun put(key: String, value: Int?) { values[key] = value }
    fun put(key: String, value: Long?) { values[key] = value }
    fun put(key: String, value: Float?) { values[key] = value }
    fun put(key: String, value: Double?) { values[key] = value }
    fun put(key: String, value: Boolean?) { values[key] = value }
    fun put(key: String, value: ByteArray?) { values[key] = value }
    fun putNull(key: String) { values[key] = null }
    fun putAll(other: ContentValues) { values.putAll(other.values) }

    fun size(): Int = values.size
    fun isEmpty(): Boolean = values.isEmpty()
    fun containsKey(key: String): Boolean = values.containsKey(key)
    fun remove(key: String) { values.remove(key) }
    fun clear() = values.clear()
    fun keySet(): Set<String> = values.keys
    fun valueSet(): Set<Map.Entry<String, Any?>> = values.entries

    operator fun get(key: String): Any? = values[key]

    fun getAsString(key: String): String? = values[key]?.toString()

    /**
     * A Double is truncated, so 2.9 reads as 2, and a string must be a whole number, so "12.5"
     * reads as null.
     */
    fun getAsLong(key: String): Long? = when (val v = values[key]) {
        is Number -> v.toLong()
        is CharSequence -> v.toString().toLongOrNull()
        else -> null
    }

    /**
     * Narrowing keeps the low 32 bits, so a stored 4294967297L reads as 1.
     */
    fun getAsInteger(key: String): Int? = when (val v = values[key]) {
        is Number -> v.toInt()
        is CharSequence -> v.toString().toIntOrNull()
        else -> null
    }

    fun getAsShort(key: String): Short? = when (val v = values[key]) {
        is Number -> v.toShort()
        is CharSequence -> v.toString().toShortOrNull()
        else -> null
    }

    fun getAsDouble(key: String): Double? = when (val v = values[key]) {
        is Number -> v.toDouble()
        is CharSequence -> v.toString().toDoubleOrNull()
        else -> null
    }

    fun getAsFloat(key: String): Float? = when (val v = values[key]) {
        is Number -> v.toFloat()
        is CharSequence -> v.toString().toFloatOrNull()
        else -> null
    }

    /**
     * For strings, only "true" in any case or "1" counts as true, so "yes" is false. Numbers go
     * through toInt first, so 0.5 reads as false.
     */
    fun getAsBoolean(key: String): Boolean? = when (val v = values[key]) {
        is Boolean -> v
        is CharSequence -> v.toString().let { it.equals("true", ignoreCase = true) || it == "1" }
        is Number -> v.toInt() != 0
        else -> null
    }

    fun getAsByteArray(key: String): ByteArray? = values[key] as? ByteArray

    /**
     * Map equality compares ByteArray values by reference, so two separate arrays holding the same
     * bytes are not equal.
     */
    override fun equals(other: Any?): Boolean = other is ContentValues && values == other.values
    override fun hashCode(): Int = values.hashCode()
    override fun toString(): String = values.entries.joinToString(" ") { "${it.key}=${it.value}" }
}
