/*
 * Implements OperationFactory for ActiveSync accounts, binding the context and account given at
 * construction into each operation it creates. Every create method either builds a new Eas handler
 * or operation from the caller's command alarm and domain factory, adding the mailbox where the
 * work targets one folder, or returns null. The four settings methods build identical EasSettings
 * objects, so the returned object alone does not show which settings request is meant. GAL search,
 * total size estimation and fetch status operations return null, so callers receive no operation
 * for those with this protocol.
 */
package com.brivirix.hd3.data.service.factory;

import android.content.Context;

import com.brivirix.hd3.api.activesync.ops.EasEventSearch;
import com.brivirix.hd3.api.activesync.ops.EasFolderManage;
import com.brivirix.hd3.api.activesync.ops.EasFreeBusy;
import com.brivirix.hd3.api.activesync.ops.EasItemOperations;
import com.brivirix.hd3.api.activesync.ops.EasMailSender;
import com.brivirix.hd3.api.activesync.ops.EasMeetingResponder;
import com.brivirix.hd3.api.activesync.ops.EasMoveMessage;
import com.brivirix.hd3.api.activesync.ops.EasMovePIMItems;
import com.brivirix.hd3.api.activesync.ops.EasSearch;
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
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.engine.SyncAdapterFactory;
import com.brivirix.hd3.engine.eas.handler.EasBodyFetchHandler;
import com.brivirix.hd3.engine.eas.handler.EasFetchHandler;
import com.brivirix.hd3.engine.eas.handler.EasMessageFetchHandler;
import com.brivirix.hd3.engine.eas.handler.EasMessageHeaderFetchHandler;
import com.brivirix.hd3.engine.eas.handler.EasMimeCalendarFetchHandler;
import com.brivirix.hd3.engine.eas.handler.EasSMIMEFetchHandler;
import com.brivirix.hd3.engine.eas.handler.EasValidateHandler;

import org.jetbrains.annotations.NotNull;

class EASOperationFactory implements OperationFactory {
    /**
     * Shared by every operation this factory creates; it is set once and never replaced.
     */
    private final AccountEntity account;
    private final Context context;

    public EASOperationFactory(Context context, AccountEntity account) {
        this.account = account;
        this.context = context;
    }

    @Override
    public FreeBusyOperation createFreeBusy(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasFreeBusy(context, account, commandAlarm, factory);
    }

    @Override
    public PIMMoveOperation createPIMMove(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasMovePIMItems(context, account, commandAlarm, factory);
    }

    @Override
    public MessageMoveOperation createMessageMove(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasMoveMessage(context, account, commandAlarm, factory);
    }

    /**
     * The mailbox for the sent message and the delay sender pass straight through to the sender
     * unchanged.
     */
    @Override
    public SendMessageOperation createSendMessage(MailboxEntity boxForSentMessage, CommandAlarm commandAlarm, SendMailDelegate.DelaySender delaySender, DomainFactory factory) {
        return new EasMailSender(context, account, boxForSentMessage, commandAlarm, delaySender, factory);
    }

    @Override
    public MeetingResponseOperation createMeetingResponder(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasMeetingResponder(context, account, commandAlarm, factory);
    }

    @Override
    public SearchMessageOperation createSearchMessage(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasSearch(context, account, commandAlarm, factory);
    }

    @Override
    public SearchMessageOperation createOnlineSearchEvent(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasEventSearch(context, account, commandAlarm, factory);
    }

    @Override
    public MessageItemOperation createMessageItemOperation(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasItemOperations(context, account, commandAlarm, factory);
    }

    /**
     * Unlike the account-wide operations above, the three fetch handlers here also receive the
     * mailbox the fetch works on.
     */
    @Override
    public MessageBodyFetchOperation createBodyFetchOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory) {
        return new EasBodyFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public MessageFetchOperation createMessageFetchOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory) {
        return new EasMessageFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    @Override
    public MessageHeaderFetchOperation createMessageHeaderFetch(CommandAlarm commandAlarm, MailboxEntity mailbox, DomainFactory factory) {
        return new EasMessageHeaderFetchHandler(context, account, mailbox, commandAlarm, factory);
    }

    /**
     * Built exactly like the user information, device information and OOF settings objects below;
     * no argument here tells them apart.
     */
    @Override
    public EasSettings createDevicePassword(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasSettings(context, account, commandAlarm, factory);
    }

    @Override
    public EasSettings createUserInformation(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasSettings(context, account, commandAlarm, factory);
    }

    @Override
    public EasSettings createDeviceInformation(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasSettings(context, account, commandAlarm, factory);
    }

    /**
     * Declared with the SettingOperation return type, though the object is the same EasSettings
     * the three methods above build.
     */
    @Override
    public SettingOperation createOOFSettings(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasSettings(context, account, commandAlarm, factory);
    }

    @Override
    public ValidateOperation createValidate(CommandAlarm commandAlarm, DomainFactory factory) {
        // Validation receives only the account's receive host auth, not the account itself.
        return new EasValidateHandler(context, account.getHostAuthRecv(), commandAlarm, factory);
    }

    /**
     * Returns null for ActiveSync; the photo directory argument is not used.
     */
    @Override
    public SearchDirectoryOperation createGALSearch(CommandAlarm commandAlarm, DomainFactory factory, String photoTmpDir) {
        return null;
    }

    @Override
    public FolderManageOperation createFolderManageOperation(CommandAlarm commandAlarm, DomainFactory factory) {
        return new EasFolderManage(context, account, commandAlarm, factory);
    }

    /**
     * Returns null, so no total size estimate is available through this factory.
     */
    @Override
    public MessageTotalEstimateSizeOperation createMessageTotalEstimateSizeOperation(CommandAlarm commandAlarm, DomainFactory factory) {
        return null;
    }

    /**
     * The message format depends on the MIME flag; setSeenFlag and syncFactory pass through to the
     * handler unchanged.
     */
    @Override
    public MessageFetchItemOperation createFetchItemOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, boolean setSeenFlag, boolean forceDownloadMimeBody, DomainFactory factory, SyncAdapterFactory syncFactory) {
        int messageFormat;
        // Forcing MIME always gives format 2 whatever the account's setting; otherwise the
        // account's own format applies, so an account set to another format still gets 2 when
        // forceDownloadMimeBody is true.
        if (forceDownloadMimeBody) {
            // MIME message format
            messageFormat = 2;
        } else {
            messageFormat = account.getMessageFormat();
        }

        return new EasFetchHandler(context, account, mailbox, syncFactory, commandAlarm, messageFormat, setSeenFlag, factory);
    }

    /**
     * Like the fetch-item handler, the calendar and S/MIME handlers receive the sync adapter
     * factory as well as the mailbox.
     */
    @Override
    public MessageMimeCalendarOperation createMimeCalendarOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, SyncAdapterFactory syncFactory, DomainFactory factory) {
        return new EasMimeCalendarFetchHandler(context, account, mailbox, syncFactory, commandAlarm, factory);
    }

    @Override
    public MessageFetchSMIMEOperation createSMIMEOperation(CommandAlarm commandAlarm, MailboxEntity mailbox, SyncAdapterFactory syncFactory, DomainFactory factory) {
        return new EasSMIMEFetchHandler(context, account, mailbox, syncFactory, commandAlarm, factory);
    }

    /**
     * Returns null for ActiveSync, so neither of the non-null arguments is used.
     */
    @Override
    public FetchStatusOperation createFetchStatusOperation(@NotNull CommandAlarm commandAlarm, @NotNull DomainFactory mDomainFactory) {
        return null;
    }
}
