/*
 * Buffers log records from static calls and writes them to a repository on a background daemon
 * thread, and can also print each line to the Android console. Each level method builds one shared
 * instance from the DomainFactory on first use, formats the message, queues a record and wakes the
 * writer through a shared lock. Verbose messages are only printed, never stored. If building the
 * instance or queuing throws, the record goes to a small static fallback queue, which the writer
 * drains first on its next pass. The writer thread exits after a full wait period passes with no
 * wakeup, and the next queued record starts a new one.
 */
package com.brivirix.hd3.data.log;

import android.net.Uri;
import android.util.Log;

import com.brivirix.hd3.api.base.protocol.namespace.TopLevelElement;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.model.LogData;
import com.brivirix.hd3.domain.model.LogType;
import com.brivirix.hd3.domain.repository.LogReportRepository;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import so.rework.app.desktop.BuildConfig;

public class LogReporter {
    /**
     * When true, records are also printed to the Android log, including verbose ones that are
     * never stored.
     */
    private static boolean enableConsole = BuildConfig.ENABLE_CONSOLE_LOG;
    private static final String TAG = LogReporter.class.getSimpleName();
    /**
     * Single instance created by getInstance; its repository comes from the factory passed on the
     * call that first constructs it.
     */
    private static LogReporter sLogReporter;
    /**
     * Monitor shared by kick and the writer thread: the writer waits on it, and kick notifies it
     * after each queued record.
     */
    private static Object sLock = new Object();

    public static final int FLAGS_EXCHANGE = 0;
    public static final int FLAGS_IMAP = 1;

    /**
     * Flag used by the top-level methods, equal to FLAGS_EXCHANGE; the nested Imap class declares
     * its own value 1.
     */
    private static final int sFlags = 0;
    /**
     * Writer idle timeout in milliseconds; a wait that lasts this long without a wakeup ends the
     * writer loop.
     */
    private static long THREAD_LIFE_TIME = 5 * 1000;

    private Queue<LogData> mLogBuffer;
    private final LogReportRepository mRepository;
    /**
     * Current writer thread, which the thread itself resets to null when its loop ends.
     */
    private Thread mThread = null;

    /**
     * Static fallback queue for records logged when the instance could not be used; all callers
     * share it, and the writer drains it before the main buffer.
     */
    private static ConcurrentLinkedQueue<LogData> sTmpLogBuffer = new ConcurrentLinkedQueue<>();
    /**
     * writeTmpLog drops the oldest entry only when the size exceeds 30, so the queue holds at most
     * 31 records.
     */
    private static final int TMP_BUF_LIMIT = 30;

    private LogReporter(DomainFactory context) {
        mRepository = context.getLogReportRepository();
        mLogBuffer = new ConcurrentLinkedQueue<>();
    }

    /**
     * Creates the instance only when none exists yet, and later factory arguments are ignored. A
     * null factory makes the constructor's method call throw, so callers fall back to writeTmpLog.
     */
    private static LogReporter getInstance(DomainFactory factory) {
        if (sLogReporter == null) {
            sLogReporter = new LogReporter(factory);
        }
        return sLogReporter;
    }

    private void reloadThreadIfNeed() {
        // A terminated thread cannot be restarted, so a new one is created whenever no writer was
        // started or the previous one has finished.
        if (mThread == null || mThread.getState() == Thread.State.TERMINATED) {
            mThread = createLogThread();
        }
    }

