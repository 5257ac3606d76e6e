/*
 * Base for handlers that run an account's queued server commands, with per-account state built
 * once in the constructor: a fresh SyncResult, an account-manager Account, an operation factory
 * and the command repository. Subclasses bracket each command with beginProcessing, which sets the
 * stored command's sync mark to 1, and endProcessing. endProcessing maps the operation's status
 * code to one of three outcomes: deleting the command, clearing its mark for a later retry, or
 * reporting an error and returning a raised try count. processFolderManageItems runs the
 * folder-manage commands for mail folder types without that bracket and deletes the whole batch
 * afterwards.
 */
package com.brivirix.hd3.data.service.handler;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import com.google.common.collect.Lists;
import com.brivirix.hd3.api.activesync.ops.EasFolderManage;
import com.brivirix.hd3.api.base.exception.Exceptions;
import com.brivirix.hd3.api.base.ops.FolderManageOperation;
import com.brivirix.hd3.data.service.factory.OperationFactory;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.EasConstants;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.EasCommandEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.manager.AppNotificationManager;
import com.brivirix.hd3.domain.model.EasCommandType;
import com.brivirix.hd3.domain.model.FolderManageType;
import com.brivirix.hd3.domain.model.VirtualMailbox;
import com.brivirix.hd3.domain.repository.EasCommandRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.engine.AbstractSyncHandler;
import com.brivirix.hd3.engine.syncerror.SyncResult;

import java.util.List;
import java.util.Set;

public abstract class AbstractCommandHandler {

    private static final String TAG = "CommandHandler";

    protected final Context mContext;
    protected final DomainFactory mDomainFactory;
    protected final AccountEntity mAccount;
    /**
     * Built once per handler, so the same instance goes to mailboxSyncError and raiseNotifications
     * for every command this handler ends with an unrecognised status code.
     */
    protected final SyncResult mSyncResult;
    /**
     * Account-manager view of the account, built from its email address and account-manager type;
     * subclasses hand it to the outbox sync request.
     */
    protected final Account mAmAccount;

    protected final UrgencyAction mUrgencyAction;
    protected final OperationFactory mOperationFactory;
    protected final SendMailAction mSendMailAction;

    protected AppNotificationManager mNotificationManager;

    /**
     * May be null; endProcessing checks it before each callback.
     */
    private final SyncComplete mSyncComplete;
    private final EasCommandRepository mEasCommandRepository;


    public AbstractCommandHandler(
            Context context,
            AccountEntity account,
            SyncComplete syncComplete,
            UrgencyAction urgencyAction,
            SendMailAction sendMailAction,
            DomainFactory factory) {

        mContext = context;
        mAccount = account;
        mDomainFactory = factory;
        mSyncComplete = syncComplete;
        mUrgencyAction = urgencyAction;
        mSyncResult = new SyncResult();
        mAmAccount = new Account(mAccount.getEmailAddress(), account.getAccountManagerType());

        // One operation factory per handler, bound to this account; the operations it creates are
        // null-checked by callers.
        mOperationFactory = OperationFactory.createFactory(mContext, account);
        mSendMailAction = sendMailAction;
        mNotificationManager = mDomainFactory.getNotificationManager();
        mEasCommandRepository = mDomainFactory.getEasCommandRepository();
    }

    /**
     * Writes sync mark 1 first and then reports whether the command row still exists; callers skip
     * the command when this returns false.
     */
    protected boolean beginProcessing(long commandId) {
        if (EasConstants.LOGVV) {
            Log.d(TAG, "beginProcessing - command:" + commandId);
        }
        mEasCommandRepository.updateSyncMark(commandId, 1);
        return mEasCommandRepository.exist(commandId);
    }

    private void notificationError(SyncResult syncResult) {
        if (syncResult != null) {
            syncResult.raiseNotifications();
        }
    }

    /**
     * Clears the in-progress mark and stamps the current time, then throws
     * TryCountExceededException if the row no longer exists. Otherwise it returns the try count
     * read before the update plus one, e.g. a stored count of 2 yields 3. That count is only
     * returned, not written here, and a command that was absent at the first read but present at
     * the check yields 0.
     */
    private int increaseTryCount(int resultCode, long commandId) throws Exceptions.TryCountExceededException {
        EasCommandEntity command = mEasCommandRepository.getCommand(commandId);
        int resultValue = 0;
        mEasCommandRepository.updateSyncMarkAndSyncTime(commandId, 0, System.currentTimeMillis());

        if (!mEasCommandRepository.exist(commandId)) {
            throw new Exceptions.TryCountExceededException();
        }

        if (command != null) {
            resultValue = command.getTryCount() + 1;
        }

        return resultValue;
    }

