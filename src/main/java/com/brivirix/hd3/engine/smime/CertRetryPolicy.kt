package com.brivirix.hd3.engine.smime

/**
 * How often a recipient's certificate is asked for again after a failed look-up.
 */
class CertRetryPolicy(val maxTries: Int = 3, val delayMillis: Long = 1000L)
