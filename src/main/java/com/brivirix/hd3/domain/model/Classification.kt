package com.brivirix.hd3.domain.model

/** A message classification level: its short and long names, colour and the header it writes. */
data class Classification(
    @JvmField val shortName: String?,
    @JvmField val abbrName: String?,
    @JvmField val displayName: String?,
    @JvmField val color: Int,
    @JvmField val headerName: String,
    @JvmField val headerValue: String,
)
