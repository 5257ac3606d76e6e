/*
 * Sets a contact's display name and sort key, or returns the display name alone.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.hd3.domain.entity.ContactEntity

interface ContactNameSplitter {
    fun setDisplayNameAndSortKey(contacts: ContactEntity)
    fun getDisplayName(contact: ContactEntity): String
}
