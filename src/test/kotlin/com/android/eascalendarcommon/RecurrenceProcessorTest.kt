package com.android.eascalendarcommon

import com.brivirix.hd3.data.manager.RecurrenceManagerImpl
import com.brivirix.nfm.Time
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.TimeZone

class RecurrenceProcessorTest {
    private fun millis(text: String, zone: String = "UTC") = ZonedDateTime.of(
        java.time.LocalDateTime.parse(text), ZoneId.of(zone)).toInstant().toEpochMilli()

    private fun calendar(text: String, zone: String = "UTC") =
        Calendar.getInstance(TimeZone.getTimeZone(zone)).apply { timeInMillis = millis(text, zone) }

    @Test
    fun `an UNTIL off the start's time of day is moved to the last occurrence`() {
        val dtStart = Time("UTC")
        dtStart.set(millis("2024-01-01T09:00:00"))

        val rule = RecurrenceManagerImpl().untilToCountFromRrule(dtStart, "FREQ=WEEKLY;BYDAY=MO,WE;COUNT=9;UNTIL=20240117T000000Z")

        assertEquals("FREQ=WEEKLY;BYDAY=MO,WE;UNTIL=20240115T090000Z", rule)
    }

    @Test
    fun `the last weekday of the month counts from DTSTART`() {
        val dates = RecurrenceProcessor().expand(
            calendar("2024-01-26T10:00:00"), EventRecurrence.parse("FREQ=MONTHLY;BYDAY=-1FR;COUNT=4"), 0L)

        assertArrayEquals(
            longArrayOf(millis("2024-01-26T10:00:00"), millis("2024-02-23T10:00:00"), millis("2024-03-29T10:00:00"), millis("2024-04-26T10:00:00")),
            dates)
    }

    @Test
    fun `a weekly event keeps its local time over a DST change and drops its EXDATE`() {
        val zone = "Europe/Berlin"
        val set = BaseRecurrenceSet("FREQ=WEEKLY;INTERVAL=1;UNTIL=20240411T000000Z", null, null, "$zone;20240403T090000")

        val dates = RecurrenceProcessor().expand(calendar("2024-03-20T09:00:00", zone), set, 0L, -1L)

        assertArrayEquals(
            longArrayOf(millis("2024-03-20T09:00:00", zone), millis("2024-03-27T09:00:00", zone), millis("2024-04-10T09:00:00", zone)),
            dates)
    }

    @Test
    fun `a rule without an end needs a range end`() {
        assertThrows(DateException::class.java) {
            RecurrenceProcessor().expand(calendar("2024-01-01T00:00:00"), EventRecurrence.parse("FREQ=DAILY"), 0L)
        }
        val bounded = RecurrenceProcessor().expand(
            calendar("2024-01-01T00:00:00"), EventRecurrence.parse("FREQ=DAILY;INTERVAL=2"), 0L, millis("2024-01-06T00:00:00"))
        assertEquals(3, bounded!!.size)
    }
}
