package com.brivirix.hd3.domain.model.smime

/**
 * The library S/MIME runs on.
 */
enum class SMIMEModule { BouncyCastle }
