/*
 * Builds Gmail operation handlers for one account. OperationFactory.createFactoryWithMailbox
 * chooses this factory when the account's protocol type is 3. Each create method that returns an
 * object builds a new one on every call from the stored context and account, plus the caller's
 * alarm and domain factory. Where the operation is mailbox-scoped, the handler also gets the
 * mailbox. Several create methods return null, so a caller going through OperationFactory must
 * check the result before using it for a Gmail account.
 */
package com.brivirix.hd3.data.service.factory;

import android.content.Context;

import com.brivirix.hd3.api.activesync.ops.EasSettings;
import com.brivirix.hd3.api.base.ops.FetchStatusOperation;
import com.brivirix.hd3.api.base.ops.FolderManageOperation;
import com.brivirix.hd3.api.base.ops.FreeBusyOperation;
import com.brivirix.hd3.api.base.ops.MeetingResponseOperation;
import com.brivirix.hd3.api.base.ops.MessageBodyFetchOperation;
import com.brivirix.hd3.api.base.ops.MessageFetchItemOperation;
import com.brivirix.hd3.api.base.ops.MessageFetchOperation;
import com.brivirix.hd3.api.base.ops.MessageFetchSMIMEOperation;
import com.brivirix.hd3.api.base.ops.MessageHeaderFetchOperation;
import com.brivirix.hd3.api.base.ops.MessageItemOperation;
import com.brivirix.hd3.api.base.ops.MessageMimeCalendarOperation;
import com.brivirix.hd3.api.base.ops.MessageMoveOperation;
import com.brivirix.hd3.api.base.ops.MessageTotalEstimateSizeOperation;
import com.brivirix.hd3.api.base.ops.PIMMoveOperation;
import com.brivirix.hd3.api.base.ops.SearchDirectoryOperation;
import com.brivirix.hd3.api.base.ops.SearchMessageOperation;
import com.brivirix.hd3.api.base.ops.SendMessageOperation;
import com.brivirix.hd3.api.base.ops.SettingOperation;
import com.brivirix.hd3.api.base.ops.ValidateOperation;
import com.brivirix.hd3.api.base.ops.delegate.SendMailDelegate;
import com.brivirix.hd3.api.gsuite.handler.GmailFetchStatusOperation;
import com.brivirix.hd3.api.gsuite.handler.GmailFolderManageHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailFreeBusyHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailJobMessageTotalEstimateSizeHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailMeetingResponder;
import com.brivirix.hd3.api.gsuite.handler.GmailMessageBodyFetchHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailMessageFetchHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailMessageItemHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailMovePIMHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailSMIMEFetchHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailSearchDirectoryHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailSearchMessageHandler;
import com.brivirix.hd3.api.gsuite.handler.GmailSettingOperation;
import com.brivirix.hd3.api.gsuite.handler.GmailValidateHandler;
import com.brivirix.hd3.api.gsuite.ops.GmailMailSender;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.engine.SyncAdapterFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Package-private, and tied to one account for its lifetime because both fields are final.
 */
class GmailOperationFactory implements OperationFactory {
    /**
     * Context passed to every handler that takes one; the validator built in createValidate does
     * not receive it.
     */
    private final Context context;
    private final AccountEntity account;

    /**
     * Stores the context before the account. The order has no effect, since neither assignment
     * reads the other field.
     */
    public GmailOperationFactory(Context context, AccountEntity account) {
        this.context = context;
        this.account = account;
    }

    @Override
    public FreeBusyOperation createFreeBusy(CommandAlarm commandAlarm, DomainFactory factory) {
        // A fresh handler per call, built from the stored context and account plus the caller's
        // alarm and domain factory. The other non-null create methods follow this pattern.
        return new GmailFreeBusyHandler(context, account, commandAlarm, factory);
    }

    @Override
    public PIMMoveOperation createPIMMove(CommandAlarm commandAlarm, DomainFactory factory) {
        return new GmailMovePIMHandler(context, account, commandAlarm, factory);
    }

    @Override
    public MessageMoveOperation createMessageMove(CommandAlarm commandAlarm, DomainFactory factory) {
        // Returns null for Gmail accounts, so a caller asking for a message move must check the
        // result before using it.
        return null;
    }

