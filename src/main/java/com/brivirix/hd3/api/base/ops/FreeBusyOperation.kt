package com.brivirix.hd3.api.base.ops

/** Looks up attendees' free/busy times on the account's server. */
interface FreeBusyOperation
