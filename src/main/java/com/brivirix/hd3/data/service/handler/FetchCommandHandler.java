/*
 * Works through one account's queued fetch commands: several kinds of message fetch when
 * mailboxKind is 1, calendar-event fetches when it is 2. Each pass first prunes repeated or
 * invalid commands through a callback keyed by command type and message id. It then loads the
 * remaining commands, brackets each with the base class's beginProcessing and endProcessing, and
 * dispatches by command type to a factory operation or a dedicated handler. An urgent stop,
 * checked for each command, aborts the pass with UrgencyStopException; the public entry point
 * catches it and resumes mail fetching and folder management if commands are still waiting.
 * Send-related fetches gather error notifications and an outbox-sync request, which fire once per
 * pass.
 */
package com.brivirix.hd3.data.service.handler;

import android.content.Context;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.base.exception.Exceptions;
import com.brivirix.hd3.api.base.ops.MessageFetchItemOperation;
import com.brivirix.hd3.api.base.ops.MessageFetchSMIMEOperation;
import com.brivirix.hd3.api.base.ops.MessageMimeCalendarOperation;
import com.brivirix.hd3.data.exception.UrgencyStopException;
import com.brivirix.hd3.data.service.SyncAdapterFactoryImpl;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.EasConstants;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.EasCommandEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.manager.NetworkManager;
import com.brivirix.hd3.domain.model.EasCommandType;
import com.brivirix.hd3.domain.model.SendMailResultCollector;
import com.brivirix.hd3.domain.repository.EasCommandRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.engine.eas.handler.EasEventFetchHandler;
import com.brivirix.hd3.engine.eas.handler.EasShareCalendarFetchHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FetchCommandHandler extends AbstractCommandHandler {

    private static final String TAG = "FetchCommandHandler";

    /**
     * Same repository the base class reads from the factory, kept here for the fetch-specific
     * queries.
     */
    private final EasCommandRepository easCommandRepository;
    private final MailboxRepository mailboxRepository;
    private final MessageRepository messageRepository;
    /**
     * Consulted only for FetchSend, to choose between fetching and recording a send error.
     */
    private final NetworkManager networkManager;

    /**
     * Takes sendMailAction before urgencyAction, the reverse of the superclass constructor, and
     * swaps them back in the super call; keep both orders in mind when adding parameters.
     */
    public FetchCommandHandler(
            Context context,
            AccountEntity account,
            SyncComplete syncComplete,
            SendMailAction sendMailAction,
            UrgencyAction urgencyAction,
            DomainFactory factory) {

        super(context, account, syncComplete, urgencyAction, sendMailAction, factory);
        this.easCommandRepository = factory.getEasCommandRepository();
        this.mailboxRepository = factory.getMailboxRepository();
        this.messageRepository = factory.getMessageRepository();
        this.networkManager = factory.getNetworkManager();
    }

    /**
     * Runs the mail pass, then the event pass. Each returns at once unless mailboxKind matches it,
     * so at most one of them does work. On an urgent stop, if any command types are still waiting,
     * the mail pass and folder management run again. An urgent stop during that retry propagates
     * to the caller, and the event pass is not retried.
     */
    public void processFetchItems(int mailboxKind, final CommandAlarm commandAlarm) throws UrgencyStopException {
        try {
            processFetchItems(mailboxKind, commandAlarm, false);
            processEventFetchItems(mailboxKind, commandAlarm, false);
        } catch (UrgencyStopException e) {
            Set<EasCommandType> waitingCommands = getWaitingCommands();
            if (!waitingCommands.isEmpty()) {
                processFetchItems(mailboxKind, commandAlarm, false);
                processFolderManageItems(mailboxKind,commandAlarm);
            }
        }
    }

    /**
     * Event counterpart of the mail pass: only FetchEvent commands for mailboxKind 2, with each
     * command's arg1 passed to EasEventFetchHandler as the item id.
     */
    private void processEventFetchItems(int mailboxKind, final CommandAlarm commandAlarm, boolean duringSync) throws UrgencyStopException{
        if (mailboxKind != 2)
            return;

        if (EasConstants.LOGD) {
            Log.d(TAG, "processEventFetchItems - invoked: folderKind=" + mailboxKind + ",duringSync=" + duringSync);
        }

        // The pruning callback answers true for a message id of 0 or -1 and for any later command
        // whose type and message id were already seen, and false for the first one. For example,
        // two FetchEvent commands for message 42 give false, then true. The map is local, so the
        // seen set starts empty on every call.
        final HashMap<Integer, HashSet<Long>> duplicateMailboxes = Maps.newHashMap();
        easCommandRepository.removeDuplicateCommandItems(mAccount.getId(), mailboxKind,
                Lists.newArrayList(EasCommandType.FetchEvent), c -> {
                    long messageId = c.getMessageId();
                    if (messageId == 0 || messageId == -1) return true;

                    EasCommandType type = c.getCommand();
                    HashSet<Long> m = duplicateMailboxes.computeIfAbsent(type.ordinal(), k -> Sets.newHashSet());
                    if (m.contains(messageId)) {
                        return true;
                    } else {
                        m.add(messageId);
                        return false;
                    }
                });

        List<EasCommandEntity> commands = easCommandRepository.getCommands(mAccount.getId(), EasCommandType.FetchEvent, mailboxKind);

        if (!commands.isEmpty()) {
            for (EasCommandEntity c : commands) {

                long commandId = c.getId();
                EasCommandType command = c.getCommand();
                long mailboxId = c.getMailboxId();
                long itemId = c.getArg1();

                if (!beginProcessing(commandId)) {
                    continue;
                }

                MailboxEntity mailbox = mailboxRepository.getMailbox(mailboxId);
                // A command whose mailbox is gone is deleted outright instead of going through
                // endProcessing.
                if (mailbox == null) {
                    if (EasConstants.LOGW) {
                        Log.w(TAG, "processEventFetchItems() - mailboxNotFound id:" + mailboxId);
                    }
                    easCommandRepository.deleteById(commandId);
                    continue;
                }
                // Checked after beginProcessing, so the throw leaves this command with the sync
                // mark of 1 it just received.
                if (mUrgencyAction.isUrgencyStop()) {
                    throw new UrgencyStopException();
                }

                // result stays 0 for any type other than FetchEvent, and endProcessing treats 0 as
                // done and deletes the command.
                int result = 0;
                if (command == EasCommandType.FetchEvent) {
                    EasEventFetchHandler fetchHandler = new EasEventFetchHandler(mContext, mAccount, mailbox, commandAlarm, mDomainFactory);
                    result = fetchHandler.performSync(itemId);
                }
                try {
                    // The returned try count is not used here; a vanished row only produces a log
                    // line.
                    endProcessing(commandId, mailboxId, result);
                } catch (Exceptions.TryCountExceededException e) {
                    LogTimber.w("FetchEventItems failed..." + result);
                }
            }
        }
    }

    /**
     * Mail pass for mailboxKind 1 covering seven fetch command types, loaded with duringSync as a
     * filter. FetchSend outcomes feed two pieces of pass-wide state. requestSendMail asks once for
     * an immediate outbox sync, and senderErrorCollector gathers code 65686 with each failing
     * message's subject and fires once.
     */
    private void processFetchItems(int mailboxKind, final CommandAlarm commandAlarm, boolean duringSync) throws UrgencyStopException {

        if (mailboxKind != 1) return; // Fetch allow to mail only..

        if (EasConstants.LOGD) {
            Log.d(TAG, "processFetchItems - invoked: folderKind=" + mailboxKind + ",duringSync=" + duringSync);
        }

        final HashMap<Integer, HashSet<Long>> duplicateMailboxes = Maps.newHashMap();
        List<EasCommandType> fetchCommands = Lists.newArrayList(EasCommandType.FetchItem, EasCommandType.FetchEvent,
                EasCommandType.FetchCalendar, EasCommandType.FetchSMIME, EasCommandType.FetchSend,
                EasCommandType.FetchShareCalendarInvite, EasCommandType.FetchMMIME);
        // Same pruning rule as the event pass, keyed by each type's ordinal. A FetchItem and a
        // FetchSMIME for message 42 both get false, while a second FetchItem for 42 gets true.
        easCommandRepository.removeDuplicateCommandItems(mAccount.getId(), mailboxKind,
                fetchCommands, c -> {
                    long messageId = c.getMessageId();
                    if (messageId == 0 || messageId == -1) return true;

                    EasCommandType type = c.getCommand();
                    HashSet<Long> m = duplicateMailboxes.computeIfAbsent(type.ordinal(), k -> Sets.newHashSet());
                    if (m.contains(messageId)) {
                        return true;
                    } else {
                        m.add(messageId);
                        return false;
                    }
                });
        List<EasCommandEntity> commands = easCommandRepository.getCommands(mAccount.getId(),
                 fetchCommands, mailboxKind, duringSync);

        boolean requestSendMail = false;
        SendMailResultCollector senderErrorCollector = new SendMailResultCollector(mNotificationManager);
        boolean rubusRetry = false;
        int rubusRetryCount = 0;

        if (!commands.isEmpty()) {
            for (EasCommandEntity c : commands) {
                long commandId = c.getId();
                EasCommandType command = c.getCommand();
                long mailboxId = c.getMailboxId();
                long messageId = c.getMessageId();
                String from = c.getArg2();
                String remoteFrom = c.getArg3();
                int tryCount = c.getTryCount();


                if (!beginProcessing(commandId)) {
                    continue;
                }

                // Before aborting, the errors and outbox request gathered from earlier commands in
                // this pass are flushed, because the throw skips the end-of-pass flush below.
                if (mUrgencyAction.isUrgencyStop()) {
                    if (senderErrorCollector.isExist()) {
                        senderErrorCollector.fire(mAccount.getId());
                    }
                    if (requestSendMail) {
                        mSendMailAction.syncOutboxImmediately(mContext, mAmAccount);
                    }
                    throw new UrgencyStopException();
                }

                int result = 0;

                // The command's message id drives the lookup. The mailbox comes from the message's
                // mailbox key; the command's own mailbox id is used only for logging and
                // endProcessing.
                MessageEntity message = messageRepository.getViewMessage(messageId);

                // Commands whose message or mailbox no longer exists are deleted without
                // endProcessing, so no status is notified for them.
                if (message == null) {
                    if (EasConstants.LOGW) {
                        Log.w(TAG, "Message is not exist , messageId :" + messageId);
                    }
                    easCommandRepository.deleteById(commandId);
                    continue;
                }

                MailboxEntity mailbox = mailboxRepository.getMailbox(message.getMailboxKey());
                if (mailbox == null) {
                    if (EasConstants.LOGW) {
                        Log.w(TAG, "processFetchItems() - mailboxNotFound id:" + mailboxId);
                    }
                    easCommandRepository.deleteById(commandId);
                    continue;
                }

                // One adapter factory per command, bound to the message's mailbox and shared by
                // whichever operation is created below.
                SyncAdapterFactoryImpl syncAdapterFactory = new SyncAdapterFactoryImpl(mailbox);

                // Each factory-built operation that comes back null yields result 14, which
                // endProcessing deletes without a mailbox-complete callback.
                if (command == EasCommandType.FetchItem) {
                    MessageFetchItemOperation fetchHandler = mOperationFactory.createFetchItemOperation(commandAlarm,
                            mailbox, false, false, mDomainFactory, syncAdapterFactory);
                    if (fetchHandler != null) {
                        result = fetchHandler.performSync(message);
                    } else {
                        result = 14;
                    }
                } else if (command == EasCommandType.FetchCalendar) {
                    MessageMimeCalendarOperation fetchHandler = mOperationFactory.createMimeCalendarOperation(commandAlarm,
                            mailbox, syncAdapterFactory, mDomainFactory);
                    if (fetchHandler != null) {
                        result = fetchHandler.performSync(message);
                    } else {
                        result = 14;
                    }
                } else if (command == EasCommandType.FetchShareCalendarInvite) {
                    EasShareCalendarFetchHandler fetchHandler = new EasShareCalendarFetchHandler(mContext, mAccount, mailbox, commandAlarm, mDomainFactory);
                    result = fetchHandler.performSync(message);
                } else if (command == EasCommandType.FetchSMIME) {

                    MessageFetchSMIMEOperation fetchHandler = mOperationFactory.createSMIMEOperation(commandAlarm, mailbox,
                            syncAdapterFactory, mDomainFactory);
                    if (fetchHandler != null) {
                        result = fetchHandler.performSync(message);
                    } else {
                        result = 14;
                    }
                } else if (command == EasCommandType.FetchMMIME) {
                    // Full fetch item
                    MessageFetchItemOperation fetchHandler = mOperationFactory.createFetchItemOperation(commandAlarm,
                            mailbox,
                            true,
                            true,
                            mDomainFactory,
                            syncAdapterFactory);
                    if (fetchHandler != null) {
                        result = fetchHandler.performSync(message);
                    } else {
                        result = 14;
                    }
                } else if (command == EasCommandType.FetchSend) {
                    // A message whose flagLoaded is neither 2 nor 7 is not fetched, only flagged
                    // for the outbox sync; otherwise it is fetched when the network is up. After a
                    // fetch, result 0 or 14 requests the outbox sync and any other result records
                    // an error for the subject. With no network an error is recorded and result
                    // stays 0, so endProcessing deletes the command.
                    if (message.getFlagLoaded() != 2 && message.getFlagLoaded() != 7) {
                        requestSendMail = true;
                    } else if (networkManager.getNetworkConnected()) {
                        MessageFetchItemOperation fetchHandler = mOperationFactory.createFetchItemOperation(commandAlarm, mailbox, false,
                                false,
                                mDomainFactory, syncAdapterFactory);
                        if (fetchHandler != null) {
                            result = fetchHandler.performSync(message);
                        } else {
                            result = 14;
                        }

                        if (result != 0 && result != 14) {
                            senderErrorCollector.add(65686, message.getSubject());
                        } else {
                            requestSendMail = true;
                        }
                    } else {
                        senderErrorCollector.add(65686, message.getSubject());
                    }
                }
                try {
                    // A FetchSend command that endProcessing deleted (return -1), or whose row
                    // vanished, still requests the outbox sync.
                    if (endProcessing(commandId, mailboxId, result) == -1) {
                        if(command == EasCommandType.FetchSend){
                            requestSendMail = true;
                        }
                    }
                } catch (Exceptions.TryCountExceededException e) {
                    LogTimber.tag(TAG).e("FetchItems failed..." + result);
                    if(command == EasCommandType.FetchSend){
                        requestSendMail = true;
                    }
                }
            }

            // Errors and the outbox request are flushed once, after all loaded commands are
            // settled, so many FetchSend commands lead to one fire call and one sync request.
            if (senderErrorCollector.isExist()) {
                senderErrorCollector.fire(mAccount.getId());
            }

            if (requestSendMail) {
                mSendMailAction.syncOutboxImmediately(mContext, mAmAccount);
                LogTimber.tag(TAG).v("request send mail with fetch");
            }

            if (rubusRetry) {
                LogTimber.tag(TAG).i("retry fetch");
            }
        }

    }
}
