/*
 * Records crashes locally in two places, the log and an append-only text file: report logs first,
 * then under the instance lock writes a header with the local time and optional message followed
 * by the stack trace, so concurrent reports don't interleave in the file.
 */
package so.rework.app.desktop

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.manager.CrashReportManager
import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Crash reports stay on this machine: each exception is written to the program's log and appended,
 * with its time and stack trace, to [CRASH_FILE] in the data folder [dataDir].
 */
class DesktopCrashReportManager(private val dataDir: File) : CrashReportManager {
    override fun sendException(throwable: Throwable) {
        report(throwable, null)
    }

    override fun sendException(throwable: Throwable, message: String) {
        report(throwable, message)
    }

    private fun report(throwable: Throwable, message: String?) {
        LogTimber.tag(TAG).e(throwable, message)
        synchronized(this) {
            try {
                // Append mode keeps earlier reports; use closes and flushes the writer, and a
                // failure to write is only logged.
                PrintWriter(FileOutputStream(File(dataDir, CRASH_FILE), true).bufferedWriter()).use { out ->
                    out.println("--- " + SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date()) + (message?.let { " $it" } ?: ""))
                    throwable.printStackTrace(out)
                }
            } catch (e: Exception) {
                LogTimber.tag(TAG).w(e, "cannot write %s", CRASH_FILE)
            }
        }
    }

    companion object {
        const val CRASH_FILE = "crash.log"
        private const val TAG = "CrashReport"
    }
}
