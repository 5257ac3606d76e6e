package com.brivirix.hd3.domain.status.restriction

/**
 * A web app an administrator's app configuration adds to the app launcher.
 */
data class AppLauncherAppShortcut(val title: String, val url: String, val icon: String?)
