package com.brivirix.hd3.data.security.password

import com.brivirix.hd3.data.security.policy.PolicyApi
import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import so.rework.app.desktop.Main

/** The app lock's PIN is stored encrypted, checked, and still opens the app once the master key is lost. */
class PasswordPinBasedManagerTest {
    @Test
    fun `the PIN is checked, and after the master key is lost only the right PIN recovers it`(@TempDir home: File) {
        val dataDir = File(home, "data")
        val first = Main.start(dataDir)
        val policies = first.domainFactory.policyRepository
        val passwords = policies.getPasswordManager()
        passwords.setPassword("1234")
        assertNotEquals("1234", policies.getPolicyPreference().password)
        assertFalse(passwords.isEmptyPassword())
        assertEquals(PolicyApi.RESULT_OK, passwords.comparePassword("1234"))
        assertEquals(PolicyApi.RESULT_FAILED, passwords.comparePassword("9999"))
        first.close()

        assertTrue(File(dataDir, "files/nfm/master.key").delete())
        val again = Main.start(dataDir)
        try {
            val recovering = again.domainFactory.policyRepository.getPasswordManager()
            assertEquals(PolicyApi.RESULT_FAILED, recovering.comparePassword("9999"))
            assertEquals(PolicyApi.RESULT_OK_WITH_RECOVERY, recovering.comparePassword("1234"))
            assertEquals(PolicyApi.RESULT_OK, recovering.comparePassword("1234"))
        } finally {
            again.close()
        }
    }
}
