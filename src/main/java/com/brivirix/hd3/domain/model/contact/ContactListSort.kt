package com.brivirix.hd3.domain.model.contact

/**
 * Whether contacts are named and sorted first name first or last name first.
 */
enum class ContactListSort { FirstLast, LastFirst }
