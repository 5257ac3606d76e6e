package com.brivirix.hd3.data.model.mapper

import com.brivirix.hd3.data.model.mapper.mailboxMapper

// Maps the nested child folder rows to MailboxProxy.
internal val childFoldersSubItemsMapper = ::mailboxMapper
