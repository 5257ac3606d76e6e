/*
 * Fetches calendar events from a CalDAV server for one account and turns each downloaded iCalendar
 * resource into remote event objects, either wrapped as EAS application data or kept in the
 * converter's iCal form. Keyword search downloads and converts directly. Range queries first fetch
 * only metadata, drop server ids already known locally through the shared duplicate checker, then
 * multiget and parse the rest. If any step of that path throws, a fallback runs the full-range
 * query instead and checks local existence one item at a time. The callback variants run these
 * single-folder queries folder by folder, reporting each folder's result as soon as it is ready.
 */
package com.brivirix.hd3.data.repository.calendar

import android.util.Log
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.base.protocol.namespace.AirSync.ApplicationDataElement
import com.brivirix.hd3.api.imap.handler.CalDavQueryEventsOperation
import com.brivirix.hd3.api.imap.handler.CalDavSearchKeywordOperation
import com.brivirix.hd3.api.imap.worker.converter.ICalendarToEventConverter
import com.brivirix.hd3.data.repository.CalendarProviderHelperImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.manager.ICalendarManager

/**
 * Implements CalendarRemoteProvider on top of CalDAV operations that are built fresh for every
 * call from the account and domainFactory; the only state kept between calls is the duplicate
 * checker.
 */
