package com.brivirix.hd3.domain.preference.delegate

/** What clearing the program's settings (without clearing all) does to one setting. */
enum class PreferenceClearStyle {
    /** The setting is removed, so it reads as its default again. */
    Delete,

    /** The setting is kept. */
    Keep,
}
