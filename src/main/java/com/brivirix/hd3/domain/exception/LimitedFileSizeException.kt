package com.brivirix.hd3.domain.exception

/** The files of an item add up to [totalSize] bytes, more than is allowed. */
class LimitedFileSizeException(val totalSize: Long) : Exception("total size $totalSize exceeds the limit")
