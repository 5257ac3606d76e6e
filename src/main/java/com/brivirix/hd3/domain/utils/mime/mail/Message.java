/*
 * Adds to Part what a server message carries: a uid, the local row it came from, the server's
 * internal date and a flag set, leaving envelope fields to subclasses. Changing flags here only
 * changes this set. compareTo orders messages by date for sorting.
 */
package com.brivirix.hd3.domain.utils.mime.mail;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A message in a {@link Folder}: a {@link Part} with envelope fields, its uid on the server and its
 * flags.
 */
public abstract class Message implements Part, Comparable<Message> {
    /**
     * One shared zero-length array, e.g. for a listing with no results.
     */
    public static final Message[] EMPTY_ARRAY = new Message[0];

    public enum RecipientType {
        TO, CC, BCC
    }

    private String mUid;
    /**
     * Stays -1 until setMessageKey is called.
     */
    private long mMessageKey = -1;
    private Date mInternalDate;
    /**
     * LinkedHashSet keeps flags in the order first set and ignores repeats.
     */
    private final Set<Flag> mFlags = new LinkedHashSet<>();

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    /** The local message row this message was made from, or -1. */
    public long getMessageKey() {
        return mMessageKey;
    }

    public void setMessageKey(long messageKey) {
        mMessageKey = messageKey;
    }

    public Date getInternalDate() {
        return mInternalDate;
    }

    public void setInternalDate(Date internalDate) {
        mInternalDate = internalDate;
    }

    public abstract String getSubject();

    public abstract void setSubject(String subject);

    public abstract Date getSentDate();

    public abstract void setSentDate(Date sentDate);

    public abstract Address[] getFrom();

    public abstract void setFrom(Address[] from);

    public abstract Address[] getReplyTo();

    public abstract void setReplyTo(Address[] replyTo);

    public abstract Address[] getRecipients(RecipientType type);

    public abstract void setRecipients(RecipientType type, Address[] addresses);

    public abstract String getMessageId();

    public abstract void setMessageId(String messageId);

    public Flag[] getFlags() {
        // A new array each call, so changing it leaves the message's flags alone.
        return mFlags.toArray(new Flag[0]);
    }

    public boolean isSet(Flag flag) {
        return mFlags.contains(flag);
    }

    public void setFlag(Flag flag, boolean set) {
        if (set) {
            mFlags.add(flag);
        } else {
            mFlags.remove(flag);
        }
    }

    public void setFlags(Flag[] flags, boolean set) {
        for (Flag flag : flags) {
            setFlag(flag, set);
        }
    }

    /** Orders by the server's date, then the sent date. */
    @Override
    public int compareTo(Message other) {
        // The server's internal date is preferred, and the sent date is used only when it is
        // missing.
        Date a = mInternalDate != null ? mInternalDate : getSentDate();
        Date b = other.mInternalDate != null ? other.mInternalDate : other.getSentDate();
        // A message without either date compares equal to any other. Example: internal dates of
        // 1000 ms and 2000 ms give a negative result for the first.
        if (a == null || b == null) {
            return 0;
        }
        return a.compareTo(b);
    }
}
