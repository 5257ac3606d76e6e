package com.brivirix.hd3.domain.model.workspace

/**
 * What the user may do in a chat room: the member's room attribute together with the workspace
 * role, when one is known.
 */
data class WorkspaceRoomPermission(
    val memberAttribute: ChatMemberOfRoomAttribute,
    val role: WorkspaceRole?
)
