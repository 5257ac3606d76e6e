/*
 * Turns a compliance refresh into data and sync-state actions. execute asks the ComplianceManager
 * for a refreshed result. It applies that result's guest change set to every other account and its
 * own change set to the given account. Both paths sort contacts, calendar, tasks and notes into
 * enable and disable lists and pass them to complianceWipeData. That method switches sync for
 * those item types, wipes disabled ones and handles the email status. The boolean results are
 * ORed, so execute reports whether either change set led to a change.
 */
package com.brivirix.hd3.data.restriction;

import android.accounts.Account;
import android.content.Context;

import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType;
import com.brivirix.hd3.domain.manager.ComplianceManager;
import com.brivirix.hd3.domain.model.ComplianceResult;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.SyncStateRepository;
import com.brivirix.hd3.domain.repository.WipeDataRepository;
import com.brivirix.hd3.domain.restriction.IComplianceChangeSet;
import com.brivirix.hd3.domain.restriction.NxComplianceChangeSet;

import java.util.ArrayList;
import java.util.List;

public class ComplianceHandler {

    private final Context mContext;
    private final DomainFactory mFactory;

    public ComplianceHandler(Context context, DomainFactory factory) {
        mContext = context;
        mFactory = factory;
    }

    /**
     * @param auth           Auth
     * @param accountId      Account id
     * @param emailAddress   email address
     * @param accountManagerType account manager type
     * @return sync change boolean.
     */
    public boolean execute(HostAuthEntity auth, long accountId, String emailAddress,
                           String accountManagerType) {
        // A null auth returns false before any refresh is requested.
        boolean changedData = false;
        if (auth == null) {
            return changedData;
        }

        // guest 계정일때, primary 계정에 연동된 동기화 설정 값을 확인한다.
        final ComplianceManager manager = mFactory.getComplianceManager();
        // A null result means nothing to apply, and false is returned.
        final ComplianceResult bundle = manager.refresh(accountId, emailAddress, true);

        if (bundle != null) {
            LogTimber.tag("compliance").v("compliance - applying (%s)", emailAddress);

            final IComplianceChangeSet guestSet = bundle.getGuestComplianceChangeSet();
            // The guest set is applied first; its result is then ORed with the primary set's.
            changedData = applyGuestComplianceChangeSet(guestSet, accountId);

            final IComplianceChangeSet changeSet = bundle.getComplianceChangeSet();
            changedData |= applyComplianceChangeSet(changeSet, accountId, emailAddress, accountManagerType);
        } else {
            LogTimber.tag("compliance").v("compliance - no applying");
        }

        return changedData;
    }

    /**
     * Compliance Changed
     *
     */
    public boolean applyGuestComplianceChangeSet(IComplianceChangeSet changeSet, long primaryAccountId) {
        // For guests, only a sync change counts: a set with other changes still returns false
        // here, unlike applyComplianceChangeSet.
        if (changeSet == null) {
            LogTimber.tag("compliance").v("[guest]compliance - no sync changed ");
            return false;
        }

        if (!changeSet.isSyncChanged()) {
            LogTimber.tag("compliance").i("[guest] changeSet : " + changeSet.isChanged());
            return false; // no change
        }

        boolean changedData = false;
        // NxComplianceChangeSet sorts each type's status into the lists, keyed by the item type
        // numbers in the comment below.
        ArrayList<Integer> enableList = Lists.newArrayList();
        ArrayList<Integer> disableList = Lists.newArrayList();

        // item types: 2 calendar, 3 contacts, 4 tasks, 5 notes
        NxComplianceChangeSet.collectDisableItem(disableList, changeSet.getContacts(), 3);
        NxComplianceChangeSet.collectDisableItem(disableList, changeSet.getCalendar(), 2);
        NxComplianceChangeSet.collectDisableItem(disableList, changeSet.getTasks(), 4);
        NxComplianceChangeSet.collectDisableItem(disableList, changeSet.getNotes(), 5);

        NxComplianceChangeSet.collectEnableItem(enableList, changeSet.getContacts(), 3);
        NxComplianceChangeSet.collectEnableItem(enableList, changeSet.getCalendar(), 2);
        NxComplianceChangeSet.collectEnableItem(enableList, changeSet.getTasks(), 4);
        NxComplianceChangeSet.collectEnableItem(enableList, changeSet.getNotes(), 5);

        AccountRepository accountRepo = mFactory.getAccountRepository();
        List<AccountEntity> accountEntities = accountRepo.getAccounts();
        StringBuilder sb = new StringBuilder();

        if (!accountEntities.isEmpty()) {
            for (AccountEntity entity : accountEntities) {
                // Accounts with flag bit 0x2000000 are skipped, and so is the primary account,
                // which gets its own change set in execute.
                if ((entity.getFlags() & 0x2000000) != 0) {
                    continue;
                }
                if (entity.getId() == primaryAccountId) {
                    continue;
                }
                // The account manager type comes from each account's protocol type, not from the
                // caller.
                final String accountType = AccountProtocolType.getAccountManagerType(entity.getProtocolType());
                changedData = complianceWipeData(enableList, disableList, entity.getId(), entity.getEmailAddress(), accountType, changeSet.getEmail());
                sb.append(entity.getId());
                sb.append(",");
            }
            LogTimber.tag("compliance").i("compliance [sync] applied [%s]", sb.toString());
        }

        return changedData;
    }

