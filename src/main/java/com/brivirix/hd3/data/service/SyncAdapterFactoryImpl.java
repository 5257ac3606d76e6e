/*
 * Picks the job sync adapter for one mailbox, based on the mailbox's type number and on which
 * protocol handler the caller passes in. Each protocol method switches on mailbox.getType() using
 * the same type pairs: 67/71 get the tasks adapter, 72/73 notes, 65/70 calendar and 66/80
 * contacts. Protocols differ in which pairs they support and in what happens to unmatched types.
 * Gmail and EWS give an email adapter to any other type below 64 and return null otherwise. EAS
 * lists its email types one by one and returns null for the rest. IMAP throws for anything it does
 * not list. The fetch and initial-sync adapters ignore the type entirely.
 */
package com.brivirix.hd3.data.service;

import com.brivirix.hd3.api.base.job.BaseJobSyncAdapter;
import com.brivirix.hd3.domain.debug.NPDebug;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.manager.FocusedInboxSyncManager;
import com.brivirix.hd3.engine.SyncAdapterFactory;
import com.brivirix.hd3.engine.adapter.AbstractCalendarJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.CalDavCalendarJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.CardDavContactJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.Contacts2JobSyncAdapter;
import com.brivirix.hd3.engine.adapter.EWSContactsJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.EWSEmailJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.EWSNotesJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.EWSTasksJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.EmailJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.FetchJobAdapter;
import com.brivirix.hd3.engine.adapter.GmailCalendarJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.GmailContactJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.GmailEmailJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.GmailNotesJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.GmailTasksJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.InitialSyncJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.NotesJobSyncAdapter;
import com.brivirix.hd3.engine.adapter.TasksJobSyncAdapter;
import com.brivirix.hd3.engine.eas.handler.EasSyncHandler;
import com.brivirix.hd3.engine.ews.handler.EWSSyncHandler;
import com.brivirix.hd3.engine.gmail.GmailSyncHandler;
import com.brivirix.hd3.engine.imap.ImapSyncHandler;

public class SyncAdapterFactoryImpl implements SyncAdapterFactory {

    /**
     * The type is read on every factory call rather than copied at construction, so each call uses
     * whatever getType() returns at that moment.
     */
    private final MailboxEntity mailbox;

    public SyncAdapterFactoryImpl(MailboxEntity mailbox) {
        this.mailbox = mailbox;
    }

    /**
     * Every paired type has a Gmail adapter. A type without a case gets the email adapter only if
     * it is below 64. For example, type 5 yields an email adapter, while type 68 leaves adapter
     * null and null is returned.
     */
    @Override
    public BaseJobSyncAdapter createGmailAdapter(GmailSyncHandler syncHandler) {
        BaseJobSyncAdapter adapter = null;
        switch (mailbox.getType()) {
            case 67:
            case 71: {
                adapter = new GmailTasksJobSyncAdapter(syncHandler);
                break;
            }
            case 72:
            case 73: {
                adapter = new GmailNotesJobSyncAdapter(syncHandler);
                break;
            }
            case 65:
            case 70: {
                // The calendar adapter takes the handler's domain factory plus that factory's
                // calendar repository, in addition to the handler itself.
                adapter = new GmailCalendarJobSyncAdapter(syncHandler.getDomainFactory(), syncHandler, syncHandler.getDomainFactory().getCalendarRepository());
                break;
            }
            case 66:
            case 80: {
                adapter = new GmailContactJobSyncAdapter(syncHandler);
                break;
            }
            default: {
                if (mailbox.getType() < 64) {
                    adapter = new GmailEmailJobSyncAdapter(syncHandler);
                }
            }
        }

        return adapter;
    }

    /**
     * EWS has no calendar case, so types 65 and 70 fall to the default branch; because they are
     * not below 64, they return null.
     */
    @Override
    public BaseJobSyncAdapter createEWSAdapter(EWSSyncHandler syncHandler) {
        BaseJobSyncAdapter adapter = null;
        switch (mailbox.getType()) {
            case 67:
            case 71: {
                adapter = new EWSTasksJobSyncAdapter(syncHandler);
                break;
            }
            case 72:
            case 73: {
                adapter = new EWSNotesJobSyncAdapter(syncHandler);
                break;
            }
            case 66:
            case 80: {
                adapter = new EWSContactsJobSyncAdapter(syncHandler);
                break;
            }
            default: {
                if (mailbox.getType() < 64) {
                    adapter = new EWSEmailJobSyncAdapter(syncHandler);
                }
            }
        }

        return adapter;
    }

    /**
     * Always builds a fetch adapter around the EAS handler, whatever the mailbox type.
     */
    @Override
    public BaseJobSyncAdapter createFetchAdapter(EasSyncHandler syncHandler) {
        return new FetchJobAdapter(syncHandler);
    }

    /**
     * Only the eight listed types below 64 get the email adapter, and there is no default branch.
     * Types such as 2 or 8 therefore return null. The calendar adapter comes from the static
     * AbstractCalendarJobSyncAdapter.createAdapter rather than a constructor.
     */
    @Override
    public BaseJobSyncAdapter createEasAdapter(EasSyncHandler handler, FocusedInboxSyncManager focusedInboxSyncManager) {
        BaseJobSyncAdapter adapter = null;
        switch (mailbox.getType()) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 13: {
                adapter = new EmailJobSyncAdapter(handler, focusedInboxSyncManager);
                break;
            }
            case 67:
            case 71: {
                adapter = new TasksJobSyncAdapter(handler);
                break;
            }
            case 72:
            case 73: {
                adapter = new NotesJobSyncAdapter(handler);
                break;
            }
            case 65:
            case 70: {
                adapter = AbstractCalendarJobSyncAdapter.createAdapter(handler.getDomainFactory(), handler, handler.getDomainFactory().getCalendarRepository());
                break;
            }
            case 66:
            case 80: {
                adapter = new Contacts2JobSyncAdapter(handler);
                break;
            }
        }

        return adapter;
    }

    /**
     * IMAP handles only notes, calendar and contacts types; every other type, email types
     * included, throws what NPDebug.shouldNotBeHere() returns. Because the default branch throws,
     * adapter is definitely assigned at the return without an initializer.
     */
    @Override
    public BaseJobSyncAdapter createImapAdapter(ImapSyncHandler syncHandler) {
        BaseJobSyncAdapter adapter;
        switch (mailbox.getType()) {
            case 72:
            case 73: {
                adapter = new NotesJobSyncAdapter(syncHandler);
                break;
            }
            case 65:
            case 70: {
                adapter = new CalDavCalendarJobSyncAdapter(syncHandler.getDomainFactory(), syncHandler, syncHandler.getDomainFactory().getCalendarRepository());
                break;
            }
            case 66:
            case 80: {
                adapter = new CardDavContactJobSyncAdapter(syncHandler);
                break;
            }
            default: {
                throw NPDebug.shouldNotBeHere();
            }
        }

        return adapter;
    }

    /**
     * Builds the initial-sync adapter from the EAS handler and the caller's tag, with no check of
     * the mailbox type.
     */
    @Override
    public BaseJobSyncAdapter createInitSyncAdapter(EasSyncHandler handler, String tag) {
        return new InitialSyncJobSyncAdapter(handler, tag);
    }
}
