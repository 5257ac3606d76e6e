/*
 * Checks that the account's folders can be reached through EWS with one FindFolders call on the
 * message-folder root. totalCount is the server's full count, so the 500-entry view does not cap
 * it.
 */
package com.brivirix.hd3.api.ews.ops

import android.content.Context
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm
import microsoft.exchange.webservices.data.core.enumeration.property.WellKnownFolderName
import microsoft.exchange.webservices.data.search.FolderView

/**
 * Reaches an Exchange ActiveSync account's folders through EWS, which serves its shared
 * folders; answers how many folders EWS lists under the message root, or -1 when it can't.
 */
class EWSConnectEasFolders(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory) {

    /**
     * Any exception maps to -1, so 0 still means the call succeeded and found no folders.
     */
    fun runTask(): Int = try {
        service().findFolders(WellKnownFolderName.MsgFolderRoot, FolderView(500)).totalCount
    } catch (e: Exception) {
        LogTimber.tag("EWS").w("connect EAS folders failed: %s", e.toString())
        -1
    }
}
