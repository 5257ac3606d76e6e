package com.brivirix.hd3.domain.model

/** What an ActiveSync request identifies itself with. */
data class AuthInfo(
    val userId: String,
    val deviceId: String,
    val deviceType: String,
    val protocolVersion: EASVersion?,
    val policyKey: String?,
    val usePlainQueryOnly: Boolean,
    val useHexFormatDeviceId: Boolean,
)
