/*
 * Holds fixed contact-search settings: no photos, storage value 16, directory option 0x01 and the
 * default result order from SearchResultOrder.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.SearchContactConfiguration
import com.brivirix.hd3.domain.model.SearchResultOrder

object ChatSearchContactConfiguration: SearchContactConfiguration {
    override val supportPhoto: Boolean
        get() = false

    override val searchContactStorage: Int = 16

    override val findingDirectoriesOption: Int = 0x01

    override val searchResultOrder: String = SearchResultOrder.defaultList()
}
