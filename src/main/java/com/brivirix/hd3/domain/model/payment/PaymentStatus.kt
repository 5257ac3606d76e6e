/*
 * The payment state a payment check reports; Expired is the only state.
 */
package com.brivirix.hd3.domain.model.payment

enum class PaymentStatus { Expired }
