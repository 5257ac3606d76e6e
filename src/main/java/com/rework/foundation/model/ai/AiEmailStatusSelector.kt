/*
 * Picks whether tasks or events settle a mail's status first.
 */
package com.rework.foundation.model.ai

/**
 * Which extracted items decide a mail's AI status first: its tasks, or its events.
 */
enum class AiEmailStatusSelector {
    Task,
    Calendar;

    companion object {
        /**
         * With the default, events decide first.
         */
        @JvmStatic
        fun getDefault(): AiEmailStatusSelector = Calendar
    }
}
