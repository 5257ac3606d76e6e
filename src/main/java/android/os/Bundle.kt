/*
 * Keeps values in an ordered map. The put methods store each value as given, and the getters cast
 * with as?, so only the exact type that was put reads back.
 */
package android.os

/**
 * The desktop compat layer's Bundle: values keyed by string, with Android's typed getters (a missing key
 * or a value of another type gives the default).
 */
class Bundle() {
    private val map = LinkedHashMap<String, Any?>()

    /**
     * Copies the entries only, so arrays and lists stay shared with the source Bundle.
     */
    constructor(other: Bundle) : this() {
        map.putAll(other.map)
    }

    fun size(): Int = map.size
    /**
     * This function and the isEmpty property would both compile to a JVM method isEmpty(), so the
     * property's getter gets another JVM name.
     */
    fun isEmpty(): Boolean = map.isEmpty()
    /** Kotlin callers read it as a property too, as they can Android's Java Bundle. */
    val isEmpty: Boolean @JvmName("isEmptyProperty") get() = map.isEmpty()
    fun containsKey(key: String?): Boolean = map.containsKey(key)
    /**
     * A live view, so removing a key from it removes the entry from the Bundle.
     */
    fun keySet(): MutableSet<String> = map.keys
    fun remove(key: String?) { map.remove(key) }
    fun clear() = map.clear()
    fun putAll(other: Bundle) { map.putAll(other.map) }

    operator fun get(key: String?): Any? = map[key]

    /**
     * A null key is stored under the empty string.
     */
    fun putBoolean(key: String?, value: Boolean) { map[key ?: ""] = value }
    fun putInt(key: String?, value: Int) { map[key ?: ""] = value }
    fun putLong(key: String?, value: Long) { map[key ?: ""] = value }
    fun putString(key: String?, value: String?) { map[key ?: ""] = value }
    fun putLongArray(key: String?, value: LongArray?) { map[key ?: ""] = value }
    fun putStringArrayList(key: String?, value: ArrayList<String>?) { map[key ?: ""] = value }
    fun putParcelableArrayList(key: String?, value: ArrayList<*>?) { map[key ?: ""] = value }

    @JvmOverloads
    fun getBoolean(key: String?, defaultValue: Boolean = false): Boolean = map[key] as? Boolean ?: defaultValue

    @JvmOverloads
    fun getInt(key: String?, defaultValue: Int = 0): Int = map[key] as? Int ?: defaultValue

    @JvmOverloads
    fun getLong(key: String?, defaultValue: Long = 0L): Long = map[key] as? Long ?: defaultValue

    fun getString(key: String?): String? = map[key] as? String

    /**
     * A stored null returns the default, just as a missing key does.
     */
    fun getString(key: String?, defaultValue: String?): String? = getString(key) ?: defaultValue

    fun getLongArray(key: String?): LongArray? = map[key] as? LongArray

    @Suppress("UNCHECKED_CAST")
    fun getStringArrayList(key: String?): ArrayList<String>? = map[key] as? ArrayList<String>

    @Suppress("UNCHECKED_CAST")
    fun <T> getParcelableArrayList(key: String?): ArrayList<T>? = map[key] as? ArrayList<T>

    override fun toString(): String = "Bundle[$map]"

    companion object {
        /** An empty Bundle; callers must not add to it. */
        @JvmField
        val EMPTY: Bundle = Bundle()
    }
}
