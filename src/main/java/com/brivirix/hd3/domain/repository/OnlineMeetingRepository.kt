/*
 * Stores the online-meeting account and clears that stored data.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.OnlineMeetingAccount

interface OnlineMeetingRepository {
    fun updateAccount(account: OnlineMeetingAccount)
    fun clearData()
}
