package com.brivirix.hd3.domain.model

/** Identifies an event across calendars: its UID and, for one occurrence, the instance id. */
data class PrimaryEventId(val uuid: String, val instanceId: String?)
