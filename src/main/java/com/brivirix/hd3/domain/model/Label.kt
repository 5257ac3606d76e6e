package com.brivirix.hd3.domain.model

/** A label (group) a contact belongs to. */
data class Label(val id: Long, val name: String)
