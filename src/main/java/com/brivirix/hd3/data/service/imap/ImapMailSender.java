/*
 * Sends the pending outbox messages of one account. A message can be sent alone, or the whole
 * outbox can be scanned, and each sent message is then filed in the sent folder or deleted. The
 * static sendMail finds the outbox and runs a full scan under a class-wide lock. sendMail(long,
 * boolean) handles one message and maps internal status codes to small return codes, while
 * internalPerformSync loops over pending messages and throws MessagingException on certain final
 * statuses. Both paths skip messages whose attachments or body are not yet downloaded, hand
 * future-dated ones to DelaySender so one alarm can be set afterwards, and call the private
 * sendMail(long) for the actual send and the bookkeeping after it. scheduleSendMail instead passes
 * the message to ImapScheduleSender.
 */
package com.brivirix.hd3.data.service.imap;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.google.common.collect.Lists;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.imap.Sender;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.AttachmentEntity;
import com.brivirix.hd3.domain.entity.BodyEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.MessageEntity;
import com.brivirix.hd3.domain.exception.MessagingException;
import com.brivirix.hd3.domain.manager.AnalyticsManager;
import com.brivirix.hd3.domain.manager.AppAlarmManager;
import com.brivirix.hd3.domain.manager.AppNotificationManager;
import com.brivirix.hd3.domain.manager.FileManager;
import com.brivirix.hd3.domain.manager.NetworkManager;
import com.brivirix.hd3.domain.manager.SyncServiceManager;
import com.brivirix.hd3.domain.model.SendMailResultCollector;
import com.brivirix.hd3.domain.model.ServerType;
import com.brivirix.hd3.domain.model.analytics.AnalyticsAction;
import com.brivirix.hd3.domain.platform.Store;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.AttachmentRepository;
import com.brivirix.hd3.domain.repository.EasCommandRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.repository.MessageRepository;
import com.brivirix.hd3.domain.utils.InlineUtilities;
import com.brivirix.hd3.domain.utils.mime.mail.Address;
import com.brivirix.hd3.domain.utils.mime.mail.AuthenticationFailedException;
import com.brivirix.nfm.Time;
import com.rework.foundation.model.schedulesend.ScheduledEmail;
import com.rework.foundation.model.schedulesend.ScheduledEmailResult;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ImapMailSender {
    private final static String TAG = "ImapMailSender";

    /**
     * Used only by sendMail(long, boolean) with requestSync, to ask for a follow-up sync of the
     * outbox or the sent folder.
     */
    @Nullable private final SyncServiceManager mSyncServiceManager;




    @NotNull private final AppNotificationManager mNotificationManager;
    @NotNull private final NetworkManager mNetworkManager;
    @NotNull private final AccountRepository mAccountRepository;
    @NotNull private final MessageRepository mMessageRepository;
    @NotNull private final AttachmentRepository mAttachmentRepository;
    @NotNull private final MailboxRepository mMailboxRepository;
    @NotNull private final EasCommandRepository mEasCommandRepository;
    @NotNull private final AccountEntity mAccount;
    @NotNull private final Context mContext;
    /**
     * Looked up once in the constructor as mailbox type 5; when it is null, sent messages are
     * deleted instead of being moved.
     */
    @Nullable private final MailboxEntity mSentFolder;
    @NotNull private final FileManager mFileManager;

    @NotNull private final DomainFactory mDomainFactory;
    private final long mAccountId;
    /**
     * The outbox whose messages internalPerformSync queries and whose id is used to count failed
     * sends.
     */
    @NotNull private MailboxEntity mMailbox;
    /**
     * Shared across calls when passed to the constructor; when null, each call builds its own
     * non-batch DelaySender.
     */
    private DelaySender mDelaySender;

    public static void sendMail(@NotNull final DomainFactory domainFactory, final AccountEntity account) throws MessagingException {
        final MailboxRepository mailboxRepository = domainFactory.getMailboxRepository();
        // Type 4 is the mailbox type that sendMail(long, boolean) also checks a message against,
        // so that this scan and single sends work on the same folder.
        final MailboxEntity outbox = mailboxRepository.getMailboxByAccountIdAndType(account.getId(), 4);

        if (outbox == null) {
            LogTimber.tag(TAG).w("Outbox must be exist!!");
            return;
        }

        // Locking on the class object lets only one full scan started here run at a time, even
        // across different accounts.
        synchronized (ImapMailSender.class) {
            final ImapMailSender sender = new ImapMailSender(domainFactory, account, outbox, null);
            // A null delay sender means this run creates a fresh non-batch DelaySender; false
            // means failure notifications are not fired and all pending messages, not only delayed
            // ones, are queried.
            sender.performSync(false);
        }
    }

    /**
     * Collects delayed messages during one pass, so that a single alarm can be set afterwards. It
     * counts messages due within the next 24 hours and keeps the earliest due time, and it
     * separately flags messages due later than that.
     */
    public static class DelaySender {
        private final Context mContext;
        private final AppAlarmManager mAlarmManager;
        private long mMinDelaySendTime;
        private int mDelaySendCount;
        private final boolean mBatch;
        private boolean mHasLongDelayMessage;

        public DelaySender(final Context context, final AppAlarmManager alarmManager, final boolean batch) {
            mContext = context;
            mDelaySendCount = 0;
            mMinDelaySendTime = Long.MAX_VALUE;
            mHasLongDelayMessage = false;
            mAlarmManager = alarmManager;
            mBatch = batch;
        }

        /**
         * Returns true when the message must wait. A delay time of zero or less, or one already
         * past, returns false so the message is sent now. Example: with now = 1,000,000 ms and a
         * delay time of 2,000,000 ms, the message is inside the 86,400,000 ms window, so the count
         * becomes 1 and the minimum becomes 2,000,000.
         */
        public boolean addDelaySendIfNeed(MessageEntity message) {
            if (message.getDelaySendTime() <= 0) {
                return false;
            }

            final long curTime = System.currentTimeMillis();
            if (message.getDelaySendTime() < curTime) {
                return false;
            } else {
                // 24*60*60*1000 is 86,400,000, which fits in an int before it is added to the long
                // current time.
                final long maxDelayTime = curTime + (24 * 60 * 60 * 1000);
                // Messages beyond the window still return true, so they are not sent, but they are
                // not counted and do not lower the minimum due time.
                if (message.getDelaySendTime() > maxDelayTime) {
                    // out of max delay send time.
                    mHasLongDelayMessage = true;
                    return true;
                }
            }

            mDelaySendCount ++;
            mMinDelaySendTime = Math.min(mMinDelaySendTime, message.getDelaySendTime());

            return true;
        }

        /**
         * Near-term messages take priority, and the alarm is set at the earliest due time. If only
         * far-future messages were seen, the alarm fires one day from now, so they are checked
         * again as the window moves forward.
         */
        public void registerAlarmDelaySendIfNeed(AccountEntity account) {
            if (mDelaySendCount > 0 && mMinDelaySendTime > 0) {
                // add schedule alarm intent
                scheduleAlarm(account, mMinDelaySendTime);
                return;
            }

            if (mHasLongDelayMessage) {
                scheduleAlarm(account, System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS);
            }
        }

        /**
         * A batch sender never schedules here; its owner must call registerAlarmDelaySendIfNeed
         * directly, as internalPerformSync does.
         */
        public void registerSingleAlarmDelaySendIfNeed(AccountEntity account) {
            if (mBatch) {
                // fully scanning send pending message.
                return;
            }

            registerAlarmDelaySendIfNeed(account);
        }

        private void scheduleAlarm(AccountEntity account, long triggertime) {
            mAlarmManager.delaySendAlarm(account, triggertime);
        }
    }

    public ImapMailSender(final DomainFactory factory, final AccountEntity account, final MailboxEntity mailbox, final DelaySender delaySender) {
        mContext = factory.getContext();
        mMailbox = mailbox;
        mAccount = account;
        mDelaySender = delaySender;
        mAccountId = mAccount.getId();
        mNotificationManager = factory.getNotificationManager();
        mNetworkManager = factory.getNetworkManager();
        mAccountRepository = factory.getAccountRepository();
        mMessageRepository = factory.getMessageRepository();
        mAttachmentRepository = factory.getAttachmentRepository();
        mMailboxRepository = factory.getMailboxRepository();
        mEasCommandRepository = factory.getEasCommandRepository();
        mSyncServiceManager = factory.getSyncServiceManager();
        mFileManager = factory.getFileManager();

        mDomainFactory = factory;
        // Type 5 is the mailbox type that sendMail(long, boolean) also syncs after a successful
        // send.
        mSentFolder = mMailboxRepository.getMailboxByAccountIdAndType(mAccount.getId(), 5);
    }

    /**
     * Returns null when the message is missing; otherwise it returns the result of the server-side
     * schedule call, made with the first From address. Every failure, including an Error, reaches
     * the caller as a MessagingException.
     */
    public ScheduledEmailResult scheduleSendMail(long messageId) throws MessagingException{
        MessageEntity message = mMessageRepository.getMessage(messageId);
        ScheduledEmailResult apiCallResult = null;
        if (message == null) {
            LogTimber.tag(TAG).e("[scheduleSendMail] msg[%d] not found.", messageId);
            return apiCallResult;
        }

        beforeSendMail(messageId, message);
        final Address fromAddress = Address.firstAddress(message.getFrom());
        try {
            String from = fromAddress.getAddress();

            ImapScheduleSender sender = new ImapScheduleSender(mAccount, mDomainFactory);
            apiCallResult = sender.scheduleSendMail(from, message);
            ScheduledEmail scheduledEmail = apiCallResult.getData();
            // Stays empty when the result carries no data; the value is used only in the log line.
            String scheduledTime = "";
            if (scheduledEmail != null) scheduledTime = scheduledEmail.getScheduledTime();
            AnalyticsManager analyticsManager = mDomainFactory.getAnalyticsManager();
            analyticsManager.tracking(AnalyticsAction.ScheduleSend.INSTANCE);

            LogTimber.tag(TAG).e("[scheduleSendMail] has finished. msg[%d] status: %s, error: %s, scheduledTime: %s (UTC)",
                    messageId,
                    apiCallResult.getStatus(),
                    apiCallResult.getError(),
                    scheduledTime);
        } catch (final IOException e) {
            // It may not be thrown from this.
            throw new MessagingException("IOException caught.", e);
        } catch (final MessagingException ce) {
            LogTimber.wtf(ce, "MessagingException caught.\n ");
            // Rethrown unchanged; this catch comes before the Exception catch, so a
            // MessagingException is not wrapped a second time.
            throw ce;
        } catch (final Exception ce) {
            // Catch all exceptions and translate them to our own exception type.
            throw new MessagingException("Exception caught.", ce);
        } catch (final Error e) {
            throw new MessagingException("Error caught.", e);
        }

        return apiCallResult;
    }
    /**
     * Returns 2 when the message is missing, is not in its account's outbox, or has undownloaded
     * parts; 21 when delayed; 16 for the listed failure statuses; 3 for other failures; and 0 on
     * success. With requestSync, a send command is queued before sending and erased only on
     * success, so a failed or delayed message stays queued for retry.
     */
    public int sendMail(long messageId, boolean requestSync) {
        MessageEntity message = mMessageRepository.getMessage(messageId);
        if (message == null) {
            LogTimber.tag(TAG).e("msg[%d] not found.", messageId);
            return 2;
        }

        // The outbox is looked up for the message's own account, not for mAccount.
        long mailboxId = mMailboxRepository.findMailboxOfType(message.getAccountKey(), 4);
        if (mailboxId != message.getMailboxKey()) {
            LogTimber.tag(TAG).e("msg[%d] is not exist on outbox folder. (message.mailboxKey = %d)", messageId, message.getMailboxKey());
            return 2;
        }

        // Starts at 0, so an early return inside the try reaches the finally block as a success.
        int status = 0;

        SendMailResultCollector resultCollector = new SendMailResultCollector(mNotificationManager);

        long commandId = -1;
        DelaySender delaySender = createDelaySender();
        try {
            /** attachment not yet downloaded. pass now - try later it.*/
            if (mAttachmentRepository.hasUnloadedAttachments(message.getId(), TAG)) {
                LogTimber.tag(TAG).d("attachment not yet downloaded. msg[%d]", message.getId());
                return 2;
            }
            boolean isConnected = mNetworkManager.getNetworkConnected();

            /** message not yet downloaded. pass now - try later it.*/
            if (mMessageRepository.hasUnloadedMessage(message)) {
                LogTimber.tag(TAG).v("request fetch - sendMail");

                if (!isConnected) {
                    // status is still 0 here, so the subject is recorded with that value, and the
                    // notification fires at once only when requestSync is set.
                    resultCollector.add(status, message.getSubject());
                    if (requestSync) {
                        resultCollector.fire(mAccountId);
                    }
                }

                LogTimber.tag(TAG).d("message not yet downloaded. msg[%d]", message.getId());
                return 2;
            }
            // The delayed case gets the internal code 65688, which is not a success, so the
            // finally block keeps the queued command and the switch below returns 21.
            if (delaySender.addDelaySendIfNeed(message)) {
                status = 65688;
                if (requestSync) {
                    try {
                        final Time messageTime = new Time();
                        messageTime.set(message.getDelaySendTime());
                        LogTimber.tag(TAG).i("[Delay] single Mail [%d] - It will be sent at :%s ", message.getId(), messageTime.format_with_android_time(" %a, %b %d, %Y %I:%M:%S%P"));
                    } catch (Exception e) {
                        LogTimber.tag(TAG).i("[Delay] single Mail [%d] - It will be sent at : %d", message.getId(), message.getDelaySendTime());
                        e.printStackTrace();
                    }
                    commandId = mEasCommandRepository.enqueueSendMail(message);
                }
            } else {
                /** add to queue */
                if (requestSync) {
                    commandId = mEasCommandRepository.enqueueSendMail(message);
                }

                // The private overload returns 0 on success or an internal error code, and it has
                // already moved or deleted the message by the time it returns 0.
                status = sendMail(message.getId());
                if (!isSuccess(status)) {
                    resultCollector.add(status, message.getSubject());
                }
                LogTimber.tag(TAG, message.getAccountKey()).i("single Mail [%d] send result: %d", message.getId(), status);
            }
        } catch (final IOException e) {
            // Same code that sendMail(long) gives for a type-1 MessagingException, so both count
            // as a network failure.
            status = 65568;
            LogTimber.wtf(e, "IOException caught.\n ");
        } catch (final Exception ce) {
            // Catch all exceptions and prevent the app from crashing
            status = 65620;
            LogTimber.wtf(ce, "Exception caught.\n ");
        } catch (final Error e) {
            status = 65620;
            LogTimber.wtf(e, "Error caught.\n");
        } finally {
            // The finally block also runs after the early returns inside the try; there commandId
            // is still -1 and status is 0, so eraseCommand receives -1.
            if (requestSync) {
                if (isSuccess(status)) {
                    mEasCommandRepository.eraseCommand(commandId);
                } else {
                    if (status == 65688) {
                        LogTimber.tag(TAG).i("[Delay] single Mail [%d] will retry.", message.getId());
                    } else {
                        LogTimber.tag(TAG).i("single Mail [%d] will retry.", message.getId());
                    }
                }

                // Any outbox message that failed and is not delayed triggers an outbox sync so
                // that it is retried.
                long sendFailCount = mMessageRepository.getSendFailAndNotDelayCount(mMailbox.getId());
                if (sendFailCount != 0)  mSyncServiceManager.requestSyncForMailbox(mAccount.getEmailAddress(), mAccount.getProtocolType(), mMailbox.getId());
            }
        }

        if (requestSync) {
            if (resultCollector.isExist()) {
                resultCollector.fire(mAccountId);
            }
        }

        // Only a non-batch DelaySender schedules the alarm here; with a batch one the single send
        // leaves scheduling to the full scan.
        delaySender.registerSingleAlarmDelaySendIfNeed(mAccount);

        if (!isSuccess(status)) {
            // Example: auth failure 65558 is not in the list, so it falls to default and returns
            // 3, while 65616 returns 16.
            switch (status) {
                case 65688:
                    return 21;
                case 65559:
                case 65616:
                case 65617:
                case 65622:
                case 65623:
                case 65690:
                    return 16;
                default:
                    return 3;
            }
        }

        if (requestSync) {
            // After a success the sent folder is synced so the moved copy shows up; sentId of 0 or
            // less skips it.
            long sentId = mMailboxRepository.findMailboxOfType(mAccountId, 5);
            if (sentId > 0) mSyncServiceManager.requestSyncForMailboxes(mAccount.getEmailAddress(), mAccount.getProtocolType(), Lists.newArrayList(sentId));
        }

        return 0;
    }

    private DelaySender createDelaySender() {
        if (mDelaySender != null) {
            return mDelaySender;
        }
        return new DelaySender(mContext, mDomainFactory.getAlarmManager(), false);
    }

    /**
     * The canNotify value becomes inboxSyncAfter, which decides whether failure notifications fire
     * and whether delay times are logged.
     */
    public int performSync(boolean canNotify) throws MessagingException {
        return internalPerformSync(canNotify, false);
    }

    /**
     * Same loop, but the repository query is asked for delayed messages only.
     */
    public int performDelaySync(boolean canNotify) throws MessagingException {
        return internalPerformSync(canNotify, true);
    }

    /**
     * Returns 0 when the query throws. status keeps only the last message's result, and only that
     * value decides the exception at the end. Example: the first message fails with 3, then the
     * second succeeds with 0, so the method returns 0 and does not throw.
     */
    private int internalPerformSync(boolean inboxSyncAfter, boolean filterDelayOnly) throws MessagingException {
        int status = 0;
        List<MessageEntity> messages;

        try {
            messages = mMessageRepository.getMessagesToBeSent(filterDelayOnly, mMailbox.getId());
        } catch (Exception cp) {
            return 0;
        }

        SendMailResultCollector resultCollector = new SendMailResultCollector(mNotificationManager);

        boolean hasSuccess = false;
        DelaySender delaySender = createDelaySender();
        boolean isConnected = mNetworkManager.getNetworkConnected();


        try {
            for (MessageEntity message: messages) {
                /** attachment not yet downloaded. pass now - try later it.*/
                if (mAttachmentRepository.hasUnloadedAttachments(message.getId(), "internalPerformSync")) {
                    LogTimber.tag(TAG).d("attachment not yet downloaded. msg[%d]", message.getId());
                    continue;
                }

                /** message not yet downloaded. pass now - try later it.*/
                if (mMessageRepository.hasUnloadedMessage(message)) {
                    LogTimber.tag(TAG).v("request fetch - sendMail");

                    if (!isConnected) {
                        // status holds the previous message's result here (0 for the first
                        // message), and that value is what the collector records.
                        resultCollector.add(status, message.getSubject());
                    }

                    LogTimber.tag(TAG).d("message not yet downloaded. msg[%d]", message.getId());
                    continue;
                }

                // SMS messages are left in place and never sent by this loop.
                if (message.isSMS()) {
                    continue;
                }

                try {
                    if (delaySender.addDelaySendIfNeed(message)) {
                        // 21 is neither a success nor in the final switch, so if the last message
                        // is delayed the method returns 21 without throwing.
                        status = 21;

                        if (inboxSyncAfter) {
                            try {
                                final Time messageTime = new Time();
                                messageTime.set(message.getDelaySendTime());
                                LogTimber.tag(TAG, message.getAccountKey()).i("Mail [%d] - It will be sent:%s ", message.getId(), messageTime.format_with_android_time(" %a, %b %d, %Y %I:%M:%S%P"));
                            } catch (Exception e) {
                                LogTimber.tag(TAG, message.getAccountKey()).i("Mail [%d] - It will be sent: %d", message.getId(), message.getDelaySendTime());
                                e.printStackTrace();
                            }
                        }
                    } else {
                        status = sendMail(message.getId());

                        LogTimber.tag(TAG, message.getAccountKey()).i("Mail [%d] send result: %d", message.getId(), status);

                        if (!isSuccess(status)) {
                            resultCollector.add(status, message.getSubject());
                        } else {
                            hasSuccess = true;
                        }
                    }

                    // An auth failure (65558) or 65570 stops the whole loop: the
                    // MessagingException is caught below and rethrown, so the remaining messages
                    // are skipped. Network code 65568 becomes 3, and the loop goes on.
                    if (status == 65558 ||
                            status == 65570) {
                        throw new MessagingException(5);
                    } else if (status == 65568) {
                        LogTimber.tag(TAG, message.getAccountKey()).i("Network Error occurred");
                        status = 3;
                    }
                } catch (final IOException e) {
                    LogTimber.wtf(e, "IOException caught.\n ");
                    status = 3;
                } catch (final MessagingException e) {
                    LogTimber.wtf(e, "MessagingException caught.\n ", e);
                    throw e;
                } catch (final Exception ce) {
                    LogTimber.wtf(ce, "Exception caught.\n ", ce);
                    status = 5;
                } catch (final Error e) {
                    LogTimber.wtf(e, "Error caught.\n", e);
                    status = 5;
                }
            }
        } finally {
            if (inboxSyncAfter) {
                if (resultCollector.isExist()) {
                    resultCollector.fire(mAccountId);
                }
            }

            // The old failure notification is cleared only when some message was sent, no failure
            // was collected, and notifications are not being fired.
            if (hasSuccess && !inboxSyncAfter) {
                // should clear notification
                if (!resultCollector.isExist()) {
                    resultCollector.clearNotification(mAccount);
                }
            }

            // Unlike the single-send path, this schedules the alarm whether or not the DelaySender
            // is batch.
            delaySender.registerAlarmDelaySendIfNeed(mAccount);
        }

        // Only 3, 4 and 5 are turned into exceptions; other codes, such as 21 or 65620 from
        // sendMail(long), are returned as they are.
        if (!isSuccess(status)) {
            switch (status) {
                case 3:
                    throw new MessagingException(1);
                case 4:
                    throw new MessagingException(5);
                case 5:
                    throw new MessagingException(107);
            }
        }

        return status;
    }

    private boolean isSuccess(int status) {
        // 65685 is counted as a success alongside 0, both here and for erasing queued commands.
        return status == 0 || status == 65685;
    }

    /**
     * Sends one message of the outbox, then moves it to the sent folder or deletes it.
     */
    private int sendMail(long messageId) throws IOException {
        // Returns 65552 when the message is gone. The Sender is picked by the message's send-as
        // id. A send-as sender always moves to sent. Otherwise the copy depends on the server:
        // Gmail or Outlook with OAuth sending does not move, other servers follow the account
        // setting, and in both cases the store must also require a copy to the sent folder.
        final MessageEntity unsentMessage = mMessageRepository.getMessage(messageId);
        if (unsentMessage == null) {
            // Not found in the Account's Outbox. Moving on.
            return 65552;
        }

        beforeSendMail(messageId, unsentMessage);

        boolean moveToSent = false;
        try {
            long senderId = unsentMessage.getSendMailAsId();
            Sender sender = Sender.getInstance(mContext, mDomainFactory, mAccount, senderId);
            Store store = mDomainFactory.getOrCreateStore(mAccount);
            boolean move = true;

            if (ServerType.isGmailServer(mAccount.getServerType()) || ServerType.isOutlookServer(mAccount.getServerType())) {
                HostAuthEntity hostAuthSend = mAccountRepository.getOrCreateHostAuthSend(mAccount);
                if (hostAuthSend.isOAuthType()) {
                    move = false;
                }
            } else {
                move = mAccount.supportSaveInSent();
            }
            // Computed before the send; if sendMessage throws, the value is not used. Example: a
            // Gmail account with OAuth gets move = false, so moveToSent is true only for a send-as
            // sender.
            moveToSent = sender.isSendMailAs() || (move && (store != null && store.requireCopyMessageToSentFolder()));
            sender.sendMessage(unsentMessage.getId());
        } catch (MessagingException me) {
            LogTimber.wtf(me, "Mail send failed by exception. " + messageId);
            int type = me.getExceptionType();
            int statsError = -1;

            // just login failure
            if (((Object) me) instanceof AuthenticationFailedException) {
                updateSendFlagError(messageId, 1, 65558);
                return 65558;
            }

            String errorMessage = me.getMessage();
            if (errorMessage != null) {
                errorMessage = errorMessage.toLowerCase();
                if (errorMessage.contains("authentication required")) {
                    return 65558;
                }
            }

            // Type 1 maps to network 65568, type 5 to auth 65558, type 107 to 2, and type 109 or
            // anything else to 65620.
            switch (type) {
                case 1:
                    statsError = 65568;
                    break;
                case 5:
                    statsError = 65558;
                    break;
                case 107:
                    statsError = 2;
                    break;
                case 109:
                    Object data = me.getExceptionData();
                    if (data != null) {
                        // For type 109 the exception data is cast to Integer and stored as the
                        // S/MIME failure code.
                        sendFailedSMIME( messageId, (Integer)me.getExceptionData());
                    }
                    statsError = 65620;
                    break;
                default:
                    statsError = 65620;
                    break;
            }

            updateSendFlagError(messageId, 1, statsError);

            return statsError;
        }

        // The message is moved first, and then its attachments are relocated from the cache used
        // for sending into attachment storage.
        if (moveToSent && mSentFolder != null) {
            mMessageRepository.moveToSentAfterSendMail(mAccount, mSentFolder, unsentMessage);

            /**
             * move cached file -> real attachment storage.
             * because, this file from other storage for sending mailer.
             */

            AttachmentEntity[] attachments = mAttachmentRepository.getAttachmentWithMessageId(unsentMessage.getId());
            if (attachments != null && attachments.length > 0) {
                ContentValues cv = new ContentValues();
                BodyEntity fullBody = mMessageRepository.getMessageFullBodyByMessageId(unsentMessage.getId());
                String htmlBody = null;
                String htmlReply = null;
                if (fullBody != null) {
                    htmlBody = fullBody.getHtmlContent();
                    htmlReply = fullBody.getHtmlReply();
                }

                // Passed as false for every attachment moved here.
                boolean secureFile = false;
                for (AttachmentEntity ea: attachments) {

                    String cachedUrl = ea.getCachedFileUri();

                    Uri uri = null;
                    if (!TextUtils.isEmpty(cachedUrl)) {
                        Uri downloadUri = Uri.parse(cachedUrl);
                        InputStream in = null;
                        // The stream is opened only to confirm that the cached file exists; it is
                        // closed at once, and on FileNotFoundException the content URI is used
                        // instead.
                        try {
                            in = mFileManager.openInputStream(downloadUri);
                            uri = downloadUri;
                        } catch (FileNotFoundException e) {
                            LogTimber.tag(TAG).wtf(e, "failed to load cached file, falling back to [" + ea.getContentUri() + "]\n");
                        } finally {
                            IOUtils.closeQuietly(in);
                        }
                    }

                    if (uri == null) {
                        uri = Uri.parse(ea.getContentUri());
                    }

                    String contentUri = mAttachmentRepository.moveToInternal(uri, ea.getMimeType(), mAccount, ea, secureFile);
                    // A null result is stored as an empty string, and the inline image references
                    // are rewritten to that empty value.
                    if (contentUri == null) contentUri = "";
                    mAttachmentRepository.updateAttachment(contentUri, "", 3, ea.getId());

                    // The same old-to-new URI rewrite is applied to both the body HTML and the
                    // reply HTML, one attachment at a time.
                    htmlBody = replaceInlineHtml(htmlBody, uri, contentUri);
                    htmlReply = replaceInlineHtml(htmlReply, uri, contentUri);
                }

                // The body is written back only when at least one of the two HTML parts is
                // non-empty.
                if (!TextUtils.isEmpty(htmlBody) || !TextUtils.isEmpty(htmlReply)) {
                    mMessageRepository.updateBody(unsentMessage.getId(), htmlBody, htmlReply, "");
                }

            }

            mMessageRepository.updateSenderName(mAccount, unsentMessage);

            // delete cached files.
            mAttachmentRepository.deleteAllCachedAttachmentFiles(mAccount.getId(), messageId);

            return 0;
        }

        // delete cached files.
        mAttachmentRepository.deleteAllCachedAttachmentFiles(mAccount.getId(), messageId);

        mAttachmentRepository.deleteAllAttachmentFilesWithSendMail(mAccount.getId(), messageId);

        int deleteCount = mMessageRepository.deleteMessageAfterSendMail(mAccount, unsentMessage);
        LogTimber.tag(TAG, unsentMessage.getAccountKey()).i("Deleting message [%d]... result count: %d", messageId, deleteCount);

        return 0;
    }

    /**
     * Only logs the message's state; bits 1 and 2 of the flags are reply and forward, and bits 1
     * and 2 of the tracking flags are delivery and read.
     */
    private void beforeSendMail(long messageId, MessageEntity unsentMessage) {
        int flag = unsentMessage.getFlags();
        int flag3 = unsentMessage.getFlagsTracking();
        int sensitivity = unsentMessage.getSensitivity();

        boolean replyFlag = (flag & 1) != 0 ;
        boolean forwardFlag = (flag & 2) != 0 ;

        boolean readTrcacking = (flag3 & 2) != 0;
        boolean deliveryTracking = (flag3 & 1) != 0;

        LogTimber.tag(TAG, unsentMessage.getAccountKey()).i("Prepare message [%d, %d] sending: RE[%b], FW[%b], ,Tracking[%b,%b], Sensitivity[%d] errorFlag[%d, %d]",
                unsentMessage.getAccountKey(), messageId,
                replyFlag, forwardFlag,
                deliveryTracking, readTrcacking,
                sensitivity,
                unsentMessage.getFlagError(), unsentMessage.getFlagErrorDetail());
    }

    /**
     * Returns html unchanged when it is null or empty. The pattern needs leading whitespace, a
     * case-insensitive src=" and the old resource URI quoted literally by \Q and \E. Each match,
     * with its whitespace, becomes one space plus src= and the new resource URI. Example: SRC="A"
     * with a preceding space, where A is the old resource form, becomes src="B" with a single
     * space.
     */
    private String replaceInlineHtml(String html, Uri oldImageUri,
                                     String newImageUri) {
        if (!TextUtils.isEmpty(html)) {
            String oldEmbeddedUri = "\\s+(?i)src=\"\\Q" + InlineUtilities.convertUriToResourceUri(oldImageUri.toString()) + "\\E\"";
            String newEmbeddedUri = " src=\"" + InlineUtilities.convertUriToResourceUri(newImageUri) + "\"";
            html = html.replaceAll(oldEmbeddedUri, newEmbeddedUri);
        }
        return html;
    }

    /**
     * Logs the code and stores it on the message through the repository.
     */
    private void sendFailedSMIME(long msgId, int smimeCode) {
        LogTimber.tag(TAG).w("update a secure mail delivery failure status: [%d] %d", msgId, smimeCode);
        mMessageRepository.updateSendFailedSMIME(msgId, smimeCode);
    }
    /**
     * Logs only when flagError is 1, which every call in this class passes; the repository update
     * happens either way.
     */
    private void updateSendFlagError(long messageId, int flagError, int flagDetailErrro) {
        if (flagError == 1) {
            LogTimber.tag(TAG).w("update a mail delivery failure status: [%d] %d, %d", messageId, flagError, flagDetailErrro);
        }
        mMessageRepository.updateSendFlagError(messageId, flagError, flagDetailErrro);
    }
}
