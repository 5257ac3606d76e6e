/*
 * Reads and records the addresses a user has recently sent mail to, kept per account in the
 * database. A read either spans all accounts, collapsed to one row per email address, or covers a
 * single account. Writing a batch first looks up which of the given addresses already exist for
 * that account. It then refreshes those rows' timestamps and inserts only the remaining, non-blank
 * addresses, so one call does not add an address twice for the same account.
 */
package com.brivirix.hd3.data.repository

import app.rendavan.desktop.schema.RecentOutgoingContacts
import app.rendavan.desktop.schema.RecentOutgoingContactsQueries

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.mapper.recentOutgoingContactMapper
import com.brivirix.hd3.domain.entity.RecentOutgoingContactsEntity
import com.brivirix.hd3.domain.repository.RecentOutgoingContactsRepository
import com.brivirix.hd3.domain.utils.mime.mail.Address

class RecentOutgoingContactRepositoryImpl constructor(
    private val database: RendaVanDatabase
) : RecentOutgoingContactsRepository {

    /**
     * Custom getter that reads database.recentOutgoingContactsQueries again on every access
     * instead of keeping a copy in a field.
     */
    private val recentOutgoingContactsQueries: RecentOutgoingContactsQueries
        get() = database.recentOutgoingContactsQueries

    /**
     * A null accountKey means every account is searched; a non-null key limits the result to that
     * account's rows.
     */
    override fun getContacts(accountKey: Long?): List<RecentOutgoingContactsEntity> {
        if (accountKey == null) {
            return recentOutgoingContactsQueries
                .getContacts(::recentOutgoingContactMapper)
                .executeAsList()
                .distinctBy {
                    it.emailAddress
                }
        }

        return recentOutgoingContactsQueries
            .getContactsByAccountKey(accountKey, ::recentOutgoingContactMapper)
            .executeAsList()
    }

    override fun addContacts(accountKey: Long, contacts: Set<Address>) {
        // Find duplicated items.
        val existsItems = lookUpAddress(accountKey, contacts)

        // Filter duplicated items.
        val items = contacts.filterNot {
            // An address counts as already stored only when its string equals a stored
            // emailAddress exactly.
            existsItems.firstOrNull { item -> item.emailAddress == it.address } != null
        }.toList()

        // Update the duplicated items timestamp.
        updateTimestamp(existsItems)

        // Insert new items.
        insertRecentOutgoingContacts(accountKey, items)
    }

    /**
     * Sends all addresses of the set as one list in a single query limited to accountKey, and
     * returns the rows already saved.
     */
    private fun lookUpAddress(accountKey: Long, contacts: Set<Address>): List<RecentOutgoingContactsEntity> =
        recentOutgoingContactsQueries.lookUpAddress(
            accountId = accountKey,
            emailAddress = contacts.mapNotNull { it.address },
            mapper = ::recentOutgoingContactMapper
        ).executeAsList()

    private fun insertRecentOutgoingContacts(accountKey: Long, items: List<Address>) {
        // Blank addresses are dropped only here, so they are never inserted, although the lookup
        // step still receives them.
        items.asSequence()
            .filterNot { it.address.isBlank() }
            .map {
                // Each new row is built with _id -1 and its own System.currentTimeMillis()
                // reading, so rows in one batch can differ by a few milliseconds.
                RecentOutgoingContacts(
                    _id = -1,
                    accountId = accountKey,
                    displayName = it.personal,
                    emailAddress = it.address,
                    timestamp = System.currentTimeMillis()
                )
            }.toList()
            .apply {
                // All inserts share one transaction, so a failure partway through leaves none of
                // this batch saved.
                recentOutgoingContactsQueries.transaction {
                    forEach {
                        recentOutgoingContactsQueries.insert(it)
                    }
                }
            }
    }

    private fun updateTimestamp(items: List<RecentOutgoingContactsEntity>) {
        // Returning early skips an update query whose id list would be empty.
        if (items.isEmpty()) {
            return
        }

        // One timestamp is shared by every refreshed row, unlike inserts, which read the clock per
        // row.
        val currentTimestamp = System.currentTimeMillis()
        // rawId of each entity is the value matched against the _id column.
        val rawIds = items.map { it.rawId }
        recentOutgoingContactsQueries.updateTimestamps(
            timestamp = currentTimestamp,
            _id = rawIds
        )
    }
}
