package com.brivirix.hd3.domain.model.cloudstorage.directcloud

/**
 * A DirectCloud folder the user picked, by its node id and name.
 */
data class DirectCloudPickerFolder(
    val node: String,
    val name: String,
)
