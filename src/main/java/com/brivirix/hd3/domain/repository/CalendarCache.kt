/*
 * Only reads; each string setting may come back null, while isHomeTimezone always yields a
 * Boolean.
 */
package com.brivirix.hd3.domain.repository

/**
 * The calendar's stored time zone settings: the time zone database version, whether instances
 * are expanded in the home time zone, and that zone.
 */
interface CalendarCache {
    fun readTimezoneDatabaseVersion(): String?
    fun readTimezoneType(): String?
    fun readTimezoneInstances(): String?
    fun isHomeTimezone(): Boolean
}
