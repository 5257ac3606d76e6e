/*
 * Maps a color Int to display, theme-aware, modern, classic, bold and named variants.
 * loadColorTableStyle loads the table style in use.
 */
package com.brivirix.hd3.domain.manager

import android.content.Context

interface ColorTableManager {
    fun getDisplayColorFromColor(color: Int): Int
    fun tenderColor(color: Int, darkTheme: Boolean): Int
    fun modernColor(color: Int): Int
    fun classicColor(color: Int): Int
    fun getColorName(context: Context, color: Int): String
    fun loadColorTableStyle()
    fun getBoldColor(color: Int, darkTheme: Boolean): Int
}
