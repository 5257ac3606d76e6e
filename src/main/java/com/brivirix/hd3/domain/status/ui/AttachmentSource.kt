package com.brivirix.hd3.domain.status.ui

/**
 * Where an attachment came from: the server, or the user adding it to a draft. Stored by ordinal.
 */
enum class AttachmentSource { Server, User }
