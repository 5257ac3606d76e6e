package com.brivirix.hd3.domain.entity

/** What a stored color is for, as the Colors table keeps it. */
enum class ColorType(val type: Long) {
    Calendar(0),
    Event(1)
}
