package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.data.model.PolicyProxy
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Job 27: a security policy's minimum PIN length is met by a long enough app-lock PIN and not by a shorter one. */
class SecurityPolicyManagerImplTest : ProgramTest() {
    @Test
    fun `a 6-digit PIN meets a minimum length of 4 and a 3-digit one does not`() {
        val program = started.domainFactory
        val policy = PolicyProxy().apply { passwordMode = 1; passwordMinLength = 4 }
        program.policyRepository.insert(policy)
        program.securityPolicyManager.reducePolicies()
        val passwords = program.policyRepository.getPasswordManager()
        passwords.setPassword("123456")
        assertTrue(program.securityPolicyManager.isActive(policy))
        passwords.setPassword("123")
        assertFalse(program.securityPolicyManager.isActive(policy))
    }
}
