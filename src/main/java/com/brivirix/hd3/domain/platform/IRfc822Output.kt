package com.brivirix.hd3.domain.platform

/** Writes a stored message out as an RFC 822 message, as the domain factory makes it for a protocol version. */
interface IRfc822Output
