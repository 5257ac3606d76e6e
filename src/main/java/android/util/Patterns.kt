/*
 * Holds one compiled pattern: 1 to 256 local-part characters, '@', a label starting with a letter
 * or digit, then one or more labels each led by a dot.
 */
package android.util

import java.util.regex.Pattern

/** The desktop compat layer's Patterns: Android's e-mail address pattern. */
object Patterns {
    @JvmField
    val EMAIL_ADDRESS: Pattern = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
            "\\@" +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
            "(" +
            "\\." +
            "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
            ")+"
    )
}
