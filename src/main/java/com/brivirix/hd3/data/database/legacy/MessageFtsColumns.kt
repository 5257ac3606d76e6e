/*
 * Holds the column names of the message full-text search table.
 */
package com.brivirix.hd3.data.database.legacy

object MessageFtsColumns {
    const val ROWID = ""
    const val TO_LIST = ""
    const val CATEGORY = ""
}
