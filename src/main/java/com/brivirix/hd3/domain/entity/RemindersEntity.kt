/*
 * Mutable reminder: eventId and minutes may be null, while method is always set.
 */
package com.brivirix.hd3.domain.entity

interface RemindersEntity {
    var eventId: Long?
    var minutes: Int?
    var method: Int
}
