/*
 * Checks for an app update and shows a dialog; manual marks a user-started check.
 */
package com.brivirix.hd3.domain.manager

interface AppUpdateChecker {
    fun checkUpdateDialog(manual: Boolean)
}
