// Stand-in for com.google.android.mail.common.base.Splitter (a private class of the mail library the code
// was written against; no registry serves it). It hands on to Guava's Splitter.
package com.google.android.mail.common.base

class Splitter private constructor(private val splitter: com.google.common.base.Splitter) {

    /** A splitter that leaves out empty pieces. */
    fun omitEmptyStrings(): Splitter = Splitter(splitter.omitEmptyStrings())

    /** A splitter that trims whitespace from each piece. */
    fun trimResults(): Splitter = Splitter(splitter.trimResults())

    /** The pieces of [sequence] between the separators. */
    fun split(sequence: CharSequence?): Iterable<String> = splitter.split(requireNotNull(sequence))

    companion object {
        @JvmStatic
        fun on(separator: Char): Splitter = Splitter(com.google.common.base.Splitter.on(separator))

        @JvmStatic
        fun on(separator: String): Splitter = Splitter(com.google.common.base.Splitter.on(separator))
    }
}
