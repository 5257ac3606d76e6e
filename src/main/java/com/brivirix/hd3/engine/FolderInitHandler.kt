package com.brivirix.hd3.engine

import android.content.Context
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.http.CommandAlarm

/**
 * Sets up the folders a folder-hierarchy sync creates, for [account] or, where it is null, for the
 * account the hierarchy sync is given.
 */
class FolderInitHandler(
    val context: Context,
    val commandAlarm: CommandAlarm,
    val domainFactory: DomainFactory,
    val account: AccountEntity?,
)
