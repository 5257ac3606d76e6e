package com.brivirix.hd3.data.repository

import app.cash.sqldelight.TransactionWithoutReturn
import app.rendavan.desktop.schema.RawContactsData
import com.brivirix.hd3.domain.model.contact.ContactField
import com.brivirix.hd3.domain.model.contact.DataContactField
import com.brivirix.hd3.domain.model.virtual.People
import java.text.Collator
import kotlin.jvm.internal.Ref
import com.brivirix.hd3.domain.repository.ContactProviderHelper

class ContactProviderHelperImpl : ContactProviderHelper {

    companion object {
    }

    enum class SyncType(val value: String) {
        ADD("ADD"),
        UPDATE("UPDATE"),
        DELETE("DELETE"),
        LOCAL_DELETE("LOCAL_DELETE"),
    }

    // Entries without a sort key are ordered after those that have one.
    private fun sortPeopleListComparator(groupByType: Int,
                                         collator: Collator,
                                         displayOrder: Int,
                                         lhsPeople: People?,
                                         rhsPeople: People?): Int {
        // A null on either side compares as equal, so nulls keep no fixed place in the order.
        if (lhsPeople == null || rhsPeople == null) {
            return 0
        }

        return when (groupByType) {
            0 -> {
                if (lhsPeople.sortKey != null && rhsPeople.sortKey != null) {
                    // When both priorities are 1 the priority step is skipped and only the
                    // collator decides.
                    if (lhsPeople.priority == 1 && rhsPeople.priority == 1) {
                        collator.compare(lhsPeople.sortKey, rhsPeople.sortKey)
                    } else {
                        // Lower priority values sort first; the collator breaks ties between equal
                        // priorities.
                        var result = lhsPeople.priority.compareTo(rhsPeople.priority)
                        if (result == 0) {
                            result = collator.compare(lhsPeople.sortKey, rhsPeople.sortKey)
                        }

                        result
                    }
                } else if (lhsPeople.sortKey == null && rhsPeople.sortKey == null) {
                    0
                } else if (lhsPeople.sortKey == null) {
                    // A missing key sorts after a present one; for example null versus "Ann"
                    // returns 1.
                    1
                } else if (rhsPeople.sortKey == null) {
                    -1
                } else {
                    1
                }
            }

            1 -> {
                // Same rules as case 0, applied to sortKeyAlt and priorityAlt instead.
                if (lhsPeople.sortKeyAlt != null && rhsPeople.sortKeyAlt != null) {
                    if (lhsPeople.priorityAlt == 1 && rhsPeople.priorityAlt == 1) {
                        collator.compare(lhsPeople.sortKeyAlt, rhsPeople.sortKeyAlt)
                    } else {
                        var result = lhsPeople.priorityAlt.compareTo(rhsPeople.priorityAlt)
                        if (result == 0) {
                            result = collator.compare(lhsPeople.sortKeyAlt, rhsPeople.sortKeyAlt)
                        }

                        result
                    }
                } else if (lhsPeople.sortKeyAlt == null && rhsPeople.sortKeyAlt == null) {
                    0
                } else if (lhsPeople.sortKeyAlt == null) {
                    1
                } else if (rhsPeople.sortKeyAlt == null) {
                    -1
                } else {
                    1
                }
            }

            2 -> {
                val lhsCompany = lhsPeople.organization?.company
                val rhsCompany = rhsPeople.organization?.company
                // displayOrder 0 passes sortKey as the name tie-breaker for company grouping; any
                // other value passes sortKeyAlt.
                if (displayOrder == 0) {
                    compareNoneNameSort(lhsCompany, rhsCompany, lhsPeople.priorityCompany, rhsPeople.priorityCompany,
                            lhsPeople.sortKey, rhsPeople.sortKey, collator)
                } else {
                    compareNoneNameSort(lhsCompany, rhsCompany, lhsPeople.priorityCompany, rhsPeople.priorityCompany,
                            lhsPeople.sortKeyAlt, rhsPeople.sortKeyAlt, collator)
                }
            }

            else -> {
                // No priority step here: only the collator and the null rule decide.
                if (displayOrder == 0) {
                    if (lhsPeople.sortKey != null && rhsPeople.sortKey != null) {
                        collator.compare(lhsPeople.sortKey, rhsPeople.sortKey)
                    } else if (lhsPeople.sortKey == null && rhsPeople.sortKey == null) {
                        0
                    } else if (lhsPeople.sortKey == null) {
                        1
                    } else if (rhsPeople.sortKey == null) {
                        -1
                    } else {
                        1
                    }
                } else {
                    if (lhsPeople.sortKeyAlt != null && rhsPeople.sortKeyAlt != null) {
                        collator.compare(lhsPeople.sortKeyAlt, rhsPeople.sortKeyAlt)
                    } else if (lhsPeople.sortKeyAlt == null && rhsPeople.sortKeyAlt == null) {
                        0
                    } else if (lhsPeople.sortKeyAlt == null) {
                        1
                    } else if (rhsPeople.sortKeyAlt == null) {
                        -1
                    } else {
                        1
                    }
                }
            }
        }
    }

