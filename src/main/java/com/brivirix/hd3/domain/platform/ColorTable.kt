/*
 * Chooses display colours from the modern colours of colorMaps.
 */
package com.brivirix.hd3.domain.platform

import kotlin.math.abs

/** Picks colours for accounts, calendars and categories from the colour table's modern colours. */
object ColorTable {
    /**
     * linkedMapOf keeps insertion order, so an index always picks the same colour. With 11
     * colours, -3 and 25 both map to index 3.
     */
    private val palette: List<Int> = colorMaps.values.map { it.second }

    /** The colour at [index] of the table, wrapping around (negative indexes too). */
    @JvmStatic
    fun getColor(index: Long): Int = palette[(abs(index % palette.size)).toInt()]

    /** The same colour for the same [name] each time; the first colour for null. */
    @JvmStatic
    fun pickColor(name: String?): Int = getColor((name ?: "").hashCode().toLong())

    /** [color] as six hex digits, RRGGBB, without its alpha. */
    @JvmStatic
    fun toHexColor(color: Int): String = String.format("%06X", color and 0xFFFFFF)
}
