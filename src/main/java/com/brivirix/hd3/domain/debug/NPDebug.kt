/*
 * shouldNotBeHere("sync") gives the message "Should not be here: sync" and null gives the bare
 * text, while the other two builders use fixed messages. @JvmOverloads lets Java call
 * shouldNotBeHere with no argument, and only Assert throws by itself.
 */
package com.brivirix.hd3.domain.debug

/** Errors for code paths that must not run; callers throw what these return. */
object NPDebug {

    /** For a path the program never takes. */
    @JvmStatic
    @JvmOverloads
    fun shouldNotBeHere(message: String? = null): IllegalStateException =
        IllegalStateException(message?.let { "Should not be here: $it" } ?: "Should not be here")

    /** For a member this build doesn't implement. */
    @JvmStatic
    fun notImplmented(): UnsupportedOperationException = UnsupportedOperationException("Not implemented")

    /** For a feature this build doesn't support. */
    @JvmStatic
    fun noSupported(): UnsupportedOperationException = UnsupportedOperationException("Not supported")

    /** @throws IllegalStateException when [condition] is false */
    @JvmStatic
    fun Assert(condition: Boolean) {
        // The message names no condition, so the stack trace is the only clue to which check
        // failed.
        if (!condition) throw IllegalStateException("Assertion failed")
    }
}
