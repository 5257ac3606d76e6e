package com.brivirix.nfm

/** The Veritas archiving support of an account's compliance: supported or not, as the compliance manager picks. */
interface NFMVeritas
