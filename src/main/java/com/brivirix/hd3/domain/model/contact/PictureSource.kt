package com.brivirix.hd3.domain.model.contact

/**
 * Where a contact's picture comes from.
 */
enum class PictureSource { Contact, Customer }
