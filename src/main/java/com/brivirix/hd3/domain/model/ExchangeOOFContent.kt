/*
 * A mutable out-of-office holder; the copy constructor turns any OOFContentEntity into this
 * concrete type field by field.
 */
package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.OOFContentEntity

/** Out-of-office settings as the server exchanges them: state, period, and the internal and external replies. */
class ExchangeOOFContent() : OOFContentEntity {
    override var state: Int = 0
    override var startTime: Long = 0
    override var endTime: Long = 0
    override var internalReply: String? = null
    override var externalReply: String? = null
    /**
     * Both body types start at 1, not 0, in a fresh instance.
     */
    override var internalBodyType: Int = 1
    override var externalBodyType: Int = 1

    /**
     * Copies all seven values; a field added to the interface needs a line here too.
     */
    constructor(other: OOFContentEntity) : this() {
        state = other.state
        startTime = other.startTime
        endTime = other.endTime
        internalReply = other.internalReply
        externalReply = other.externalReply
        internalBodyType = other.internalBodyType
        externalBodyType = other.externalBodyType
    }
}
