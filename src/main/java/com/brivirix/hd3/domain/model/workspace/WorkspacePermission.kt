package com.brivirix.hd3.domain.model.workspace

/**
 * The room permission for a member attribute under the user's workspace role.
 */
fun createWorkspacePermission(
    chatMemberOfRoomAttribute: ChatMemberOfRoomAttribute,
    role: WorkspaceRole?
): WorkspaceRoomPermission = WorkspaceRoomPermission(chatMemberOfRoomAttribute, role)
