package com.brivirix.hd3.domain.restriction

/** Holds the app configuration that the managing organization pushes. */
interface AppConfigManager
