package com.brivirix.hd3.api.gsuite.handler

import android.content.Context
import com.brivirix.hd3.api.base.ops.FreeBusyOperation
import com.brivirix.hd3.api.gsuite.ops.GoogleOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/** The free/busy lookup of a Google account. */
class GmailFreeBusyHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    GoogleOperation(context, account, commandAlarm, domainFactory), FreeBusyOperation
