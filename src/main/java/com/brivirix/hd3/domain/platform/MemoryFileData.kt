package com.brivirix.hd3.domain.platform

/** The content of a file held in memory only, never written to disk. */
class MemoryFileData(@Volatile var data: ByteArray = ByteArray(0))
