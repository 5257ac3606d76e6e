package com.brivirix.hd3.domain.entity

interface AccountExtEntity {
    var accountKey: Long
    var propertyKey: String?
    var propertyData: String?
    var id: Long
}
