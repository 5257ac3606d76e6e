package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import com.brivirix.hd3.api.base.ops.SearchDirectoryOperation
import com.brivirix.hd3.domain.model.GalResult
import java.net.URLEncoder

/** Searches the Google Workspace directory of the account's domain through the People API. */
class GmailSearchDirectoryHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), SearchDirectoryOperation {

    override fun search(searchTerms: String?, offset: Int, pageSize: Int, photo: Boolean): GalResult? {
        if (searchTerms.isNullOrBlank()) return GalResult(0, emptyList())
        return try {
            val query = URLEncoder.encode(searchTerms, Charsets.UTF_8)
            val answer = call("GET", "https://people.googleapis.com/v1/people:searchDirectoryPeople?query=$query" +
                "&readMask=names,emailAddresses,photos&sources=DIRECTORY_SOURCE_TYPE_DOMAIN_PROFILE&pageSize=${offset + pageSize}")
            val people = answer.optJSONArray("people")
            val found = (0 until (people?.length() ?: 0)).mapNotNull { i ->
                val person = people!!.getJSONObject(i)
                val email = person.optJSONArray("emailAddresses")?.optJSONObject(0) ?: return@mapNotNull null
                GalResult.GalData().apply {
                    put("displayName", person.optJSONArray("names")?.optJSONObject(0)?.optString("displayName"))
                    put("emailAddress", email.optString("value"))
                    put("isPrimary", email.optJSONObject("metadata")?.optBoolean("primary")?.toString())
                    if (photo) put("photoUrl", person.optJSONArray("photos")?.optJSONObject(0)?.optString("url"))
                }
            }
            GalResult(answer.optInt("totalSize", found.size), found.drop(offset))
        } catch (e: Exception) {
            LogTimber.tag("Gmail", account.id).w("directory search failed: %s", e.toString())
            null
        }
    }
}
