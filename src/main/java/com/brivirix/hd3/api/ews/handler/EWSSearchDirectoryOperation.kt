/*
 * Resolves search terms against the directory only, then pages the answer on the client. The whole
 * resolution list is fetched on each call, and the requested slice becomes GAL entries with
 * display name, address and a primary flag.
 */
package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.SearchDirectoryOperation
import com.brivirix.hd3.domain.model.GalResult
import microsoft.exchange.webservices.data.core.enumeration.search.ResolveNameSearchLocation

/** Searches the Exchange directory (GAL) by resolving the search terms as names on the EWS server. */
class EWSSearchDirectoryOperation(
    context: Context,
    account: AccountEntity,
    commandAlarm: CommandAlarm?,
    domainFactory: DomainFactory,
    private val savePhotoUri: String?,
) : EWSOperation(context, account, commandAlarm, domainFactory), SearchDirectoryOperation {

    override fun search(searchTerms: String?, offset: Int, pageSize: Int, photo: Boolean): GalResult? {
        // Null or blank terms give an empty result with count 0 and no server call. Null is kept
        // to signal a failure.
        if (searchTerms.isNullOrBlank()) return GalResult(0, emptyList())
        return try {
            // The last argument asks the server for contact details, which supply the display name
            // below when present.
            val found = service().resolveName(searchTerms, ResolveNameSearchLocation.DirectoryOnly, true).toList()
            // Paging is done on the client. With 12 resolutions, offset 10 and page size 5, the
            // page holds entries 11 and 12.
            val page = found.drop(offset).take(pageSize).map { resolution ->
                GalResult.GalData().apply {
                    // Falls back to the mailbox name when no contact details came back.
                    put("displayName", resolution.contact?.displayName ?: resolution.mailbox.name)
                    put("emailAddress", resolution.mailbox.address)
                    // The mailbox a name resolves to carries the entry's primary SMTP address.
                    put("isPrimary", "true")
                }
            }
            // The count covers all resolutions, not just the page, so callers can tell whether
            // more pages exist.
            GalResult(found.size, page)
        } catch (e: Exception) {
            LogTimber.tag("EWS", account.id).w("directory search failed: %s", e.toString())
            // Null tells the caller the search failed, unlike the empty result for blank terms.
            null
        }
    }
}
