/*
 * Reports a summary as still pending for three minutes after it was requested.
 */
package com.rework.foundation.model.ai

/**
 * An AI result that was asked for and has not come yet.
 */
enum class AiLoading {
    Summary;

    companion object {
        /** How long a summary request is waited for before it counts as lost. */
        const val SUMMARY_TIMEOUT_MS = 3 * 60 * 1000L

        /**
         * Summary while a summary request made at [requestTime] (0 or less: none) is younger than
         * the timeout at [now]; otherwise null.
         */
        @JvmStatic
        fun createSummary(requestTime: Long?, now: Long): AiLoading? {
            if (requestTime == null || requestTime <= 0L) return null
            // Example: a request at 1000 gives Summary at now 180999 but null at 181000. A now
            // earlier than the request also gives null.
            return if (now - requestTime in 0 until SUMMARY_TIMEOUT_MS) Summary else null
        }
    }
}
