/*
 * Names the eleven colours, in the same order as the rows of colorMaps.
 */
package com.brivirix.hd3.domain.platform

/** The names of the colours of the colour table. */
enum class ColorName {
    Lavender,
    Sage,
    Grape,
    Flamingo,
    Banana,
    Tangerine,
    Peacock,
    Graphite,
    Blueberry,
    Basil,
    Tomato,
}
