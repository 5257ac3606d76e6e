package com.brivirix.hd3.domain.model.workspace

/**
 * The activation state of the workspace the backend reports.
 */
class WorkspaceActivate
