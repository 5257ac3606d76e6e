/*
 * Pending move of one message between folders. It records the message id and server id, the source
 * and destination folder keys and ids, a remote-message flag, a last id and a try count.
 * setDestFolderId is annotated @NonNull, while setServerId accepts null.
 */
package com.brivirix.hd3.domain.entity;

import androidx.annotation.NonNull;
import org.jetbrains.annotations.Nullable;

public interface MessageMoveEntity {
    int getTryCount();
    long getLastId();
    void setLastId(long lastId);
    long getMessageId();
    String getServerId();
    long getSourceFolderKey();
    String getSourceFolderId();
    String getDestFolderId();
    boolean isRemoteMessage();
    void setRemoteMessage(boolean anotherUser);
    long getDestFolderKey();
    void setDestFolderKey(long mailboxKey);
    void setServerId(@Nullable String serverId);
    void setTryCount(int tryCount);
    void setSourceFolderKey(long sourceFolderKey);
    void setMessageId(long messageId);
    void setDestFolderId(@NonNull String serverId);
}
