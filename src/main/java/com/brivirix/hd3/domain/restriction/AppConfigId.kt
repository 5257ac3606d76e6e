/*
 * DEFAULT is one shared instance, but as a data class any two AppConfigId(0) values compare equal
 * whichever is used.
 */
package com.brivirix.hd3.domain.restriction

/**
 * One of the app configurations an enterprise server offers, by id; id 0 is the server's default.
 */
data class AppConfigId(val id: Int, val name: String? = null) {
    companion object {
        private val DEFAULT = AppConfigId(0)

        @JvmStatic
        fun getDefault(): AppConfigId = DEFAULT
    }
}
