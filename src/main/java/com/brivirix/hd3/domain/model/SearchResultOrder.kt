/*
 * Turns the configured order string into sources and back. In toList, names must match exactly,
 * case included, after trimming, and duplicates are kept.
 */
package com.brivirix.hd3.domain.model

/** Sources of contact search results; a configuration lists them by name, comma separated, in display order. */
enum class SearchResultOrder {
    InAppContacts,
    SuggestedContacts,
    GlobalAddressList,
    OrganizationChart,
    CustomerContact;

    companion object {
        /**
         * Gives
         * "InAppContacts,SuggestedContacts,GlobalAddressList,OrganizationChart,CustomerContact",
         * which toList reads back in the same order.
         */
        @JvmStatic
        fun defaultList(): String = entries.joinToString(",") { it.name }

        /** The sources named in [list], in its order; unknown names are skipped. */
        @JvmStatic
        fun toList(list: String?): List<SearchResultOrder> =
            list.orEmpty().split(',').map { it.trim() }.mapNotNull { name -> entries.firstOrNull { it.name == name } }
    }
}
