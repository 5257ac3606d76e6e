/*
 * Reads, inserts, updates and deletes extended-property rows, which are name/value pairs tied to
 * an event id. Most methods choose between two query sets: extendedPropertiesSearchDB when the
 * online/remote flag is set, and extendedPropertiesDB otherwise. The update path and the
 * dirty-marking delete path only use the local set. Public write entry points run their helper
 * inside domainFactory.executeTranslationSync and copy the helper's return out through a captured
 * local variable. Writes from non-sync-adapter callers duplicate the event and/or mark it dirty
 * before or around the row change. Returned ids and counts are read back with
 * selectLastInsertedRowId or selectChanges on the same query set right after the write.
 */
package com.brivirix.hd3.data.repository.calendar

import android.util.Log

import app.rendavan.desktop.schema.ExtendedProperties

import com.brivirix.hd3.data.calendar.CalendarDBHelper
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.mapper.ExtendedPropertiesMapper
import com.brivirix.hd3.data.repository.CategoryRepositoryImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.ExtendedPropertiesEntity
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarCache

class ExtendedPropertiesProvider(
    database: RendaVanDatabase,
    mCalendarCache: CalendarCache,
    mCalendarAlarm: CalendarAlarmManager,
    mMetaData: CalendarMetaDataRepositoryImpl,
    mInstancesHelper: CalendarInstancesHelper,
    mCategoryRepository: CategoryRepositoryImpl,
    attachmentRepository: AttachmentRepository,
    domainFactory: DomainFactory
) : BaseCalendarProvider(
    database, mCalendarCache, mCalendarAlarm,
    mMetaData, mInstancesHelper, mCategoryRepository,
    attachmentRepository, domainFactory
) {

    /**
     * Maps every row of the local extended-properties query through ExtendedPropertiesMapper; this
     * is the same query that queryProviderProperties runs.
     */
    fun queryExtendedProperties(): List<ExtendedPropertiesEntity> {
        return extendedPropertiesDB.handleExtendedPropertiesQuery(::ExtendedPropertiesMapper).executeAsList()
    }

    /**
     * The items list holds property names. onlineEvent picks the search tables over the local
     * ones.
     */
    fun getExtendedPropertiesByEventIdAndNames(eventId: Long, items: List<String>, onlineEvent: Boolean): List<ExtendedPropertiesEntity> {
        return if (onlineEvent) {
            extendedPropertiesSearchDB.getExtendedPropertiesByEventIdAndNames(eventId, items, ::ExtendedPropertiesMapper)
                .executeAsList()
        } else {
            extendedPropertiesDB.getExtendedPropertiesByEventIdAndNames(eventId, items, ::ExtendedPropertiesMapper)
                .executeAsList()
        }
    }

    /**
     * Returns null when no local row has this id.
     */
    fun queryExtendedPropertyById(id: Long): ExtendedPropertiesEntity? {
        return extendedPropertiesDB.handleExtendedPropertyByIdQuery(id, ::ExtendedPropertiesMapper)
            .executeAsOneOrNull()
    }

    fun queryProviderProperties(): List<ExtendedPropertiesEntity> {
        return extendedPropertiesDB.handleExtendedPropertiesQuery(::ExtendedPropertiesMapper).executeAsList()
    }

    /**
     * result stays 0 unless the block assigns it, so 0 is what comes back if the block never runs.
     */
    fun insertExtendedPropertiesReplace(extendedProperty: ExtendedPropertiesEntity, callerIsSyncAdapter: Boolean, isOnlineEvent: Boolean): Long {
        var result = 0L
        domainFactory.executeTranslationSync {
            result = handleInsertExtendedPropertiesReplace(extendedProperty, callerIsSyncAdapter, isOnlineEvent)
        }
        return result
    }

    /**
     * Checks and writes the search tables when isOnlineEvent is set, else the local tables.
     */
    private fun handleInsertExtendedPropertiesReplace(extendedProperty: ExtendedPropertiesEntity, callerIsSyncAdapter: Boolean, isOnlineEvent: Boolean): Long {
        // Checks run in order (eventId, then event existence, then name), and each failure throws
        // IllegalArgumentException before anything is written.
        if (extendedProperty.eventId == null) {
            throw IllegalArgumentException("ExtendedProperties values must contain a numeric eventId")
        }

        if (!doesEventExist(extendedProperty.eventId!!, isOnlineEvent)) {
            Log.i(TAG, "Trying to insert extended properties to a non-existent event id = " + extendedProperty.eventId)
            throw IllegalArgumentException("Event does not exist")
        }

        if (extendedProperty.name.isNullOrEmpty()) {
            throw IllegalArgumentException("ExtendedProperties values must contain a name")
        }

        // Looks up an existing row for the (eventId, name) pair. -1 stands for no match and
        // decides between insert and update below.
        val id = if (isOnlineEvent) {
            extendedPropertiesSearchDB.getExtendedPropertyId(extendedProperty.eventId!!, extendedProperty.name!!).executeAsOneOrNull()
        } else {
            extendedPropertiesDB.getExtendedPropertyId(extendedProperty.eventId!!, extendedProperty.name!!).executeAsOneOrNull()
        }
        var extendedPropertyId = id ?: -1L

        // An empty value removes the existing property instead of storing it
        if (extendedProperty.value.isNullOrEmpty()) {
            // If there is no row to remove, nothing is written and the event is not marked dirty.
            if (extendedPropertyId != -1L) {
                markEventAsDirty(extendedProperty.eventId!!, callerIsSyncAdapter, isOnlineEvent)
                if (isOnlineEvent) {
                    extendedPropertiesSearchDB.deleteExtendedPropertiesById(extendedPropertyId)
                } else {
                    extendedPropertiesDB.deleteExtendedPropertiesById(extendedPropertyId)
                }
            }
            // This path returns the event id, not a property id. For example, clearing a property
            // on event 42 returns 42.
            return extendedProperty.eventId!!
        }

        // A new or changed value from a non-sync caller marks the event dirty.
        markEventAsDirty(extendedProperty.eventId!!, callerIsSyncAdapter, isOnlineEvent)
        // With no existing row, the unchecked insert overload is used. Otherwise the matching
        // row's name and value are overwritten in place.
        if (extendedPropertyId == -1L) {
            insertExtendedProperties(extendedProperty.eventId!!, extendedProperty.name!!, extendedProperty.value, isOnlineEvent)
        } else if (isOnlineEvent) {
            extendedPropertiesSearchDB.updateExtendedProperties(extendedProperty.name, extendedProperty.value, extendedPropertyId)
        } else {
            extendedPropertiesDB.updateExtendedProperties(extendedProperty.name, extendedProperty.value, extendedPropertyId)
        }

        // Returns the updated row's id, or after an insert the last inserted row id.
        return if (extendedPropertyId != -1L) {
            extendedPropertyId
        } else if (isOnlineEvent) {
            // Read straight after the insert on the same query set, so it yields the new row's id.
            extendedPropertiesSearchDB.selectLastInsertedRowId().executeAsOne()
        } else {
            extendedPropertiesDB.selectLastInsertedRowId().executeAsOne()
        }
    }

    /**
     * Writes a row with no validation and no dirty marking. value may be null here.
     */
    fun insertExtendedProperties(eventId: Long, name: String, value: String?, isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            extendedPropertiesSearchDB.insertExtendedProperties(eventId, name, value)
        } else {
            extendedPropertiesDB.insertExtendedProperties(eventId, name, value)
        }
    }

    /**
     * Runs handleInsertExtendedProperties in executeTranslationSync and returns its row id, or 0
     * if the block never assigns it.
     */
    fun insertExtendedProperties(extendedProperty: ExtendedPropertiesEntity, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Long {
        var result = 0L
        domainFactory.executeTranslationSync {
            result = handleInsertExtendedProperties(extendedProperty, callerIsSyncAdapter, isRemoteEvent)
        }
        return result
    }

    private fun handleInsertExtendedProperties(extendedProperty: ExtendedPropertiesEntity, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Long {
        var eventId: Long? = null
        var key: String? = null
        var value: String? = null

        eventId = extendedProperty.eventId
        // A missing name is stored under the key "no_name" rather than rejected.
        key = extendedProperty.name ?: "no_name"
        value = extendedProperty.value

        require(eventId != null) { "ExtendedProperties values must contain a numeric eventId" }

        if (!doesEventExist(eventId!!, isRemoteEvent)) {
            Log.i(TAG, "Trying to insert extended properties to a non-existent event id = $eventId")
            throw IllegalArgumentException("Event does not exist")
        }

        // Non-sync callers get the event duplicated and set dirty before the insert. The sync
        // adapter skips both steps.
        if (!callerIsSyncAdapter) {
            CalendarDBHelper.duplicateEvent(database, eventId!!, isRemoteEvent)
            setEventDirty(eventId!!, isRemoteEvent)
        }

        // A null value skips the insert and only logs, while the id lookup below still runs.
        value?.let {
            insertExtendedProperties(eventId, key!!, it, isRemoteEvent)
        } ?: Log.i(TAG, "Value is null, not inserting into ExtendedProperties")

        return if (isRemoteEvent) {
            extendedPropertiesSearchDB.selectLastInsertedRowId().executeAsOne()
        } else {
            extendedPropertiesDB.selectLastInsertedRowId().executeAsOne()
        }
    }

    /**
     * Fixes byId to true, so id is treated as a property row id.
     */
    fun updateExtendedPropertiesById(id: Long, extendedPropertiesProxy: ExtendedPropertiesEntity, callerIsSyncAdapter: Boolean): Int {
        var result = 0
        domainFactory.executeTranslationSync {
            result = updateExtendedProperties(true, id, extendedPropertiesProxy, callerIsSyncAdapter)
        }
        return result
    }

    /**
     * When byId is true, id is a property row id and matches at most one row. When it is false, id
     * is an event id and may match many rows. A null id throws in either mode. Only the local
     * tables are touched.
     */
    fun updateExtendedProperties(byId: Boolean, id: Long?, extendedPropertiesProxy: ExtendedPropertiesEntity, callerIsSyncAdapter: Boolean): Int {
        val matchedEvents = mutableSetOf<ExtendedProperties>()

        if (byId) {
            if (id == null) {
                throw IllegalArgumentException("ID expected but not found")
            } else {
                val cursor = extendedPropertiesDB.queryById(id).executeAsOneOrNull()
                if (cursor != null) {
                    matchedEvents.add(cursor)
                }
            }
        } else {
            if (id != null) {
                val cursor = extendedPropertiesDB.queryByEventId(id).executeAsList()
                matchedEvents.addAll(cursor)
            } else {
                throw IllegalArgumentException("Event ID expected but not found")
            }
        }

        // Each matched row must carry an event id. For each one, the event is duplicated (for
        // non-sync callers), the update is applied, and markEventAsDirty is called.
        for (extendedProperties in matchedEvents) {
            if (extendedProperties.eventId == null) {
                throw IllegalArgumentException("Event ID should not be null for extended property ${extendedProperties._id}")
            }

            if (!callerIsSyncAdapter) {
                // Here duplicateEvent is called without the remote flag that the insert path
                // passes.
                CalendarDBHelper.duplicateEvent(database, extendedProperties.eventId)
            }

            if (byId) {
                extendedPropertiesDB.updateById(extendedPropertiesProxy.name, extendedPropertiesProxy.value, extendedProperties._id)
            } else {
                // Writes the proxy's name and value to every row of this event, not just the
                // matched row.
                extendedPropertiesDB.updateByEventIds(
                    extendedPropertiesProxy.name,
                    extendedPropertiesProxy.value,
                    listOf(extendedProperties.eventId))
            }

            markEventAsDirty(extendedProperties.eventId!!, callerIsSyncAdapter, false)
        }

        // The count comes from selectChanges after the loop, not from tallying matchedEvents.
        val result = extendedPropertiesDB.selectChanges().executeAsOne()

        return result.toInt()
    }

    /**
     * Changes only the value, with no validation, duplication or dirty marking.
     */
    fun updateExtendedPropertyValueById(value: String, extendedPropertiesId: Long, isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            extendedPropertiesSearchDB.updateExtendedPropertyValueById(value, extendedPropertiesId)
        } else {
            extendedPropertiesDB.updateExtendedPropertyValueById(value, extendedPropertiesId)
        }
    }

    /**
     * A sync adapter deletes in one statement and gets its count from selectChanges. Other callers
     * go row by row through deleteExtendedPropertiesAndMarkEventDirty so the event is duplicated
     * and marked dirty.
     */
    fun deleteExtendedPropertiesByEventId(eventId: Long, callerIsSyncAdapter: Boolean): Int {
        var result = 0
        domainFactory.executeTranslationSync {
            result = if (callerIsSyncAdapter) {
                extendedPropertiesDB.deleteExtendedPropertiesByEventId(eventId)
                extendedPropertiesDB.selectChanges().executeAsOne().toInt()
            } else {
                deleteExtendedPropertiesAndMarkEventDirty(eventId, byId = false)
            }
        }
        return result
    }

    /**
     * Same split as deleteExtendedPropertiesByEventId, but keyed by a single property row id.
     */
    fun deleteExtendedPropertiesById(id: Long, callerIsSyncAdapter: Boolean): Int {
        var result = 0
        domainFactory.executeTranslationSync {
            result = if (callerIsSyncAdapter) {
                extendedPropertiesDB.deleteExtendedPropertiesById(id)
                extendedPropertiesDB.selectChanges().executeAsOne().toInt()
            } else {
                deleteExtendedPropertiesAndMarkEventDirty(id, true)
            }
        }
        return result
    }

    /**
     * Removes every row with this name on the event, and marks nothing dirty.
     */
    fun deleteExtendedPropertiesByEventIdAndKey(eventId: Long, key: String, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            extendedPropertiesSearchDB.deleteExtendedPropertyByEventIdAndName(eventId, key)
        } else {
            extendedPropertiesDB.deleteExtendedPropertyByEventIdAndName(eventId, key)
        }
    }

    /**
     * Deletes only rows matching all three of event, name and value, on the tables the flag
     * selects.
     */
    fun deleteExtendedPropertyByEventIdAndNameAndValue(eventId: Long, key: String, value: String, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            extendedPropertiesSearchDB.deleteExtendedPropertyByEventIdAndNameAndValue(eventId, key, value)
        } else {
            extendedPropertiesDB.deleteExtendedPropertyByEventIdAndNameAndValue(eventId, key, value)
        }
    }

    /**
     * Runs the same delete query as deleteExtendedPropertyByEventIdAndNameAndValue.
     */
    fun deleteExtendedPropertiesByEventIdAndKeyAndValue(eventId: Long, key: String, value: String, isRemoteEvent: Boolean) {
        if (isRemoteEvent) {
            extendedPropertiesSearchDB.deleteExtendedPropertyByEventIdAndNameAndValue(eventId, key, value)
        } else {
            extendedPropertiesDB.deleteExtendedPropertyByEventIdAndNameAndValue(eventId, key, value)
        }
    }

    /**
     * Returns the number of rows removed, counted in the loop. For example, rows for events 5, 5
     * and 7 duplicate and dirty event 5 once and event 7 once, and return 3. Only consecutive rows
     * with the same event id are grouped. A lookup by id yields at most one row, and a lookup by
     * event id yields one event.
     */
    private fun deleteExtendedPropertiesAndMarkEventDirty(id: Long, byId: Boolean): Int {

        val cursor = if (byId) extendedPropertiesDB.queryById(id).executeAsList() else extendedPropertiesDB.queryByEventId(id).executeAsList()
        var deletedRows = 0
        // Starting at -1 makes the first row always count as a new event.
        var prevEventId: Long? = -1L

        // Duplicate and mark each event only once, when its first row is met
        for (row in cursor) {
            val extendedPropertiesId = row._id
            val eventId = row.eventId

            if (eventId != prevEventId) {
                CalendarDBHelper.duplicateEvent(database, eventId!!)
            }

            // The delete sits between duplicating the event and marking it dirty.
            extendedPropertiesDB.deleteById(extendedPropertiesId)

            if (eventId != prevEventId) {
                eventDB.markEventAsDirty(eventId!!)
            }

            prevEventId = eventId
            deletedRows++
        }

        return deletedRows
    }

    companion object {
        /**
         * Log tag used by the Log.i calls above.
         */
        private const val TAG = "ExtendedPropertiesProvider"
    }
}
