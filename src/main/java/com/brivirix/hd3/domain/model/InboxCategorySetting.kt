/*
 * Combines the on switch with the option bits; when categories are off, every has-check fails, so
 * the primary list takes in all four other categories.
 */
package com.brivirix.hd3.domain.model

/** Whether Gmail inbox categories are on, and which of them have their own tab. */
class InboxCategorySetting(val use: Boolean, private val options: Int) {
    fun hasSocial(): Boolean = use && InboxCategoryOptions.isSocial(options)
    fun hasPromotions(): Boolean = use && InboxCategoryOptions.isPromotions(options)
    fun hasUpdates(): Boolean = use && InboxCategoryOptions.isUpdates(options)
    fun hasForums(): Boolean = use && InboxCategoryOptions.isForums(options)

    /** Category ids the primary tab shows: uncategorised, primary, and every category without a tab. */
    fun createPrimary(): List<Int> {
        // Starts with 0 for uncategorised mail and with primary; for example, with use on and
        // options 3, only updates and forums are added, giving [0, 1, 4, 5].
        val ids = mutableListOf(0, InboxCategoryId.PRIMARY)
        if (!hasSocial()) ids.add(InboxCategoryId.SOCIAL)
        if (!hasPromotions()) ids.add(InboxCategoryId.PROMOTIONS)
        if (!hasUpdates()) ids.add(InboxCategoryId.UPDATES)
        if (!hasForums()) ids.add(InboxCategoryId.FORUMS)
        return ids
    }
}
