/*
 * Defines the set of operations a mail protocol backend must produce, and picks the backend for an
 * account. Callers first obtain a factory through createFactory or createFactoryWithMailbox, which
 * choose the EAS, EWS or Gmail implementation from the account's protocol type. They then call the
 * create methods on it, one per operation they need. Each create method takes the caller's
 * CommandAlarm and DomainFactory, and the mailbox-scoped ones also take a MailboxEntity.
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
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.engine.SyncAdapterFactory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OperationFactory {
    /**
     * Same as createFactoryWithMailbox with a null mailbox, so a protocol type 0 account always
     * gets the EAS factory from this entry point.
     */
    static OperationFactory createFactory(Context context, AccountEntity account) {
        return createFactoryWithMailbox(context, account, null);
    }

    /**
     * Only protocol type 0 consults the mailbox. Type 0 with a mailbox whose isEWSSharedFolder is
     * true gives EWSOperationFactory. Type 0 with a null or ordinary mailbox gives
     * EASOperationFactory. Type 2 gives EWSOperationFactory whatever the mailbox, and type 3 gives
     * GmailOperationFactory. A null account fails at the first getProtocolType call.
     */
    static OperationFactory createFactoryWithMailbox(Context context, AccountEntity account, MailboxEntity mailbox) {
        // protocol types: 0 = EAS, 2 = EWS, 3 = Gmail
        if (account.getProtocolType() == 0) {
            // The null check must come first because createFactory passes null here; swapping the
            // operands would call isEWSSharedFolder on null.
            if (mailbox != null && mailbox.isEWSSharedFolder()) {
                return new EWSOperationFactory(context, account);
            }

            return new EASOperationFactory(context, account);
        } else if (account.getProtocolType() == 2) {
            return new EWSOperationFactory(context, account);
        } else if (account.getProtocolType() == 3) {
            return new GmailOperationFactory(context, account);
        }
        // Any other protocol type, for example 1, reaches this line and throws the value from
        // NPDebug.shouldNotBeHere instead of returning a factory.
        throw NPDebug.shouldNotBeHere();
    }

    FreeBusyOperation createFreeBusy(CommandAlarm commandAlarm, DomainFactory factory);
    PIMMoveOperation createPIMMove(CommandAlarm commandAlarm, DomainFactory factory);
    MessageMoveOperation createMessageMove(CommandAlarm commandAlarm, DomainFactory factory);
    /**
     * Unlike the other creators, this one takes the mailbox first, ahead of the alarm.
     */
    SendMessageOperation createSendMessage(MailboxEntity mailbox, CommandAlarm commandAlarm, SendMailDelegate.DelaySender delaySender, DomainFactory factory);
    MeetingResponseOperation createMeetingResponder(CommandAlarm commandAlarm, DomainFactory factory);
    SearchMessageOperation createSearchMessage(CommandAlarm commandAlarm, DomainFactory factory);
    SearchMessageOperation createOnlineSearchEvent(CommandAlarm commandAlarm, DomainFactory factory);
    MessageItemOperation createMessageItemOperation(CommandAlarm commandAlarm, DomainFactory factory);
    MessageBodyFetchOperation createBodyFetchOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory);
    MessageFetchOperation createMessageFetchOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory);
    MessageHeaderFetchOperation createMessageHeaderFetch(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory);
    MessageFetchItemOperation createFetchItemOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, boolean fullFetch, boolean requestFetchMimeFormat, DomainFactory factory, SyncAdapterFactory adapterFactory);
    MessageMimeCalendarOperation createMimeCalendarOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, SyncAdapterFactory adapterFactory, DomainFactory factory);
    MessageFetchSMIMEOperation createSMIMEOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, SyncAdapterFactory adapterFactory, DomainFactory factory);
    /**
     * Returns the ActiveSync EasSettings type, even though every backend implements this
     * interface.
     */
    EasSettings createDevicePassword(CommandAlarm commandAlarm, DomainFactory factory);
    SettingOperation createUserInformation(CommandAlarm commandAlarm, DomainFactory factory);
    EasSettings createDeviceInformation(CommandAlarm commandAlarm, DomainFactory factory);
    SettingOperation createOOFSettings(CommandAlarm commandAlarm, DomainFactory factory);
    ValidateOperation createValidate(CommandAlarm commandAlarm, DomainFactory factory);
    SearchDirectoryOperation createGALSearch(CommandAlarm commandAlarm, DomainFactory factory, String savePhotoUri);
    FolderManageOperation createFolderManageOperation(CommandAlarm commandAlarm, DomainFactory factory);
    MessageTotalEstimateSizeOperation createMessageTotalEstimateSizeOperation(CommandAlarm commandAlarm, DomainFactory factory);
    @Nullable FetchStatusOperation createFetchStatusOperation(@NotNull CommandAlarm commandAlarm, @NotNull DomainFactory domainFactory);
}
