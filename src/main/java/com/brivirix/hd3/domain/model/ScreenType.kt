package com.brivirix.hd3.domain.model

/** Which screen a notice is meant for. */
data class ScreenType(val pane: AppPane)
