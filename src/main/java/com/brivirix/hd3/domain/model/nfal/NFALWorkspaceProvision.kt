/*
 * Holds the workspace's feature flags and look-back ranges, all off or zero by default. The getter
 * of enableExtraction is renamed for the JVM because the explicit getEnableExtraction function
 * would otherwise clash with it.
 */
package com.brivirix.hd3.domain.model.nfal

/**
 * What the workspace backend allows the workspace: chat, AI summaries and extraction (with the
 * number of days they look back), the priority inbox and the spam filter.
 */
data class NFALWorkspaceProvision(
    val aiLanguage: String? = null,
    val enableChat: Boolean = false,
    @get:JvmName("isEnableExtraction") val enableExtraction: Boolean = false,
    val summaryRange: Int = 0,
    val extractionRange: Int = 0,
    val usePriorityInbox: Boolean = false,
    val enableSpamSniper: Boolean = false
) {
    /** [enableExtraction], as the preference code reads it. */
    fun getEnableExtraction(): Boolean = enableExtraction

    /**
     * One line with every setting, for logging.
     */
    fun toLog(): String =
        "chat=$enableChat, extraction=$enableExtraction, summaryRange=$summaryRange, " +
            "extractionRange=$extractionRange, priorityInbox=$usePriorityInbox, " +
            "spamSniper=$enableSpamSniper, aiLanguage=$aiLanguage"
}
