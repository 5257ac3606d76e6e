/*
 * Keeps online-meeting sign-in accounts in an OnlineMeetingPrefs store built from the context and
 * NFMCypher, and keeps per-event meeting rows in the database through onlineMeetingQueries. Rows
 * are written by filling an OnlineMeetingProxy and turning it into an entity with toEntity, and
 * read back through onlineMeetingMapper. saveOnlineMeeting inserts or overwrites one row per
 * identify and type. confirmOnlineMeeting reconciles every row of an identify against the
 * confirmed type and arguments. confirmRemoveOnlineMeeting queues a delete-flagged row. Both
 * confirm paths ask CalendarRepository whether the event series already holds the same join url,
 * and if it does they write nothing new.
 */
package com.brivirix.hd3.data.repository

import android.content.ContentValues
import android.content.Context

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.OnlineMeetingProxy
import com.brivirix.hd3.data.model.mapper.onlineMeetingMapper
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.domain.entity.OnlineMeetingEntity
import com.brivirix.hd3.domain.model.OnlineMeetingAccount
import com.brivirix.hd3.domain.model.OnlineMeetingArg
import com.brivirix.hd3.domain.model.OnlineMeetingResult
import com.brivirix.hd3.domain.model.OnlineMeetingType
import com.brivirix.hd3.domain.preference.OnlineMeetingPrefs
import com.brivirix.hd3.domain.repository.CalendarRepository
import com.brivirix.hd3.domain.repository.OnlineMeetingRepository
import com.brivirix.nfm.NFMCypher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnlineMeetingRepositoryImpl(
    private val context: Context,
    private val database: RendaVanDatabase,
    private val calendarRepository: CalendarRepository,
    private val nfmCypher: NFMCypher
) : OnlineMeetingRepository {

    /**
     * A getter, so database.onlineMeetingQueries is read again on every access.
     */
    private val onlineMeetingQueries get() = database.onlineMeetingQueries

    /**
     * A plain list, so duplicates are kept: adding "a" twice and removing it once still leaves one
     * "a", because remove drops only the first match.
     */
    private val _activeScreenIds = mutableListOf<String>()

    /**
     * restoreAccounts asks the store only for these three types, in this order.
     */
    private val supportMeetings = arrayOf(
        OnlineMeetingType.Zoom,
        OnlineMeetingType.GotoMeeting,
        OnlineMeetingType.Webex
    )

    private val onlineMeetingStore = OnlineMeetingPrefs.create(context, nfmCypher)

    /**
     * A read-only view of the backing list, so later add and remove calls show through to anyone
     * holding it.
     */
    val activeScreenIds: List<String> get() = _activeScreenIds

    fun addActiveScreenId(currentIdentify: String?) {
        // A null id is ignored.
        currentIdentify ?: return
        _activeScreenIds.add(currentIdentify)
    }

    fun removeActiveScreenId(currentIdentify: String?) {
        currentIdentify ?: return
        _activeScreenIds.remove(currentIdentify)
    }

    fun getSignInCount(): Int {
        return onlineMeetingStore.signInCount
    }

    fun getSignInMeetingType(): OnlineMeetingType? {
        // Null when no sign-in type is stored.
        return onlineMeetingStore.signInTypes.firstOrNull()
    }

    suspend fun restoreAccounts(): List<OnlineMeetingAccount> {
        // mapNotNull drops any type with no stored account. If only Webex is stored, the result is
        // a one-item list.
        return supportMeetings.mapNotNull {
            onlineMeetingStore.loadAccount(it)
        }.toList()
    }

    fun hasAccount(type: OnlineMeetingType): Boolean {
        return onlineMeetingStore.hasAccount(type)
    }

    suspend fun removeAccount(type: OnlineMeetingType) {
        onlineMeetingStore.removeAccount(type)
    }

    override fun updateAccount(account: OnlineMeetingAccount) {
        onlineMeetingStore.updateAccount(account)
    }

    override fun clearData() {
        // Runs in a new IO scope and returns at once, so the store may not be cleared yet when the
        // caller goes on.
        CoroutineScope(Dispatchers.IO).launch {
            onlineMeetingStore.clear()
        }
    }

    fun loadAccount(type: OnlineMeetingType): OnlineMeetingAccount? {
        return onlineMeetingStore.loadAccount(type)
    }

    fun saveOnlineMeeting(
        identify: String,
        type: OnlineMeetingType,
        args: OnlineMeetingArg,
        result: OnlineMeetingResult
    ) {
        // A row found by identify and type (and by account for Teams) decides between update and
        // insert.
        val onlineMeeting = restoreOnlineMeeting(type, result.accountId, identify)
        val newOne = OnlineMeetingProxy().apply {
            this.identity = identify
            this.accountKey = result.accountId
            this.meetingType = type
            this.meetingInfo = result
            this.meetingArg = args
            this.timestamp = System.currentTimeMillis()
        }

        val entity = newOne.toEntity()
        if (onlineMeeting == null) {
            onlineMeetingQueries.insert(entity)
        } else {
            // Overwrites every listed column of the found row with the new proxy's values, keyed
            // by that row's rawId.
            onlineMeetingQueries.update(
                entity.identify,
                entity.meetingType,
                entity.meetingResult,
                entity.meetingRequest,
                entity.tryCount,
                entity.dirty,
                entity.timestamp,
                entity.deleteFlag,
                entity.accountKey,
                onlineMeeting.rawId
            )
        }
    }

    fun removeMeeting(meetingId: Long) {
        onlineMeetingQueries.deleteById(meetingId)
    }

    fun updateTryCount(meeting: OnlineMeetingEntity) {
        // The count comes from the passed entity, not from the database. For example, an entity
        // holding 2 writes 3.
        onlineMeetingQueries.updateTryCount(meeting.tryCount + 1L, meeting.rawId)
    }

    private fun findOnlineMeeting(meetingType: OnlineMeetingType, meetingId: String): OnlineMeetingEntity? {
        // The type is matched by its ordinal. The meeting id is then filtered in memory, and the
        // first match wins.
        val meetings = onlineMeetingQueries.selectOnlineMeetingByType(meetingType.ordinal.toLong(), ::onlineMeetingMapper)
            .executeAsList()

        return meetings.firstOrNull {
            it.meetingArg?.meetingId == meetingId
        }
    }

    fun confirmOnlineMeeting(
        identify: String,
        meetingType: OnlineMeetingType,
        seriesId: Long?,
        args: OnlineMeetingArg,
        result: OnlineMeetingResult?
    ) {
        val onlineMeetings =
            onlineMeetingQueries.selectOnlineMeetingByIdentify(identify, ::onlineMeetingMapper)
                .executeAsList()
        val cv = ContentValues()
        // For Hangout, every row of this identify gets the confirm update, whatever its own type.
        if (meetingType == OnlineMeetingType.Hangout) {
            onlineMeetings.forEach {
                onlineMeetingQueries.updateConfirmMeeting(
                    1,
                    1,
                    System.currentTimeMillis(),
                    it.rawId
                )
            }
        } else {
            var found = false
            onlineMeetings.forEach { local ->
                if (local.meetingType == meetingType) {
                    // Only a same-type row with missing or changed arguments can survive. A
                    // same-type row with unchanged arguments is deleted below.
                    if (local.meetingArg == null || local.meetingArg!!.isDataChanged(args)) {
                        // The meeting is updated in place only when a server meeting id exists; a
                        // row that never got one is deleted. Without a result, the stored server
                        // meeting id is kept.
                        if (!local.meetingInfo?.meetingId.isNullOrEmpty()) {
                            // The meeting id comes from the result when one is given, otherwise
                            // from the stored meeting info.
                            onlineMeetingQueries.updateMeeting(
                                1,
                                args.copy(meetingId = result?.meetingId ?: local.meetingInfo?.meetingId.orEmpty()).toJson(),
                                System.currentTimeMillis(),
                                local.rawId
                            )
                        } else {
                            onlineMeetingQueries.deleteById(local.rawId)
                        }
                    } else {
                        onlineMeetingQueries.deleteById(local.rawId)
                    }
                    // This is set for any same-type row, including deleted ones, so no new row is
                    // added further down.
                    found = true
                } else if (local.meetingInfo != null) {
                    // Rows of other types get the confirm update only when they already hold a
                    // meeting result.
                    onlineMeetingQueries.updateConfirmMeeting(
                        1,
                        1,
                        System.currentTimeMillis(),
                        local.rawId
                    )
                }

                cv.clear()
            }

            // A new or reused row is written only when no same-type row existed for this identify
            // and a result was supplied.
            if (!found && result != null) {
                // Skip when the event series already carries this meeting's join url
                var hasJoinUrl = false
                // A null seriesId, or one of zero or less, skips the calendar check.
                if (seriesId != null && seriesId > 0) {
                    val eventMeetInfo = calendarRepository.findOnlineMeetingResult(seriesId)
                    if (eventMeetInfo != null && eventMeetInfo.joinUrl == result.joinUrl) {
                        hasJoinUrl = true
                    }
                }

                if (!hasJoinUrl) {
                    // A row with this meeting id can belong to a different identify. If so, it is
                    // reassigned to this one below.
                    val meeting = findOnlineMeeting(meetingType, result.meetingId)
                        ?: OnlineMeetingProxy()

                    meeting.identity = identify
                    meeting.meetingType = meetingType
                    meeting.meetingInfo = result
                    meeting.meetingArg = args.copy(meetingId = result.meetingId)
                    meeting.dirty = true
                    meeting.accountKey = result.accountId
                    meeting.timestamp = System.currentTimeMillis()
                    val entity = meeting.toEntity()
                    // A rawId above zero means findOnlineMeeting returned an existing row, so that
                    // row is updated in place instead of duplicated.
                    if (meeting.rawId > 0) {
                        onlineMeetingQueries.update(
                            entity.identify,
                            entity.meetingType,
                            entity.meetingResult,
                            entity.meetingRequest,
                            entity.tryCount,
                            entity.dirty,
                            entity.timestamp,
                            entity.deleteFlag,
                            entity.accountKey,
                            meeting.rawId
                        )
                    } else {
                        onlineMeetingQueries.insert(entity)
                    }
                }
            }
        }
    }

    fun confirmRemoveOnlineMeeting(
        seriesId: Long?,
        meetingType: OnlineMeetingType,
        meetingResult: OnlineMeetingResult
    ) {
        // When the series already carries this join url, nothing is queued.
        if (seriesId != null && seriesId > 0L) {
            val eventMeetInfo = calendarRepository.findOnlineMeetingResult(seriesId)
            if (eventMeetInfo != null && eventMeetInfo.joinUrl == meetingResult.joinUrl) {
                return
            }
        }

        // This row has an empty identity and no arguments. It is set both dirty and
        // delete-flagged, so it stands for a pending removal that is not tied to any event.
        val proxy = OnlineMeetingProxy().apply {
            this.identity = ""
            this.meetingType = meetingType
            this.meetingInfo = meetingResult
            this.accountKey = meetingResult.accountId
            this.timestamp = System.currentTimeMillis()
            this.meetingArg = null
            this.deleteFlag = true
            this.dirty = true
        }.toEntity()

        onlineMeetingQueries.insert(proxy)
    }

    fun restoreOnlineMeeting(
        type: OnlineMeetingType,
        accountId: Long,
        identify: String
    ): OnlineMeetingEntity? {
        // Selects rows by identify and by the type's ordinal.
        val onlineMeetings =
            onlineMeetingQueries.restoreOnlineMeeting(identify, type.ordinal.toLong(), ::onlineMeetingMapper)
                .executeAsList()
        if (onlineMeetings.isEmpty()) {
            return null
        }

        // Teams meetings must also belong to the given account
        if (type == OnlineMeetingType.Teams) {
            // For Teams, only a row whose accountKey equals accountId counts. The result is null
            // when none matches, even if other rows exist.
            return onlineMeetings.firstOrNull { accountId == it.accountKey }
        } else {
            // For other types, the first row is returned whatever its account.
            return onlineMeetings.first()
        }
    }
}
