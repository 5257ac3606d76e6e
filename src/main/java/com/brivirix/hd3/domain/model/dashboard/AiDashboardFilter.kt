/*
 * Holds the AI dashboard's filter settings; the defaults leave out no inbox, filter by no status
 * and show both newsletters and other mail.
 */
package com.brivirix.hd3.domain.model.dashboard

import com.brivirix.hd3.domain.model.PriorityFocusInbox

/**
 * What the AI dashboard shows: the priority inboxes to leave out, the AI statuses (by name) and
 * whether newsletters, other mail or both are listed.
 */
data class AiDashboardFilter(
    val categoryFilter: List<PriorityFocusInbox> = emptyList(),
    val status: List<String> = emptyList(),
    val showNews: Boolean = true,
    val showOther: Boolean = true
) {
    /**
     * True only when newsletters are shown and other mail is not; with both shown or both hidden,
     * neither this nor hasOnlyOther is true.
     */
    fun hasOnlyNews(): Boolean = showNews && !showOther

    fun hasOnlyOther(): Boolean = showOther && !showNews
}
