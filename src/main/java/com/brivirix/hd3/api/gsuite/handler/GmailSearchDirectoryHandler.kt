/*
 * Runs one People API directory search over the domain profiles and turns each person with an
 * email address into a GalResult entry. It then cuts the page the caller asked for from the front
 * of that list.
 */
package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.SearchDirectoryOperation
import com.brivirix.hd3.domain.model.GalResult

/** Searches the Google Workspace directory of the account's domain through the People API. */
class GmailSearchDirectoryHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), SearchDirectoryOperation {

    override fun search(searchTerms: String?, offset: Int, pageSize: Int, photo: Boolean): GalResult? {
        // A null or blank term returns an empty result without calling the server.
        if (searchTerms.isNullOrBlank()) return GalResult(0, emptyList())
        return try {
            val answer = people().people().searchDirectoryPeople().setQuery(searchTerms)
                .setReadMask("names,emailAddresses,photos").setSources(listOf("DIRECTORY_SOURCE_TYPE_DOMAIN_PROFILE"))
                .setPageSize(offset + pageSize).execute()
            val found = answer.people.orEmpty().mapNotNull { person ->
                val email = person.emailAddresses?.firstOrNull() ?: return@mapNotNull null
                GalResult.GalData().apply {
                    put("displayName", person.names?.firstOrNull()?.displayName)
                    put("emailAddress", email.value)
                    put("isPrimary", email.metadata?.primary?.toString())
                    if (photo) put("photoUrl", person.photos?.firstOrNull()?.url)
                }
            }
            // The total is the server's count when it gives one, else the number of people with an
            // email before the offset was dropped. Any failure returns null.
            GalResult(answer.totalSize ?: found.size, found.drop(offset))
        } catch (e: Exception) {
            LogTimber.tag("Gmail", account.id).w("directory search failed: %s", e.toString())
            null
        }
    }
}