    @Override
    public SendMessageOperation createSendMessage(MailboxEntity mailbox, CommandAlarm commandAlarm, SendMailDelegate.DelaySender delaySender, DomainFactory factory) {
        // Passes the mailbox and delaySender to GmailMailSender in the order account, mailbox,
        // alarm, delaySender, factory, which matches the EWS sender's argument order.
        return new GmailMailSender(context, account, mailbox, commandAlarm, delaySender, factory);
    }

    @Override
    public MeetingResponseOperation createMeetingResponder(CommandAlarm commandAlarm, DomainFactory factory) {
        return new GmailMeetingResponder(context, account, commandAlarm, factory);
    }

    @Override
    public SearchMessageOperation createSearchMessage(CommandAlarm commandAlarm, DomainFactory factory) {
        return new GmailSearchMessageHandler(context, account, commandAlarm, factory);
    }

    @Override
    public SearchMessageOperation createOnlineSearchEvent(CommandAlarm commandAlarm, DomainFactory factory) {
        return null;
    }

    @Override
    public MessageItemOperation createMessageItemOperation(CommandAlarm commandAlarm, DomainFactory factory) {
        return new GmailMessageItemHandler(context, account, commandAlarm, factory);
    }

    @Override
    public MessageBodyFetchOperation createBodyFetchOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory) {
        return new GmailMessageBodyFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public MessageFetchOperation createMessageFetchOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory) {
        // Mailbox-scoped handlers take the mailbox right after the account, so each fetch works on
        // the mailbox the caller names.
        return new GmailMessageFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public MessageHeaderFetchOperation createMessageHeaderFetch(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory) {
        return null;
    }

    @Override
    public MessageFetchItemOperation createFetchItemOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, boolean fullFetch, boolean requestFetchMimeFormat, DomainFactory factory, SyncAdapterFactory adapterFactory) {
        return null;
    }

    @Override
    public MessageMimeCalendarOperation createMimeCalendarOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, SyncAdapterFactory adapterFactory, DomainFactory factory) {
        return null;
    }

    @Override
    public MessageFetchSMIMEOperation createSMIMEOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, SyncAdapterFactory adapterFactory, DomainFactory factory) {
        // Built like the body fetch handler, with the mailbox placed after the account and before
        // the alarm.
        return new GmailSMIMEFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public EasSettings createDevicePassword(CommandAlarm commandAlarm, DomainFactory factory) {
        return null;
    }

    @Override
    public SettingOperation createUserInformation(CommandAlarm commandAlarm, DomainFactory factory) {
        // createUserInformation and createOOFSettings both return a GmailSettingOperation with
        // identical arguments. Which settings it handles is decided by how the caller drives it,
        // not by this factory.
        return new GmailSettingOperation(context, account, commandAlarm, factory);
    }

    @Override
    public EasSettings createDeviceInformation(CommandAlarm commandAlarm, DomainFactory factory) {
        return null;
    }

    @Override
    public SettingOperation createOOFSettings(CommandAlarm commandAlarm, DomainFactory factory) {
        return new GmailSettingOperation(context, account, commandAlarm, factory);
    }

    @Override
    public ValidateOperation createValidate(CommandAlarm syncEngineService, DomainFactory factory) {
        // Built with no arguments, so the validator it returns is independent of this factory's
        // context and account, and of the caller's alarm and domain factory.
        return new GmailValidateHandler();
    }

    @Override
    public SearchDirectoryOperation createGALSearch(CommandAlarm commandAlarm, DomainFactory factory, String savePhotoUri) {
        return new GmailSearchDirectoryHandler(context, account, commandAlarm, factory);
    }

    @Override
    public FolderManageOperation createFolderManageOperation(CommandAlarm commandAlarm, DomainFactory factory) {
        return new GmailFolderManageHandler(context, account, commandAlarm, factory);
    }

    @Override
    public MessageTotalEstimateSizeOperation createMessageTotalEstimateSizeOperation(CommandAlarm commandAlarm, DomainFactory factory) {
        // Gmail supplies a total-size estimate handler built from the usual four values, whereas
        // the EWS factory returns null for the same request.
        return new GmailJobMessageTotalEstimateSizeHandler(context, account, commandAlarm, factory);
    }

    @Override
    public FetchStatusOperation createFetchStatusOperation(@NotNull CommandAlarm commandAlarm, @NotNull DomainFactory domainFactory) {
        // Always non-null here, even though OperationFactory marks this result @Nullable. The
        // domain factory goes in as the last argument, the same position other handlers use.
        return new GmailFetchStatusOperation(context, account,commandAlarm,domainFactory);

    }
}
