package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.utils.mime.mail.Part
import com.brivirix.hd3.utils.PackedString

/** The meeting invitation found in a message: its MIME part, packed summary and meeting flags. */
class MeetingRequest(
    val meetingPart: Part?,
    val meetingInfo: PackedString?,
    val flags: Int,
) {
    /** Whether [part] is this invitation's part, so it isn't listed as an attachment. */
    fun contain(part: Part?): Boolean = part != null && part === meetingPart
}
