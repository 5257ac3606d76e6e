/*
 * Turns a folder permission into a CalendarContract access level by the first rule that matches,
 * strongest first.
 */
package com.brivirix.hd3.domain.status.calendar

import com.brivirix.hd3.domain.model.NxFolderPermission

/**
 * The calendar access levels of CalendarContract (100 free/busy, 200 read, 500 contributor,
 * 600 editor, 700 owner), from the permission the server gives on a shared calendar.
 */
object CalendarAccessLevel {
    const val FREEBUSY = 100
    const val READ = 200
    const val CONTRIBUTOR = 500
    const val EDITOR = 600
    const val OWNER = 700

    @JvmStatic
    fun convertToCalendarAccessLevel(permission: NxFolderPermission?): Int = when {
        permission == null -> READ
        permission.isOwner -> OWNER
        // Order matters: a permission that is editable but not deletable fails this rule and lands
        // on CONTRIBUTOR.
        permission.isEditable && permission.isDeletable -> EDITOR
        permission.isEditable || permission.isCreatable -> CONTRIBUTOR
        // Only a permission with no edit, create or owner right reaches this; readAccessLevel 0 or
        // 1 gives FREEBUSY.
        permission.readAccessLevel <= 1 -> FREEBUSY
        else -> READ
    }
}
