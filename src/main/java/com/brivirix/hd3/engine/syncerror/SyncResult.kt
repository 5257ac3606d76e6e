package com.brivirix.hd3.engine.syncerror

/**
 * The outcome of an account's sync run, shared by the handlers of its mailboxes.
 */
class SyncResult
