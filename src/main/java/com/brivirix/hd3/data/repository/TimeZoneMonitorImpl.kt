/*
 * Watches the OS time zone by polling it in a coroutine and reports each change through a
 * callback. start launches a single loop in the given scope that compares zoneIdProvider's value
 * with lastZoneId every checkIntervalMillis (one hour by default), and stop cancels it. On a
 * change, the JVM's cached default zone is reset before the callback gets the old and new ids. The
 * default provider asks tzutil on Windows or reads the /etc/localtime symlink elsewhere.
 */
package com.brivirix.hd3.data.repository

import com.brivirix.hd3.domain.manager.TimeZoneMonitor
import java.time.ZoneId
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TimeZoneMonitorImpl(
    private val scope: CoroutineScope,
    private val checkIntervalMillis: Long = 3_600_000L,
    private val zoneIdProvider: () -> String = { osTimeZone },
    private val onTimeZoneChanged: (oldZone: String, newZone: String) -> Unit
) : TimeZoneMonitor {

    private var job: Job? = null
    // Read at construction, so a change made before start is reported on the first pass, which
    // runs before any delay.
    private var lastZoneId: String = zoneIdProvider()

    override fun start() {
        // Prevents a second loop; because stop nulls job, start can launch a new one later.
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                val currentZoneId = zoneIdProvider()
                if (currentZoneId != lastZoneId) {
                    // System Timezone 캐시 초기화
                    System.clearProperty("user.timezone")
                    // With the property cleared, this makes the next TimeZone.getDefault()
                    // re-derive the zone, so code in the callback sees the new one.
                    TimeZone.setDefault(null)
                    onTimeZoneChanged(lastZoneId, currentZoneId)
                    // Set after the callback, so if the callback throws, the coroutine ends and
                    // lastZoneId keeps the old id.
                    lastZoneId = currentZoneId
                }
                delay(checkIntervalMillis)
            }
        }
    }

    override fun stop() {
        job?.cancel()
        job = null
    }

    companion object {
        /**
         * OS에서 시간대를 가져옵니다 (Windows와 Unix 계열 모두 지원).
         * @return Windows에서는 tzutil이 돌려준 시간대 이름, 그 외에는 IANA 형식의 시간대 ID (예: "Asia/Seoul")
         */
        val osTimeZone: String
            get() {
                return try {
                    val osName = System.getProperty("os.name").lowercase()
                    val process = when {
                        osName.contains("win") -> ProcessBuilder("tzutil", "/g").start()
                        else -> ProcessBuilder("readlink", "/etc/localtime").start()
                    }
                    val rawResult = process.inputStream.bufferedReader().use { it.readText() }.trim()
                    process.waitFor()
                    // Keeps the text after the marker, e.g. /usr/share/zoneinfo/Asia/Seoul becomes
                    // Asia/Seoul; without the marker substringAfter returns the whole string.
                    when {
                        osName.contains("win") -> rawResult
                        else -> rawResult.substringAfter("zoneinfo/")
                    }
                } catch (e: Exception) {
                    // Any exception, such as a missing tool, falls back to the JVM's own default
                    // zone id.
                    ZoneId.systemDefault().id
                }
            }
    }
}
