/*
 * Each category has one bit, and the checks mask the option, so 5 means social and updates.
 */
package com.brivirix.hd3.domain.model

/** Bits of the Gmail inbox categories option: which categories have their own tab. */
object InboxCategoryOptions {
    const val SOCIAL = 1
    const val PROMOTIONS = 2
    const val UPDATES = 4
    const val FORUMS = 8

    /**
     * Infix "and" binds tighter than !=, so this reads as (option and 1) != 0.
     */
    @JvmStatic
    fun isSocial(option: Int): Boolean = option and SOCIAL != 0

    @JvmStatic
    fun isPromotions(option: Int): Boolean = option and PROMOTIONS != 0

    @JvmStatic
    fun isUpdates(option: Int): Boolean = option and UPDATES != 0

    @JvmStatic
    fun isForums(option: Int): Boolean = option and FORUMS != 0
}
