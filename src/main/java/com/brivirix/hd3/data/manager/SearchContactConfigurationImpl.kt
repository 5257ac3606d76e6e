/*
 * Exposes the contact-search settings by reading the preference repository on every property
 * access, so later preference changes show up directly; photo support is always reported as true.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.manager.SearchContactConfiguration
import com.brivirix.hd3.domain.repository.PreferenceRepository

class SearchContactConfigurationImpl(
    val preferenceRepository: PreferenceRepository) : SearchContactConfiguration {
    override val searchContactStorage: Int
        get() = preferenceRepository.searchContactStorage
    override val supportPhoto: Boolean
        get() = true

    override val findingDirectoriesOption: Int
        get() = preferenceRepository.findingDirectoriesOption

    override val searchResultOrder: String
        get() = preferenceRepository.searchResultOrder
}
