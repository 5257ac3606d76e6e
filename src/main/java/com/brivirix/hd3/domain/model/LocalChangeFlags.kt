/*
 * Each entry carries its bit value, not its ordinal.
 */
package com.brivirix.hd3.domain.model

/** Bits of an event's localChangeFlags column. */
enum class LocalChangeFlags(val value: Int) {
    OnlyReminderChanged(1),
}
