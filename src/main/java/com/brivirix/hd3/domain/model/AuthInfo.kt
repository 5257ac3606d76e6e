package com.brivirix.hd3.domain.model

/** What an ActiveSync request identifies itself with; the two query flags are "T" or "F". */
data class AuthInfo(
    val userId: String,
    val deviceId: String,
    val deviceType: String,
    val protocolVersion: EASVersion?,
    val policyKey: String?,
    val usePlainQueryOnly: String?,
    val useHexFormatDeviceId: String?,
)
