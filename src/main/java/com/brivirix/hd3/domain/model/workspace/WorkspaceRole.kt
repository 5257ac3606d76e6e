package com.brivirix.hd3.domain.model.workspace

/**
 * The role of the user in the workspace.
 */
class WorkspaceRole
