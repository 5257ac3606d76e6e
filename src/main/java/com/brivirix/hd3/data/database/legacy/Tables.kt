/*
 * Holds the legacy table names used by hand-written queries.
 */
package com.brivirix.hd3.data.database.legacy

object Tables {
    const val MessageFts = ""
    const val EmailMessage = ""
}
