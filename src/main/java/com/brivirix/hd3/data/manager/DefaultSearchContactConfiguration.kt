/*
 * Supplies fixed contact-search settings: photos off, searchContactStorage 30,
 * findingDirectoriesOption 0, and the result order string from SearchResultOrder.defaultList().
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.SearchContactConfiguration
import com.brivirix.hd3.domain.model.SearchResultOrder

class DefaultSearchContactConfiguration : SearchContactConfiguration {

    override val supportPhoto: Boolean = false

    override val searchContactStorage: Int = 30

    override val findingDirectoriesOption: Int = 0

    override val searchResultOrder: String = SearchResultOrder.defaultList()
}
