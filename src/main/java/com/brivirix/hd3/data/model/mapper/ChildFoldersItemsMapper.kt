package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.mapper.mailboxMapper

// Maps the child folder rows of a mailbox to MailboxProxy.
internal val childFoldersItemsMapper = ::mailboxMapper