    /**
     * Sync-adapter callers remove the row outright; UI callers go through an update-style query so
     * the deletion can still be reported to the server.
     */
    private fun deleteLocalContactAction(callerIsSyncAdapter: Boolean, contactId: String, mailboxId: Long, changed: Ref.BooleanRef) {
        if (callerIsSyncAdapter) {
            // contactId must parse as a Long, otherwise toLong throws NumberFormatException before
            // any query runs.
            getRawContactsDB().deleteContactWithIdAndMailboxId(contactId.toLong(), mailboxId)
        } else {
            getRawContactsDB().udpateDeleteWithIdAndMailboxIdByUI(contactId.toLong(), mailboxId)
        }
        // selectChanges reads the row count of the statement just run, so it has to follow the
        // delete or update directly; changed is true only when at least one row was hit.
        changed.element = getRawContactsDB().selectChanges().executeAsOne().toInt() > 0
    }

    private fun deleteLocalContactsAction(contactIds: List<String>, callerIsSyncAdapter: Boolean, mailboxId: Long, changed: Ref.BooleanRef) {
        // Every id is parsed before the query runs, so a single non-numeric id aborts the whole
        // batch with nothing changed.
        val ids = contactIds.map { it.toLong() }
        if (callerIsSyncAdapter) {
            getRawContactsDB().deleteMultipleContactsByIds(ids, mailboxId)
        } else {
            getRawContactsDB().updateDeleteMultipleContactsByIdsForUI(ids, mailboxId)
        }
        changed.element = getRawContactsDB().selectChanges().executeAsOne().toInt() > 0
    }

    /**
     * Same split as deleteLocalContactAction, but rows are matched by serverId instead of the
     * local id.
     */
    private fun deleteContactAction(callerIsSyncAdapter: Boolean, serverId: String, mailboxId: Long, changed: Ref.BooleanRef) {
        if (callerIsSyncAdapter) {
            getRawContactsDB().deleteContactWithServerIdAndMailboxId(serverId, mailboxId)
        } else {
            getRawContactsDB().udpateDeleteWithServerIdAndMailboxIdByUI(serverId, mailboxId)
        }
        changed.element = getRawContactsDB().selectChanges().executeAsOne().toInt() > 0
    }

    private fun cleanUpMovedItemsAction(mailboxKey: Long, numUpdated: Ref.IntRef) {
        // Applies updateSyncFlagBySyncFlagsAndMailBoxKey with 0 and 0x02 to rows of this mailbox;
        // numUpdated then holds the changed-row count.
        getRawContactsDB().updateSyncFlagBySyncFlagsAndMailBoxKey(0, 0x02, mailboxKey)
        numUpdated.element = getRawContactsDB().selectChanges().executeAsOne().toInt()
    }

    private fun deleteDataFieldsAction(rawContactId: Long, mimeTypes: List<String>) {
        getRawContactsDataDB().deleteContactDataByMimeTypes(rawContactId, mimeTypes)
    }

