/*
 * Collects per-folder statistics for one IMAP sync pass and turns them into a single log line. An
 * instance is built with a direction (TYPE_UPSYNC or TYPE_DOWNSYNC), and sync code reports counts
 * to it through the setter-style methods as it works. All of those methods overwrite the stored
 * values, except upsyncUploadMessage, which adds to its count. When the pass ends, hasLog decides
 * whether the line is worth writing and toLog formats it for the matching direction. Failures
 * reported along the way are also logged at once under the IMAP tag.
 */
package com.brivirix.hd3.data.service.imap.sync;

import android.content.Context;

import com.brivirix.hd3.LogTimber;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ImapLogCollector {

    /**
     * Direction codes passed as the type argument; they decide which counters hasLog checks and
     * which format toLog produces.
     */
    static final int TYPE_UPSYNC = 0;
    static final int TYPE_DOWNSYNC = 1;

    /**
     * Shared by toLogTime; Locale.US keeps month abbreviations in English whatever the device
     * locale is.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.US);
    private static final String TAG = "IMAP";

    private final Context context;
    private final int type;
    private final String folderId;
    private final long folderType;

    /**
     * Upsync counters; all of them except uploadMessageCount are replaced as a group by
     * updateMessageChange.
     */
    private int deleteFromTrashCount = 0;
    private int moveToTrashCount = 0;
    private int uploadMessageCount = 0;
    private int moveCount = 0;
    private int messageCategoryCount = 0;

    /**
     * Downsync nextDay figures, printed at the end of the downsync line.
     */
    private int totalCountNeed = 0;
    private int additionalMessagesNeeded = 0;
    private int tryCount = 0;

    private int changeReadCount = 0;
    private int changeFlagsCount = 0;
    private int changeAnswerCount = 0;
    private int remoteDeleteCount = 0;
    private int realDeleteCount = 0;
    private int receiveMessageCount = 0;
    private int remoteMessageCount = 0;
    private int totalAdd = 0;
    private int newMail = 0;

    /**
     * Upsync read, flag and answer change counts; they stay zero until updateMessageChange sets
     * them.
     */
    private int messageRead;
    private int messageFlagged;
    private int messageAnswered;

    /**
     * Free text inserted as given into the downsync line; it stays empty unless downSyncWindow is
     * called.
     */
    private String windowLog = "";


    ImapLogCollector(Context context, int type, String folderId, long folderType) {
        this.context = context;
        this.type = type;
        this.folderId = folderId;
        this.folderType = folderType;
    }

    /**
     * Counts every upload attempt, failed or not, so the uploadToServer figure in toLog is a
     * number of attempts. A false deleteUpdate means the append did not complete, and it also logs
     * a warning carrying the message id.
     */
    void upsyncUploadMessage(long messageId, boolean deleteUpdate) {
        uploadMessageCount++;

        if (!deleteUpdate) {
            LogTimber.tag(TAG).w(">> UpSync [Upload-Sent] failed... %d [FolderId:%s, FolderType:%d]",
                    messageId, folderId, folderType);
        }
    }

    /**
     * Replaces the stored upsync counts instead of adding to them, so callers must pass running
     * totals for the folder; if it is called twice, only the second set remains. A false result
     * also logs a warning, but the counts are stored either way.
     */
    void updateMessageChange(boolean result, int messageReadCount, int messageFlaggedCount, int messageAnsweredCount,
            int messageMoveCount, int moveToTrashCount, int deleteFromTrashCount, int categoryCount) {

        this.messageRead = messageReadCount;
        this.messageFlagged = messageFlaggedCount;
        this.messageAnswered = messageAnsweredCount;
        this.moveCount = messageMoveCount;
        this.moveToTrashCount = moveToTrashCount;
        this.deleteFromTrashCount = deleteFromTrashCount;
        this.messageCategoryCount = categoryCount;

        if (!result) {

            LogTimber.tag(TAG).w(">> Sync[Change] failed... [FolderId:%s, FolderType:%d]",
                    folderId, folderType);
        }
    }

    /**
     * For upsync, returns true only when an upload, move, trash or read/flag/answer count is
     * nonzero; a nonzero messageCategoryCount on its own does not make it true. Downsync
     * collectors always return true, so a downsync line is written even when every figure is zero.
     */
    boolean hasLog() {
        if (type == TYPE_UPSYNC) {
            if (deleteFromTrashCount != 0 || moveToTrashCount != 0 || messageRead != 0 ||
                    messageFlagged != 0 || messageAnswered != 0 || uploadMessageCount != 0
                    || moveCount != 0) {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Builds one line per direction, with a '>>' prefix for upsync and '<<' for downsync, and
     * Locale.US keeps the digits ASCII. For example, an upsync collector that tried 2 uploads and
     * nothing else ends its line with 'uploadToServer:2, moveMessage:0, changeCategory:0'.
     */
    String toLog() {
        if (type == TYPE_UPSYNC) {
            return String.format(Locale.US, ">> ImapSync[Up] (ServerId[%s], Type[%d]) deleteFromTrash:%d, moveToTrash:%d, messageChange:[R:%d, F:%d, A:%d]," +
                            " uploadToServer:%d, moveMessage:%d, changeCategory:%d"
                    , folderId,
                    folderType,
                    deleteFromTrashCount,
                    moveToTrashCount,
                    messageRead,
                    messageFlagged,
                    messageAnswered,
                    uploadMessageCount,
                    moveCount,
                    messageCategoryCount
            );
        }

        return String.format(Locale.US,
                "<< ImapSync[Down] (ServerId[%s], Type[%d]) : add[total:%d,new:%d], change:[R:%d, F:%d, A:%d]," +
                        " delete:[S:%d,L:%d] - receiveMessage:[%d, %d] %s, nextDay:[total:%d, add:%d, try:%d]",
                folderId,
                folderType,
                totalAdd,
                newMail,
                changeReadCount,
                changeFlagsCount,
                changeAnswerCount,
                remoteDeleteCount,
                realDeleteCount,
                receiveMessageCount,
                remoteMessageCount,
                windowLog,
                totalCountNeed,
                additionalMessagesNeeded,
                tryCount);
    }


    /**
     * Formats epoch milliseconds through DateFormat.format(Object), which accepts a Number. If
     * formatting throws, the raw number is returned as text, so the caller still gets a value to
     * log.
     */
    static String toLogTime(long endDate) {
        try {
            return DATE_FORMAT.format(endDate);
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(endDate);
        }
    }

    /**
     * Each downsync setter from here on overwrites its fields, so the last call before toLog is
     * the one that shows.
     */
    void totalCountNeed(int totalCountNeeded) {
        this.totalCountNeed = totalCountNeeded;
    }

    void additionalMessageCount(int additionalMessagesNeeded, int tryCount) {
        this.additionalMessagesNeeded = additionalMessagesNeeded;
        this.tryCount = tryCount;
    }

    void downSyncChangeLog(int changeReadCount, int changeFlagsCount, int changeAnswerCount) {
        this.changeReadCount = changeReadCount;
        this.changeFlagsCount = changeFlagsCount;
        this.changeAnswerCount = changeAnswerCount;
    }

    void downSyncDeleteLog(int remoteDeleteCount, int realDeleteCount) {
        this.remoteDeleteCount = remoteDeleteCount;
        this.realDeleteCount = realDeleteCount;
    }

    void receivedMessageCount(int receiveMessageCount, int remoteMessageCount) {
        this.receiveMessageCount = receiveMessageCount;
        this.remoteMessageCount = remoteMessageCount;
    }

    void downSyncNewLog(int totalAdd, int newMail) {
        this.totalAdd = totalAdd;
        this.newMail = newMail;
    }

    void downSyncWindow(String windowLog) {
        this.windowLog = windowLog;
    }
}
