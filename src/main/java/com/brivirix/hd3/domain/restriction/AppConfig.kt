package com.brivirix.hd3.domain.restriction

/** The app configuration that the managing organization pushes. */
class AppConfig
