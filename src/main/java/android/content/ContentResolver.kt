/*
 * Constant names of the two URI schemes, as in Android's ContentResolver.
 */
package android.content

/** The desktop compat layer's ContentResolver: the URI schemes it names. */
object ContentResolver {
    const val SCHEME_CONTENT = "content"
    const val SCHEME_FILE = "file"
}
