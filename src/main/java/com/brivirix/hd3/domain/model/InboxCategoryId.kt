/*
 * Holds the category id constants and turns virtual mailbox types into them.
 */
package com.brivirix.hd3.domain.model

/**
 * Gmail inbox category ids as messages store them: 1 primary, 2 social, 3 promotions, 4 updates,
 * 5 forums. Virtual inbox-category mailbox types run from 21 (primary) to 25 (forums).
 */
object InboxCategoryId {
    const val PRIMARY = 1
    const val SOCIAL = 2
    const val PROMOTIONS = 3
    const val UPDATES = 4
    const val FORUMS = 5

    /**
     * Subtracts 20, so 23 gives 3 (promotions); any type outside 21 to 25 gives 0.
     */
    @JvmStatic
    fun fromType(type: Int): Int = if (type in 21..25) type - 20 else 0
}
