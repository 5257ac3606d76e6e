package app.cash.sqldelight.driver.jdbc

import java.sql.SQLException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class JdbcDriversTest {
    @Test
    fun executeDbBlockRetriesALockedDatabaseAndRethrowsOtherErrorsAtOnce() {
        var calls = 0
        val result = executeDbBlock(true) {
            calls++
            if (calls < 3) throw SQLException("[SQLITE_BUSY] The database file is locked (database is locked)")
            "done"
        }
        assertEquals("done", result)
        assertEquals(3, calls)

        calls = 0
        val other = SQLException("no such table: Message")
        val thrown = assertThrows<SQLException> {
            executeDbBlock(true) {
                calls++
                throw other
            }
        }
        assertSame(other, thrown)
        assertEquals(1, calls)
    }
}