    private Thread createLogThread() {
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                long start = 0;
                long end = 0;

                // Each pass waits up to THREAD_LIFE_TIME, then drains both queues.
                do {
                    synchronized (sLock) {
                        try {
                            start = System.currentTimeMillis();
                            // Returns early when kick notifies; otherwise returns after about 5000
                            // ms.
                            sLock.wait(THREAD_LIFE_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        end = System.currentTimeMillis();
                    }

                    // Fallback records are written before the main buffer. The drain stops at the
                    // first record it cannot write, and that record has already been removed from
                    // the queue.
                    for (;;) {
                        if (!sTmpLogBuffer.isEmpty()) {
                            LogData log = sTmpLogBuffer.poll();
                            if (null != mRepository && log != null) {
                                mRepository.insert(log);
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }

                    for (;;) {
                        if (!mLogBuffer.isEmpty()) {
                            LogData log = mLogBuffer.poll();
                            if (null != mRepository && log != null) {
                                mRepository.insert(log);
                            } else {
                                Log.v(TAG, "can't write log");
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } while (THREAD_LIFE_TIME > end - start);

                mThread = null;
            }
        });
        // Daemon, so a waiting writer does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Wakes the writer if it is waiting; if it is busy draining, the record stays queued for its
     * next drain.
     */
    private static void kick() {
        synchronized (sLock) {
            sLock.notifyAll();
        }
    }

    private static LogData makeLogRecord(
            LogType logType,
            String tag,
            long accountId,
            int flags,
            String message) {
        // A null tag or message becomes an empty string, since makeMessage can return null. The
        // timestamp is taken when the record is built, not when it is written.
        LogData newLog = new LogData(
                System.currentTimeMillis(),
                logType.getTypeName(),
                tag == null ? "" : tag,
                accountId,
                flags,
                message == null ? "" : message);

        return newLog;
    }

    private static String getAndroidLogString(int flag, long accountId, String msg) {
        String flagStr;

        // Flag 0 maps to EAS, 1 to IMAP, and any other value also to EAS. Example: flag 1, account
        // 42 and message "sync" give "[IMAP][42] sync".
        switch (flag) {
            case FLAGS_EXCHANGE:
                flagStr = "EAS";
                break;
            case FLAGS_IMAP:
                flagStr = "IMAP";
                break;
            default:
                flagStr = "EAS";
                break;
        }

        return String.format("[%s][%d] %s", flagStr, accountId, msg);
    }

    /**
     * If creating the instance or queuing throws, the record goes to the fallback queue instead;
     * an OutOfMemoryError drops it silently.
     */
    public static void e(DomainFactory factory, String tag, long accountId, String format, Object...args) {
        try {
            LogReporter logReporter = LogReporter.getInstance(factory);
            logReporter.internalLog(LogType.ERROR, tag, accountId, sFlags, format, args);
        } catch (Exception e) {
            writeTmpLog(LogType.ERROR, tag, accountId, sFlags, format, args);
        } catch (OutOfMemoryError oom) {
            return;
        }
    }

    public static void w(DomainFactory factory, String tag, long accountId, String format, Object...args) {
        try {
            LogReporter logReporter = LogReporter.getInstance(factory);
            logReporter.internalLog(LogType.WARNING, tag, accountId, sFlags, format, args);
        } catch (Exception e) {
            writeTmpLog(LogType.WARNING, tag, accountId, sFlags, format, args);
        } catch (OutOfMemoryError oom) {
            return;
        }
    }

    /**
     * Release builds print the message as verbose only, so it is never stored; debug builds store
     * it as INFO. Both use account -1.
     */
    public static void debug(DomainFactory factory, String tag, String format, Object...args) {
        if (!BuildConfig.DEBUG) {
            v(factory, tag, -1, format, args);
        } else {
            i(factory, tag, -1, format, args);
        }
    }

    public static void i(DomainFactory factory, String tag, long accountId, String format, Object...args) {
        try {
            LogReporter logReporter = LogReporter.getInstance(factory);
            logReporter.internalLog(LogType.INFO, tag, accountId, sFlags, format, args);
        } catch (Exception e) {
            writeTmpLog(LogType.INFO, tag, accountId, sFlags, format, args);
        } catch (OutOfMemoryError oom) {
            return;
        }
    }

    public static void d(DomainFactory factory, String tag, long accountId, String format, Object...args) {
        try {
            LogReporter logReporter = LogReporter.getInstance(factory);
            logReporter.internalLog(LogType.DEBUG, tag, accountId, sFlags, format, args);
        } catch (Exception e) {
            writeTmpLog(LogType.DEBUG, tag, accountId, sFlags, format, args);
        } catch (OutOfMemoryError oom) {
            return;
        }
    }

    /**
     * Verbose output is never queued for storage. It is printed only when console logging is
     * enabled, and failures just print their stack traces.
     */
    public static void v(DomainFactory factory, String tag, long accountId, String format, Object...args) {
        try {
            if (enableConsole) {
                String msg = makeMessage(format, args);
                sendToAndroidLog(LogType.VERBOSE, tag, getAndroidLogString(sFlags, accountId, msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
    }

    public static void p(String tag, String msg) {
    }

    public static void p(String tag, String msg, TopLevelElement elem) {
    }

    public static void log(String tag, String s) {
    }

    private void internalLog(LogType logType,
                             String tag,
                             long accountId,
                             int flags,
                             String format,
                             Object...args) {
        // build a string
        final String msg  = LogReporter.makeMessage(format, args);
        // Only non-verbose records are stored. The writer is ensured before queuing so that kick
        // has a thread to wake.
        if (logType != LogType.VERBOSE) {
            reloadThreadIfNeed();
            final LogData log = makeLogRecord(logType, tag, accountId, flags, msg);

            mLogBuffer.add(log);

            kick();
        }

        // Console output happens after queuing and uses the same formatted text with the
        // getAndroidLogString prefix.
        if (enableConsole) {
            sendToAndroidLog(logType, tag, getAndroidLogString(flags, accountId, msg));
        }
    }

    private static void sendToAndroidLog(LogType logType, final String tag, final String msg) {
        // Each LogType maps to the matching android.util.Log level, and EXCEPTION goes to Log.wtf.
        switch (logType) {
            case VERBOSE:
                Log.v(tag, msg);
                break;
            case DEBUG:
                Log.d(tag, msg);
                break;
            case INFO:
                Log.i(tag, msg);
                break;
            case WARNING:
                Log.w(tag, msg);
                break;
            case ERROR:
                Log.e(tag, msg);
                break;
            case EXCEPTION:
                Log.wtf(tag, msg);
                break;
        }
    }

    /**
     * Formats the record and stores it in the bounded static queue; Imap calls it with its own
     * flag. Example: with 31 records queued, size 31 > 30, so the oldest is removed and the new
     * one added, leaving 31.
     */
    private static void writeTmpLog(LogType logType, String tag, long accountId, int flags, String format, Object...args) {
        try {
            String msg = makeMessage(format, args);
            LogData log = makeLogRecord(logType, tag, accountId, flags, msg);
            if (sTmpLogBuffer.size() > TMP_BUF_LIMIT) {
                sTmpLogBuffer.poll();
            }
            sTmpLogBuffer.add(log);

            if (enableConsole) {
                sendToAndroidLog(logType, tag, getAndroidLogString(flags, accountId, msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String makeMessage(String format, Object...args) {
        try {
            // A null format or a null argument array is forced into the fallback path below.
            if(format == null || args == null) {
                throw new Exception("");
            }
            // Formatting errors, such as a placeholder without a matching argument, also fall
            // through to the fallback.
            return String.format(format, args);
        } catch (Exception e) {
            try {
                // The fallback joins the raw format text with the argument array's string form. If
                // even that fails, the result is null, which makeLogRecord turns into an empty
                // string.
                StringBuffer sb = new StringBuffer();
                sb.append(format);
                sb.append(args);
                return sb.toString();
            } catch (Exception subE) {
                return null;
            }
        }
    }

    /**
     * Overloads without an account id pass -1.
     */
    public static void e(DomainFactory factory, String tag, String format, Object...args) {
        LogReporter.e(factory, tag, -1, format, args);
    }

    public static void w(DomainFactory factory, String tag, String format, Object...args) {
        LogReporter.w(factory, tag, -1, format, args);
    }

    public static void i(DomainFactory factory, String tag, String format, Object...args) {
        LogReporter.i(factory, tag, -1, format, args);
    }

    public static void d(DomainFactory factory, String tag, String format, Object...args) {
        LogReporter.d(factory, tag, -1, format, args);
    }

    /**
     * The message and stack trace are joined and passed as the format with no arguments. A percent
     * sign in either goes through String.format and may trigger makeMessage's fallback.
     */
    public static void exception(DomainFactory factory, String tag, String message, Throwable e) {
        LogReporter.e(factory, tag, -1, message + getStackTraceString(e) );
    }

    public static void v(DomainFactory factory, String tag, String format, Object...args) {
        LogReporter.v(factory, tag, -1, format, args);
    }

    /**
     * Returns an empty string for null; otherwise returns the full text that printStackTrace
     * writes, including causes.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Wakes the writer and yields so queued records may be written sooner. It returns null on both
     * paths and stores nothing itself.
     */
    public static Uri dump(DomainFactory factory, boolean includeSystemLog) {
        if (factory != null) {
            kick();
            Thread.yield();

            return null;
        }

        return null;
    }

    /**
     * Same entry points as the outer class, but records carry flag 1 and print with the IMAP
     * prefix, because sFlags here shadows the outer field.
     */
    public static class Imap {
        public static final int sFlags = 1;
        public static void e(DomainFactory factory, String tag, long accountId, String format, Object...args) {
            try {
                LogReporter logReporter = LogReporter.getInstance(factory);
                logReporter.internalLog(LogType.ERROR, tag, accountId, sFlags, format, args);
            } catch (Exception e) {
                writeTmpLog(LogType.ERROR, tag, accountId, sFlags, format, args);
            } catch (OutOfMemoryError oom) {
                return;
            }
        }

        public static void w(DomainFactory factory, String tag, long accountId, String format, Object...args) {
            try {
                LogReporter logReporter = LogReporter.getInstance(factory);
                logReporter.internalLog(LogType.WARNING, tag, accountId, sFlags, format, args);
            } catch (Exception e) {
                writeTmpLog(LogType.WARNING, tag, accountId, sFlags, format, args);
            } catch (OutOfMemoryError oom) {
                return;
            }
        }

        public static void i(DomainFactory factory, String tag, long accountId, String format, Object...args) {
            try {
                LogReporter logReporter = LogReporter.getInstance(factory);
                logReporter.internalLog(LogType.INFO, tag, accountId, sFlags, format, args);
            } catch (Exception e) {
                writeTmpLog(LogType.INFO, tag, accountId, sFlags, format, args);
            } catch (OutOfMemoryError oom) {
                return;
            }
        }

        public static void d(DomainFactory factory, String tag, long accountId, String format, Object...args) {
            try {
                LogReporter logReporter = LogReporter.getInstance(factory);
                logReporter.internalLog(LogType.DEBUG, tag, accountId, sFlags, format, args);
            } catch (Exception e) {
                writeTmpLog(LogType.DEBUG, tag, accountId, sFlags, format, args);
            } catch (OutOfMemoryError oom) {
                return;
            }
        }

        /**
         * Overloads without an account id pass -1 to the Imap variants.
         */
        public static void e(DomainFactory factory, String tag, String format, Object...args) {
            LogReporter.Imap.e(factory, tag, -1, format, args);
        }

        public static void w(DomainFactory factory, String tag, String format, Object...args) {
            LogReporter.Imap.w(factory, tag, -1, format, args);
        }

        public static void i(DomainFactory factory, String tag, String format, Object...args) {
            LogReporter.Imap.i(factory, tag, -1, format, args);
        }

        public static void d(DomainFactory factory, String tag, String format, Object...args) {
            LogReporter.Imap.d(factory, tag, -1, format, args);
        }

        public static void exception(DomainFactory factory, String tag, String message, Throwable e) {
            LogReporter.Imap.e(factory, tag, -1, message + getStackTraceString(e) );
        }
    }
}
