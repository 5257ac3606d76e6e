package com.brivirix.hd3.domain.model.smime

/**
 * The smart card whose key signs or decrypts a mail.
 */
data class SmartCardId(val id: String)
