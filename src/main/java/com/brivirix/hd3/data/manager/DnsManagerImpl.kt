/*
 * Reports the DNS servers that dnsjava's ResolverConfig currently knows, as a list of plain
 * InetAddress values.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.DNSManager

import java.net.InetAddress

import org.xbill.DNS.ResolverConfig

class DnsManagerImpl : DNSManager {

    /**
     * Computed again on each read, so callers see the resolver configuration as it is at that
     * moment, not a cached copy.
     */
    override val dnsLinkProperties: List<InetAddress>
        get() = getDnsFromSystemPropertyInternal()

    private fun getDnsFromSystemPropertyInternal(): List<InetAddress> {
        return ResolverConfig.getCurrentConfig().servers()
            .map { it.address }
            .toList()
    }
}
