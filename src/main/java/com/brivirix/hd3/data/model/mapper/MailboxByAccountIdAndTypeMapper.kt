package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.mapper.mailboxMapper

// Maps the mailbox found by account id and type to MailboxProxy.
internal val mailboxByAccountIdAndTypeMapper = ::mailboxMapper
