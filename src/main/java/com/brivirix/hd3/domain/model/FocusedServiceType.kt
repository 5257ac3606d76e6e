/*
 * Stored values are ordinals, so entry order must stay fixed; of() maps an out-of-range number,
 * such as 3 or -1, to Unsupport.
 */
package com.brivirix.hd3.domain.model

/** Which service sorts an account's inbox; stored by ordinal. */
enum class FocusedServiceType {
    Unsupport,
    Graph,
    Rework;

    companion object {
        @JvmStatic
        fun of(value: Int): FocusedServiceType = entries.getOrElse(value) { Unsupport }
    }
}
