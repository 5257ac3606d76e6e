/*
 * A plain mutable holder with no behaviour, whose ids start at -1 and whose rank and flags start
 * at zero.
 */
package com.brivirix.hd3.data.model

import com.brivirix.hd3.domain.model.SuggestContactDownloadFlag

/**
 * A suggested recipient of an account, ranked, with whether its details were downloaded.
 */
class SuggestContactProxy {
    var id: Long = -1L
    var accountKey: Long = -1L
    var personal: String? = null
    var emailAddress: String? = null
    var vip: Boolean = false
    var rank: Int = 0
    var replyFlag: Int = 0
    /**
     * entries[0] ties the default to declaration order, so reordering the enum changes what a new
     * proxy starts with.
     */
    var downloadFlag: SuggestContactDownloadFlag = SuggestContactDownloadFlag.entries[0]
}
