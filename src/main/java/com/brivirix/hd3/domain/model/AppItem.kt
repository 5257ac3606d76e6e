package com.brivirix.hd3.domain.model

import com.brivirix.hd3.utils.IdUtils

/** A launcher entry: a built-in app, or a web app with its title, address and icon. */
data class AppItem(
    val appType: AppType,
    val title: String? = null,
    val url: String? = null,
    val icon: String? = null,
    var order: Int = 0,
) {
    /** Stable id for saved order and visibility: the app type, or the web app's address. */
    val uniqueId: Long
        get() = if (appType == AppType.WebApp) IdUtils.hashString64Bit(url.orEmpty()) else appType.ordinal.toLong()
}
