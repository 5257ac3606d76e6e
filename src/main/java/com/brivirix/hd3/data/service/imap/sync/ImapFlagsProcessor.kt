package com.brivirix.hd3.data.service.imap.sync

const val TAG = "ImapMailboxSynchronous"
/**
 * Upper bound on messages requested in one fetch.
 */
const val MAX_MESSAGES_TO_FETCH = 500
