package com.brivirix.hd3.domain.model.payment

/**
 * The workspaces the backend lists for an address.
 */
class WorkspaceData
