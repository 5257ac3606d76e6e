package com.brivirix.hd3.data.repository;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.brivirix.hd3.LogTimber;
import com.brivirix.hd3.api.ews.EWSSCFolderHierarchyUtil;
import com.brivirix.hd3.api.ews.model.PermissionFolderInfo;
import com.brivirix.hd3.api.ews.ops.EWSPermissions;
import com.brivirix.hd3.api.ews.ops.EWSSharedFolder;
import com.brivirix.hd3.api.ews.ops.EWSValidate;
import com.brivirix.hd3.domain.DomainFactory;
import com.brivirix.hd3.domain.entity.AccountEntity;
import com.brivirix.hd3.domain.entity.HostAuthEntity;
import com.brivirix.hd3.domain.entity.MailboxEntity;
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType;
import com.brivirix.hd3.domain.http.CommandAlarm;
import com.brivirix.hd3.domain.model.EWSSharedFolderInfo;
import com.brivirix.hd3.domain.model.NxFolderPermission;
import com.brivirix.hd3.domain.model.ews.EWSClassType;
import com.brivirix.hd3.domain.model.ews.EWSMailboxInfo;
import com.brivirix.hd3.domain.repository.AccountRepository;
import com.brivirix.hd3.domain.repository.AttachmentRepository;
import com.brivirix.hd3.domain.repository.EWSRepository;
import com.brivirix.hd3.domain.repository.HostAuthRepository;
import com.brivirix.hd3.domain.repository.MailboxRepository;
import com.brivirix.hd3.domain.service.IEngineService;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.joda.time.DateTime;

public class EWSRepositoryImpl implements EWSRepository {
    /**
     * Log tag used when getAllowedFolderIds reports folders with read access level 0.
     */
    private final static String TAG = "EWSRepository";

    private final Context context;
    private final DomainFactory domainFactory;
    private final HostAuthRepository hostAuthRepository;
    private final AccountRepository accountRepository;
    private final AttachmentRepository attachmentRepository;

    public EWSRepositoryImpl(Context context, HostAuthRepository hostAuthRepository, AccountRepository accountRepository, AttachmentRepository attachmentRepository, DomainFactory domainFactory) {
        this.context = context;
        this.domainFactory = domainFactory;
        this.hostAuthRepository = hostAuthRepository;
        this.accountRepository = accountRepository;
        this.attachmentRepository = attachmentRepository;
    }

    /**
     * Returns -1 both when a URL is already stored and when validation succeeds. Returns 61 when
     * no receive host auth can be obtained, and 113 when the validation bundle reports any code
     * other than -1.
     */
    @Override
    public int validateEWSUrlIfNeed(final AccountEntity account, final CommandAlarm commandAlarm) {
        final String ewsUrl = account.getEwsUrl();

        // A stored URL counts as already validated, so no network call is made.
        if (!TextUtils.isEmpty(ewsUrl)) {
            return -1;
        }

        // Uses getOrCreateHostAuthRecv, so a missing receive host auth may be created here, unlike
        // validateEWSUrl, which only looks one up.
        final HostAuthEntity hostAuth = accountRepository.getOrCreateHostAuthRecv(account);
        if (hostAuth == null) {
            return 61;
        }

        // flag 8: trust all certificates
        final boolean trustAll = (hostAuth.getFlags() & 8) != 0;

        // The scheme is always https and the path is fixed; only the host address comes from host
        // auth.
        String ewsExchangeUrl = "https://" + hostAuth.getAddress() + "/EWS/Exchange.asmx";

        final EWSValidate ewsValidate = new EWSValidate(context, account, commandAlarm, domainFactory);
        final Bundle updateBundle = ewsValidate.validate(ewsExchangeUrl, trustAll);

        int errorCode = updateBundle.getInt("nx_error_code");
        // The bundle uses -1 for success, the same value this method returns for success.
        if (errorCode == -1) {
            final String exchangeBuildNumber = updateBundle.getString("validate_bundle_exchange_build_number");
            LogTimber.tag("EWS", account.getId()).i("nxEwsValidate(). succeed ! %s", exchangeBuildNumber);

            // The update result is only logged, so a failed database update still ends in a -1
            // return.
            final int result = accountRepository.updateEWSUrl(account.getId(), ewsExchangeUrl, trustAll, exchangeBuildNumber);
            LogTimber.tag("EWS", account.getId()).i("ews url update " + (result > 0 ? "succeed" : "failed"));

            // Refreshes the caller's account entity after the stored URL has changed.
            accountRepository.refresh(account);
        } else {
            return 113;
        }

        return -1;
    }

