package com.brivirix.hd3.domain.entity

interface ExtendedPropertiesEntity {
    var eventId: Long?
    var name: String?
    var value: String?
}
