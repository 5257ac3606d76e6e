package com.brivirix.hd3.domain.model

/** Points at a personal contact's picture: the contact row and the picture's size. */
data class PersonalContactPhoto(
    val contactId: Long,
    val pictureSize: Int,
)
