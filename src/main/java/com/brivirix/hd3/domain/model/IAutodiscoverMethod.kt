package com.brivirix.hd3.domain.model

/** Server detection results: which detected server types speak Exchange. */
object IAutodiscoverMethod {
    /** Types 0 (Exchange), 1 (Office 365) and 8 (Exchange with modern sign-in). */
    @JvmStatic
    fun isExchange(serverType: Int): Boolean = serverType == 0 || serverType == 1 || serverType == 8
}
