/*
 * Groups five string constants in a companion object, reachable through the class name without an
 * instance.
 */
package com.brivirix.hd3.data.repository.contacts

class ContactsFts {
    companion object {
        const val ROWID = "rowid"
        const val CONTENT = "content"
        const val NAME = "name"
        const val TOKENS = "tokens"
        const val CATEGORIES = "categories"
    }
}
