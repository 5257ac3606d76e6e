package com.brivirix.hd3.data.repository

/**
 * Cap on recent suggestions, a Long to match query limit parameters.
 */
private const val MAX_RECENT_SIZE = 10L