class CalDAVRemoteProvider(
    private val domainFactory: DomainFactory,
    private val iCalParser: ICalendarManager,
    private val calendarProvider: CalendarProviderHelperImpl
) : CalendarRemoteProvider {

    /**
     * Built once from the same calendarProvider that isExistEvent uses, so the optimized paths and
     * the fallback paths consult the same local store.
     */
    private val duplicateChecker = PreDownloadDuplicateChecker(calendarProvider)

    /**
     * Returns an empty list without any network call when the account does not support CalDAV or
     * the folder has no mailboxId. Otherwise it converts every search hit, dropping hits whose
     * conversion yields null. There is no try here, so search or parse exceptions reach the
     * caller. Local duplicates are not filtered; only excludedSyncIds is passed on to the search
     * operation.
     */
    override suspend fun searchByKeyword(
        account: AccountEntity,
        keyword: String,
        startJulianDay: Long?,
        end: Long?,
        folder: SearchFolder,
        excludedSyncIds: Set<String>
    ): List<RemoteCalendarEvent> {
        val resultList = mutableListOf<RemoteCalendarEvent>()

        if (!account.isSupportCalDAV) {
            return resultList
        }

        if (folder.mailboxId == null) {
            LogTimber.tag("CalendarProviderHelper").v("seach fail - calendarId: ${folder.calendarId}, folder.mailboxId == null")
            return resultList
        }

        // Prefers the email address, then the display name, then an empty string, and hands that
        // value to the converter.
        val accountMail = account.emailAddress ?: account.displayName ?: ""
        val converter = ICalendarToEventConverter(iCalParser, accountMail, domainFactory.getAttachmentRepository())
        val searchOperation = CalDavSearchKeywordOperation(account, domainFactory)
        val searchResults = searchOperation.searchEvent(folder.mailboxId!!, keyword, startJulianDay, end, excludedSyncIds)

        searchResults.forEach { item ->

            val eventList = createApplicationDataFrom(
                converter, account, item.serverId, item.eTag, item.scheduleTag, item.data, folder.calendarId, folder.mailboxId!!)

            if (eventList != null) {
                resultList.addAll(eventList)
            }
        }

        return resultList
    }

    /**
     * Runs the four steps below for one folder. It returns an empty list when the account lacks
     * CalDAV, the folder has no mailboxId, the metadata query finds nothing, or every candidate
     * already exists locally. Any exception thrown in these steps switches to
     * fallbackToOriginalQuery for the same range and folder.
     */
    override suspend fun queryInstanceBetween(
        account: AccountEntity,
        startMillis: Long,
        endMillis: Long,
        folder: SearchFolder
    ): List<RemoteCalendarEvent> {
        val resultList = mutableListOf<RemoteCalendarEvent>()

        if (!account.isSupportCalDAV) {

            return resultList
        }

        if (folder.mailboxId == null) {
            LogTimber.tag("CalendarProviderHelper")
                .v("search fail - calendarId: ${folder.calendarId}, folder.mailboxId == null")
            return resultList
        }

        val searchOperation = CalDavQueryEventsOperation(account, domainFactory)

        try {
            // Step 1: 메타데이터(ETag/URL) 조회
            val metadataResults = searchOperation.queryInstanceMetadata(folder.mailboxId!!, startMillis, endMillis)

            Log.d(
                "CalendarProviderHelper",
                "Metadata query completed, found ${metadataResults.size} candidates"
            )

            if (metadataResults.isEmpty()) {
                Log.d("CalendarProviderHelper", "No events found in metadata query")
                return resultList
            }

            // Step 2: Duplicate 체크 - 이미 존재하는 이벤트 필터링
            val candidateServerIds = metadataResults.map { it.serverId }
            // Membership in the returned set decides which candidates are skipped; the check is
            // scoped by mailboxId together with the candidate ids.
            val existingServerIds = duplicateChecker.getExistingServerIds(
                folder.mailboxId!!,
                candidateServerIds
            )

            // For example, candidates A, B and C with existing ids {B} leave A and C, so only
            // those two are downloaded in step 3.
            val newEventMetadata = metadataResults.filterNot { metadata ->
                existingServerIds.contains(metadata.serverId)
            }



            if (newEventMetadata.isEmpty()) {
                Log.d("CalendarProviderHelper", "All events are duplicates, skipping download")
                return resultList
            }

            // Step 3: URL 기반 Multiget으로 실제 데이터 다운로드
            val searchResults = searchOperation.downloadSpecificEventsByMetadata(
                folder.mailboxId!!,
                newEventMetadata
            )

            Log.d(
                "CalendarProviderHelper",
                "URL-based multiget download completed: downloaded ${searchResults.size} events"
            )

            // Step 4: iCalendar 파싱
            val accountMail = account.emailAddress ?: account.displayName ?: ""
            val converter = ICalendarToEventConverter(
                iCalParser,
                accountMail,
                domainFactory.getAttachmentRepository()
            )

            // 10개 단위로 나누어 파싱, 파싱 실패한 이벤트는 제외
            val processedEvents = searchResults.chunked(10).flatMap { chunk ->
                chunk.mapNotNull { item ->
                    try {
                        createApplicationDataFrom(
                            converter, account, item.serverId, item.eTag,
                            item.scheduleTag, item.data, folder.calendarId, folder.mailboxId!!
                        )
                    } catch (e: Exception) {
                        // A parse failure is caught per item, so one bad resource is logged and
                        // skipped and does not trigger the fallback for the whole folder.
                        Log.e(
                            "CalendarProviderHelper",
                            "Error parsing event ${item.serverId}",
                            e
                        )
                        null
                    }
                }
            }.flatten()

            resultList.addAll(processedEvents)

            Log.d(
                "CalendarProviderHelper",
                "Parallel parsing completed: processed ${processedEvents.size} events"
            )
            Log.d(
                "CalendarProviderHelper",
                "Optimized query completed: final result ${resultList.size} events"
            )

        } catch (e: Exception) {
            // Reached when the metadata query, the duplicate check or the download throws; the
            // folder's result then comes entirely from the fallback.
            Log.e("CalendarProviderHelper", "Error in optimized queryInstanceBetween", e)

            // fallback: 기존 방식으로 실행
            return fallbackToOriginalQuery(
                account,
                startMillis,
                endMillis,
                folder
            )
        }

        return resultList
    }

    /**
     * Fallback 메서드 - 기존 queryInstanceBetween 로직 사용
     */
    private suspend fun fallbackToOriginalQuery(
        account: AccountEntity,
        startMillis: Long,
        endMillis: Long,
        folder: SearchFolder
    ): List<RemoteCalendarEvent> {
        Log.w("CalendarProviderHelper", "Falling back to original query method")

        val resultList = mutableListOf<RemoteCalendarEvent>()

        if (folder.mailboxId == null) {
            return resultList
        }

        val accountMail = account.emailAddress ?: account.displayName ?: ""
        val converter = ICalendarToEventConverter(
            iCalParser,
            accountMail,
            domainFactory.getAttachmentRepository()
        )
        val searchOperation = CalDavQueryEventsOperation(account, domainFactory)

        val searchResults = searchOperation.queryInstanceBetween(folder.mailboxId!!, startMillis, endMillis)

        // The timer starts after the network query returns, so the logged time covers only the
        // existence checks and parsing loop.
        val startTime = System.currentTimeMillis()

        searchResults.forEach { item ->
            if (isExistEvent(item.davFolder.mailBoxId, item.serverId)) {
                Log.w("Remote", "parsing : exist event - ${item.serverId}")
                return@forEach
            }

            val eventList = createApplicationDataFrom(
                converter,
                account,
                item.serverId,
                item.eTag,
                item.scheduleTag,
                item.data,
                folder.calendarId,
                folder.mailboxId!!
            )

            if (eventList != null) {
                resultList.addAll(eventList)
            }
        }

        val endTime = System.currentTimeMillis()
        val executionTime = endTime - startTime
        Log.d(
            "CalendarProviderHelper",
            "Fallback icalendar parsing execution time: $executionTime ms"
        )

        return resultList
    }


    /**
     * Both fallback paths use this; it passes the serverId straight to calendarProvider.
     */
    private fun isExistEvent(mailBoxId: Long?, serverId: String): Boolean {
        // mailBoxId는 사용하지 않고 serverId로만 로컬 이벤트 존재 여부 확인
        return calendarProvider.isExistLocalEvent(serverId)
    }

    // =========================================
    // 폴더별 순차 처리 메서드
    // =========================================

    /**
     * 폴더별 콜백과 함께 이벤트 조회 - 개별 폴더 완료 시마다 결과 전달
     */
    override suspend fun queryInstanceBetweenWithCallback(
        account: AccountEntity,
        startMillis: Long,
        endMillis: Long,
        folders: List<SearchFolder>,
        onFolderCompleted: (SearchFolder, List<RemoteCalendarEvent>) -> Unit
    ): List<RemoteCalendarEvent> {
        val allResults = mutableListOf<RemoteCalendarEvent>()

        if (!account.isSupportCalDAV) {
            return allResults
        }

        // 각 폴더를 순차적으로 처리
        folders.forEach { folder ->
            Log.d("CalendarProviderHelper", "Processing folder: calendarId=${folder.calendarId}, mailboxId=${folder.mailboxId}")

            try {
                // 단일 폴더에 대한 이벤트 조회
                val folderEvents = queryInstanceBetween(account, startMillis, endMillis, folder)

                allResults.addAll(folderEvents)

                Log.d(
                    "CalendarProviderHelper",
                    "Folder completed: calendarId=${folder.calendarId}, events=${folderEvents.size}"
                )

                // 개별 폴더 완료 즉시 콜백 호출
                onFolderCompleted(folder, folderEvents)

            } catch (e: Exception) {
                LogTimber.d(
                    "Error processing folder calendarId=${folder.calendarId}: ${e.message}")
                onFolderCompleted(folder, emptyList()) // 오류 시에도 빈 리스트로 콜백 호출
            }
        }

        Log.d("CalendarProviderHelper", "All folders completed: total events=${allResults.size}")
        return allResults
    }

    /**
     * 폴더별 콜백과 함께 이벤트 조회 (iCal 포맷) - 개별 폴더 완료 시마다 결과 전달
     */
    override suspend fun queryInstanceBetweenWithCallbackICal(
        account: AccountEntity,
        startMillis: Long,
        endMillis: Long,
        folders: List<SearchFolder>,
        onFolderCompleted: (SearchFolder, List<RemoteCalendarEventWithICal>) -> Unit
    ): List<RemoteCalendarEventWithICal> {
        val allResults = mutableListOf<RemoteCalendarEventWithICal>()

        if (!account.isSupportCalDAV) {
            return allResults
        }

        // 각 폴더를 순차적으로 처리
        folders.forEach { folder ->
            Log.d("CalendarProviderHelper", "Processing folder (iCal): calendarId=${folder.calendarId}, mailboxId=${folder.mailboxId}")

            try {
                // 단일 폴더에 대한 이벤트 조회 (iCal 포맷)
                val folderEvents = queryInstanceBetweenOnRemoteFolder(account, startMillis, endMillis, folder)

                allResults.addAll(folderEvents)

                Log.d(
                    "CalendarProviderHelper",
                    "Folder completed (iCal): calendarId=${folder.calendarId}, events=${folderEvents.size}"
                )

                // 개별 폴더 완료 즉시 콜백 호출
                onFolderCompleted(folder, folderEvents)

            } catch (e: Exception) {
                LogTimber.d(
                    "Error processing folder (iCal) calendarId=${folder.calendarId}: ${e.message}")
                onFolderCompleted(folder, emptyList()) // 오류 시에도 빈 리스트로 콜백 호출
            }
        }

        Log.d("CalendarProviderHelper", "All folders completed (iCal): total events=${allResults.size}")
        return allResults
    }

    /**
     * 단일 폴더에 대한 iCal 포맷 이벤트 조회
     */
    private suspend fun queryInstanceBetweenOnRemoteFolder(
        account: AccountEntity,
        startMillis: Long,
        endMillis: Long,
        folder: SearchFolder
    ): List<RemoteCalendarEventWithICal> {
        val resultList = mutableListOf<RemoteCalendarEventWithICal>()

        if (!account.isSupportCalDAV) {
            return resultList
        }

        if (folder.mailboxId == null) {
            LogTimber.tag("CalendarProviderHelper")
                .v("search fail (iCal) - calendarId: ${folder.calendarId}, folder.mailboxId == null")
            return resultList
        }

        val searchOperation = CalDavQueryEventsOperation(account, domainFactory)

        try {
            // 메타데이터 쿼리 사용
            val metadataResults = searchOperation.queryInstanceMetadata(folder.mailboxId!!, startMillis, endMillis)

            Log.d(
                "CalendarProviderHelper",
                "Metadata query completed (iCal), found ${metadataResults.size} candidates"
            )

            if (metadataResults.isEmpty()) {
                Log.d("CalendarProviderHelper", "No events found in metadata query (iCal)")
                return resultList
            }

            // Duplicate 체크 (기존과 동일)
            val candidateServerIds = metadataResults.map { it.serverId }
            // The same duplicate checker as the EAS path, so an event stored locally by either
            // path is skipped by both.
            val existingServerIds = duplicateChecker.getExistingServerIds(
                folder.mailboxId!!,
                candidateServerIds
            )

            val newEventMetadata = metadataResults.filterNot { metadata ->
                existingServerIds.contains(metadata.serverId)
            }

            if (newEventMetadata.isEmpty()) {
                Log.d("CalendarProviderHelper", "All events are duplicates (iCal), skipping download")
                return resultList
            }

            // URL 기반 Multiget으로 실제 데이터 다운로드
            val searchResults = searchOperation.downloadSpecificEventsByMetadata(
                folder.mailboxId!!,
                newEventMetadata
            )

            // iCalendar 파싱 - iCal 포맷으로 변환
            val accountMail = account.emailAddress ?: account.displayName ?: ""
            val converter = ICalendarToEventConverter(
                iCalParser,
                accountMail,
                domainFactory.getAttachmentRepository()
            )

            // 10개 단위로 나누어 iCal 파싱, 파싱 실패한 이벤트는 제외
            val processedEvents = searchResults.chunked(10).flatMap { chunk ->
                chunk.mapNotNull { item ->
                    try {
                        // iCal 포맷으로 변환
                        createICalEventDataFrom(
                            converter, account, item.serverId, item.eTag,
                            item.scheduleTag, item.data, folder.calendarId, folder.mailboxId!!
                        )
                    } catch (e: Exception) {
                        // Only the exception message is logged here, and the item is skipped so
                        // the rest of the folder still parses.
                        LogTimber.d("Error parsing iCal event ${item.serverId}", e.message)
                        null
                    }
                }
            }.flatten()

            resultList.addAll(processedEvents)

            Log.d("CalendarProviderHelper", "Optimized iCal query completed: final result ${resultList.size} events")

        } catch (e: Exception) {
            // Any exception from metadata, duplicate check or download replaces this folder's
            // result with the fallback's full-range result.
            LogTimber.e("Error in optimized queryInstanceBetweenICal", e)
            return fallbackToOriginalQueryICal(account, startMillis, endMillis, folder)
        }

        return resultList
    }

    /**
     * iCal 포맷 queryInstanceBetween의 Fallback 메서드
     */
    private suspend fun fallbackToOriginalQueryICal(
        account: AccountEntity,
        startMillis: Long,
        endMillis: Long,
        folder: SearchFolder
    ): List<RemoteCalendarEventWithICal> {
        Log.w("CalendarProviderHelper", "Falling back to original iCal query method")

        val resultList = mutableListOf<RemoteCalendarEventWithICal>()

        if (folder.mailboxId == null) {
            return resultList
        }

        val accountMail = account.emailAddress ?: account.displayName ?: ""
        val converter = ICalendarToEventConverter(
            iCalParser,
            accountMail,
            domainFactory.getAttachmentRepository()
        )
        val searchOperation = CalDavQueryEventsOperation(account, domainFactory)

        val searchResults = searchOperation.queryInstanceBetween(folder.mailboxId!!, startMillis, endMillis)

        // Like the EAS fallback, the timing starts after the download, so only the skip-and-parse
        // loop is measured.
        val startTime = System.currentTimeMillis()

        searchResults.forEach { item ->
            if (isExistEvent(item.davFolder.mailBoxId, item.serverId)) {
                Log.w("Remote", "parsing (iCal) : exist event - ${item.serverId}")
                return@forEach
            }

            val eventList = createICalEventDataFrom(
                converter,
                account,
                item.serverId,
                item.eTag,
                item.scheduleTag,
                item.data,
                folder.calendarId,
                folder.mailboxId!!
            )

            if (eventList != null) {
                resultList.addAll(eventList)
            }
        }

        val endTime = System.currentTimeMillis()
        val executionTime = endTime - startTime
        Log.d(
            "CalendarProviderHelper",
            "Fallback icalendar parsing execution time (iCal): $executionTime ms"
        )

        return resultList
    }

    /**
     * Converts one iCalendar resource into EAS-style events. A null result from the converter is
     * passed on as null, and callers treat that as no events. One resource can produce several
     * entries. Each entry gets its own ApplicationDataElement but shares the resource's serverId,
     * eTag and scheduleTag, plus the given calendarId, mailboxId and account id.
     */
    private fun createApplicationDataFrom(
        converter: ICalendarToEventConverter,
        account: AccountEntity,
        serverId: String,
        eTag: String,
        scheduleTag: String?,
        data: String,
        calendarId: Long,
        mailboxId: Long
    ): List<RemoteCalendarEvent>? {
        val icaData = data
        val accountMail = account.emailAddress ?: account.displayName ?: ""

        val easDataList = converter.convertICalendar2EasEventList(icaData, eTag, scheduleTag, true)
        if (easDataList == null) return null

        return easDataList.map { protocolEvent ->
            val element = protocolEvent.event?.mBody?.value().let { bodyValue ->
                ApplicationDataElement.createInstance(protocolEvent.event, bodyValue, "1", protocolEvent.attachments)
            }
            RemoteCalendarEvent(serverId, eTag, scheduleTag, element, calendarId, mailboxId, account.id)
        }
    }

    /**
     * iCalendar 데이터를 iCal 포맷으로 처리
     * - createApplicationDataFrom과 달리 EAS 변환 없이 converter.convertICalendar2EventList() 결과 그대로 사용
     */
    fun createICalEventDataFrom(
        converter: ICalendarToEventConverter,
        account: AccountEntity,
        serverId: String,
        eTag: String,
        scheduleTag: String?,
        data: String,
        calendarId: Long,
        mailboxId: Long
    ): List<RemoteCalendarEventWithICal>? {
        val icaData = data
        val accountMail = account.emailAddress ?: account.displayName ?: ""

        // iCal 포맷으로 변환
        val iCalEventList = converter.convertICalendar2EventList(icaData, eTag, scheduleTag, true)
        if (iCalEventList == null) return null

        // iCal 포맷 이벤트 리스트 그대로 반환 (EAS 변환 없음)
        return iCalEventList.map { iCalEventWithExceptions ->
            RemoteCalendarEventWithICal(serverId, eTag, scheduleTag, iCalEventWithExceptions, calendarId, mailboxId, account.id)
        }
    }



}
