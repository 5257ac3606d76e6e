/*
 * Wraps a PreferenceRepository, exposed as a public property, and offers updateLAstCheckTime.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.domain.repository.PreferenceRepository

class CalendarSanityChecker(val preferenceRepository: PreferenceRepository) {
    fun updateLAstCheckTime() {
    }
}
