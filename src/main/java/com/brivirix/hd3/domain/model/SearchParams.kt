/*
 * Holds a mutable search request, with fields exposed to Java through @JvmField. The paging fields
 * start at zero and are set after construction. The copy constructor duplicates a request so that
 * a new page or filter can be set without altering the original.
 */
package com.brivirix.hd3.domain.model

import java.util.Date

/** What a message search looks for, where, and which page of results. */
class SearchParams(
    @JvmField var mMailboxId: Long,
    @JvmField var mMailboxType: Int,
    @JvmField var mFilter: String?,
    @JvmField var mStartDate: Date?,
    @JvmField var mEndDate: Date?,
    @JvmField var mOnlineSearch: Boolean,
    @JvmField var mEntireMailbox: Boolean,
    @JvmField var mVirtualMailbox: Boolean,
    val showRecentSuggestMode: Boolean,
) {
    @JvmField var mLimit: Int = 0
    @JvmField var mOffset: Int = 0
    @JvmField var mIncludeChildren: Boolean = false

    /**
     * Copies the paging and children fields as well. The two Date objects are shared with the
     * source, not cloned.
     */
    constructor(other: SearchParams) : this(
        other.mMailboxId, other.mMailboxType, other.mFilter, other.mStartDate, other.mEndDate,
        other.mOnlineSearch, other.mEntireMailbox, other.mVirtualMailbox, other.showRecentSuggestMode
    ) {
        mLimit = other.mLimit
        mOffset = other.mOffset
        mIncludeChildren = other.mIncludeChildren
    }

    /**
     * These getters only read the mFilter and mEndDate fields.
     */
    val filter: String? get() = mFilter
    val endDate: Date? get() = mEndDate

    fun getMailboxId(): Long = mMailboxId
    fun getEntireMailbox(): Boolean = mEntireMailbox
}
