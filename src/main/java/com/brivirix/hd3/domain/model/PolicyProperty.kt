package com.brivirix.hd3.domain.model

/**
 * The device password as the app's own passcode settings describe it: whether one is used, its
 * type (1 simple, 2 alphanumeric, 3 other), length, complex characters, history, expiry (days),
 * lock time, and whether it is a simple one.
 */
data class PolicyProperty(
    val use: Boolean,
    val type: Int,
    val len: Int,
    val complex: Int,
    val history: Int,
    val expiretime: Int,
    val locktime: Int,
    val useSimpleMode: Boolean,
    val isSimple: Boolean,
)
