/*
 * Pending move of a PIM item, keyed by itemKey and serverId. The source and destination folders
 * are each held by key and by server id, all can be rewritten, and the destination id is annotated
 * non-null.
 */
package com.brivirix.hd3.domain.entity;

import org.jetbrains.annotations.NotNull;

public interface PIMItemMoveEntity {
    int getTryCount();
    long getLastId();
    void setLastId(long lastId);
    long getItemKey();
    String getServerId();
    long getSrcFolderKey();
    void setSrcFolderKey(long srcFolderKey);
    long getDstFolderKey();
    void setDstFolderKey(long folderKey);
    @NotNull String getDstFolderServerId();
    int getMailboxKind();
    void setDstFolderServerId(@NotNull String folderServerId);
    String getSrcFolderServerId();
    void setSrcFolderServerId(String srcFolderServerId);
}
