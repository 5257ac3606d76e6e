package com.brivirix.hd3.domain.accountsetup

import android.accounts.Account
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType

/**
 * The system account the sync settings of this account are kept under.
 */
fun AccountCache.toAccount(): Account =
    Account(email, AccountProtocolType.getAccountManagerType(accountProtocolType))
