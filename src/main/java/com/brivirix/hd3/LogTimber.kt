/*
 * Builds log lines and writes each one to standard error and, optionally, to a file. A Tree
 * carries a tag and an optional account id, and every level method funnels into its private log.
 * That method formats one line and hands it to the companion's write. The companion's level
 * methods go through one untagged root Tree. logFile and consoleEnabled are read on every write,
 * so changing them affects the next line without rebuilding any Tree.
 */
package com.brivirix.hd3

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import so.rework.app.desktop.BuildConfig

/**
 * The program's log. Each line goes to the console (when [consoleEnabled]) and to [logFile] once the
 * start has named one. `tag(...)` gives a logger whose lines carry that tag and, optionally, an account.
 */
class LogTimber private constructor() {

    /**
     * Keeps no state beyond its tag and account, so a Tree can be created per call and shared
     * across threads.
     */
    class Tree internal constructor(private val tag: String?, private val accountId: Long?) {
        fun v(message: String?, vararg args: Any?) = log("V", null, message, args)
        fun v(t: Throwable?, message: String?, vararg args: Any?) = log("V", t, message, args)
        fun v(t: Throwable?) = log("V", t, null, emptyArray())
        fun d(message: String?, vararg args: Any?) = log("D", null, message, args)
        fun d(t: Throwable?, message: String?, vararg args: Any?) = log("D", t, message, args)
        fun d(t: Throwable?) = log("D", t, null, emptyArray())
        fun i(message: String?, vararg args: Any?) = log("I", null, message, args)
        fun i(t: Throwable?, message: String?, vararg args: Any?) = log("I", t, message, args)
        fun i(t: Throwable?) = log("I", t, null, emptyArray())
        fun w(message: String?, vararg args: Any?) = log("W", null, message, args)
        fun w(t: Throwable?, message: String?, vararg args: Any?) = log("W", t, message, args)
        fun w(t: Throwable?) = log("W", t, null, emptyArray())
        fun e(message: String?, vararg args: Any?) = log("E", null, message, args)
        fun e(t: Throwable?, message: String?, vararg args: Any?) = log("E", t, message, args)
        fun e(t: Throwable?) = log("E", t, null, emptyArray())
        /**
         * The wtf methods write level letter A.
         */
        fun wtf(message: String?, vararg args: Any?) = log("A", null, message, args)
        fun wtf(t: Throwable?, message: String?, vararg args: Any?) = log("A", t, message, args)
        fun wtf(t: Throwable?) = log("A", t, null, emptyArray())

        /** Written only in a debug build. */
        fun debugLog(message: String?, vararg args: Any?) {
            if (BuildConfig.DEBUG) log("D", null, message, args)
        }

        /**
         * Builds the whole line first and then writes it in one call, so the message and its stack
         * trace stay together in the file.
         */
        private fun log(level: String, t: Throwable?, message: String?, args: Array<out Any?>) {
            val text = buildString {
                // Lines look like "<time> I/Sync[7]: done" for tag Sync and account 7. A null tag
                // prints as App.
                append(dateFormat.get().format(Date())).append(' ').append(level).append('/')
                append(tag ?: "App")
                if (accountId != null) append('[').append(accountId).append(']')
                append(": ")
                if (message != null) {
                    // The message is formatted only when args are given, so a bare "50%" prints as
                    // is. For example, "got %d" with arg 3 gives "got 3". A format failure, such
                    // as %d with a string, keeps the raw message.
                    append(if (args.isEmpty()) message else runCatching { message.format(*args) }.getOrDefault(message))
                }
                if (t != null) {
                    // The newline is added only after a message. A throwable-only call starts the
                    // trace right after ": ".
                    if (message != null) append('\n')
                    append(getStackTraceString(t))
                }
            }
            write(text)
        }
    }

    companion object Forest {
        /**
         * SimpleDateFormat is not thread-safe, so each thread gets its own. Locale.US keeps the
         * time digits the same on every system.
         */
        private val dateFormat = ThreadLocal.withInitial { SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US) }
        private val root = Tree(null, null)
        /**
         * Serializes file appends so lines from concurrent threads are not interleaved. Console
         * output is written outside this lock.
         */
        private val lock = Any()

        /** The file that every line is appended to; null until the start names it. */
        @JvmStatic
        @Volatile
        var logFile: File? = null

        /**
         * Starts from the build configuration and may be switched at run time. It is volatile so
         * every thread sees the change.
         */
        @JvmStatic
        @Volatile
        var consoleEnabled: Boolean = BuildConfig.ENABLE_CONSOLE_LOG

        /**
         * Returns a new Tree on every call. Nothing is cached.
         */
        @JvmStatic fun tag(tag: String?): Tree = Tree(tag, null)
        @JvmStatic fun tag(tag: String?, accountId: Long?): Tree = Tree(tag, accountId)

        /**
         * The companion methods log under tag App with no account.
         */
        @JvmStatic fun v(message: String?, vararg args: Any?) = root.v(message, *args)
        @JvmStatic fun v(t: Throwable?, message: String?, vararg args: Any?) = root.v(t, message, *args)
        @JvmStatic fun v(t: Throwable?) = root.v(t)
        @JvmStatic fun d(message: String?, vararg args: Any?) = root.d(message, *args)
        @JvmStatic fun d(t: Throwable?, message: String?, vararg args: Any?) = root.d(t, message, *args)
        @JvmStatic fun d(t: Throwable?) = root.d(t)
        @JvmStatic fun i(message: String?, vararg args: Any?) = root.i(message, *args)
        @JvmStatic fun i(t: Throwable?, message: String?, vararg args: Any?) = root.i(t, message, *args)
        @JvmStatic fun i(t: Throwable?) = root.i(t)
        @JvmStatic fun w(message: String?, vararg args: Any?) = root.w(message, *args)
        @JvmStatic fun w(t: Throwable?, message: String?, vararg args: Any?) = root.w(t, message, *args)
        @JvmStatic fun w(t: Throwable?) = root.w(t)
        @JvmStatic fun e(message: String?, vararg args: Any?) = root.e(message, *args)
        @JvmStatic fun e(t: Throwable?, message: String?, vararg args: Any?) = root.e(t, message, *args)
        @JvmStatic fun e(t: Throwable?) = root.e(t)
        @JvmStatic fun wtf(message: String?, vararg args: Any?) = root.wtf(message, *args)
        @JvmStatic fun wtf(t: Throwable?, message: String?, vararg args: Any?) = root.wtf(t, message, *args)
        @JvmStatic fun wtf(t: Throwable?) = root.wtf(t)
        @JvmStatic fun debugLog(message: String?, vararg args: Any?) = root.debugLog(message, *args)

        @JvmStatic
        fun getStackTraceString(t: Throwable?): String {
            // A null throwable gives an empty string.
            if (t == null) return ""
            val writer = StringWriter()
            // use closes the PrintWriter, which flushes the trace into the StringWriter before it
            // is read.
            PrintWriter(writer).use { t.printStackTrace(it) }
            return writer.toString()
        }

        private fun write(text: String) {
            if (consoleEnabled) System.err.println(text)
            // logFile is read once, so a concurrent change cannot switch files halfway through the
            // write. Without a file, the line goes to the console only.
            val file = logFile ?: return
            synchronized(lock) {
                // Each line opens and closes the file. A failure to append, such as a missing
                // directory, is swallowed so that logging never throws at the caller.
                runCatching { file.appendText(text + "\n") }
            }
        }
    }
}
