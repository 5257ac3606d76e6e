/*
 * Gathers addresses from messages into a set the caller owns, stores them per account as
 * suggestion rows, and searches them. addItems only fills the set, and insertSuggestContacts
 * writes it. A caller can therefore collect from several messages and store everything in one
 * transaction.
 */
package com.brivirix.hd3.data.repository

import app.rendavan.desktop.schema.SuggestContact
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.domain.entity.MessageEntity
import com.brivirix.hd3.domain.repository.SuggestRepository
import com.brivirix.hd3.domain.utils.mime.mail.Address

/** The addresses suggested while composing, kept per account in the SuggestContact table. */
internal class SuggestRepositoryImpl(
    private val database: RendaVanDatabase
) : SuggestRepository {

    /** Sent mail adds its recipients, received mail its sender. */
    override fun addItems(contacts: MutableSet<Address>, message: MessageEntity, outgoing: Boolean) {
        // Each field is one header string that Address.parse splits into addresses. The set keeps
        // each equal Address once.
        val lists = if (outgoing) listOf(message.to, message.cc, message.bcc) else listOf(message.from)
        lists.forEach { contacts.addAll(Address.parse(it)) }
    }

    /** Addresses new to the account are added; a known one takes the name it comes with now. */
    override fun insertSuggestContacts(accountKey: Long, contacts: Set<Address>) {
        val queries = database.suggestContactQueries
        queries.transaction {
            // Empty addresses are skipped. The rest are looked up in chunks of 500, which keeps
            // each lookup at 500 bound addresses or fewer.
            contacts.filter { it.address.isNotEmpty() }.chunked(500).forEach { chunk ->
                val stored = queries.getSuggestByAccountAndEmails(accountKey, chunk.map { it.address })
                    .executeAsList().associateBy { it.emailAddress }
                for (contact in chunk) {
                    // The map is keyed by the stored emailAddress, so a row is found only when its
                    // string equals the contact's address exactly.
                    val row = stored[contact.address]
                    if (row == null) {
                        // A new row takes id 0 and zeros for the remaining columns, as the insert
                        // is given them.
                        queries.insert(SuggestContact(0, accountKey, contact.personal, contact.address, 0, 0, 0, 0))
                    } else if (!contact.personal.isNullOrEmpty() && contact.personal != row.personal) {
                        // A missing or empty name never overwrites a stored one. replyFlag and vip
                        // are written back unchanged.
                        queries.update(contact.personal, row.replyFlag, row.vip, row._id)
                    }
                }
            }
        }
    }

    /** Addresses or names that contain the filter. */
    override fun searchSuggestContacts(filter: String): List<SuggestRepository.SuggestContact> {
        // The filter is wrapped in % on both sides, and the same pattern is used for the address
        // and for the name.
        val pattern = "%$filter%"
        return database.suggestContactQueries.searchSuggestContact(pattern, pattern).executeAsList()
            .map { SuggestRepository.SuggestContact(it.personal, it.emailAddress) }
    }
}
