package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.mapper.mailboxMapper

// Maps the mailbox referenced by a favorite to MailboxProxy.
internal val favoriteMailboxReferenceMapper = ::mailboxMapper
