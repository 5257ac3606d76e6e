package com.brivirix.hd3.domain.model

/** A meeting reply's proposed new time (start, end in millis) and on whose behalf it was sent (sender, organizer). */
class NewTimeProposeAndBehalfInfo(val newTimeProposal: LongArray?, val behalfInfo: Array<String>?)
