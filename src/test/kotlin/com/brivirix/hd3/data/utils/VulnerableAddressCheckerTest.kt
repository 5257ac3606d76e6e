package com.brivirix.hd3.data.utils

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** A sender whose display name carries another domain's address, or a hidden NUL, is spoofed. */
class VulnerableAddressCheckerTest {
    @Test
    fun `a display name naming another domain's address is spoofed, one of the same domain is not`() {
        assertTrue(VulnerableAddressChecker.isVulnerable("\"boss@company.com\" <thief@attacker.net>"))
        assertFalse(VulnerableAddressChecker.isVulnerable("\"boss@company.com\" <boss@mail.company.com>"))
        assertFalse(VulnerableAddressChecker.isVulnerable("Boss <boss@company.com>"))
        assertTrue(VulnerableAddressChecker.isVulnerable(arrayOf("Ann <ann@example.com>", "a@one.com b@two.com c@three.com")))
    }

    @Test
    fun `an encoded word that hides a NUL or an address is found and trimmed`() {
        // "boss@company.com" and a NUL, base64 in an RFC 2047 word.
        val hidden = "=?UTF-8?B?" + java.util.Base64.getEncoder().encodeToString("boss@company.com\u0000".toByteArray()) + "?= <thief@attacker.net>"
        assertTrue(VulnerableAddressChecker.isVulnerable(hidden))
        assertEquals("boss@company.com <thief@attacker.net>", VulnerableAddressChecker.trimNotAllowedChars(hidden, true))
    }
}
