/*
 * Wraps a language code that of builds from optional user input.
 */
package com.brivirix.hd3.domain.locale

import java.util.Locale

/** The language AI results (summaries, extractions) are written in, by its language code ([value]). */
data class AiLanguage(val value: String) {
    /**
     * Example: of(" EN ") trims to "EN", then lowercases with Locale.ROOT to AiLanguage("en"), so
     * the result does not depend on the device locale.
     */
    companion object {
        /** The language of [code]; the system's language when [code] is null or blank. */
        @JvmStatic
        fun of(code: String?): AiLanguage =
            AiLanguage(code?.trim()?.takeIf { it.isNotEmpty() }?.lowercase(Locale.ROOT) ?: Locale.getDefault().language)
    }
}
