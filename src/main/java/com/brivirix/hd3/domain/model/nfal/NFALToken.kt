package com.brivirix.hd3.domain.model.nfal

/**
 * The token the workspace backend registered for an account, with its workspace.
 */
data class NFALToken(val workspaceId: String?)
