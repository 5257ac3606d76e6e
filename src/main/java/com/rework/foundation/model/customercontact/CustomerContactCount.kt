package com.rework.foundation.model.customercontact

/**
 * How many customer contacts the workspace holds.
 */
data class CustomerContactCount(val total: Int) {
    companion object {
        /**
         * One shared zero count, exposed to Java callers as a static field.
         */
        @JvmField
        val empty = CustomerContactCount(0)
    }
}
