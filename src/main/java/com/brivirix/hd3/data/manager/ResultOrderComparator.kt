/*
 * Orders contact results by the rank that resultOrders gives each result's source, lower rank
 * first; a source missing from the map ranks as 0.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.model.EmailAddressWithPhoto

class ResultOrderComparator(private val resultOrders: Map<String, Int>) : Comparator<EmailAddressWithPhoto> {
    override fun compare(a: EmailAddressWithPhoto, b: EmailAddressWithPhoto): Int {
        val k1 = resultOrders[a.source] ?: 0
        val k2 = resultOrders[b.source] ?: 0
        return compareValues(k1, k2)
    }
}
