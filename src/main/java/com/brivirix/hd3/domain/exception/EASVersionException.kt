package com.brivirix.hd3.domain.exception

/** The server speaks no Exchange ActiveSync version that the client supports. */
class EASVersionException(message: String?) : Exception(message)
