package com.brivirix.hd3.data.manager

/**
 * Shared top-level constant for the package, visible to every file in it.
 */
const val FORMAT = "format"
