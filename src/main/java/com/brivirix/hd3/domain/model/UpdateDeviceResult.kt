package com.brivirix.hd3.domain.model

/** The vendor's answer to a device update: its status code. */
data class UpdateDeviceResult(val status: Int)
