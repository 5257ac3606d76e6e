package com.brivirix.hd3.domain.model.payment

/**
 * The answer of a payment check.
 */
data class CheckPaymentResult(
    val isFreeLicense: Boolean,
    val paymentType: PaymentType,
    val status: PaymentStatus
)
