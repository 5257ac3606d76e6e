/*
 * Keeps recently addressed contacts per account; a null account key may be passed when reading.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.RecentOutgoingContactsEntity
import com.brivirix.hd3.domain.utils.mime.mail.Address

interface RecentOutgoingContactsRepository {
    fun getContacts(accountKey: Long?): List<RecentOutgoingContactsEntity>
    fun addContacts(accountKey: Long, contacts: Set<Address>)
}
