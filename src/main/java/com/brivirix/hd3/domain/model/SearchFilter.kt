/*
 * Gives typed filters one comparable form; a null filter becomes an empty string.
 */
package com.brivirix.hd3.domain.model

import java.text.Normalizer

/** The form a typed search filter is searched in: full-width characters folded, spaces collapsed. */
object SearchFilter {
    private val SPACES = Regex("\\s+")

    /**
     * For example, "  ＡＢＣ\t ｄ " becomes "ABC d".
     */
    @JvmStatic
    fun get(filter: String?): String =
        Normalizer.normalize(filter.orEmpty(), Normalizer.Form.NFKC).trim().replace(SPACES, " ")
}
