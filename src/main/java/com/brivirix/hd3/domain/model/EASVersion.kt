/*
 * Built only through getInstance, which keeps both the chosen string and its numeric value;
 * getProtocolVersionDouble parses a single version without building one, falling back to 2.5 on
 * null or unparsable input.
 */
package com.brivirix.hd3.domain.model

/** An Exchange ActiveSync protocol version, e.g. "14.1". */
class EASVersion private constructor(val version: String, val versionDouble: Double) {

    override fun toString(): String = version

    companion object {
        /** The lowest ActiveSync version, assumed when none is known. */
        const val DEFAULT_VERSION = 2.5

        /** The version named, or the highest of a comma-separated list of versions. */
        @JvmStatic
        fun getInstance(protocolVersion: String): EASVersion {
            // Non-numeric pieces are dropped, so "2.5, 12.1,14.1" gives "14.1".
            val best = protocolVersion.split(',').map { it.trim() }
                .filter { it.toDoubleOrNull() != null }
                .maxByOrNull { it.toDouble() }
            // An empty or all-invalid list falls back to 2.5, whose string is "2.5".
            return if (best == null) EASVersion(DEFAULT_VERSION.toString(), DEFAULT_VERSION) else EASVersion(best, best.toDouble())
        }

        @JvmStatic
        fun getProtocolVersionDouble(protocolVersion: String?): Double =
            protocolVersion?.trim()?.toDoubleOrNull() ?: DEFAULT_VERSION
    }
}
