/*
 * The package name plus ".notes", fixed at compile time; getAuthority exposes it to Java as a
 * static method.
 */
package com.brivirix.hd3.domain.entity

import so.rework.app.desktop.BuildConfig

/** The sync authority of notes. */
object NoteEntity {
    const val AUTHORITY = BuildConfig.PACKAGE_NAME + ".notes"

    @JvmStatic
    fun getAuthority(): String = AUTHORITY
}
