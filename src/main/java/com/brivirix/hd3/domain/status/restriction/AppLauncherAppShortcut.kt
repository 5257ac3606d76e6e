package com.brivirix.hd3.domain.status.restriction

import com.brivirix.hd3.domain.model.AppItem
import com.brivirix.hd3.domain.model.AppType

/**
 * A web app an administrator's app configuration adds to the app launcher.
 */
data class AppLauncherAppShortcut(val title: String, val url: String, val icon: String?) {
    /** The launcher's web-app entry; null when [requireUrl] and the shortcut has no address. */
    fun toAppItem(requireUrl: Boolean): AppItem? =
        if (requireUrl && url.isBlank()) null else AppItem(AppType.WebApp, title, url, icon)
}
