/*
 * Null-safe text checks.
 */
package android.text

/** The desktop compat layer's TextUtils: the same checks as Android's. */
object TextUtils {

    /** True when [str] is null or has no characters. */
    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()

    /** Null-safe comparison of two char sequences, character by character. */
    @JvmStatic
    fun equals(a: CharSequence?, b: CharSequence?): Boolean {
        // Identical references, including two nulls, are equal.
        if (a === b) return true
        if (a == null || b == null) return false
        if (a is String && b is String) return a == b
        // Other CharSequence types compare by content, so a String and a StringBuilder holding the
        // same text are equal.
        if (a.length != b.length) return false
        for (i in a.indices) {
            if (a[i] != b[i]) return false
        }
        return true
    }
}
