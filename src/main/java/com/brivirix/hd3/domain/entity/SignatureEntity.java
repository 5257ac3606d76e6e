/*
 * Mutable mail signature with paired getters and setters. It holds a local id, uid, title, body
 * data, snippet, images, an e-mail address and a typed server id, plus a timestamp, a flags int
 * and the deleteFlag, defaultFlag and dirty booleans. Every text field and the server id may be
 * null; the numbers and booleans are primitives and can't be.
 */
package com.brivirix.hd3.domain.entity;

import com.brivirix.hd3.domain.model.signature.SignatureServerId;
import org.jetbrains.annotations.Nullable;

public interface SignatureEntity {
    @Nullable String getUid();
    void setUid(@Nullable String value);
    @Nullable String getSignatureData();
    void setSignatureData(@Nullable String value);
    @Nullable String getSignatureTitle();
    void setSignatureTitle(@Nullable String value);
    long getTimeStamp();
    void setTimeStamp(long value);
    int getFlags();
    void setFlags(int value);
    @Nullable String getSnippet();
    void setSnippet(@Nullable String value);
    @Nullable String getEmail();
    void setEmail(@Nullable String value);
    long getId();
    void setId(long id);
    @androidx.annotation.Nullable SignatureServerId getSignatureServerId();
    void setSignatureServerId(@androidx.annotation.Nullable SignatureServerId signatureServerId);
    boolean getDeleteFlag();
    void setDeleteFlag(boolean deleteFlag);
    boolean getDefaultFlag();
    void setDefaultFlag(boolean defaultFlag);
    boolean getDirty();
    void setDirty(boolean dirty);
    @androidx.annotation.Nullable String getImages();
    void setImages(@androidx.annotation.Nullable String images);
}