    /**
     * Data rows are deleted before the raw contact row, so no data row is left pointing at a
     * removed contact.
     */
    private fun deleteContactDataAction(transaction: TransactionWithoutReturn, rawContactId: Long) {
        val rawContactsData = getRawContactsDataDB()
        rawContactsData.deleteAllContactData(rawContactId)

        val rawContactsDB = getRawContactsDB()
        rawContactsDB.deleteRawContact(rawContactId)
    }

    /**
     * deletedRows grows by one per id whether or not a row existed, so it counts ids handled, not
     * rows actually deleted.
     */
    private fun deleteContactsAction(rawContactIds: List<Number>, deletedRows: Ref.IntRef) {
        rawContactIds.forEach {
            val rawContactId = it.toLong()
            getRawContactsDataDB().deleteAllContactData(rawContactId)
            getRawContactsDB().deleteRawContact(rawContactId)
            deletedRows.element += 1
        }
    }

    private fun deleteAllContactsInMailboxAction(mailboxKey: Long, transaction: TransactionWithoutReturn) {
        // Ids are read before any delete, because the mailbox-wide delete below would leave
        // nothing to look them up by.
        val rawContactIds = getRawContactsDB().getContactIdsByMailboxKey(mailboxKey).executeAsList()

        rawContactIds.forEach {
            getRawContactsDataDB().deleteAllContactData(it.toLong())
        }
        getRawContactsDB().deleteAllContactsInMailbox(mailboxKey)
    }

    private fun insertDataFieldsAction(dataFields: List<ContactField>, rawContactId: Long) {
        dataFields.forEach { dataField ->
            val entity = dataField.toEntity(rawContactId)
            // A field with no mime type is stored with an empty string in its place.
            getRawContactsDataDB().insertRawContactData(
                rawContactId = entity.rawContactId,
                mimeType = entity.mimeType?.value ?: "",
                data1 = entity.data1,
                data2 = entity.data2,
                data3 = entity.data3,
                data4 = entity.data4,
                data5 = entity.data5,
                data6 = entity.data6,
                data7 = entity.data7,
                data8 = entity.data8,
                data9 = entity.data9,
                data10 = entity.data10,
                data11 = entity.data11,
                data12 = entity.data12,
                data13 = entity.data13,
                data14 = entity.data14,
                data15 = entity.data15,
            )
        }
    }

    private fun updateDataFieldsAction(
        rawContactIds: List<Number>,
        mimeTypeList: Set<DataContactField.MimeType>,
        dataFields: List<ContactField>
    ) {
        // Each raw contact gets the same replacement: its rows of the listed mime types are
        // dropped, then every field is inserted again.
        rawContactIds.forEach { id ->
            val rawContactId = id.toLong()

            val mimeTypeQuery = mimeTypeList.map { it.value }
            // An empty mime-type set skips the delete, so the fields are added on top of the
            // existing rows.
            if (mimeTypeQuery.isNotEmpty()) {
                deleteDataFieldsAction(rawContactId, mimeTypeQuery)
            }
            dataFields.forEach { dataField ->
                val entity = dataField.toEntity(rawContactId)
                getRawContactsDataDB().insertRawContactData(
                    rawContactId = entity.rawContactId,
                    mimeType = entity.mimeType?.value ?: "",
                    data1 = entity.data1,
                    data2 = entity.data2,
                    data3 = entity.data3,
                    data4 = entity.data4,
                    data5 = entity.data5,
                    data6 = entity.data6,
                    data7 = entity.data7,
                    data8 = entity.data8,
                    data9 = entity.data9,
                    data10 = entity.data10,
                    data11 = entity.data11,
                    data12 = entity.data12,
                    data13 = entity.data13,
                    data14 = entity.data14,
                    data15 = entity.data15,
                )
            }
        }
    }

    private fun RawContactsData.formatData1() = this.data1.orEmpty()

    /**
     * Missing values become empty strings, so the comma count stays fixed; for example data1="a",
     * data2=null, data3="c" gives "a,,c".
     */
    private fun RawContactsData.formatData123() = listOf(
        this.data1.orEmpty(),
        this.data2.orEmpty(),
        this.data3.orEmpty()
    ).joinToString(",")

    private fun RawContactsData.formatData12() = listOf(
        this.data1.orEmpty(),
        this.data2.orEmpty(),
    ).joinToString(",")
}
