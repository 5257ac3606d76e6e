/*
 * Translates ARGB colors between classic and modern palettes, names them and picks bold variants
 * per theme, using lookup tables from the domain platform package. Table lookups come first. When
 * no entry matches, the input color is returned unchanged. The exception is getBoldColor, which
 * falls back to a luminance test.
 */
package com.brivirix.hd3.data.manager

import android.content.Context
import android.graphics.Color
import androidx.collection.LruCache
import com.brivirix.hd3.domain.manager.ColorTableManager
import com.brivirix.hd3.domain.platform.ColorName
import com.brivirix.hd3.domain.platform.ColorTable
import com.brivirix.hd3.domain.platform.colorClassicColorToModernColor
import com.brivirix.hd3.domain.platform.colorMaps
import com.brivirix.hd3.domain.platform.colorModernColorToClassicColor
import com.brivirix.hd3.domain.platform.colorThemeColorToBoldDarkColor
import com.brivirix.hd3.domain.platform.colorThemeColorToBoldLightColor
import com.brivirix.hd3.domain.platform.googleEventClassicColorToModernColor
import kotlin.math.abs

class ColorTableManagerImpl(val context: Context): ColorTableManager {
    val cache = LruCache<Int, Int>(30)

    /**
     * Built on first use by parsing each colorMaps key with Color.parseColor, so the keys become
     * ARGB ints that match the values passed to getColorName. The ColorName is the third element
     * of each entry.
     */
    val nameMap: Map<Int, ColorName> by lazy {
        val map = mutableMapOf<Int, ColorName>()

        colorMaps.forEach {
            map[Color.parseColor(it.key)] = it.value.third
        }

        map
    }

    override fun getDisplayColorFromColor(color: Int): Int {
        if (color == 0) {
            return 0
        }

        // If a color appears in both tables, the classic table wins over the Google event table.
        val denseColor = colorClassicColorToModernColor[color] ?: googleEventClassicColorToModernColor[color]
        if (denseColor != null) {
            return denseColor
        }

        return color
    }

    override fun tenderColor(color: Int, darkTheme: Boolean): Int {
        return 0
    }

    override fun modernColor(color: Int): Int {
        return colorModernColorToClassicColor[color] ?: color
    }

    override fun classicColor(color: Int): Int {
        return colorClassicColorToModernColor[color] ?: color
    }

    override fun getColorName(context: Context, color: Int): String {
        val colorName = nameMap[color]

        return if (colorName == null) {
            // An unknown nonzero color gets a hex label, while 0 gives an empty string.
            if (color == 0) {
                ""
            } else {
                "0x" + ColorTable.toHexColor(color)
            }
        } else {
            colorName.name
        }
    }

    override fun loadColorTableStyle() {

    }

    override fun getBoldColor(color: Int, darkTheme: Boolean): Int {
        val retColor = if (darkTheme) {
            colorThemeColorToBoldDarkColor[color]
        } else {
            colorThemeColorToBoldLightColor[color]
        }

        retColor?.let {
            return it
        }

        // This fallback runs only when the theme table has no entry. On a dark theme, a color with
        // luminance below 0.1 becomes white; for example, 0xFF101010 gives 16/255 ≈ 0.063. On a
        // light theme, a color above 0.9 becomes black; for example, 0xFFF0F0F0 gives ≈ 0.941, a
        // difference of 0.059.
        if (darkTheme) {
            val brightness = 0

            val diff = abs(brightness - getLiminance(color))
            if (diff < 0.1) {
                return Color.WHITE
            }
        } else {
            val brightness = 1

            val diff = abs(brightness - getLiminance(color))
            if (diff < 0.1) {
                return Color.BLACK
            }
        }

        return color
    }

    /**
     * Takes a weighted sum using the Rec. 709 coefficients, which add up to 1, and ignores alpha.
     * For example, pure green 0xFF00FF00 gives 0.7152.
     */
    fun getLiminance(color: Int): Double {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // normalized to 0..1 so it can be compared with the brightness bounds above
        val max = 255.0
        return 0.2126 * red / max + 0.7152 * green / max + 0.0722 * blue / max
    }
}
