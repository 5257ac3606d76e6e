/*
 * Read-only settings for contact search: storage, photo support, directory option and result
 * order.
 */
package com.brivirix.hd3.domain.manager

interface SearchContactConfiguration {
    val searchContactStorage: Int
    val supportPhoto: Boolean
    val findingDirectoriesOption: Int
    val searchResultOrder: String
}
