/*
 * Asks the repository for an empty contact and fills four fields from the user inside apply, so
 * the contact returned is the one the repository made. Phones, addresses and the user's other
 * fields are not copied.
 */
package com.brivirix.hd3.domain.extension

import com.brivirix.hd3.domain.entity.ContactEntity
import com.brivirix.hd3.domain.entity.OrganizationUserEntity
import com.brivirix.hd3.domain.repository.ContactsRepository

/**
 * A contact made from a customer contact found through the directory: its name, display name,
 * e-mail addresses and account, so the name splitter can name it as a stored contact.
 */
fun fromCustomerContactList(contactsRepository: ContactsRepository, member: OrganizationUserEntity): ContactEntity =
    contactsRepository.createEmptyContact().apply {
        accountKey = member.accountKey
        name = member.name
        displayName = member.displayName
        emails = member.emails
    }
