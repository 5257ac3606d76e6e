package com.brivirix.hd3.domain.model

/** A screen (or all screens joined) as window placement keys it: an id built from bounds, and the bounds. */
data class MonitorInfo(
    val id: String,
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
)
