package com.brivirix.hd3.domain.entity

/** An item of a contacts, tasks or notes folder that is synced to the server. */
interface CommonSyncEntity
