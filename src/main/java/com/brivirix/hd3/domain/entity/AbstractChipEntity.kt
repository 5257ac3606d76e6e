package com.brivirix.hd3.domain.entity

import com.brivirix.hd3.domain.utils.mime.mail.Address

/** A recipient chip of the composer is an address. */
typealias AbstractChipEntity = Address
