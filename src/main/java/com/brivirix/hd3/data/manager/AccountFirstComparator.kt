/*
 * Orders accounts so the one whose id equals accountId sorts before every other; any two
 * non-matching accounts compare as equal.
 */
package com.brivirix.hd3.data.manager

import com.brivirix.hd3.domain.entity.AccountEntity

class AccountFirstComparator(private val accountId: Long) : Comparator<AccountEntity> {
    override fun compare(a: AccountEntity, b: AccountEntity): Int {
        val k1 = if (a.id == accountId) -1 else 0
        val k2 = if (b.id == accountId) -1 else 0

        return compareValues(k1, k2)
    }
}
