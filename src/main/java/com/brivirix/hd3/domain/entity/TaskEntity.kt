/*
 * The package name plus ".tasks", fixed at compile time; getAuthority exposes it to Java as a
 * static method.
 */
package com.brivirix.hd3.domain.entity

import so.rework.app.desktop.BuildConfig

/** The sync authority of tasks. */
object TaskEntity {
    const val AUTHORITY = BuildConfig.PACKAGE_NAME + ".tasks"

    @JvmStatic
    fun getAuthority(): String = AUTHORITY
}
