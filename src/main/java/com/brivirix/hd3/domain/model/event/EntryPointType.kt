package com.brivirix.hd3.domain.model.event

/**
 * How an online meeting is joined.
 */
enum class EntryPointType { Video, Phone, Sip, More }
