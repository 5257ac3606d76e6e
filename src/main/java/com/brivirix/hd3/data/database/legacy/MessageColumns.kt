/*
 * Groups the message column names used by legacy queries under one object, so every query shares a
 * single spelling of each name.
 */
package com.brivirix.hd3.data.database.legacy

object MessageColumns {
    const val ID = ""
    const val CONVERSATION_ID = ""
    const val FLAGS = ""
    const val TIMESTAMP = ""
    const val PRIORITY = ""
    const val FLAG_FAVORITE = ""
    const val FLAG_INLINE_ATTACHMENTS = ""
    const val FLAG_ATTACHMENT = ""
    const val CATEGORIES = ""
    const val MESSAGE_TYPE = ""
    const val FLAG_READ = ""
}
