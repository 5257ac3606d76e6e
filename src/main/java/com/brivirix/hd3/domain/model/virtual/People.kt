/*
 * Holds one contact for the people list and derives sort groups from its names. Each priority
 * getter takes one name and falls back to a second field when the first is null. namePriority
 * turns that name into 1 when its first character is a letter and 2 otherwise. Sorting by priority
 * and then by name therefore puts letter names first.
 */
package com.brivirix.hd3.domain.model.virtual

import com.brivirix.hd3.domain.entity.ContactType
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.PictureUrl

/**
 * A contact as the people list shows it. The priorities order names that start with a letter
 * (1) before the others (2).
 */
data class People(
    val id: Long,
    val accountId: Long,
    val mailboxId: Long,
    val serverId: String?,
    val displayName: String,
    val nickname: String,
    val sortKey: String?,
    val sortKeyAlt: String?,
    val flags: Int,
    val contactType: ContactType,
    val categories: String?,
    val categoriesForShow: String?,
    val phoneList: List<ContactField.PhoneNumber>,
    val emailList: List<ContactField.EmailAddress>,
    val company: ContactField.Organization?,
    val imageUrl: PictureUrl?,
    val pictureSize: Long,
    var isChecked: Boolean = false
) {
    val emails: List<ContactField.EmailAddress>
        get() = emailList

    val organization: ContactField.Organization?
        get() = company

    val priority: Int
        get() = namePriority(sortKey ?: displayName)

    val priorityAlt: Int
        get() = namePriority(sortKeyAlt ?: nickname)

    val priorityCompany: Int
        get() = namePriority(company?.company)

    /**
     * Char.isLetter covers all of Unicode, so a name starting with an accented or Greek letter
     * gives 1, while "42 Street" and a null or empty name give 2.
     */
    private fun namePriority(name: String?): Int =
        if (name?.firstOrNull()?.isLetter() == true) 1 else 2
}
