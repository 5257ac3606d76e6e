package com.brivirix.hd3.domain.model

import com.brivirix.hd3.domain.entity.MessageEntity

/** A message and the stored messages its Message-ID links it to. */
data class EmailRefList(val message: MessageEntity, val refs: List<EmailRef>)
