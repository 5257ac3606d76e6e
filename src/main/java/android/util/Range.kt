/*
 * Checks lower <= upper once at construction, throwing IllegalArgumentException otherwise, so
 * contains and clamp can rely on that order.
 */
package android.util

/** An immutable, inclusive range of comparable values, as Android's Range. */
class Range<T : Comparable<T>>(val lower: T, val upper: T) {
    init {
        require(lower <= upper) { "lower must be less than or equal to upper" }
    }

    fun contains(value: T): Boolean = value >= lower && value <= upper

    fun contains(range: Range<T>): Boolean = range.lower >= lower && range.upper <= upper

    /**
     * Example: for [1, 5], clamp(9) gives 5 and clamp(3) gives 3.
     */
    fun clamp(value: T): T = if (value < lower) lower else if (value > upper) upper else value

    override fun equals(other: Any?): Boolean = other is Range<*> && lower == other.lower && upper == other.upper
    override fun hashCode(): Int = 31 * lower.hashCode() + upper.hashCode()
    override fun toString(): String = "[$lower, $upper]"
}
