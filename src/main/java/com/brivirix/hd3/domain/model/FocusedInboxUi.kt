package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.manager.StringResId

/** The strings a focused-inbox service shows. */
data class FocusedInboxUi(
    val unsupported: StringResId,
    val change: StringResId,
    val settingsTitle: StringResId,
)
