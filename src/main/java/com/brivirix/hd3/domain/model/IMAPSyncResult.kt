package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.utils.mime.mail.Message

/** What a CONDSTORE sync of a folder found: the messages whose flags changed, with their flags. */
data class IMAPSyncResult(val changedItems: List<Message>)
