/*
 * Every level method funnels into println with its priority constant and an optional throwable.
 * println builds one text block, writes it to System.err and returns its length.
 * getStackTraceString renders a throwable's trace, and println places that trace after the message
 * on a new line.
 */
package android.util

import java.io.PrintWriter
import java.io.StringWriter

/**
 * The desktop compat layer's Log: where Android writes to logcat, this writes "L/tag: message" lines
 * to the console (standard error). Each call returns the number of characters written, as Android's does.
 */
object Log {
    const val VERBOSE = 2
    const val DEBUG = 3
    const val INFO = 4
    const val WARN = 5
    const val ERROR = 6
    const val ASSERT = 7

    @JvmStatic fun v(tag: String?, msg: String?): Int = println(VERBOSE, tag, msg, null)
    @JvmStatic fun v(tag: String?, msg: String?, tr: Throwable?): Int = println(VERBOSE, tag, msg, tr)
    @JvmStatic fun d(tag: String?, msg: String?): Int = println(DEBUG, tag, msg, null)
    @JvmStatic fun d(tag: String?, msg: String?, tr: Throwable?): Int = println(DEBUG, tag, msg, tr)
    @JvmStatic fun i(tag: String?, msg: String?): Int = println(INFO, tag, msg, null)
    @JvmStatic fun i(tag: String?, msg: String?, tr: Throwable?): Int = println(INFO, tag, msg, tr)
    @JvmStatic fun w(tag: String?, msg: String?): Int = println(WARN, tag, msg, null)
    @JvmStatic fun w(tag: String?, msg: String?, tr: Throwable?): Int = println(WARN, tag, msg, tr)
    @JvmStatic fun w(tag: String?, tr: Throwable?): Int = println(WARN, tag, null, tr)
    @JvmStatic fun e(tag: String?, msg: String?): Int = println(ERROR, tag, msg, null)
    @JvmStatic fun e(tag: String?, msg: String?, tr: Throwable?): Int = println(ERROR, tag, msg, tr)
    @JvmStatic fun wtf(tag: String?, msg: String?): Int = println(ASSERT, tag, msg, null)
    @JvmStatic fun wtf(tag: String?, msg: String?, tr: Throwable?): Int = println(ASSERT, tag, msg, tr)
    @JvmStatic fun wtf(tag: String?, tr: Throwable?): Int = println(ASSERT, tag, null, tr)

    /** The stack trace of [tr] as a string; empty for null. */
    @JvmStatic
    fun getStackTraceString(tr: Throwable?): String {
        if (tr == null) return ""
        val sw = StringWriter()
        // use closes the PrintWriter, which flushes it, before the buffer is read.
        PrintWriter(sw).use { tr.printStackTrace(it) }
        return sw.toString()
    }

    @JvmStatic
    fun println(priority: Int, tag: String?, msg: String?, tr: Throwable?): Int {
        // The priority indexes this string: 2 gives V, 5 gives W and 7 gives A. The values 0 and
        // 1, and any value outside 0 to 7, give '?'.
        val level = "??VDIWEA".getOrElse(priority) { '?' }
        val line = buildString {
            // A null tag is written as the text null.
            append(level).append('/').append(tag).append(": ")
            if (msg != null) append(msg)
            if (tr != null) {
                // The newline goes in only when both a message and a trace are present.
                if (msg != null) append('\n')
                append(getStackTraceString(tr))
            }
        }
        System.err.println(line)
        // The count leaves out the line end that println adds.
        return line.length
    }
}
