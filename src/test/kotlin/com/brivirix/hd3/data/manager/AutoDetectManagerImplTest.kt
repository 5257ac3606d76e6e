package com.brivirix.hd3.data.manager

import com.brivirix.hd3.data.ProgramTest
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.manager.DetectType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The settings of a known provider's address come from the bundled provider list, with no DNS asked. */
class AutoDetectManagerImplTest : ProgramTest() {
    @Test
    fun `an iCloud address gets the provider's IMAP and SMTP settings with its logins filled in`() {
        val result = started.domainFactory.createAutoDetectManager(DetectType.Default).findServer("ann@icloud.com")!!

        assertEquals(6, result.serverType)
        assertTrue(result.useAutoConfig)
        val recv = result.recvHostAuth!!
        assertEquals(listOf("imap", "imap.mail.me.com", "993", "ann"), listOf(recv.protocol, recv.address, recv.port.toString(), recv.loginId))
        assertEquals(HostAuthEntity.FLAG_SSL or HostAuthEntity.FLAG_AUTHENTICATE, recv.flags)
        val send = result.sentHostAuth!!
        assertEquals(listOf("smtp", "smtp.mail.me.com", "587", "ann@icloud.com"), listOf(send.protocol, send.address, send.port.toString(), send.loginId))
        assertEquals(HostAuthEntity.FLAG_TLS or HostAuthEntity.FLAG_AUTHENTICATE, send.flags)
    }
}
