package com.brivirix.hd3.domain.model.nfal

/**
 * Which login a detected server expects: the local part of the address, or the whole address.
 */
enum class NFALAutoDetectUserName { UserName, EmailAddress }
