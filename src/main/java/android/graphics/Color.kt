/*
 * Converts between packed ARGB ints and their channels, and parses colour strings into that form.
 * Alpha sits in the top byte, followed by red, green and blue, one byte each.
 */
package android.graphics

/** The desktop compat layer's Color: ARGB colours packed in an int, as Android's. */
object Color {
    const val BLACK = -0x1000000
    const val DKGRAY = -0xbbbbbc
    const val GRAY = -0x777778
    const val LTGRAY = -0x333334
    const val WHITE = -0x1
    const val RED = -0x10000
    const val GREEN = -0xff0100
    const val BLUE = -0xffff01
    const val YELLOW = -0x100
    const val CYAN = -0xff0001
    const val MAGENTA = -0xff01
    const val TRANSPARENT = 0

    /**
     * Keys are lower-case because parseColor lowers its input before lookup, so "Navy" also
     * matches. Some names share a value, such as aqua with CYAN.
     */
    private val names = mapOf(
        "black" to BLACK, "darkgray" to DKGRAY, "gray" to GRAY, "lightgray" to LTGRAY, "white" to WHITE,
        "red" to RED, "green" to GREEN, "blue" to BLUE, "yellow" to YELLOW, "cyan" to CYAN, "magenta" to MAGENTA,
        "aqua" to -0xff0001, "fuchsia" to -0xff01, "darkgrey" to DKGRAY, "grey" to GRAY, "lightgrey" to LTGRAY,
        "lime" to -0xff0100, "maroon" to -0x800000, "navy" to -0xffff80, "olive" to -0x7f8000, "purple" to -0x7fff80,
        "silver" to -0x3f3f40, "teal" to -0xff7f80,
    )

    /**
     * ushr shifts in zeros, so alpha(BLACK) is 255, whereas shr would spread the sign bit and give
     * -1.
     */
    @JvmStatic fun alpha(color: Int): Int = color ushr 24
    @JvmStatic fun red(color: Int): Int = (color shr 16) and 0xFF
    @JvmStatic fun green(color: Int): Int = (color shr 8) and 0xFF
    @JvmStatic fun blue(color: Int): Int = color and 0xFF

    @JvmStatic fun rgb(red: Int, green: Int, blue: Int): Int = argb(0xFF, red, green, blue)

    /**
     * Components are not masked, so each must lie in 0..255, or it spills into its neighbour's
     * byte.
     */
    @JvmStatic
    fun argb(alpha: Int, red: Int, green: Int, blue: Int): Int = (alpha shl 24) or (red shl 16) or (green shl 8) or blue

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or a colour name ("red", "navy" …).
     * @throws IllegalArgumentException for anything else
     */
    @JvmStatic
    fun parseColor(colorString: String): Int {
        if (colorString.startsWith("#")) {
            var color = colorString.substring(1).toLongOrNull(16)
                ?: throw IllegalArgumentException("Unknown color")
            when (colorString.length) {
                // Six hex digits get an opaque alpha byte. For example, "#FF0000" parses to
                // 0xFF0000, is ORed to 0xFFFF0000, and toInt turns that into the negative int
                // equal to RED.
                7 -> color = color or 0x00000000ff000000L
                9 -> {}
                else -> throw IllegalArgumentException("Unknown color")
            }
            return color.toInt()
        }
        return names[colorString.lowercase()] ?: throw IllegalArgumentException("Unknown color")
    }
}
