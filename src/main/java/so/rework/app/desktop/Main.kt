/*
 * Starts the program against a data folder: it sets the log file, opens the log and main
 * databases, builds the domain factory and wakes the app state that drives syncing. The order
 * matters, since logging is pointed at the folder first and the temp directory is set before the
 * main database is created. What start opens comes back in Started, whose close releases it; main
 * registers that close as a shutdown hook and then blocks forever.
 */
package so.rework.app.desktop

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.LogReporterDbCreator
import com.brivirix.hd3.data.TempDirectory
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.manager.NetworkManagerImpl
import com.brivirix.hd3.engine.smime.SMIMEManagerFactory
import com.brivirix.nfm.NFMCypher
import java.io.File

/**
 * The program's start: finds the data folder, opens the databases in it and sets the program going.
 *
 * The data folder is the first command-line argument, else the system property [DATA_DIR_PROPERTY],
 * else `.rendavan-desktop` under the user's home.
 */
object Main {
    const val DATA_DIR_PROPERTY = "rendavan.data.dir"
    const val LOG_DATABASE = "log-reporter.db"
    const val MAIN_DATABASE = "office-mail.db"
    private const val TAG = "Main"

    /** What the start has opened, for whoever runs the program. */
    class Started(
        val dataDir: File,
        val context: Context,
        val logDb: LogReporterDbCreator,
        val database: RendaVanDatabase,
        val domainFactory: DesktopDomainFactory,
    ) {
        /**
         * The domain factory, which was built on the log database, is closed before that database.
         */
        fun close() {
            domainFactory.close()
            logDb.close()
        }
    }

    /**
     * An empty first argument is still used as the path, because only a missing one falls through;
     * with no argument and no property, the folder is .rendavan-desktop in the home folder.
     */
    @JvmStatic
    fun dataDir(args: Array<String>): File =
        File(args.firstOrNull() ?: System.getProperty(DATA_DIR_PROPERTY) ?: File(System.getProperty("user.home"), ".rendavan-desktop").path)

    @JvmStatic
    fun start(dataDir: File): Started {
        // An existing folder passes, and otherwise it is created; if creation fails, start throws
        // IllegalStateException with this message.
        check(dataDir.isDirectory || dataDir.mkdirs()) { "Cannot create the data folder $dataDir" }
        // The log file is set before anything else is logged, so every following line goes to
        // app.log in the data folder.
        LogTimber.logFile = File(dataDir, "app.log")
        LogTimber.tag(TAG).i("data folder: %s", dataDir.absolutePath)
        val logDb = LogReporterDbCreator(File(dataDir, LOG_DATABASE))
        // The database is read here so that it is ready before the next line reports it open and
        // before the domain factory receives it.
        logDb.database
        LogTimber.tag(TAG).i("log database open: %s", File(dataDir, LOG_DATABASE).absolutePath)
        val context = Context(dataDir)
        TempDirectory.setTempDirectory(context)
        val database = RendaVanDatabase.create(context, NFMCypher(context))
        LogTimber.tag(TAG).i("main database open: %s (encrypted: %b)", context.getDatabasePath(MAIN_DATABASE).absolutePath, database.isSecureDatabase())
        // The network manager's connectivity probe goes to this machine unless a setting names another host.
        System.getProperties().putIfAbsent(NetworkManagerImpl.PROBE_PROPERTY, "127.0.0.1:53")
        val domainFactory = DesktopDomainFactory(context, database, logDb.database)
        // S/MIME is initialised only after the domain factory exists, because it is handed that
        // factory.
        SMIMEManagerFactory.init(domainFactory)
        // The app state watches the network and sets the sync engine's handlers going once it is connected.
        domainFactory.appStateManager
        return Started(dataDir, context, logDb, database, domainFactory)
    }

    /** Runs the program until it is stopped (Ctrl-C), and closes what it opened on its way out. */
    @JvmStatic
    fun main(args: Array<String>) {
        val started = start(dataDir(args))
        // The hook runs on normal exit or on Ctrl-C and closes the domain factory and the log
        // database.
        Runtime.getRuntime().addShutdownHook(Thread { started.close() })
        // The thread waits on itself and never returns, which keeps the JVM running until it is
        // stopped and the hook runs.
        Thread.currentThread().join()
    }
}
