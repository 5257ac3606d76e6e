/*
 * Exposes DNS server addresses as a list of InetAddress.
 */
package com.brivirix.hd3.domain.manager

import java.net.InetAddress

interface DNSManager {
    val dnsLinkProperties: List<InetAddress>
}
