/*
 * Builds Exchange Web Services operation handlers for one account.
 * OperationFactory.createFactoryWithMailbox returns this factory for protocol type 2 accounts, and
 * for type 0 accounts whose mailbox is an EWS shared folder. Callers then ask it for one operation
 * at a time. Each create method that returns a handler builds a fresh one from the stored context
 * and account, plus the alarm and domain factory the caller passes in. The only state shared
 * between handlers from one factory is therefore those two references.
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
import com.brivirix.hd3.api.ews.handler.EWSBodyFetchHandler;
import com.brivirix.hd3.api.ews.handler.EWSFolderManageOperation;
import com.brivirix.hd3.api.ews.handler.EWSFreeBusyHandler;
import com.brivirix.hd3.api.ews.handler.EWSMessageFetchHandler;
import com.brivirix.hd3.api.ews.handler.EWSMessageHeaderFetchHandler;
import com.brivirix.hd3.api.ews.handler.EWSMessageItemHandler;
import com.brivirix.hd3.api.ews.handler.EWSMimeCalendarFetchHandler;
import com.brivirix.hd3.api.ews.handler.EWSMovePIMHandler;
import com.brivirix.hd3.api.ews.handler.EWSOnlineSearchHandler;
import com.brivirix.hd3.api.ews.handler.EWSSMIMEFetchHandler;
import com.brivirix.hd3.api.ews.handler.EWSSearchDirectoryOperation;
import com.brivirix.hd3.api.ews.handler.EWSSettingOperation;
import com.brivirix.hd3.api.ews.ops.EWSMailSender;
import com.brivirix.hd3.api.ews.ops.EWSMeetingResponder;
import com.brivirix.hd3.api.ews.ops.EWSMoveMessage;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.engine.SyncAdapterFactory;

import org.jetbrains.annotations.NotNull;

/**
 * Package-private, so code outside this package reaches it only through the OperationFactory
 * static selectors. Every handler it creates is bound to the single account given at construction.
 */
class EWSOperationFactory implements OperationFactory {
    /**
     * The Android context, handed to every handler this factory creates.
     */
    private final Context context;
    /**
     * Final, so one factory instance serves exactly one account for its whole life. A different
     * account needs a new factory from OperationFactory.createFactory.
     */
    private final AccountEntity account;

    /**
     * Only stores the two references, without checking them. No handler is built until a create
     * method is called.
     */
    public EWSOperationFactory(Context context, AccountEntity account) {
        this.account = account;
        this.context = context;
    }

    /**
     * Returns a new handler on every call rather than a cached one, so two calls give independent
     * operations that share only the context and the account. The other handler-returning create
     * methods here follow the same pattern.
     */
    @Override
    public FreeBusyOperation createFreeBusy(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EWSFreeBusyHandler(context, account, commandAlarm, factory);
    }

    @Override
    public PIMMoveOperation createPIMMove(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EWSMovePIMHandler(context, account, commandAlarm, factory);
    }

    @Override
    public MessageMoveOperation createMessageMove(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EWSMoveMessage(context, account, commandAlarm, factory);
    }

    @Override
    public SendMessageOperation createSendMessage(MailboxEntity mailbox, CommandAlarm commandAlarm, SendMailDelegate.DelaySender delaySender, DomainFactory factory) {
        // The caller's mailbox and delay sender go to EWSMailSender in the order account, mailbox,
        // alarm, delaySender, factory. This differs from this method's own parameter order of
        // mailbox, alarm, delaySender, factory, so keep the two apart when editing.
        return new EWSMailSender(context, account, mailbox, commandAlarm, delaySender, factory);
    }

    @Override
    public MeetingResponseOperation createMeetingResponder(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EWSMeetingResponder(context, account, commandAlarm, factory);
    }

    @Override
    public MessageFetchOperation createMessageFetchOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory) {
        // Mailbox-scoped handlers like this one receive the mailbox between the account and the
        // alarm, so the handler is tied to that one mailbox of the account.
        return new EWSMessageFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public MessageMimeCalendarOperation createMimeCalendarOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, SyncAdapterFactory adapterFactory, DomainFactory factory) {
        return new EWSMimeCalendarFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public MessageFetchSMIMEOperation createSMIMEOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, SyncAdapterFactory adapterFactory, DomainFactory factory) {
        // Built with the mailbox, alarm and domain factory in the same order as the message fetch
        // handler.
        return new EWSSMIMEFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public SearchMessageOperation createSearchMessage(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EWSOnlineSearchHandler(context, account, commandAlarm, factory);
    }

    @Override
    public SearchMessageOperation createOnlineSearchEvent(CommandAlarm commandAlarm, DomainFactory factory) {
        throw NPDebug.notImplmented();
    }

    @Override
    public MessageItemOperation createMessageItemOperation(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EWSMessageItemHandler(context, account, commandAlarm, factory);
    }

    @Override
    public MessageBodyFetchOperation createBodyFetchOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory) {
        return new EWSBodyFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public MessageHeaderFetchOperation createMessageHeaderFetch(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory) {
        return new EWSMessageHeaderFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public EasSettings createDevicePassword(CommandAlarm commandAlarm, DomainFactory factory) {
        throw NPDebug.notImplmented();
    }

    @Override
    public SettingOperation createUserInformation(CommandAlarm commandAlarm, DomainFactory factory) {
        // This method and createOOFSettings both build an EWSSettingOperation with identical
        // arguments, so the factory does not tell the two requests apart. What the operation does
        // depends on how the caller drives the returned object.
        return new EWSSettingOperation(context, account, commandAlarm, factory);
    }

    @Override
    public EasSettings createDeviceInformation(CommandAlarm commandAlarm, DomainFactory factory) {
        throw NPDebug.notImplmented();
    }

    @Override
    public SettingOperation createOOFSettings(CommandAlarm commandAlarm, DomainFactory factory) {
        // Same construction as createUserInformation.
        return new EWSSettingOperation(context, account, commandAlarm, factory);
    }

    @Override
    public ValidateOperation createValidate(CommandAlarm syncEngineService, DomainFactory factory) {
        throw NPDebug.notImplmented();
    }

    @Override
    public SearchDirectoryOperation createGALSearch(CommandAlarm commandAlarm, DomainFactory factory, String savePhotoUri) {
        // savePhotoUri is forwarded unchanged as the handler's last constructor argument, after
        // the usual four values.
        return new EWSSearchDirectoryOperation(context, account, commandAlarm, factory, savePhotoUri);
    }

    @Override
    public FolderManageOperation createFolderManageOperation(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EWSFolderManageOperation(context, account, commandAlarm, factory);
    }

    @Override
    public MessageTotalEstimateSizeOperation createMessageTotalEstimateSizeOperation(CommandAlarm commandAlarm, DomainFactory factory) {
        return null;
    }

    @Override
    public MessageFetchItemOperation createFetchItemOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, boolean fullFetch, boolean requestFetchMimeFormat, DomainFactory factory, SyncAdapterFactory adapterFactory) {
        throw NPDebug.notImplmented();
    }

    @Override
    public FetchStatusOperation createFetchStatusOperation(@NotNull CommandAlarm commandAlarm, @NotNull DomainFactory domainFactory) {
        // Returns null, which the @Nullable declaration on OperationFactory permits. Any caller of
        // createFetchStatusOperation must therefore handle a null result for EWS accounts.
        return null;
    }
}
