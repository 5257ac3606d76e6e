/*
 * Starts the program on a temporary data directory and sets a sign-in and a sender whose images
 * are shown, reading the device id along the way. It closes the program, scans the stored
 * preference files, and starts again on the same directory to read the values back. The second
 * test builds the colour table manager on its own, over a bare context.
 */
package com.brivirix.hd3.data.repository

import android.content.Context
import com.brivirix.hd3.data.manager.ColorTableManagerImpl
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodLoginParameters
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import so.rework.app.desktop.Main

/** The app's preferences outlive a restart, and sign-ins among them are stored encrypted. */
class PreferenceRepositoryImplTest {
    @Test
    fun `preferences set before a restart read back after it, the sign-in encrypted at rest`(@TempDir home: File) {
        val dataDir = File(home, "data")
        val first = Main.start(dataDir)
        val preferences = first.domainFactory.preferenceRepository
        preferences.gigapodLogin = GigapodLoginParameters("files.example", "ann", "s3cret-pass")
        preferences.addDisplayImagesFromSender("Ann@Example.COM")
        // The device id is read before the restart so the second run can be shown to return the
        // same one.
        val uid = preferences.getDeviceUID()
        first.close()

        // Every file under the data directory ending in .preferences_pb is scanned. Read as
        // ISO-8859-1, each byte maps to one character, and the password must appear in none of the
        // files.
        val stored = dataDir.walk().filter { it.isFile && it.name.endsWith(".preferences_pb") }.toList()
        assertTrue(stored.isNotEmpty())
        assertFalse(stored.any { String(it.readBytes(), Charsets.ISO_8859_1).contains("s3cret-pass") })

        val again = Main.start(dataDir)
        try {
            val read = again.domainFactory.preferenceRepository
            assertEquals(GigapodLoginParameters("files.example", "ann", "s3cret-pass"), read.gigapodLogin)
            assertEquals(uid, read.getDeviceUID())
            // The sender was stored in mixed case and matches its lowercase form.
            assertTrue(read.isDisplayImagesFromSender("ann@example.com"))
            assertFalse(read.isDisplayImagesFromSender("bob@example.com"))
            read.clearImageFromSender()
            assertFalse(read.isDisplayImagesFromSender("ann@example.com"))
        } finally {
            again.close()
        }
    }

    @Test
    fun `a colour of the colour table reads back its name`(@TempDir home: File) {
        val context = Context(home)
        val colors = ColorTableManagerImpl(context)
        // The test pins this colour value to the name Lavender.
        assertEquals("Lavender", colors.getColorName(context, 0xFF7986CB.toInt()))
    }
}
