/*
 * Carries one pending move of an item between folders. It holds the item key and server id, the
 * source and destination folder as key and server id, a try count, a last id and a mailbox kind.
 * Item key, server id, try count and mailbox kind are final. The folder values and last id can be
 * updated after construction. The STATUS constants give numeric states 0 to 2.
 */
package com.brivirix.hd3.data.model;

import com.brivirix.hd3.domain.entity.PIMItemMoveEntity;

import org.jetbrains.annotations.NotNull;

public class PIMMoveProxy implements PIMItemMoveEntity {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PROCESSING = 1;
    public static final int STATUS_FAILED = 2;

    private final long mItemKey;
    private long mSrcFolderKey;
    private long mDstFolderKey;
    private final String mServerId;
    private String mSrcFolderServerId;
    private String mDstFolderServerId;
    private final int mTryCount;
    private final int mMailboxKind;
    private long mLastId;


    /**
     * Both folder id arguments are server ids, stored apart from the local folder keys. The
     * destination id is assigned before the source id.
     */
    public PIMMoveProxy(
            final long itemKey,
            final String serverId,
            final long lastId,
            final int tryCount,
            final long srcFolderKey,
            final long dstFolderKey,
            final String srcFolderId,
            final String dstFolderId,
            final int mailboxKind) {
        mItemKey = itemKey;
        mServerId = serverId;
        mLastId = lastId;
        mTryCount = tryCount;
        mSrcFolderKey = srcFolderKey;
        mDstFolderKey = dstFolderKey;
        mDstFolderServerId = dstFolderId;
        mSrcFolderServerId = srcFolderId;
        mMailboxKind = mailboxKind;
    }

    /**
     * The try count is final with no setter here, unlike in MessageMoveProxy, so changing it needs
     * a new instance.
     */
    public final int getTryCount() {
        return mTryCount;
    }

    @Override
    public long getLastId() {
        return mLastId;
    }

    @Override
    public void setLastId(long lastId) {
        mLastId = lastId;
    }

    @Override
    public final long getItemKey() {
        return mItemKey;
    }

    @Override
    public final String getServerId() {
        return mServerId;
    }

    @Override
    public final long getSrcFolderKey() {
        return mSrcFolderKey;
    }

    public void setSrcFolderKey(long srcFolderKey) {
        mSrcFolderKey = srcFolderKey;
    }

    @Override
    public final long getDstFolderKey() {
        return mDstFolderKey;
    }

    @Override
    public void setDstFolderKey(long folderKey) {
        mDstFolderKey = folderKey;
    }

    @Override
    @NotNull
    public final String getDstFolderServerId() {
        return mDstFolderServerId;
    }

    @Override
    public int getMailboxKind() {
        return mMailboxKind;
    }

    @Override
    public void setDstFolderServerId(@NotNull String folderServerId) {
        mDstFolderServerId = folderServerId;
    }

    public String getSrcFolderServerId() {
        return mSrcFolderServerId;
    }

    /**
     * The source folder server id can be replaced separately from the source key set through
     * setSrcFolderKey.
     */
    public void setSrcFolderServerId(String srcFolderServerId) {
        mSrcFolderServerId = srcFolderServerId;
    }
}
