package com.brivirix.hd3.domain.model.payment

/**
 * The answer of a licence check, with the times it was checked and runs out.
 */
data class LicenseResult(
    val payment: CheckPaymentResult?,
    val checkedTime: Long,
    val expireTime: Long
)
