/*
 * Carries one pending move of a message between folders. It holds the message key and server id,
 * the source and destination folder as both a local key and a server id, a try count, a last id,
 * and whether the message is remote. Values enter through the constructor, and setters change them
 * in place; no method derives or checks anything. The STATUS constants give numeric states 0 to 2.
 */
package com.brivirix.hd3.data.model;

import androidx.annotation.NonNull;

import com.brivirix.hd3.domain.entity.MessageMoveEntity;

import org.jetbrains.annotations.Nullable;

public class MessageMoveProxy implements MessageMoveEntity {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_FAILED = 2;

    private long mMessageKey;
    private long mSrcFolderKey;
    private long mDstFolderKey;
    private String mServerId;
    private String mSrcFolderServerId;
    private String mDstFolderServerId;
    private int mTryCount;
    private long mLastId;
    private boolean mRemoteMessage;

    /**
     * The srcFolderId and dstFolderId arguments are folder server ids, stored apart from the local
     * folder keys srcFolderKey and dstFolderKey.
     */
    public MessageMoveProxy(
            final long messageKey,
            final String serverId,
            final long lastId,
            final int tryCount,
            final long srcFolderKey,
            final long dstFolderKey,
            final String srcFolderId,
            final String dstFolderId,
            final boolean remoteMessage) {
        mMessageKey = messageKey;
        mServerId = serverId;
        mLastId = lastId;
        mTryCount = tryCount;
        mSrcFolderKey = srcFolderKey;
        mDstFolderKey = dstFolderKey;
        mSrcFolderServerId = srcFolderId;
        mDstFolderServerId = dstFolderId;
        mRemoteMessage = remoteMessage;
    }

    public final int getTryCount() {
        return mTryCount;
    }

    public long getLastId() {
        return mLastId;
    }

    public void setLastId(long lastId) {
        mLastId = lastId;
    }

    /**
     * Returns the message key stored as mMessageKey; the getter and setMessageId use the word id
     * for it.
     */
    public final long getMessageId() {
        return mMessageKey;
    }

    public final String getServerId() {
        return mServerId;
    }

    public final long getSourceFolderKey() {
        return mSrcFolderKey;
    }

    public final String getSourceFolderId() {
        return mSrcFolderServerId;
    }

    public final String getDestFolderId() {
        return mDstFolderServerId;
    }

    public final boolean isRemoteMessage() {
        return mRemoteMessage;
    }

    /**
     * The anotherUser argument sets the remote-message flag read by isRemoteMessage.
     */
    public final void setRemoteMessage(final boolean anotherUser) {
        mRemoteMessage = anotherUser;
    }

    public long getDestFolderKey() {
        return mDstFolderKey;
    }

    public void setDestFolderKey(final long mailboxKey) {
        mDstFolderKey = mailboxKey;
    }

    /**
     * The server id may be set to null here, while setDestFolderId is annotated to take a non-null
     * value.
     */
    public void setServerId(@Nullable String serverId) {
        this.mServerId = serverId;
    }

    public void setTryCount(int tryCount) {
        this.mTryCount = tryCount;
    }

    public void setSourceFolderKey(long sourceFolderKey) {
        this.mSrcFolderKey = sourceFolderKey;
    }

    public void setMessageId(long messageId) {
        this.mMessageKey = messageId;
    }

    public void setDestFolderId(@NonNull String serverId) {
        mDstFolderServerId = serverId;
    }
}
