/*
 * Defines what a server mailbox offers the sync code: open and close, status and existence checks,
 * listing messages by date, uid range, uid list, search or unread state, fetching their content,
 * and changing flags, labels and location. Results come back as Message objects; fetch reports
 * each loaded message through MessageRetrievalListener and raw RFC 822 streams through
 * MessageRawStreamListener. The temp-body suffix and secure setting are plain properties that
 * start as null and false. Capability checks and Gmail-only calls have harmless defaults here, so
 * a folder only overrides the ones it supports.
 */
package com.brivirix.hd3.domain.utils.mime.mail;

import android.content.Context;

import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.model.AttachmentDownloadListener;
import com.brivirix.hd3.domain.model.IMAPSyncResult;
import com.brivirix.hd3.domain.model.RemoteMailboxInfo;
import com.brivirix.hd3.domain.model.SearchParams;
import com.brivirix.hd3.domain.utils.mime.MimeMessage;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import kotlin.Pair;

/**
 * A mailbox on the server, as a {@link com.brivirix.hd3.domain.platform.Store} hands it out. Date
 * bounds are in milliseconds since the epoch; 0 means none.
 */
public abstract class Folder {
    /**
     * The mode passed to open.
     */
    public enum OpenMode {
        READ_WRITE, READ_ONLY
    }

    /**
     * Passed to create to say whether the new folder is to hold subfolders or messages.
     */
    public enum FolderType {
        HOLDS_FOLDERS, HOLDS_MESSAGES
    }

    /** Told of each message a fetch has loaded. */
    public interface MessageRetrievalListener {
        void messageRetrieved(Message message, Message messageWithBody);

        void loadAttachmentProgress(int progress);

        /** A listener told of the bytes of a part body as they are read, or null. */
        default AttachmentDownloadListener getLiteralListener() {
            // Null, the default, means no per-byte reports.
            return null;
        }
    }

    /** Handed the raw RFC 822 stream of a whole message fetched with BODY. */
    public interface MessageRawStreamListener {
        void messageRawBody(InputStream inputStream);

        /** Whether the message is also parsed into the {@link Message} after the stream was read. */
        boolean useParseMessage();
    }

    /** Told of the uid a copied message got in the target folder. */
    public interface MessageUpdateCallbacks {
        void onMessageUidChange(Message message, String newUid);

        void onMessageNotFound(Message message);
    }

    private String mTempBodySuffix;
    private boolean mTempBodyUseSecure;

    public String getTempBodySuffix() {
        return mTempBodySuffix;
    }

    /** Names the temp files bodies are stored to, so that their clean-up finds them. */
    public void setTempBodySuffix(String suffix) {
        mTempBodySuffix = suffix;
    }

    public boolean isTempBodyUseSecure() {
        return mTempBodyUseSecure;
    }

    public void setTempBodyUseSecure(boolean useSecure) {
        mTempBodyUseSecure = useSecure;
    }

    public abstract void open(OpenMode mode) throws MessagingException;

    public abstract void close(boolean expunge);

    public abstract OpenMode getMode();

    public abstract boolean exists() throws MessagingException;

    public abstract boolean create(FolderType type) throws MessagingException;

    public abstract int getMessageCount() throws MessagingException;

    public abstract RemoteMailboxInfo getStatus() throws MessagingException;

    /** Whether the server keeps modification sequences for this folder (CONDSTORE). */
    public boolean isCondStore() {
        // False for any folder that does not override it.
        return false;
    }

    /** Whether the folder takes the $Forwarded keyword. */
    public boolean supportForwardFlag() {
        // False for any folder that does not override it.
        return false;
    }

    /** The message of that uid, or null when the server has none. */
    public abstract Message getMessage(String uid) throws MessagingException;

    /** A message of that uid, made without asking the server. */
    public abstract Message createMessage(String uid) throws MessagingException;

    public abstract boolean existsByUid(String uid) throws MessagingException;

    /** Messages dated on or after endDate and, unless startDate is 0, before startDate. */
    public abstract Message[] getMessages(long startDate, long endDate, MessageRetrievalListener listener)
            throws MessagingException;

    /** Messages whose uids are in start..end. */
    public abstract Message[] getMessagesByRange(long start, long end, MessageRetrievalListener listener)
            throws MessagingException;

    /** The messages of those uids the server still has. */
    public abstract Message[] getMessages(String[] uids, MessageRetrievalListener listener) throws MessagingException;

    public abstract Message[] getMessages(SearchParams params, MessageRetrievalListener listener)
            throws MessagingException;

    public abstract Message[] getUnreadMessages(MessageRetrievalListener listener) throws MessagingException;

    /** Messages in the uid range whose flags changed after modSeq, with their flags. */
    public abstract IMAPSyncResult getMessagesByUid(Pair<Long, Long> uids, long modSeq) throws MessagingException;

    /**
     * fp may mix Items and Parts; listener hears of each loaded message, and rawListener of raw
     * streams of whole messages.
     */
    public abstract void fetch(Message[] messages, FetchProfile fp, MessageRetrievalListener listener,
                               MessageRawStreamListener rawListener) throws MessagingException;

    /**
     * Sets or clears each of flags on each of messages, as value says.
     */
    public abstract void setFlags(Message[] messages, Flag[] flags, boolean value) throws MessagingException;

    /** Adds and removes Gmail labels; returns how many labels the message keeps. */
    public int setLabels(Message message, List<String> addLabels, List<String> removeLabels)
            throws MessagingException {
        // A folder without labels keeps this default, which changes nothing and returns 0.
        return 0;
    }

    /**
     * callbacks hear the uid each copy got in folder, or that a message was not found.
     */
    public abstract void copyMessages(Message[] messages, Folder folder, MessageUpdateCallbacks callbacks)
            throws MessagingException;

    /** Appends message to the folder; its uid is set to the one the server gave. */
    public abstract void appendMessage(Context context, AccountEntity account, Message message,
                                       MessageEntity messageRow, boolean manualSync) throws MessagingException;

    /** Replaces the server copy of a stored message by its current content; returns the new uid. */
    public abstract String updateMessage(Context context, AccountEntity account, MessageEntity messageRow,
                                         boolean manualSync) throws MessagingException;

    /** Appends message to the folder; its uid is set to the one the server gave. */
    public abstract void uploadMessage(Context context, AccountEntity account, Message message, boolean manualSync)
            throws MessagingException;

    /** Appends an RFC 822 file; message takes the uid the server gave. */
    public abstract void importMessage(MimeMessage message, File file, boolean seen, String internalDate)
            throws MessagingException;

    /** The X-GM-MSGID of a message on Gmail, or null. */
    public String fetchGmailId(Context context, String uid) throws MessagingException {
        // Null for any folder that does not override it.
        return null;
    }

    public abstract void expunge() throws MessagingException;
}
