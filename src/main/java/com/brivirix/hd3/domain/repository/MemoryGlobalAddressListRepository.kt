/*
 * Keeps EmailAddressWithPhoto items under a GlobalAddressItemKey; a lookup returns a nullable
 * list, and putItem reports a Boolean.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.model.EmailAddressWithPhoto
import com.brivirix.hd3.domain.model.GlobalAddressItemKey

interface MemoryGlobalAddressListRepository {
    fun findItem(searchKey: GlobalAddressItemKey): List<EmailAddressWithPhoto>?
    fun putItem(searchKey: GlobalAddressItemKey, item: EmailAddressWithPhoto): Boolean
}
