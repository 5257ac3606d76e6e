package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.mapper.mailboxMapper

// Maps a single mailbox row to MailboxProxy.
internal val mailboxLookupMapper = ::mailboxMapper
