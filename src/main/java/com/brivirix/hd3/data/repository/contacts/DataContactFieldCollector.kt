package com.brivirix.hd3.data.repository.contacts

import com.brivirix.hd3.domain.model.contact.ContactField

/**
 * Contact fields grouped by kind.
 */
data class DataContactFieldCollector(
    var organization: ContactField.Organization? = null,
    var structureName: ContactField.StructureName? = null,
    var business: ContactField.Business? = null,
    val phones: MutableList<ContactField.PhoneNumber> = mutableListOf(),
    val emails: MutableList<ContactField.EmailAddress> = mutableListOf(),
    val imAddresses: MutableList<ContactField.ImAddress> = mutableListOf(),
    val dates: MutableList<ContactField.EventDate> = mutableListOf(),
    val addresses: MutableList<ContactField.ContactAddress> = mutableListOf(),
    val relations: MutableList<ContactField.Relation> = mutableListOf(),
    val urls: MutableList<ContactField.WebUrl> = mutableListOf(),
    val customs: MutableList<ContactField.Custom> = mutableListOf(),
    val notes: MutableList<ContactField.Note> = mutableListOf()
)
