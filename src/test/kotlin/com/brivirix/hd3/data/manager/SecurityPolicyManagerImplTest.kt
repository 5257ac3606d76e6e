package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.model.PolicyProxy
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/**
 * An ActiveSync account whose security policy asks for a 6-character app-lock password is on security hold
 * until the password meets it: a 6-digit PIN meets a numeric policy and a 4-digit one does not; only a password with
 * a letter meets an alphanumeric one.
 */
class SecurityPolicyManagerImplTest : ProgramTest() {
    @Test
    fun `a password of the policy's length and type takes the account off hold and a shorter or weaker one does not`() {
        val program = started.domainFactory
        val account = account("ann@localhost", AccountProtocolType.EAS, "eas://ann:secret@localhost")
        val passwords = program.policyRepository.getPasswordManager()
        fun heldWith(password: String, mode: Int): Boolean {
            passwords.setPassword(password)
            program.securityPolicyManager.setAccountPolicy(account.id, PolicyProxy().apply { passwordMode = mode; passwordMinLength = 6 }, "key")
            return program.accountRepository.isSecurityHold(account.id)
        }
        assertTrue(heldWith("1234", 1))
        assertFalse(heldWith("987654", 1))
        assertTrue(heldWith("987654", 2))
        assertFalse(heldWith("abcd1234", 2))
    }
}
