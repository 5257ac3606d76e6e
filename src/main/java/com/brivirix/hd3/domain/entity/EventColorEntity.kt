package com.brivirix.hd3.domain.entity

interface EventColorEntity {
    var color: Int
    var colorKey: Int
    var colorType: Int
}