    /**
     * Unlike validateEWSUrlIfNeed, this reads the stored URL from the repository rather than the
     * entity and revalidates even when a URL exists. It validates through the engine's
     * nxEwsValidate with the account's own trust-all flag, and builds the default URL only from a
     * host auth found by the receive key. Returns true only for code -1, and any exception is
     * printed and gives false.
     */
    public boolean validateEWSUrl(final AccountEntity account) {
        final IEngineService engine = domainFactory.getOrCreateEngine(account);
        final String ewsUrl = accountRepository.getEWSUrlFromAccount(account.getId());

        try {
            String ewsExchangeUrl = ewsUrl;
            if (TextUtils.isEmpty(ewsUrl)) {
                final HostAuthEntity hostAuth = hostAuthRepository.getHostAuthWithId(account.getHostAuthKeyRecv());
                if (hostAuth == null) {
                    LogTimber.tag("EWS", account.getId()).i("HostAuth not found !");
                    return false;
                }
                ewsExchangeUrl = "https://" + hostAuth.getAddress() + "/EWS/Exchange.asmx";
            }

            final Bundle updateBundle = engine.nxEwsValidate(account.getId(), ewsExchangeUrl, account.getEwsUseTrustAll());
            int errorCode = updateBundle.getInt("nx_error_code");
            if (errorCode == -1) {
                final String exchangeBuildNumber = updateBundle.getString("validate_bundle_exchange_build_number");
                LogTimber.tag("EWS", account.getId()).i("nxEwsValidate(). succeed ! %s", exchangeBuildNumber);

                // The trust-all flag is written back unchanged, since it came from the account.
                final int result = accountRepository.updateEWSUrl(account.getId(), ewsExchangeUrl, account.getEwsUseTrustAll(), exchangeBuildNumber);
                LogTimber.tag("EWS", account.getId()).i("ews url update " + (result > 0 ? "succeed" : "failed"));
                return true;
            } else {
                String errorPhrase = updateBundle.getString("nx_error_phrase");
                LogTimber.tag("EWS").i("nxEwsValidate(). failed ! [%s] %s", ewsExchangeUrl, errorPhrase);
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Kind 1 public folders get the shared public folder permission. Every other case returns the
     * given permission as is, including null.
     */
    public NxFolderPermission checkLimitedPermission(final int kindType, final NxFolderPermission permission, final boolean publicFolder) {
        if (publicFolder && kindType == 1) {
            return NxFolderPermission.PUBLIC_FOLDER_PERMISSION;
        }
        return permission;
    }

    /**
     * Filters a copy of sharedFolders, but permissions are set on the same folder objects, so the
     * caller's items are changed. When permissions is null no folder is removed or given a
     * permission, and only the unified step can still apply.
     */
    @Override
    public ArrayList<EWSSharedFolderInfo> filterValidateSharedFolders(final AccountEntity account,
                                                                      final List<EWSSharedFolderInfo> sharedFolders,
                                                                      final HashMap<EWSSharedFolderInfo.FolderId, NxFolderPermission> permissions,
                                                                      final int mailboxKind,
                                                                      final boolean useUnifiedFolder,
                                                                      boolean updateUnifiedFolder,
                                                                      final boolean enableUnifiedFolder) {
        // Entries with read access level 0 are left out, so such a folder is treated the same as
        // one the server returned no permission for.
        final List<EWSSharedFolderInfo.FolderId> allowedFolderIds = getAllowedFolderIds(permissions);
        final ArrayList<EWSSharedFolderInfo> sharedFolderList = Lists.newArrayList(sharedFolders);

        final ArrayList<EWSSharedFolderInfo> failedPermissionInfos = new ArrayList<>();
        for (final EWSSharedFolderInfo i : sharedFolderList) {
            if (permissions != null) {
                // With kind 1, public folders skip the id lookup entirely and get the fixed public
                // permission.
                if (EWSSharedFolderInfo.isPublicFolder(i) && mailboxKind == 1) {
                    i.setPermission(NxFolderPermission.PUBLIC_FOLDER_PERMISSION);
                } else if (allowedFolderIds.contains(i.getFolderId())) {
                    i.setPermission(permissions.get(i.getFolderId()));
                } else {
                    failedPermissionInfos.add(i);
                }

                // This checks whatever permission the object holds, including one it carried
                // before this call, so a folder already marked failed can be added a second time.
                // removeAll drops it either way.
                if (i.getPermission() != null) {
                    // A folder of type 70 survives only with read access level 3. Other folder
                    // types pass at any level that reached them here.
                    if (i.getPermission().getReadAccessLevel() != 3
                            && i.getFolderType() == 70) {
                        failedPermissionInfos.add(i);
                    }
                }

                // Skips itself by identity and then compares unique ids. Both members of a
                // duplicate pair match each other, so for folders A and A2 sharing one unique id,
                // both are dropped, not just the later one.
                for (final EWSSharedFolderInfo j : sharedFolderList) {
                    if (i == j) {
                        continue;
                    }
                    if (TextUtils.equals(i.getFolderUniqueId(), j.getFolderUniqueId())) {
                        failedPermissionInfos.add(i);
                        break;
                    }
                }
            }
        }

        sharedFolderList.removeAll(failedPermissionInfos);

        // Without unified folders, the filtered copy is returned as is.
        if (!useUnifiedFolder) {
            return sharedFolderList;
        }

        return Lists.newArrayList(filterUnifiedFolder(account, sharedFolderList, mailboxKind, updateUnifiedFolder, enableUnifiedFolder));
    }

    /**
     * Returns the given list unchanged; the account, kind and flags are not read.
     */
    public List<EWSSharedFolderInfo> filterUnifiedFolder(AccountEntity account, List<EWSSharedFolderInfo> sharedFolders, int mailboxKind, boolean updateUnifiedFolder, boolean enableUnifiedFolder) {
        return sharedFolders;
    }

    /**
     * Does nothing when the fetch returns null or an empty list. Otherwise it requests permissions
     * for every fetched folder, filters with kind 2 and unified filtering on, and adds the
     * survivors to the folder hierarchy. Because kind 2 is passed, the kind 1 public folder
     * override in filterValidateSharedFolders never applies here.
     */
    public void addSharedFolderWhenInitAccountSync(final AccountEntity account, final CommandAlarm commandAlarm) {
        final EWSSharedFolder ewsSharedFolder = new EWSSharedFolder(context, account, commandAlarm, domainFactory);
        List<EWSSharedFolderInfo> sharedFolders = ewsSharedFolder.getFolders(EWSClassType.SHARED_CALENDAR_FOLDERS, false, null);
        if (sharedFolders != null && !sharedFolders.isEmpty()) {

            // Each request entry carries the folder id together with its public flag.
            final List<PermissionFolderInfo> ids = new ArrayList<>();
            for (final EWSSharedFolderInfo s : sharedFolders) {
                ids.add(new PermissionFolderInfo(s.getFolderId(), s.isPublicFolder()));
            }


            final EWSPermissions ewsPermissions = new EWSPermissions(context, account, EWSClassType.IPFAppointment, commandAlarm, domainFactory);
            final HashMap<EWSSharedFolderInfo.FolderId, NxFolderPermission> permissions =
                    ewsPermissions.get(ids);

            sharedFolders = filterValidateSharedFolders(account, sharedFolders, permissions, 2, true, true, false);

            // database에 등록한다.
            final EWSSCFolderHierarchyUtil util = new EWSSCFolderHierarchyUtil(context, account, domainFactory);
            util.add(sharedFolders, false);
        }
    }

    private MailboxEntity findMailbox(final List<MailboxEntity> mailboxes, final String shortcutName) {
        for (final MailboxEntity m : mailboxes) {
            if (TextUtils.equals(m.getDisplayName(), shortcutName)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Collects the keys whose read access level is non-zero. A null or empty map gives an empty
     * list, so every folder then fails the id check in filterValidateSharedFolders.
     */
    private List<EWSSharedFolderInfo.FolderId> getAllowedFolderIds(final Map<EWSSharedFolderInfo.FolderId, NxFolderPermission> permissions) {
        final ArrayList<EWSSharedFolderInfo.FolderId> allowedFolderIds = new ArrayList<>();
        if (permissions != null && !permissions.isEmpty()) {
            for (Map.Entry<EWSSharedFolderInfo.FolderId, NxFolderPermission> entry : permissions.entrySet()) {
                int allow = entry.getValue().getReadAccessLevel();
                if (allow == 0) {
                    LogTimber.tag(TAG).i("inaccessible permission: %s [%s]", entry.getValue().toString(), entry.getKey());
                } else {
                    allowedFolderIds.add(entry.getKey());
                }
            }
        }
        return allowedFolderIds;
    }

    /**
     * Deletes the calendar attachment files stored under this mailbox's account key and id.
     */
    public void clearEWSItems(final MailboxEntity mailbox) {
        AccountProtocolType.getExchangeAccountManagerType();

        attachmentRepository.deleteCalendarMailboxAttachmentFiles(context, mailbox.getAccountKey(), mailbox.getId());
    }

    /**
     * The window runs from 15 days before to 45 days after the current time, 60 days in all. For
     * example, at day 100 it spans day 85 to day 145, in the zone DateTime.now() uses.
     */
    public Pair<java.util.Date, java.util.Date> getUserAvailabilityTimeWindow() {
        final int startDays = 15;
        final int endDays = 45;
        final DateTime now = DateTime.now();
        final DateTime startTime = now.minusDays(startDays);
        final DateTime endTime = now.plusDays(endDays);

        return new Pair<>(startTime.toDate(), endTime.toDate());
    }

    /**
     * Checks run in order, so the first match decides. Type 17 and virtual mailboxes always push,
     * even when public. Other public folders never push. Protocol type 2 pushes everything except
     * kind 5. Otherwise kind 2 is refused, and the rest need a permission with read access level
     * 3; a null permission gives false.
     */
    @Override
    public boolean canPush(final AccountEntity accountEntity, final MailboxEntity mailbox) {
        if (mailbox.getType() == 17) {
            return true;
        }

        if (MailboxEntity.isVirtualMailbox(mailbox.getId())) {
            return true;
        }

        final boolean publicFolder = MailboxEntity.isPublicFolder(mailbox.getShareFlags());
        if (publicFolder) {
            return false;
        }

        int mailboxKind = MailboxEntity.getKindMailbox(mailbox.getType());

        if (accountEntity.getProtocolType() == 2) {
            if (mailboxKind == 5) {
                return false;
            }

            return true;
        }

        if (mailboxKind == 2) {
            return false;
        }

        NxFolderPermission permission = mailbox.getPermission();
        return permission != null && permission.getReadAccessLevel() == 3;
    }

    /**
     * getEWSAccounts runs only when the Single is subscribed, on whatever scheduler the subscriber
     * picks.
     */
    public Single<List<AccountEntity>> getLocalValidEWSAccounts() {
        return Single.fromCallable(accountRepository::getEWSAccounts);
    }

    /**
     * Returns the shared calendar infos that have no matching local mailbox. Server ids with no
     * mailbox are skipped, and kind 1 mailboxes take part only when their favorite flags equal 1.
     * For example, a kind 1 mailbox X with favorite flags 0 is ignored, so a shared folder with
     * unique id X is still returned.
     */
    public List<EWSSharedFolderInfo> filterExistsFolders(long accountId, List<String> foundedEWSServerIds, List<EWSSharedFolderInfo> sharedCalendarInfos) {
        final MailboxRepository mailboxRepository = domainFactory.getMailboxRepository();


        List<MailboxEntity> folders = Lists.newArrayList();
        for (final String serverId : foundedEWSServerIds) {
            final MailboxEntity mailboxEntity = mailboxRepository.getAccountIdAndServerId(accountId, serverId);
            if (mailboxEntity == null) {
                continue;
            }
            int kind = MailboxEntity.getKindMailbox(mailboxEntity.getType());
            if (kind == 1) {
                if (mailboxEntity.getFavoriteFlags() == 1) {
                    folders.add(mailboxEntity);
                }
            } else {
                folders.add(mailboxEntity);
            }
        }

        final List<EWSSharedFolderInfo> items = Lists.newArrayList();

        for (final EWSSharedFolderInfo s : sharedCalendarInfos) {

            LogTimber.tag("EWS", accountId).v("!! SHARED CALENDAR FOLDERS !!!\n%s", s.toString());

            final String folderUniqueId = s.getFolderUniqueId();
            boolean exists = false;
            for (final MailboxEntity m : folders) {
                final EWSMailboxInfo info = m.getEwsInfo();
                // FreeBusy-associated mailboxes match on the sharer's address. All other mailboxes
                // match on the folder unique id.
                if (info != null && info.getAssociateType() == EWSSharedFolderInfo.FolderId.AssociateType.FreeBusy) {
                    if (TextUtils.equals(m.getServerId(), s.getShareUserAddress())) {
                        exists = true;
                        break;
                    }
                } else if (TextUtils.equals(m.getServerId(), folderUniqueId)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                LogTimber.tag("EWS", accountId).d("open sharedCalendar info:[%s]", s.toString());
                items.add(s);
            }
        }
        return items;
    }
}
