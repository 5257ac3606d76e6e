package com.brivirix.hd3.domain.model.nfal

/**
 * The user the workspace backend knows for the signed-in account.
 */
class NFALUser
