package com.brivirix.hd3.domain.model

/** A short notice shown in the toast bar. */
data class ToastBarState(val type: ToastBarType, val message: String)
