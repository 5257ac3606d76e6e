package com.brivirix.hd3.domain.model.cloudstorage.gigapod

/**
 * A GIGAPOD folder the user picked, by its id and name.
 */
data class GigapodPickerFolder(
    val id: String,
    val name: String,
)
