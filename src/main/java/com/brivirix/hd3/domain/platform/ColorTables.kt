package com.brivirix.hd3.domain.platform

/**
 * The colour table: each colour's modern "#RRGGBB" text, with its classic colour, its modern colour and its
 * name. The classic colours are the event colours of the Google Calendar API; the modern ones are how its
 * current calendar shows them.
 */
val colorMaps: Map<String, Triple<Int, Int, ColorName>> = linkedMapOf(
    "#7986CB" to Triple(0xFFA4BDFC.toInt(), 0xFF7986CB.toInt(), ColorName.Lavender),
    "#33B679" to Triple(0xFF7AE7BF.toInt(), 0xFF33B679.toInt(), ColorName.Sage),
    "#8E24AA" to Triple(0xFFDBADFF.toInt(), 0xFF8E24AA.toInt(), ColorName.Grape),
    "#E67C73" to Triple(0xFFFF887C.toInt(), 0xFFE67C73.toInt(), ColorName.Flamingo),
    "#F6BF26" to Triple(0xFFFBD75B.toInt(), 0xFFF6BF26.toInt(), ColorName.Banana),
    "#F4511E" to Triple(0xFFFFB878.toInt(), 0xFFF4511E.toInt(), ColorName.Tangerine),
    "#039BE5" to Triple(0xFF46D6DB.toInt(), 0xFF039BE5.toInt(), ColorName.Peacock),
    "#616161" to Triple(0xFFE1E1E1.toInt(), 0xFF616161.toInt(), ColorName.Graphite),
    "#3F51B5" to Triple(0xFF5484ED.toInt(), 0xFF3F51B5.toInt(), ColorName.Blueberry),
    "#0B8043" to Triple(0xFF51B749.toInt(), 0xFF0B8043.toInt(), ColorName.Basil),
    "#D50000" to Triple(0xFFDC2127.toInt(), 0xFFD50000.toInt(), ColorName.Tomato),
)

/** Classic colour to modern colour. */
val colorClassicColorToModernColor: Map<Int, Int> = colorMaps.values.associate { it.first to it.second }

/** Modern colour to classic colour. */
val colorModernColorToClassicColor: Map<Int, Int> = colorMaps.values.associate { it.second to it.first }

/** A Google Calendar event's classic colour to its modern colour. */
val googleEventClassicColorToModernColor: Map<Int, Int> = colorClassicColorToModernColor

/** The bold form of a theme colour in the dark theme; colours not listed are made readable by brightness. */
val colorThemeColorToBoldDarkColor: Map<Int, Int> = emptyMap()

/** The bold form of a theme colour in the light theme; colours not listed are made readable by brightness. */
val colorThemeColorToBoldLightColor: Map<Int, Int> = emptyMap()
