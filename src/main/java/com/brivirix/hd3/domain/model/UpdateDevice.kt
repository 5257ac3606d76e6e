package com.brivirix.hd3.domain.model

/** What the vendor's device registration is updated with. */
data class UpdateDevice(val deviceId: String, val folderList: List<String>? = null)
