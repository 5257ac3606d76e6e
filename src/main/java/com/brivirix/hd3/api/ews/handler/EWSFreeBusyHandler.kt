package com.brivirix.hd3.api.ews.handler

import android.content.Context
import com.brivirix.hd3.api.base.ops.FreeBusyOperation
import com.brivirix.hd3.api.ews.ops.EWSOperation
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/** The free/busy lookup of an EWS account. */
class EWSFreeBusyHandler(context: Context, account: AccountEntity, commandAlarm: CommandAlarm?, domainFactory: DomainFactory) :
    EWSOperation(context, account, commandAlarm, domainFactory), FreeBusyOperation
