package com.brivirix.hd3.domain.model

/** Where a meeting's original item lives on the server: item, folder, instance, UID and change key. */
data class OriginalMessageInfo(
    val itemId: String?,
    val collectionId: String?,
    val instanceId: String?,
    val uid: String?,
    val changeKey: String?,
)
