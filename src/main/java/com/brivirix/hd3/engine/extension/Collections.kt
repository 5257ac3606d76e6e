package com.brivirix.hd3.engine.extension

/** The items separated by commas, for logs. */
fun <T> Iterable<T>.toCsv(): String = joinToString(",")
