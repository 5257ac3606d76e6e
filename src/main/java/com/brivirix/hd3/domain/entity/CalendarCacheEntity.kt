/*
 * Declares no members, so callers can only hold it or pass it on.
 */
package com.brivirix.hd3.domain.entity

interface CalendarCacheEntity