    /**
     * Compliance Changed
     *
     * @param changeSet Compliance Change Set V2.
     */
    public boolean applyComplianceChangeSet(IComplianceChangeSet changeSet, long accountId,
                                            String emailAddress, String accountManagerType) {
        if (changeSet == null) {
            LogTimber.tag("compliance").v("compliance - no sync changed ", emailAddress);
            return false;
        }

        // Without a sync change, any other change is still returned, so a caller such as
        // AppConfigChangeManagerImpl counts it.
        if (!changeSet.isSyncChanged()) {
            if (changeSet.isChanged()) {
                LogTimber.tag("compliance").v("compliance - changed ", emailAddress);
            } else {
                LogTimber.tag("compliance").v("compliance - no sync changed ", emailAddress);
            }
            LogTimber.tag("compliance").i("[Restriction] changeSet : " + changeSet.isChanged());
            return changeSet.isChanged();
        }

        ArrayList<Integer> enableList = Lists.newArrayList();
        ArrayList<Integer> disableList = Lists.newArrayList();

        NxComplianceChangeSet.collectDisableItem(disableList, changeSet.getContacts(), 3);
        NxComplianceChangeSet.collectDisableItem(disableList, changeSet.getCalendar(), 2);
        NxComplianceChangeSet.collectDisableItem(disableList, changeSet.getTasks(), 4);
        NxComplianceChangeSet.collectDisableItem(disableList, changeSet.getNotes(), 5);

        NxComplianceChangeSet.collectEnableItem(enableList, changeSet.getContacts(), 3);
        NxComplianceChangeSet.collectEnableItem(enableList, changeSet.getCalendar(), 2);
        NxComplianceChangeSet.collectEnableItem(enableList, changeSet.getTasks(), 4);
        NxComplianceChangeSet.collectEnableItem(enableList, changeSet.getNotes(), 5);

        // Returns true whenever there is a sync change, whatever complianceWipeData reports.
        complianceWipeData(enableList, disableList, accountId, emailAddress, accountManagerType,
                changeSet.getEmail());
        LogTimber.tag("compliance").i("compliance [sync] applied [%d]", accountId);
        return true;
    }

    private boolean complianceWipeData(ArrayList<Integer> enableList,
                                       ArrayList<Integer> disableList, long accountId,
                                       String emailAddress,
                                       String accountManagerType, int changeEmail) {
        boolean changedData = false;
        final SyncStateRepository syncStateRepository = mFactory.getSyncStateRepository();
        final WipeDataRepository wipeDataRepository = mFactory.getWipeDataRepository();
        final AccountRepository accountRepository = mFactory.getAccountRepository();
        mFactory.getMailboxRepository();

        // Sync for disabled types is switched off first, then their local data is wiped for the
        // account.
        if (!disableList.isEmpty()) {
            LogTimber.tag("compliance").i("compliance - detected [disable]  %d items", disableList.size());
            syncStateRepository.complianceItemsSync(emailAddress, accountManagerType,
                    Ints.toArray(disableList), false);

            wipeDataRepository.complianceItemsWipe(accountId, emailAddress, accountManagerType,
                    Ints.toArray(disableList));
            changedData = true;
        }

        // Enabled types only have sync switched back on; nothing is wiped.
        if (!enableList.isEmpty()) {
            LogTimber.tag("compliance").i("compliance - detected [enable] %d items", enableList.size());
            syncStateRepository.complianceItemsSync(emailAddress, accountManagerType,
                    Ints.toArray(enableList), true);
            changedData = true;
        }

        // changeEmail is a status: NOT_CHANGED skips email handling, ENABLED makes the target
        // state on, and any other value makes it off.
        if (changeEmail != NxComplianceChangeSet.STATUS_NOT_CHANGED) {
            boolean nextState = changeEmail == NxComplianceChangeSet.STATUS_ENABLED;

            final AccountEntity account = accountRepository.getAccount(accountId);
            // A missing account returns here with only the result of the item steps.
            if (account == null) {
                return changedData;
            }

            // Mail service can disable to email app.
            final Account amAccount = new Account(emailAddress, account.getAccountManagerType());
            final String authority = MailboxEntity.getAuthorityWithMailboxKind(1);
            final boolean curState = syncStateRepository.getSyncAutomatically(amAccount, authority);

            // Only a move to off writes the setting; a move to on is logged without writing.
            if (curState != nextState) {
                if (!nextState) {
                    syncStateRepository.setSyncAutomatically(amAccount, authority, false);
                }

                LogTimber.tag("compliance").i("compliance - Email detected [%b]", nextState);
            }

            // Any email status change reports true, even when the current setting already matched
            // the target.
            changedData = true;
        }

        return changedData;
    }
}
