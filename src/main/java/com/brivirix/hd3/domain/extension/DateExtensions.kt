package com.brivirix.hd3.domain.extension

import com.brivirix.hd3.domain.utils.mime.MimeHeader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The dates of the headers' Received lines; MimeHeader's own member does the reading. */
fun MimeHeader.findReceivedDate(): List<Date> = this.findReceivedDate()

/** This date as an IMAP INTERNALDATE, e.g. "01-Dec-2026 10:00:00 +0000". */
fun Date.toInternalDateFormat(): String = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss Z", Locale.US).format(this)
