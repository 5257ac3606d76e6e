/*
 * A builder gathers the two optional body values, and build() passes them to the private
 * constructor, so any value never set stays null and leaves that part unchanged.
 */
package com.brivirix.hd3.domain.model

/** New body values of a stored message; a null value leaves that part as it is. */
class FetchEmailBody private constructor(val fullBody: String?, val htmlBody: String?) {

    class Builder {
        private var fullBody: String? = null
        private var htmlBody: String? = null

        fun withFullBody(value: String?): Builder = apply { fullBody = value }
        fun withHtmlBody(value: String?): Builder = apply { htmlBody = value }
        fun build(): FetchEmailBody = FetchEmailBody(fullBody, htmlBody)
    }
}
