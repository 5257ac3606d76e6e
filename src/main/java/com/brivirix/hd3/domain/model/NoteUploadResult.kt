package com.brivirix.hd3.domain.model

/** The server id a note got when it was uploaded. */
data class NoteUploadResult(val serverId: String)
