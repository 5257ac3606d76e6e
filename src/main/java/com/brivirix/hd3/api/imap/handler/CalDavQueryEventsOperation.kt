/*
 * Wraps a CalDavClient for one account and turns each mailbox id into its calendar collection
 * before querying. A caller can take full events in one pass, or take metadata, choose entries and
 * pass them to the multiget.
 */
package com.brivirix.hd3.api.imap.handler

import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity

/**
 * Reads the events of a CalDAV calendar in a time range: in one query with their data, or first
 * their hrefs and ETags and then the chosen ones by multiget.
 */
class CalDavQueryEventsOperation(account: AccountEntity, domainFactory: DomainFactory) {
    private val client = CalDavClient(domainFactory, account)

    fun queryInstanceBetween(mailboxId: Long, startMillis: Long, endMillis: Long): List<CalDavClient.DavEvent> =
        client.queryEvents(client.folder(mailboxId), startMillis, endMillis)

    fun queryInstanceMetadata(mailboxId: Long, startMillis: Long, endMillis: Long): List<CalDavClient.DavEventMetadata> =
        client.queryMetadata(client.folder(mailboxId), startMillis, endMillis)

    /**
     * Only the server id of each chosen entry is sent to the multiget.
     */
    fun downloadSpecificEventsByMetadata(mailboxId: Long, metadata: List<CalDavClient.DavEventMetadata>): List<CalDavClient.DavEvent> =
        client.multiget(client.folder(mailboxId), metadata.map { it.serverId })
}
