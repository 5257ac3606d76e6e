package so.rework.app.desktop

import app.rendavan.logreporter.schema.LogTable
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class MainTest {
    @Test
    fun startCreatesTheDatabasesAndTheLogKeepsItsRows(@TempDir home: File) {
        val dataDir = File(home, "data")
        val started = Main.start(dataDir)
        try {
            assertTrue(File(dataDir, Main.LOG_DATABASE).isFile)
            assertTrue(started.context.getDatabasePath(Main.MAIN_DATABASE).isFile)
            val queries = started.logDb.database.logTableQueries
            queries.insert(LogTable(-1L, 1_000L, "I", "Sync", 7L, 0L, "started"))
            val rows = queries.selectAll().executeAsList()
            assertEquals(listOf(LogTable(rows.single()._id, 1_000L, "I", "Sync", 7L, 0L, "started")), rows)
        } finally {
            started.close()
        }
    }
}
