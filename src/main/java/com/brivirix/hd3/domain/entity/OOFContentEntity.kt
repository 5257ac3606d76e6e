/*
 * Mutable settings where either reply may be null and keeps its own body type, so the two replies
 * can differ in format.
 */
package com.brivirix.hd3.domain.entity

/** Out-of-office settings: state (0 off, 1 on, 2 scheduled), period, and the internal and external replies with their body types (1 text, 2 HTML). */
interface OOFContentEntity {
    var state: Int
    var startTime: Long
    var endTime: Long
    var internalReply: String?
    var externalReply: String?
    var internalBodyType: Int
    var externalBodyType: Int
}