    /**
     * Settles one command from the raw status code its operation returned. It returns -1 when the
     * command was deleted, 0 when it is kept with a cleared mark, or the raised try count
     * otherwise. Observers receive the converted resultCode through notifyStatusCode, while the
     * switch dispatches on the raw statusCode.
     */
    protected int endProcessing(long commandId, long mailboxId, int statusCode) throws Exceptions.TryCountExceededException {
        int result;
        int resultCode = AbstractSyncHandler.convertErrorCode(statusCode);

        switch (statusCode) {
            // Status 0, 13 or 15: the command is done. It is deleted and, if a listener exists,
            // the mailbox is reported finished with the raw status.
            case 0:
            case 13:
            case 15:
                mEasCommandRepository.deleteById(commandId);
                mEasCommandRepository.notifyStatusCode(resultCode);
                result = -1;
                if (mSyncComplete != null) {
                    mSyncComplete.mailboxSyncComplete(mAccount.getId(),statusCode, mailboxId);
                }
                break;
            // Status 2 or 6: the command stays queued with its mark cleared and its try count
            // unchanged, so a later pass picks it up again.
            case 2:
            case 6:
                result = 0;
                mEasCommandRepository.updateSyncMark(commandId, 0);
                mEasCommandRepository.notifyStatusCode(resultCode);
                break;

            // These codes also delete the command and return -1, but unlike the first group they
            // send no mailbox-complete callback.
            case 14:
            case 16:
            case 17:
            case 18:
            case 19:
            case 131093:
            case 131095:
                mEasCommandRepository.deleteById(commandId);
                mEasCommandRepository.notifyStatusCode( resultCode);
                result = -1;
                break;

            // Status 21 keeps the command and resets its try count to 0 as well as its mark.
            case 21:
                mEasCommandRepository.updateSyncMarkAndTryCount(commandId, 0, 0);
                mEasCommandRepository.notifyStatusCode( resultCode);
                result = 0;
                break;
            // Any other code reports the mailbox error and raises notifications before
            // increaseTryCount. That call may throw TryCountExceededException when the row has
            // vanished, after both callbacks have already run.
            default:
                if (mSyncComplete != null) {
                    mSyncComplete.mailboxSyncError(mAccount.getId(), mailboxId, mSyncResult);
                }

                notificationError(mSyncResult);


                result = increaseTryCount(resultCode, commandId);
        }

        return result;
    }

    /**
     * FetchCommandHandler uses an empty result to decide not to resume work after an urgent stop.
     */
    protected Set<EasCommandType> getWaitingCommands() {
        return mEasCommandRepository.getWaitingCommands(mAccount.getId());
    }

    /**
     * Runs only for mailboxKind 1. Each command's type is decoded from arg1 as a FolderManageType
     * ordinal, so arg1 must lie within that enum's range or the array lookup throws. arg2 (uuidTD)
     * goes unchanged to createFolder, renameFolder or getSourceMailbox.
     */
    public void processFolderManageItems(int mailboxKind, final CommandAlarm commandAlarm) {
        if (mailboxKind != 1) return; // FolderManage allow to mail only..

        if (EasConstants.LOGD) {
            Log.d(TAG, "processFolderManageItems - invoked: folderKind=" + mailboxKind);
        }

        List<EasCommandEntity> commands = mEasCommandRepository.getCommands(mAccount.getId(),
                EasCommandType.FolderManage, MailboxEntity.getMailboxTypes(mailboxKind, true));
        MailboxRepository mailboxRepository = mDomainFactory.getMailboxRepository();

        if (!commands.isEmpty()) {
            // Command ids are collected before dispatch, so every command fetched here is deleted
            // with the batch whatever its outcome.
            List<Long> commandItems = Lists.newArrayList();
            for (EasCommandEntity c: commands) {

                long commandId = c.getId();
                long mailboxId = c.getMailboxId();
                FolderManageType type = FolderManageType.values()[(int) c.getArg1()];
                String uuidTD = c.getArg2();

                commandItems.add(commandId);

                int result = 0;
                // A fresh operation is requested for each command; when the factory returns null
                // the result stays 0 and the change notifier still receives it.
                FolderManageOperation folder = mOperationFactory.createFolderManageOperation(commandAlarm, mDomainFactory);

                if (folder == null) {
                    // ...no folder operation available
                    result = 0;
                } else if (type == FolderManageType.CreateFolder
                        && mailboxId == -1) {
                    // "Create root folder" command uses a virtual folder id(-1) as a parent folder.
                    result = folder.createFolder("0", uuidTD);
                } else if (type == FolderManageType.MoveFolder
                        && VirtualMailbox.isVirtualMailbox(mailboxId)) {
                    // This is 'move root folder' command.
                    MailboxEntity mailbox = EasFolderManage.getSourceMailbox(mailboxRepository, uuidTD);
                    result = folder.moveRootFolder(mailbox);
                } else {
                    // CreateFolder: the folder id is a parent folder id.
                    // Other than CreateFolder: the folder id is a target folder id.
                    MailboxEntity mailbox = mailboxRepository.getMailbox(mailboxId);
                    // A missing mailbox skips the change notification for this command, but its id
                    // is already queued for deletion.
                    if (mailbox == null) {
                        if (EasConstants.LOGW) {
                            Log.w(TAG, "processFolderManageItems() - mailboxNotFound id:" + mailboxId);
                        }
                        continue;
                    }

                    if (type == FolderManageType.CreateFolder) {
                        result = folder.createFolder(mailbox.getServerId(), uuidTD);
                    } else if (type == FolderManageType.RenameFolder) {
                        result = folder.renameFolder(mailbox, uuidTD);
                    } else if (type == FolderManageType.DeleteFolder) {
                        result = folder.deleteFolder(mailbox);
                    } else if (type == FolderManageType.MoveFolder) {
                        // This is a 'move folder' command.
                        MailboxEntity source = EasFolderManage.getSourceMailbox(mailboxRepository, uuidTD);
                        // Invoke a move command.
                        result = folder.moveFolder(source, mailbox);
                    }
                }

                // Reports each command's result, id and type. A real-mailbox command whose type
                // matches none of the four branches reports 0. After the loop every collected id
                // is deleted in one call.
                mDomainFactory.getAppChangeNotifier().notifyFolderManageChange(result, commandId, type);
            }
            // *Delete all Item
            mEasCommandRepository.deleteItems(commandItems);
        }
    }
}
