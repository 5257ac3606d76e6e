/*
 * addItems fills a caller's mutable set of addresses from one message, marked outgoing or not, and
 * insertSuggestContacts can then store such a set for an account. searchSuggestContacts returns
 * matches as pairs of nullable name and address.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.utils.mime.mail.Address

/**
 * The addresses suggested while composing: collected from the messages sent and received.
 */
interface SuggestRepository {
    data class SuggestContact(val personal: String?, val emailAddress: String?)

    fun addItems(contacts: MutableSet<Address>, message: MessageEntity, outgoing: Boolean)
    fun insertSuggestContacts(accountKey: Long, contacts: Set<Address>)
    fun searchSuggestContacts(filter: String): List<SuggestContact>
}
