/*
 * Stores and reads mail accounts and their receive/send host-auth rows through the database's
 * generated query objects, mapping rows to AccountEntity. New accounts go through commitSettings,
 * which assigns a color and signature and calls save; save inserts the host-auth rows and then the
 * account in one transaction and copies the generated ids back onto the entities. An in-memory
 * list of UI accounts (allAccounts) is refreshed only after save, deleteAccount and
 * updateAccountColor, and by getAccountEmails when it is empty; all other updates write to the
 * database without touching it. Host-auth objects are loaded on demand and attached to the entity
 * by getOrCreateHostAuthRecv/Send, and removeAccount, deleteAccounts and deleteAccountData launch
 * their work on the IO dispatcher and return before it finishes.
 */
package com.brivirix.hd3.data.repository

import android.content.Context
import android.text.TextUtils

import app.rendavan.desktop.schema.AccountQueries
import app.rendavan.desktop.schema.HostAuth

import cafe.adriel.broker.GlobalBroker

import com.google.android.mail.common.base.Splitter
import com.google.common.base.Joiner
import com.google.common.collect.Lists
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.api.base.protocol.command.CommandNotifier
import com.brivirix.hd3.api.graph.job.OneDriveFindList
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.device.EasDevice
import com.brivirix.hd3.data.extension.checkAutodiscoverRedirectHostAddressOnly
import com.brivirix.hd3.data.extension.executeAsOneFirstOrNull
import com.brivirix.hd3.data.extension.isHttps
import com.brivirix.hd3.data.extension.isNotSecureRedirection
import com.brivirix.hd3.data.extension.toLong
import com.brivirix.hd3.data.interactor.account.DeleteAccountDataInteractor
import com.brivirix.hd3.data.interactor.account.DeleteAccountInteractor
import com.brivirix.hd3.data.model.AccountProxy
import com.brivirix.hd3.data.model.HostAuthProxy
import com.brivirix.hd3.data.model.PolicyProxy
import com.brivirix.hd3.data.model.mapper.accountMapper
import com.brivirix.hd3.data.model.mapper.toEntity
import com.brivirix.hd3.data.model.mapper.hostAuthMapper
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.accountsetup.AccountCache
import com.brivirix.hd3.domain.accountsetup.CacheStore
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.entity.MailboxEntity
import com.brivirix.hd3.domain.entity.consts.AccountProtocolType
import com.brivirix.hd3.domain.entity.schema.NxConnectedAccountPackedString
import com.brivirix.hd3.domain.extension.getDomain
import com.brivirix.hd3.domain.interactor.interactors.SignatureSyncInteractor
import com.brivirix.hd3.domain.manager.JobWorkerManager
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.manager.SecurityPolicyManager
import com.brivirix.hd3.domain.mapper.toUiMapper
import com.brivirix.hd3.domain.model.AccountExtraData
import com.brivirix.hd3.domain.model.AccountExtraInfo
import com.brivirix.hd3.domain.model.ConnectedAccount
import com.brivirix.hd3.domain.model.ConnectedEwsInfo
import com.brivirix.hd3.domain.model.EWSAccount
import com.brivirix.hd3.domain.model.EnterpriseVaultAuthInfo
import com.brivirix.hd3.domain.model.FocusedServiceType
import com.brivirix.hd3.domain.model.InboxCategoryOptions
import com.brivirix.hd3.domain.model.MailboxUsage
import com.brivirix.hd3.domain.model.SendMailAs
import com.brivirix.hd3.domain.model.SendMailAsType
import com.brivirix.hd3.domain.model.ServerType
import com.brivirix.hd3.domain.model.SyncKey
import com.brivirix.hd3.domain.model.eventbus.EventNotification
import com.brivirix.hd3.domain.model.virtual.Account
import com.brivirix.hd3.domain.platform.ColorTable
import com.brivirix.hd3.domain.preference.AccountPreference
import com.brivirix.hd3.domain.repository.AccountRepository
import com.brivirix.hd3.domain.repository.CategoryRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.repository.SignatureRepository
import com.brivirix.hd3.domain.repository.SyncStateRepository
import com.brivirix.hd3.domain.repository.WorkspaceRepository
import com.brivirix.hd3.domain.status.EWSCapability
import com.brivirix.hd3.domain.utils.mime.mail.Address
import com.brivirix.hd3.utils.IdUtils
import com.brivirix.nfm.NFMCypher
import com.brivirix.nfm.NFMVendor
import com.rework.foundation.model.mailbox.RendaVanMailbox

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Collaborators are passed in through the constructor: database supplies every query object, and
 * nfmCypher and workspaceRepository are handed to the host-auth mappers whenever stored rows are
 * converted or written.
 */
class AccountRepositoryImpl(
    private val context: Context,
    private val vendor: NFMVendor,
    private val nfmCypher: NFMCypher,
    private val signatureRepository: SignatureRepository,
    private val categoryRepository: CategoryRepository,
    private val preferenceRepository: PreferenceRepository,
    private val syncStateRepository: SyncStateRepository,
    private val workspaceRepository: WorkspaceRepository,
    private val jobWorkerManager: JobWorkerManager,
    private val securityPolicyManager: SecurityPolicyManager,
    private val database: RendaVanDatabase,
    private val domainFactory: DomainFactory
) : AccountRepository {

    /**
     * Fallback sync key that getSecurityKey returns when the account row is missing or its stored
     * key is null or blank.
     */
    private val initSyncKey: String = "0"

    /**
     * The getter re-reads database.accountQueries on every access instead of keeping its own copy.
     */
    private val accountQueries: AccountQueries
        get() = database.accountQueries

    /**
     * Snapshot of all accounts in UI form, replaced whole by updateAccountCache. Writes other than
     * save, deleteAccount and updateAccountColor do not refresh it, so readers such as
     * getAccountColor can see stale data, or an empty list until the first refresh.
     */
    private var allAccounts: List<Account> = emptyList()

    /**
     * Rows with a null email address are skipped, so this list can be shorter than
     * getAccountCount.
     */
    override fun getAccountEmails(): List<String> {
        return accountQueries.accountEmails()
            .executeAsList()
            .mapNotNull { it.emailAddress }
    }

    override fun getAccountCount(): Int {
        return accountQueries.getAccountCount().executeAsOne().toInt()
    }

    /**
     * Reads only the in-memory snapshot and never fills it, so every lookup returns null until the
     * first refresh. Matching is exact and case-sensitive.
     */
    override fun getAccountColor(emailAddress: String?): Int? {
        if (emailAddress.isNullOrBlank()) return null
        val account = allAccounts.firstOrNull { it.emailAddress == emailAddress }
        return account?.accountColor
    }

    /**
     * A single non-combined account answers from its own emailWithAlias. A null or combined
     * account returns the flattened addresses and aliases of every cached account, and the
     * snapshot is loaded first if it is empty.
     */
    override fun getAccountEmails(account: Account?, useCache: Boolean): List<String> {
        return if (account != null && !account.isCombined) {
            account.emailWithAlias
        } else {
            if (allAccounts.isEmpty()) {
                updateAccountCache()
            }
            allAccounts.flatMap { it.emailWithAlias }
        }
    }

    /**
     * Builds the list from the database rather than the snapshot. For each matched row the primary
     * address comes first, then its unpacked aliases. Duplicates are kept, and an unknown id gives
     * an empty list.
     */
    override fun getAccountEmails(accountKey: Long): List<String> {
        val accountEmails = Lists.newArrayList<String>()
        // 268435456 is the combined (all accounts) id
        val accounts = if (accountKey == 268435456L) {
            accountQueries.allAccounts().executeAsList()
        } else {
            accountQueries.forAccountById(accountKey)
                .executeAsOneFirstOrNull()
                ?.let { listOf(it) }
        }

        // accounts is null only when a single-id lookup finds no row, and then nothing is added.
        accounts?.forEach {
            val emailAddress = it.emailAddress
            val alias = it.alias
            if (!emailAddress.isNullOrBlank()) {
                accountEmails.add(emailAddress)
            }
            if (alias != null && !TextUtils.isEmpty(alias)) {
                accountEmails.addAll(AccountProxy.getAliasList(alias))
            }
        }
        return accountEmails
    }

    override fun getAccounts(): List<AccountEntity> {
        return accountQueries.allAccounts(mapper = ::accountMapper).executeAsList()
    }

    /**
     * Saves a new EWS delegate with fixed sync flags, flags and protocol version, commits it with
     * a default HTML signature, turns on contact merging in its preferences and assigns it no
     * security policy. Throws if the object is already saved or an account with the same email
     * already exists.
     */
    override fun addDelegate(ewsAccount: EWSAccount): AccountEntity {
        if (ewsAccount.isSaved) {
            throw NPDebug.shouldNotBeHere()
        }

        if (findExistingAccount(ewsAccount.emailAddress)) {
            throw IllegalAccessException()
        }

        // An empty display name is replaced by the email address, so a blank name falls back to
        // the address.
        ewsAccount.displayName = if (TextUtils.isEmpty(ewsAccount.displayName)) {
            ewsAccount.emailAddress
        } else {
            ewsAccount.displayName
        }

        ewsAccount.isEnableEmailSync

        val account = ewsAccount.toBuild()
        // ORs in the bits with values 1 and 2 and keeps any bits already set; for example,
        // syncFlags 4 becomes 7.
        account.syncFlags = account.syncFlags or 1 or 2
        account.flags = account.flags or 0x10
        account.protocolVersion = "16.1"

        // The capability is converted to its flag form before commitSettings, so it is part of the
        // first insert.
        val capability = ewsAccount.getEWSCapability()
        account.ewsFlags = EWSCapability.toFlag(capability)

        // The delegate is unsaved, so commitSettings takes its insert path, which sets the
        // account.id used by the policy call below.
        commitSettings(
            account,
            "Sent from <a href=\"http://www.vendor.example/\" style=\"text-decoration:none;color:#009BDF\">RendaVan Enterprise</a>",
            null,
            null
        )

        val emailAddress = ewsAccount.emailAddress
        val accountPreferences = createAccountPreferences(emailAddress)
        accountPreferences.setContactMergeOption(true)
        // Has to follow commitSettings, because account.id is only set once save has inserted the
        // row.
        securityPolicyManager.setAccountPolicy(account.id, PolicyProxy.NO_POLICY, null)
        return account
    }

    /**
     * Null or blank input returns false without a query. Otherwise the result is true only when a
     * row matches and its stored address is not blank.
     */
    override fun findExistingAccount(emailAddress: String?): Boolean {
        if (emailAddress.isNullOrBlank()) return false
        return accountQueries.forEmail(emailAddress).executeAsOneFirstOrNull()?.emailAddress?.isNotBlank() ?: false
    }

    override fun updateFocusedInbox(accountId: Long, serviceType: FocusedServiceType) {
        accountQueries.updateFocusedInbox(
            focus_inbox_type = serviceType.ordinal.toLong(),
            _id = accountId
        )
    }

    fun updateUsePlainQuery(account: AccountEntity, use: Boolean) {
        accountQueries.updateUsePlainQuery(
            use_plain_query = if (use) 1L else 0L,
            _id = account.id
        )
    }

    override fun getAccountEmailSyncRange(accountId: Long): Int {
        // Throws IllegalAccessException, instead of returning a default, when no row has this id
        // or its lookback column is null.
        return accountQueries.forSyncLookback(accountId).executeAsOneFirstOrNull()?.syncLookback?.toInt() ?: throw IllegalAccessException()
    }

    /**
     * Any exception from the device helper is printed and turned into a null result.
     */
    override fun getDefaultDeviceId(): String? {
        try {
            return EasDevice.get(domainFactory).getDeviceId(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * For example, a missing row and a stored key of "" both give "0", the value held by
     * initSyncKey.
     */
    override fun getSecurityKey(accountId: Long): String {
        val account = accountQueries.forSecurityKey(accountId).executeAsOneFirstOrNull()
            ?: return initSyncKey
        val key = account.securitySyncKey
        return if (key.isNullOrBlank()) initSyncKey else key
    }

    override fun getAccountFlags(accountId: Long): Int {
        // A missing row or a null flags column reads as 0, meaning no bits are set.
        return accountQueries.forFlags(accountId).executeAsOneFirstOrNull()?.flags?.toInt() ?: 0
    }

    override fun createEmptyAccount(): AccountEntity {
        return AccountProxy()
    }

    /**
     * Returns the first account with bit 0x2000000 set in flags, otherwise the first row in query
     * order, and null when there are no accounts.
     */
    override fun getDefaultAccount(): AccountEntity? {
        return accountQueries.allAccounts(mapper = ::accountMapper)
            .executeAsList()
            .let { accounts ->
                val compliance = accounts.firstOrNull { (it.flags and 0x2000000) != 0 }
                compliance ?: accounts.firstOrNull()
            }
    }

    override fun updateDeviceId(accountId: Long, deviceId: String?) {
        accountQueries.updateDeviceIdById(
            deviceId = deviceId,
            _id = accountId
        )
    }

    /**
     * An unsaved account goes through first-time setup and is inserted. A saved account only has
     * its editable settings rewritten through updateSetting.
     */
    override fun commitSettings(account: AccountEntity, signature: String, categoryJson: String?, ldapJson: String?) {
        if (!account.isSaved) {
            // Evaluated before save because hasAccount is true after the insert, so only the first
            // account ever created starts the signature sync below.
            val requestSignatureSync = !hasAccount()
            val signatureKey = signatureRepository.getOrCreateDefaultSignature(signature)

            // The current time is passed as the color seed, but createAccountColor uses the
            // email's hash instead whenever the email is non-null.
            val genCode = System.currentTimeMillis()
            account.accountColor = createAccountColor(account.emailAddress, genCode, account.isCompliance)
            // -1 leaves the reply signature unset, while new messages use the default signature
            // that was just looked up or created.
            account.replySignatureKey = -1L
            account.newSignatureKey = signatureKey

            save(account)

            preferenceRepository.setShowWelcomeScreen(false)

            // Runs after save so that account.id holds the id of the newly inserted row.
            categoryRepository.insertCategoryAppConfigJson(account.id, categoryJson)

            if (requestSignatureSync) {
                val interactor = SignatureSyncInteractor(domainFactory)
                interactor.doWork(SignatureSyncInteractor.Param(account, true))
            }

        } else {
            updateSetting(account, signature)
        }
    }

    /**
     * Writes every column from the entity's database form, so any field not filled on the entity
     * replaces the stored value. When a receive host auth is attached, its NFAL token is pushed to
     * the workspace first.
     */
    override fun updateAccount(account: AccountEntity) {
        if (account.hostAuthRecv != null) {
            workspaceRepository.updateNFALToken(account.hostAuthRecv!!.nfalToken)
        }

        val dbAccount = account.toEntity()

        accountQueries.updateFullAccount(
            display_name = dbAccount.displayName,
            email_address = dbAccount.emailAddress,
            sync_key = dbAccount.syncKey,
            sync_lookback = dbAccount.syncLookback,
            sync_interval = dbAccount.syncInterval,
            host_auth_key_recv = dbAccount.hostAuthKeyRecv,
            host_auth_key_send = dbAccount.hostAuthKeySend,
            flags = dbAccount.flags,
            flags2 = dbAccount.flags2,
            extra_data = dbAccount.extraData,
            is_default = dbAccount.isDefault,
            compatability_uuid = dbAccount.compatibilityUuid,
            sender_name = dbAccount.senderName,
            ringtone_uri = dbAccount.ringtoneUri,
            protocol_version = dbAccount.protocolVersion,
            new_message_count = dbAccount.newMessageCount,
            security_flags = dbAccount.securityFlags,
            security_sync_key = dbAccount.securitySyncKey,
            signature = dbAccount.signature,
            policy_key = dbAccount.policyKey,
            ping_duration = dbAccount.pingDuration,
            body_truncation_size = dbAccount.bodyTruncationSize,
            sync_wait_when_roaming = dbAccount.userManualWhenRoaming,
            user_allow_html = dbAccount.userAllowHtmlEmail,
            backup_interval = dbAccount.calendarInterval,
            gal_search_range = dbAccount.galSearchRange,
            message_format = dbAccount.messageFormat,
            download_option = dbAccount.downloadOption,
            max_ping_folder = dbAccount.maxPingFolder,
            sync_sms = dbAccount.syncSMS,
            certificate_alias = dbAccount.certAlias,
            use_smime_flags = dbAccount.useSMIMEFlags,
            signed_algorithm = dbAccount.signedAlgorithm,
            encrypted_algorithm = dbAccount.encryptedAlgorithm,
            auto_sync_enabled = dbAccount.autoSyncEnabled,
            last_wakeup_trigger_time = dbAccount.lastWakeupTriggerTime,
            sync_mark = dbAccount.syncMark,
            alias = dbAccount.alias,
            primary_email = dbAccount.primaryEmail,
            initial_name = dbAccount.initialName,
            server_type = dbAccount.serverType,
            use_plain_query = dbAccount.usePlainQuery,
            use_background_data = dbAccount.useBackgroundSystemData,
            account_color = dbAccount.accountColor,
            sign_certkey = dbAccount.signedCertKey,
            enc_certkey = dbAccount.encryptedCertKey,
            account_order = dbAccount.accountOrder,
            sync_flags = dbAccount.syncFlags,
            migration_info = dbAccount.migrationInfo,
            device_id = dbAccount.deviceId,
            photo_key = dbAccount.photoKey,
            new_signature_key = dbAccount.newSignatureKey,
            reply_signature_key = dbAccount.replySignatureKey,
            protocol_type = dbAccount.protocolType,
            auto_download_size_limit = dbAccount.autoDownloadSizeLimit,
            auto_download_network_mode = dbAccount.autoDownloadNetworkMode,
            connected_accounts = dbAccount.connectedAccount,
            ews_url = dbAccount.ewsUrl,
            use_hex_format_device_id = dbAccount.useHexFormatDeviceId,
            exchange_build_number = dbAccount.exchangeBuildNumber,
            ev_url = dbAccount.evUrl,
            ev_use_trust_all = dbAccount.evUseTrustAll,
            ews_use_trust_all = dbAccount.ewsUseTrustAll,
            category_synckey = dbAccount.categorySyncKey,
            owner_account_key = dbAccount.ownerAccountKey,
            extra_flags = dbAccount.extraFlags,
            nfal_value = dbAccount.nfalValue,
            connectedDavInfo = dbAccount.connectedDavInfo,
            connectedEwsInfo = dbAccount.connectedEwsInfo,
            focus_inbox_type = dbAccount.focusedServiceType,
            send_mail_as = dbAccount.sendMailAs,
            default_send_mail_id = dbAccount.defaultSendMailId,
            _id = dbAccount._id
        )
    }

    /**
     * Each call inserts new host-auth and account rows. The entity must be an AccountProxy and any
     * attached host auths must be HostAuthProxy, otherwise the casts throw ClassCastException.
     */
    override fun save(account: AccountEntity) {
        // Checked before the insert, so the first account saved becomes the workspace's primary
        // email.
        if (!hasAccount()) {
            workspaceRepository.primaryEmail = account.emailAddress
        }

        val recvAccount = account.hostAuthRecv
        val sendAccount = account.hostAuthSend

        if (recvAccount != null) {
            workspaceRepository.updateNFALToken(recvAccount.nfalToken)
        }

        // All inserts run in one transaction, so an exception inside it rolls back the host-auth
        // and account rows together.
        database.transaction {
            val hostAuthQueries = database.hostAuthQueries

            val recvCredential = recvAccount?.credential
            // An id of -1 marks a credential that is not stored yet. Once it is saved, its new id
            // becomes the credential key of both the receive and the send host auth, so the two
            // share one stored credential.
            if (recvCredential != null && recvCredential.id == -1L) {
                val hostAuthRepository = domainFactory.hostAuthRepository
                hostAuthRepository.saveCredential(recvCredential)
                recvAccount?.credentialKey = recvCredential.id
                sendAccount?.credentialKey = recvCredential.id
            }

            // After each host-auth insert, the last inserted row id becomes both the account's
            // foreign key and the host auth's own id. This has to happen before the account row is
            // built below.
            if (recvAccount != null) {
                hostAuthQueries.insertItem((recvAccount as HostAuthProxy).toEntity(null, nfmCypher))
                val recvAccountId = hostAuthQueries.selectLastInsertedRowId().executeAsOne()
                account.hostAuthKeyRecv = recvAccountId
                recvAccount.id = recvAccountId
            }

            if (sendAccount != null) {
                hostAuthQueries.insertItem((sendAccount as HostAuthProxy).toEntity(null, nfmCypher))
                val sendAccountId = hostAuthQueries.selectLastInsertedRowId().executeAsOne()
                account.hostAuthKeySend = sendAccountId
                sendAccount.id = sendAccountId
            }

            // Inserted last so that toEntity sees the host-auth keys just assigned.
            accountQueries.insertItem((account as AccountProxy).toEntity())
            val accountId = accountQueries.selectLastInsertedRowId().executeAsOne()
            account.id = accountId
        }

        // Runs after the transaction block, so the snapshot includes the committed insert.
        updateAccountCache()
    }

    /**
     * Replaces the whole snapshot with freshly queried rows mapped to UI accounts.
     */
    private fun updateAccountCache() {
        allAccounts = accountQueries.allAccounts(mapper = ::accountMapper)
            .executeAsList()
            .map { it.toUiMapper() }
    }

    override fun updateNewSignatureKey(accountId: Long, signatureKey: Long) {
        accountQueries.updateNewSignatureKey(
            new_signature_key = signatureKey,
            _id = accountId
        )
    }

    override fun updateNewSignatureKey(account: AccountEntity, signatureKey: Long) {
        updateNewSignatureKey(account.id, signatureKey)
    }

    override fun updateReplySignatureKey(accountId: Long, signatureKey: Long) {
        accountQueries.updateReplySignatureKey(
            reply_signature_key = signatureKey,
            _id = accountId
        )
    }

    /**
     * Does nothing when mailboxInfo is null. Otherwise it rewrites the internal aliases from the
     * mailbox aliases, reloads the account, swaps in the mail lists as group send-as entries and
     * stores the mailbox name in the extra data.
     */
    override fun updateMailboxInfo(account: AccountEntity, mailboxInfo: RendaVanMailbox?) {
        if (mailboxInfo == null) {
            return
        }

        val aliases = mailboxInfo.aliases?.let {
            it.map {
                SendMailAs.Internal(
                    hashId = IdUtils.hashString64Bit(it.localPart),
                    displayName = it.name ?: "",
                    emailAddress = it.localPart + "@" + account.emailAddress.getDomain(),
                    type = SendMailAsType.RendaVan,
                    serverId = it.id.toString(),
                    enabled = it.enabled
                )
            }
        } ?: emptyList()

        // Passing null for primary and connected makes that call write empty strings to the
        // primary email and connected accounts columns.
        updateAliasAndConnectedAccount(account, null, aliases, null)

        // The account is reloaded so the group merge starts from the send-as list just written,
        // not the caller's copy. The method stops here if the row is gone.
        val loadAccount = getAccount(account.id) ?: return

        val newAlias = loadAccount.sendMailAsList.toMutableList()
        // When mailLists is null the existing groups are kept. Otherwise every old group entry is
        // removed, and the new groups are appended after the remaining entries.
        mailboxInfo.mailLists?.let {
            val groups = it.map {
                SendMailAs.Group(
                    hashId = IdUtils.hashString64Bit(it.localPart),
                    displayName = it.name ?: "",
                    emailAddress = it.localPart + "@" + account.emailAddress.getDomain(),
                    type = SendMailAsType.Group,
                    serverId = it.id.toString()
                )
            }

            newAlias.removeAll { it is SendMailAs.Group }
            newAlias.addAll(groups)
        }


        updateSendMailAs(account.id, newAlias)

        // Changes the caller's entity and then writes its extra data. updateAccountExtraData skips
        // accounts that are not saved.
        val extra = account.accountExtraData ?: AccountExtraData()
        extra.displayName = mailboxInfo.name
        account.accountExtraData = extra
        updateAccountExtraData(account)
    }

    override fun updateMailboxUsages(account: AccountEntity, mailboxUsage: MailboxUsage?) {
        val extra = account.accountExtraData ?: AccountExtraData()
        extra.mailboxUsage = mailboxUsage
        account.accountExtraData = extra
        updateAccountExtraData(account)
    }

    /**
     * Sets or clears bit 0x40000000 on both the entity and the stored row, then publishes a
     * FullSyncChange event with the account id on the global broker.
     */
    override fun updateFullSync(account: AccountEntity, fullSync: Boolean) {
        account.flags = if (fullSync) account.flags or 0x40000000 else account.flags and 0x40000000.inv()
        accountQueries.updateFullSyncOption(
            flags = account.flags.toLong(),
            _id = account.id
        )

        GlobalBroker.publish(EventNotification.FullSyncChange(account.id))
    }

    /**
     * Writes only the settings columns listed here, taking each value from the entity.
     */
    override fun updateSetting(account: AccountEntity, signature: String?) {
        accountQueries.updateSetting(
            display_name = account.displayName,
            sender_name = account.senderName,
            sync_interval = account.syncInterval.toLong(),
            flags = account.flags.toLong(),
            sync_lookback = account.syncLookback.toLong(),
            security_sync_key = account.securitySyncKey,
            sync_sms = account.syncSMS.toLong(),
            body_truncation_size = account.bodyTruncationSize,
            message_format = account.messageFormat,
            backup_interval  = account.calendarInterval,
            _id = account.id
        )
    }

    /**
     * Applies an autodiscover redirect to the stored receive host auth if one exists, otherwise to
     * the send host auth. Returns true when either row exists, even if the redirect was skipped as
     * insecure, and false when neither exists.
     */
    override fun updateHostAddress(account: AccountEntity, redirectHost: String?): Boolean {
        val hostAuthQueries = database.hostAuthQueries
        var hostAuthRecv = hostAuthQueries.restoreHostAuthWithId(account.hostAuthKeyRecv)
            .executeAsOneFirstOrNull()?.let {
                hostAuthMapper(
                    nfmCypher,
                    workspaceRepository,
                    it
                )
            }

        // Both values come from the raw redirect string. The insecurity check also looks at the
        // receive host auth, which is null when the receive key has no row.
        val redirectHostAddress = redirectHost.checkAutodiscoverRedirectHostAddressOnly()
        val isNotSecure = redirectHost.isNotSecureRedirection(hostAuthRecv)

        if (hostAuthRecv != null) {
            if (isNotSecure) {
                // An insecure redirect is only logged, and the stored host, flags and port stay as
                // they are.
                LogTimber.w("Potentially Unsafe Redirection URL. but ignored.")
            } else {
                val address = redirectHostAddress
                // For HTTPS the existing port is kept only when it is positive and the host auth
                // reports a secure connection; otherwise the port becomes 443.
                var secureConnection = hostAuthRecv.port > 0 && hostAuthRecv.shouldSecureConnection()
                var flags = hostAuthRecv.flags
                var port = hostAuthRecv.port

                if (redirectHost.isHttps()) {
                    // Both branches set bit 1 and keep bit 8 as it was; for example, flags 8
                    // become 9 and flags 0 become 1.
                    flags = if ((flags and 8) != 0) {
                        flags or 9
                    } else {
                        flags or 1
                    }

                    port = if (secureConnection) port else 443
                } else {
                    // Clears the bits with values 1 and 8 (mask 9); for example, 13 becomes 4. A
                    // positive port is kept, otherwise the port becomes 80.
                    flags = flags and 9.inv()
                    port = if (port > 0) port else 80
                }

                hostAuthQueries.updateRedirectUrl(address, flags.toLong(), port.toLong(), hostAuthRecv.id)
            }

            // Returning here means the send host auth is never changed when a receive host auth
            // exists.
            return true
        }

        // Reached only when the receive host auth row is missing. The same flag and port rules
        // then apply to the send host auth.
        var hostAuthSend = hostAuthQueries.restoreHostAuthWithId(account.hostAuthKeySend)
            .executeAsOneFirstOrNull()?.let {
                hostAuthMapper(
                    nfmCypher,
                    workspaceRepository,
                    it
                )
            }

        if (hostAuthSend != null) {
            if (!isNotSecure) {
                val address = redirectHostAddress
                var secureConnection = hostAuthSend.port > 0 && hostAuthSend.shouldSecureConnection()
                var flags = hostAuthSend.flags
                var port = hostAuthSend.port

                if (redirectHost.isHttps()) {
                    flags = if ((flags and 8) != 0) {
                        flags or 9
                    } else {
                        flags or 1
                    }

                    port = if (secureConnection) port else 443
                } else {
                    flags = flags and 9.inv()
                    port = if (port > 0) port else 80
                }

                hostAuthQueries.updateRedirectUrl(address, flags.toLong(), port.toLong(), hostAuthSend.id)
            }


            return true
        }

        return false
    }

    override fun updateSyncInterval(accountId: Long, syncInterval: Int) {
        accountQueries.updateSyncInterval(
            sync_interval = syncInterval.toLong(),
            _id = accountId
        )
    }

    override fun updateAccount(
        accountId: Long,
        flags: Int,
        extraFlags: Int,
        syncInterval: Int,
        serverType: String?,
        deviceId: String?,
        protocolVersion: String?
    ) {
        accountQueries.updateAccount(
            flags = flags.toLong(),
            extra_flags = extraFlags.toLong(),
            sync_interval = syncInterval.toLong(),
            server_type = serverType,
            device_id = deviceId,
            protocol_version = protocolVersion,
            _id = accountId
        )
    }

    /**
     * A null argument keeps the entity's current value, so a caller can change one option without
     * knowing the other. The method always returns 1.
     */
    override fun updateAccount(account: AccountEntity, useHexFormatDeviceId: Boolean?, usePlainQuery: Boolean?): Int {
        val hexFormatDeviceId = useHexFormatDeviceId ?: account.useHexFormatDeviceId
        val plainQuery = usePlainQuery ?: account.usePlainQuery

        accountQueries.updatePlainQuery(
            use_hex_format_device_id = hexFormatDeviceId.toLong(),
            use_plain_query = plainQuery.toLong(),
            _id = account.id
        )

        return 1
    }

    /**
     * Returns null when no row has this id.
     */
    override fun getAccount(accountId: Long): AccountEntity? {
        return accountQueries.forAccountById(accountId, mapper = ::accountMapper)
            .executeAsOneFirstOrNull()
    }

    override fun getAccount(accountEmail: String?): AccountEntity? {
        return accountQueries.forAccountByEmail(accountEmail, mapper = ::accountMapper)
            .executeAsOneFirstOrNull()
    }

    /**
     * Updates the in-memory entity as well as the row, so later reads of this object see the new
     * key.
     */
    override fun updateSyncKey(account: AccountEntity, syncKey: String?) {
        account.syncKey = syncKey
        accountQueries.updateSyncKey(
            sync_key = syncKey,
            _id = account.id
        )
    }

    /**
     * Also true when there are no accounts, because a count of 0 passes the check.
     */
    override fun isFirstAccount(): Boolean {
        return accountQueries.count().executeAsOne() <= 1
    }

    /**
     * True only while there are no account rows.
     */
    override fun isMasterSetup(): Boolean {
        return accountQueries.count().executeAsOne() == 0L
    }

    override fun isValidId(accountId: Long): Boolean {
        return accountQueries.isValidId(accountId).executeAsOneFirstOrNull() != null
    }

    /**
     * A negative id or a blank property name returns an empty list without a query.
     */
    override fun getAccountExt(accountId: Long, extraType: String?): List<String> {
        if (accountId < 0 || extraType.isNullOrBlank()) return emptyList()
        return database.accountExtQueries.select(
            accountKey = accountId,
            propertyKey = extraType
        ).executeAsList()
    }

    /**
     * With null flags only the sync key is written and the stored flags are left alone. Otherwise
     * both are written together.
     */
    override fun updateFolderSyncStatus(account: AccountEntity, syncKey: String?, flags: Int?) {
        if (flags == null) {
            accountQueries.updateSyncKey(
                sync_key = syncKey,
                _id = account.id
            )
        } else {
            accountQueries.updateFolderSyncStatus(
                sync_key = syncKey,
                accountFlags = flags.toLong(),
                _id = account.id
            )
        }
    }

    /**
     * Reads a property stored under a fixed account key rather than a real account. Only an exact
     * first value of "true" enables high-priority push.
     */
    override fun isHighPriorityPush(): Boolean {
        val extras = database.accountExtQueries.select(
            accountKey = 2147483646L,
            propertyKey = "use_high_priority_push"
        ).executeAsList()
        return extras.isNotEmpty() && extras[0] == "true"
    }

    override fun updatePingDuration(accountId: Long, heartbeat: Long) {
        accountQueries.updatePingDuration(
            ping_duration = heartbeat,
            _id = accountId
        )
    }

    override fun getChildAccounts(ownerAccountId: Long): List<AccountEntity> {
        return accountQueries.childAccounts(
            parentAccount = ownerAccountId,
            mapper = ::accountMapper
        ).executeAsList()
    }

    override fun getAccountIds(): List<Long> {
        return accountQueries.allAccountIds()
            .executeAsList()
    }

    override fun updateMaxPingFolder(accountId: Long, maxPingFolder: Int) {
        accountQueries.updateMaxPingFolder(
            max_ping_folder = maxPingFolder,
            _id = accountId
        )
    }

    /**
     * Protocol type 1 maps to the IMAP account-manager type and every other value to the Exchange
     * type. The sync-automatically setting is then read for that platform account and for the
     * authority derived from the mailbox kind.
     */
    override fun isSyncAutomatically(account: AccountEntity, mailboxKind: Int): Boolean {
        val accountType = when (account.protocolType) {
            0 -> AccountProtocolType.getExchangeAccountManagerType()
            1 -> AccountProtocolType.getImapAccountManagerType()
            2 -> AccountProtocolType.getExchangeAccountManagerType()
            3 -> AccountProtocolType.getExchangeAccountManagerType()
            else -> AccountProtocolType.getExchangeAccountManagerType()
        }

        val anAccount = android.accounts.Account(account.emailAddress, accountType)
        val authority = MailboxEntity.getAuthorityWithMailboxKind(mailboxKind)
        return syncStateRepository.getSyncAutomatically(anAccount, authority)
    }

    override fun getConnectedAccountId(accountId: Long, emailAddress: String?): String? {
        val account = accountQueries.connectedAccount(accountId).executeAsOneFirstOrNull()
            ?: return null
        val connectedAccount = account.connectedAccount ?: return null
        if (TextUtils.isEmpty(emailAddress) || TextUtils.isEmpty(account.connectedAccount)) return null
        val accounts = Regex("\u0003").split(connectedAccount, 0)
        for (account1 in accounts) {
            val packed = NxConnectedAccountPackedString(account1)
            if (emailAddress.equals(packed.getPrimarySmtpAddress(), ignoreCase = true)) {
                return packed.accountId
            }
        }
        return null
    }

    /**
     * Returns the host auth already attached to the entity, if any. With a positive key it loads
     * and maps the stored row, and returns null if that row is gone. With no key it creates an
     * empty, unsaved HostAuthProxy. The result is attached to the entity, so later calls reuse it.
     */
    override fun getOrCreateHostAuthRecv(account: AccountEntity): HostAuthEntity? {
        val cache = account.hostAuthRecv
        if (cache != null) {
            return cache
        }

        val hostAuthQueries = database.hostAuthQueries
        val hostAuth = if (account.hostAuthKeyRecv > 0) {
            hostAuthQueries.restoreHostAuthWithId(account.hostAuthKeyRecv).executeAsOneFirstOrNull()?.let { hostAuthMapper(nfmCypher, workspaceRepository, it) }
        } else {
            HostAuthProxy()
        } ?: return null

        // Set on both loaded and newly created objects, so the host auth carries the account's
        // address.
        hostAuth.tempEmailAddress = account.emailAddress
        account.hostAuthRecv = hostAuth
        return hostAuth
    }

    /**
     * Follows the same lookup-and-attach rules as the receive side, using the send key.
     */
    override fun getOrCreateHostAuthSend(account: AccountEntity): HostAuthEntity? {
        val cache = account.hostAuthSend
        if (cache != null) {
            return cache
        }

        val hostAuthQueries = database.hostAuthQueries
        val hostAuth = if (account.hostAuthKeySend > 0) {
            hostAuthQueries.restoreHostAuthWithId(account.hostAuthKeySend).executeAsOneFirstOrNull()?.let { hostAuthMapper(nfmCypher, workspaceRepository, it) }
        } else {
            HostAuthProxy()
        } ?: return null

        hostAuth.tempEmailAddress = account.emailAddress
        account.hostAuthSend = hostAuth
        return hostAuth
    }

    /**
     * Writes the alias, primary email and connected accounts columns and merges the send-as list.
     * The alias column gets the packed form of the given addresses, or an empty string when the
     * list is empty. An empty list therefore clears the stored aliases, while the entity's alias
     * field keeps its old value.
     */
    override fun updateAliasAndConnectedAccount(account: AccountEntity, primary: String?, sendMailAs: List<SendMailAs.Internal>, connected: Array<String>?) {
        var alias = ""

        if (sendMailAs.isNotEmpty()) {
            alias = sendMailAs.joinToString(",") { it.emailAddress ?: "" }
            if (!TextUtils.isEmpty(alias)) {
                // The comma-joined addresses are parsed and repacked through Address before they
                // are stored.
                alias = Address.pack(Address.parse(alias))
                if (!TextUtils.isEmpty(alias)) {
                    account.alias = alias
                }
            }
        }


        // Entries without a server id take no part in the merge.
        val remoteSendMailAs = sendMailAs.filter { it.serverId != null }
        // Each local internal entry is replaced by the remote entry with the same server id, or
        // dropped when there is none, and other kinds pass through unchanged. For example, local
        // [Internal s1, Group g] with remote [s1', s2] gives [s1', g], and s2 is appended below.
        val localSendMailAs = account.sendMailAsList.mapNotNull { l ->
            if (l is SendMailAs.Internal) {
                remoteSendMailAs.firstOrNull { it.serverId == l.serverId }
            } else {
                l
            }
        }.toMutableList()

        val adds = remoteSendMailAs.filterNot { s -> localSendMailAs.any { it is SendMailAs.Internal && it.serverId == s.serverId } }
        localSendMailAs.addAll(adds)

        // The entity and the send_mail_as column both receive the merged list before the other
        // columns are written.
        account.sendMailAsList = localSendMailAs
        updateSendMailAs(account.id, localSendMailAs)

        var connectedAccountsData = if (connected != null) {
            Joiner.on("\u0003").join(connected)
        } else {
            ""
        }

        accountQueries.updateAliasAndPrimary(
            alias = alias,
            primary_email = primary ?: "",
            connected_accounts = connectedAccountsData,
            _id = account.id)
    }

    override fun updateSyncMark(account: AccountEntity, syncMark: Boolean) {
        accountQueries.updateSyncMark(
            sync_mark = syncMark.toLong(),
            _id = account.id
        )
    }

    /**
     * Joins the extra3 values of the receive and send host auths, each followed by a space, for
     * example "a b ". Missing host-auth rows are skipped, and an unknown account gives an empty
     * string.
     */
    override fun getHostAuthExtra3(accountId: Long): String {
        val hostAuthQueries = database.hostAuthQueries

        val account = accountQueries.forAccountById(accountId).executeAsOneFirstOrNull() ?: return ""
        val recvKey = account.hostAuthKeyRecv
        val sendKey = account.hostAuthKeySend
        val hostAuths = mutableListOf<HostAuth?>()
        hostAuths.add(recvKey?.let { hostAuthQueries.restoreHostAuthWithId(it).executeAsOneFirstOrNull() })
        hostAuths.add(sendKey?.let { hostAuthQueries.restoreHostAuthWithId(it).executeAsOneFirstOrNull() })
        val builder = StringBuilder()
        hostAuths.forEach {
            if (it != null) {
                builder.append(it.extra3).append(" ")
            }
        }
        return builder.toString()
    }

    /**
     * A negative id or a null value is ignored. Otherwise the row for this account and key is
     * updated if it exists, and inserted if not.
     */
    override fun insertOrUpdateExt(accountId: Long, key: String, value: String?) {
        val accountExtraQueries = database.accountExtQueries

        if (accountId < 0 || value == null) {
            return
        }

        val isExist = accountExtraQueries.exist(
            accountKey = accountId,
            propertyKey = key
        ).executeAsOne() > 0

        if (isExist) {
            accountExtraQueries.update(
                propertyData = value,
                akey = accountId,
                pkey = key
            )
        } else {
            accountExtraQueries.insert(
                accountKey = accountId,
                propertyKey = key,
                propertyData = value
            )
        }
    }

    /**
     * Returns the passed object itself when the row is gone, so callers always get a non-null
     * entity.
     */
    override fun refresh(account: AccountEntity): AccountEntity {
        return accountQueries.forAccountById(
            id = account.id,
            mapper = ::accountMapper
        ).executeAsOneFirstOrNull() ?: account
    }

    override fun getFileAsOption(account: AccountEntity?): Int {
        return 1
    }

    override fun getConnectedAccounts(account: AccountEntity): List<ConnectedAccount> {
        val accountEmail = account.emailAddress
        val primaryEmail = account.primaryEmail
        val connectedAccounts = account.connectedAccount
        val items = mutableListOf<ConnectedAccount>()
        if (!connectedAccounts.isNullOrBlank()) {
            val expectEmails = mutableListOf<String>()
            if (!primaryEmail.isNullOrBlank()) {
                expectEmails.add(primaryEmail)
            }
            if (!accountEmail.isNullOrBlank()) {
                expectEmails.add(accountEmail)
            }
            val accounts = Regex("\u0003").split(connectedAccounts, 0)
            for (acct in accounts) {
                val accontPackString = NxConnectedAccountPackedString(acct)
                val connectedAccount = ConnectedAccount.from(accontPackString)
                if (!TextUtils.isEmpty(connectedAccount.smtpAddress) && expectEmails.contains(connectedAccount.smtpAddress)) {
                    // ignore
                } else {
                    items.add(connectedAccount)
                }
            }
        }
        return items
    }

    override fun updateFlags(flags: Int, accountId: Long) {
        accountQueries.updateFlags(
            flags = flags.toLong(),
            _id = accountId
        )
    }

    /**
     * Ignores null and unsaved accounts. Otherwise it encodes the entity's extra data and writes
     * it.
     */
    override fun updateAccountExtraData(account: AccountEntity?) {
        if (account != null && account.isSaved) {
            val encode = AccountExtraData.encode(account.accountExtraData)
            accountQueries.updateAccountExtraData(
                account_extra_data = encode,
                _id = account.id
            )
        }
    }

    /**
     * The count query is deferred until the Single is subscribed.
     */
    override fun hasMainAccount(): Single<Boolean> {
        return Single.fromCallable { hasAccount() }
    }

    override fun findAccountIgnoreCase(email: String): AccountEntity? {
        return accountQueries.forAccountByEmail(
            email_address = email,
            mapper = ::accountMapper
        ).executeAsOneFirstOrNull()
    }

    /**
     * Returns the first account matched by the flags-filtered query, or null.
     */
    override fun getRestrictAccount(): AccountEntity? {
        return accountQueries.forAccountByFlags(
            flags = -33554433L,
            mapper = ::accountMapper
        ).executeAsOneFirstOrNull()
    }

    /**
     * A non-zero vendor color wins over the color picked from the name.
     */
    override fun createAccountColor(displayName: String?): Int {
        return if (vendor.accountColor != 0) {
            vendor.accountColor
        } else {
            ColorTable.pickColor(displayName)
        }
    }

    /**
     * The vendor color is used only for a master account, and only when it is non-zero. Otherwise
     * the seed is accountId + 6, replaced by the email's hash code whenever an email exists; for
     * example, a null email with id 10 passes 16 to ColorTable.getColor.
     */
    override fun createAccountColor(emailAddress: String?, accountId: Long, masterAccount: Boolean): Int {
        if (vendor.accountColor != 0 && masterAccount) {
            return vendor.accountColor
        } else {
            var id = accountId + 6
            if (emailAddress != null) {
                id = emailAddress.hashCode().toLong()
            }
            return ColorTable.getColor(id)

        }
    }

    /**
     * Enabling GAL search clears bit 2 and disabling it sets the bit. Both the entity and the row
     * are updated.
     */
    override fun setGALSearchCapability(account: AccountEntity, enable: Boolean) {
        var flags = account.flags
        flags = if (enable) {
            flags and 2.inv()
        } else {
            flags or 2
        }

        account.flags = flags
        accountQueries.updateFlags(
            flags = flags.toLong(),
            _id = account.id
        )
    }

    override fun updateAccountExtra(account: AccountEntity, extraInfo: AccountExtraInfo) {
        val connectedAccount = extraInfo.connectedAccount?.let { bits ->
            Joiner.on("\u0003").join(bits)
        }

        accountQueries.updateExtraData(
            connected_accounts = connectedAccount,
            new_signature_key = extraInfo.newSignatureKey ?: account.newSignatureKey,
            reply_signature_key = extraInfo.replySignatureKey ?: account.replySignatureKey,
            alias = extraInfo.alias,
            primary_email = extraInfo.primaryEmail,
            _id = account.id
        )
    }

    /**
     * displayName starts as an empty string, so senderName is used only when a matching connected
     * account has a null display name. Without a match the result is "".
     */
    override fun getSendAsDisplayName(account: AccountEntity, fromAddress: String?): String? {
        var displayName: String? = ""
        if (!TextUtils.isEmpty(account.connectedAccount)) {
            val connectedAccounts = getConnectedAccounts(account)
            val cnnAccount = connectedAccounts.firstOrNull { TextUtils.equals(it.smtpAddress, fromAddress) }

            if (cnnAccount != null) {
                displayName = cnnAccount.displayName
            }
        }

        return displayName ?: account.senderName
    }

    override fun updateCategorySyncKey(account: AccountEntity, syncKey: String?) {
        accountQueries.updateCategorySyncKey(
            category_synckey = syncKey,
            _id = account.id
        )
    }

    /**
     * Loads every account and keeps those whose receive host auth has an NFAL token. As a side
     * effect, each checked entity gets its host auth attached.
     */
    override fun findNFALAccounts(): List<AccountEntity> {
        val accounts = getAccounts()
        return accounts.filter {
            getOrCreateHostAuthRecv(it)?.nfalToken != null
        }
    }

    /**
     * Only accounts whose receive host auth has an NFAL token get the device update, token refresh
     * and subscription jobs, scheduled in that order.
     */
    override fun onAccountSetupDone(account: AccountEntity?) {
        if (account == null) return
        val hostAuthRecv = getOrCreateHostAuthRecv(account) ?: return
        if (hostAuthRecv.nfalToken == null) return
        jobWorkerManager.updateDevice(account.id, false)
        jobWorkerManager.updateOboToken(account.id)
        jobWorkerManager.subscribe(account.id)
    }

    /**
     * An owner key of zero or below means the account is its own owner. Otherwise the owner row is
     * loaded, or null is returned if it is missing.
     */
    override fun findOwnerAccount(account: AccountEntity?): AccountEntity? {
        if (account == null) return null
        return if (account.ownerAccountKey <= 0) {
            account
        } else {
            accountQueries.forAccountById(
                id = account.ownerAccountKey, mapper = ::accountMapper
            ).executeAsOneFirstOrNull()
        }
    }

    /**
     * Returns -1 when there is no account.
     */
    override fun getDefaultAccountId(): Long {
        return getDefaultAccount()?.id ?: -1
    }

    override fun updateEwsFlags(account: AccountEntity, ewsFlags: Int) {
        accountQueries.updateEwsFlag(
            ews_flags = ewsFlags.toLong(),
            _id = account.id
        )
    }

    /**
     * Stores the account's current sync key together with the given sync state as one encoded
     * value.
     */
    override fun updateConnectedEwsInfo(account: AccountEntity, syncState: String?) {
        val ewsInfo = ConnectedEwsInfo(account.syncKey, syncState)
        val encoded = ConnectedEwsInfo.encode(ewsInfo)

        accountQueries.updateEwsInfo(
            connectedEwsInfo = encoded,
            _id = account.id
        )
    }

    /**
     * Compares the receive host address with "imap.mail.me.com", ignoring case, and returns false
     * when no host auth can be resolved.
     */
    override fun isICloudServer(account: AccountEntity): Boolean {
        val hostAuth = getOrCreateHostAuthRecv(account) ?: return false
        return hostAuth.address.equals("imap.mail.me.com", ignoreCase = true)
    }

    override fun isExistAccounts(): Boolean {
        return accountQueries.count().executeAsOne() > 0
    }

    /**
     * Returns true as soon as one account is not marked incomplete.
     */
    override fun isExistAccountCompleted(): Boolean {
        val accounts = getAccounts()

        accounts.forEach {
            if (!it.isInComplete) {
                return true
            }
        }

        return false
    }

    /**
     * Valid only when the stored sync key is non-empty and is not an initial sync key. A missing
     * row or key counts as invalid.
     */
    override fun isFolderHierarchyValid(accountId: Long): Boolean {
        val account = accountQueries.forSyncKey(accountId).executeAsOneFirstOrNull() ?: return false
        val syncKey = account.syncKey ?: return false

        return !TextUtils.isEmpty(syncKey) && !SyncKey.isInitialSyncKey(syncKey)
    }

    /**
     * Runs a OneDrive find job on the IO scheduler and blocks the caller for up to six seconds
     * waiting for it. Returns true for status 0 and false for any other status. Returns null on
     * timeout, on interruption, or when the job threw, because the result slot is then never set.
     */
    override fun checkOneDriveSupport(account: AccountEntity): Boolean? {
        val latch = CountDownLatch(1)
        val checkResults = arrayOfNulls<Boolean>(1)

        val verifyFindService = Completable.fromAction {
            try {
                val job = OneDriveFindList(context, CommandNotifier.NoNotifier, domainFactory)
                val status = job.run(account, null)
                checkResults[0] = status == 0
            } catch (e: Exception) {
                LogTimber.tag("VerifyAccountHandler").wtf(e)
                e.printStackTrace()
            } finally {
                // Counting down in finally releases the waiting thread even when the job throws.
                latch.countDown()
            }

        }.subscribeOn(Schedulers.io())

        verifyFindService.subscribe()

        return try {
            val result = latch.await(6L, TimeUnit.SECONDS)
            if (result) checkResults[0] else null
        } catch (e: InterruptedException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Sets or clears bit 2 of extraFlags in the stored row only; the entity's own extraFlags value
     * stays the same.
     */
    override fun updateFocusNotificationOption(account: AccountEntity, enable: Boolean) {
        var extraFlags = account.extraFlags
        extraFlags = if (enable) {
            extraFlags or 2
        } else {
            extraFlags and 2.inv()
        }

        accountQueries.updateExtraFlags(
            account_extra_flags = extraFlags.toLong(),
            _id = account.id
        )
    }

    /**
     * Prefers a non-shared mailbox whose email matches the workspace primary email, ignoring case,
     * and otherwise takes the first non-shared account. Returns null when every account is shared
     * or there are none.
     */
    override fun findServiceAccount(nfalManager: NFALManager): AccountEntity? {
        val primaryEmail = nfalManager.workspaceRepository.primaryEmail
        val accounts = getAccounts()
        val serviceAccount = accounts.firstOrNull {
            !it.isShareMailbox && primaryEmail.equals(it.emailAddress, ignoreCase = true)
        }

        return serviceAccount
            ?: accounts.firstOrNull { !it.isShareMailbox }
    }

    override fun updateExtraFlags(account: AccountEntity, extraFlags: Int) {
        accountQueries.updateExtraFlags(
            account_extra_flags = extraFlags.toLong(),
            _id = account.id
        )
    }

    override fun hasAccount(): Boolean {
        return accountQueries.count().executeAsOne() > 0
    }

    /**
     * A null account gives false, and an id of zero or below gives true without a query. Otherwise
     * the result is true when the row exists, and false if the lookup throws.
     */
    override fun hasAccount(account: AccountEntity?): Boolean {
        if (account == null) return false
        if (account.id <= 0) return true
        return try {
            getAccount(account.id) != null
        } catch (e: Exception) {
            e.printStackTrace()
            LogTimber.wtf(e)
            false
        }
    }

    override fun updateAccountFlags(account: AccountEntity, accountFlag: Int) {
        accountQueries.updateFlags(
            flags = accountFlag.toLong(),
            _id = account.id
        )
    }

    /**
     * The restricted account wins over the default account. Throws IllegalStateException when
     * neither exists.
     */
    override fun getWorkspaceAccount(): AccountEntity {
        return getRestrictAccount() ?: getDefaultAccount() ?: throw IllegalStateException("workspace account not exist!!!")
    }

    override fun getWorkspaceAccountOrNull(): AccountEntity? {
        return getRestrictAccount() ?: getDefaultAccount()
    }

    override fun updateDisplayName(accountKey: Long, displayName: String) {
        accountQueries.updateDisplayName(
            display_name = displayName,
            _id = accountKey
        )
    }

    override fun updateSenderName(accountKey: Long, name: String) {
        accountQueries.updateSenderName(
            sender_name = name,
            _id = accountKey
        )
    }

    override fun updatePhotoKey(account: AccountEntity, photoKey: String) {
        accountQueries.updatePhotoKey(
            photo_key = photoKey,
            _id = account.id
        )
    }

    override fun createAccountPreferences(emailAddress: String): AccountPreference {
        return AccountPreference.createInstance(context, emailAddress)
    }

    override fun getAccountId(email: String): Long {
        return accountQueries.forAccountIdById(email).executeAsOneFirstOrNull() ?: -1
    }

    override fun getAccountEmail(accountId: Long): String? {
        return accountQueries.forAccountEmailById(
            id = accountId
        ).executeAsOneFirstOrNull()?.emailAddress
    }

    override fun resetSyncDirty() {
        return accountQueries.resetSyncDirty()
    }

    override fun isMasterSync(account: AccountEntity?): Boolean {
        return true
    }

    /**
     * Returns null when no receive host auth resolves or the account has no EV URL. A login
     * "CORP\alice" gives domain "CORP" and user "alice". A login without a backslash, or with more
     * than two non-empty parts, is used whole as the user name with an empty domain.
     */
    override fun getEnterpriseVaultAuthInfo(account: AccountEntity): EnterpriseVaultAuthInfo? {
        val recvAccount = getOrCreateHostAuthRecv(account) ?: return null

        var username: String? = null
        var loginDomain = ""
        val login = recvAccount.loginId
        val domainAndUserName = Lists.newArrayList<String>(Splitter.on('\\').omitEmptyStrings().split(login))
        if (domainAndUserName.size == 2) {
            loginDomain = domainAndUserName[0]
            username = domainAndUserName[1]
        } else {
            username = login
        }

        return if (TextUtils.isEmpty(account.evUrl)) {
            null
        } else {
            val evUrl = account.evUrl
            val trustAll = account.evTrustAll
            val password = recvAccount.password
            EnterpriseVaultAuthInfo(evUrl, trustAll, username, password?.toInsecureString(), loginDomain)
        }
    }

    override fun updateLastWakeupTriggerTime(lastWakeupTriggeredTime: Long, accountId: Long) {
        accountQueries.updateLastWakeupTriggerTime(
            last_wakeup_trigger_time = lastWakeupTriggeredTime,
            _id = accountId
        )
    }

    override fun updateSecurityPolicy(securityKey: String?, policyKey: Long, accountId: Long) {
        accountQueries.updateSecurityPolicy(
            security_flags = securityKey,
            policy_key = policyKey,
            _id = accountId
        )
    }

    /**
     * Reads the ids and flags of all secured accounts first. Then, in one transaction, it clears
     * bit 0x20 on each account that has it set, starting from the flags as read.
     */
    override fun clearSecurityHoldOnAllAccounts() {
        val accounts = getSecuredAccountIdAndFlags()
        accountQueries.transaction {
            accounts.filter { (it.second and 0x20) != 0 }.forEach {
                updateSecurityHold(it.first, it.second, false)
            }
        }
    }

    /**
     * Returns the ids of the accounts not marked as compliance, in query order.
     */
    override fun getGuestAccountIds(): List<Long> {
        return getAccounts().filter { !it.isCompliance }.map { it.id }
    }

    override fun getSecuredAccountIdAndFlags(): List<Pair<Long, Int>> {
        return accountQueries.selectSecureIdAndFlags().executeAsList().map {
            Pair(it._id, it.flags?.toInt() ?: 0)
        }
    }

    override fun getAccountIdWithPolicyKey(policyId:Long): AccountEntity? {
        return accountQueries
            .getAccountWithPolicyKey(policyId = policyId, mapper = ::accountMapper)
            .executeAsOneFirstOrNull()
    }

    /**
     * Bit 0x20 is the same bit isSecurityHold tests. The new flags are built from the passed value
     * without reading the stored row, so they replace whatever flags the row holds.
     */
    override fun updateSecurityHold(accountId: Long, accountFlags: Int, securityHold: Boolean) {
        val newFlags = when {
            securityHold -> accountFlags or 0x20
            else -> accountFlags and 0x20.inv()

        }

        accountQueries.updateFlags(
            flags = newFlags.toLong(),
            _id = accountId
        )
    }

    override fun hasConsumerEmail(): Boolean {
        return accountQueries.existByProtocolType(1L)
            .executeAsOne() > 0
    }

    /**
     * A default key of zero or below falls back to the local signature key.
     */
    override fun getDefaultSignatureId(): Long {
        var defaultSignatureKey = signatureRepository.getDefaultSignatureKey()
        if (defaultSignatureKey <= 0) {
            defaultSignatureKey = signatureRepository.getLocalSignatureKey()
        }

        return defaultSignatureKey
    }

    /**
     * Returns an empty list when Gmail inbox categories are off. Otherwise it returns the enabled
     * categories in the fixed order social, promotions, updates, forums. Throws if the account has
     * no email address.
     */
    override fun getPrimaryQueryOption(account: AccountEntity): List<String> {
        val prefs = createAccountPreferences(account.emailAddress!!)
        if (!prefs.isGmailInboxCategories) return Lists.newArrayList()

        val option = prefs.gmailInboxCategoriesOptions
        val categoryOptions = Lists.newArrayList<String>()
        if (InboxCategoryOptions.isSocial(option)) {
            categoryOptions.add("social")
        }

        if (InboxCategoryOptions.isPromotions(option)) {
            categoryOptions.add("promotions")
        }

        if (InboxCategoryOptions.isUpdates(option)) {
            categoryOptions.add("updates")
        }

        if (InboxCategoryOptions.isForums(option)) {
            categoryOptions.add("forums")
        }

        return categoryOptions
    }

    /**
     * if "Inbox" folder is gmail and enable to showing category.
     */
    override fun isUsePrimary(account: AccountEntity): Boolean {
        val prefs = createAccountPreferences(account.emailAddress!!)
        return prefs.isGmailInboxCategories
    }

    /**
     * Writes the URL and trust flag in one transaction, adding the build number only when it is
     * not blank. Always returns 1.
     */
    override fun updateEWSUrl(accountId: Long, ewsUrl: String, ewsUseTrustAll: Boolean, exchangeBuildNumber: String?): Int {
        database.accountQueries.transaction {
            database.accountQueries.updateEwsUrl(
                ews_url = ewsUrl,
                ewsUseTrustAll = ewsUseTrustAll.toLong(),
                _id = accountId
            )

            if (!exchangeBuildNumber.isNullOrBlank()) {
                database.accountQueries.exchangeBuildNumber(
                    exchangeBuildNumber = exchangeBuildNumber,
                    _id = accountId
                )
            }
        }

        return 1
    }

    override fun getEWSAccounts(): List<AccountEntity> {
        val accounts = database.accountQueries.selectByProtocolType(
            protocol_type = 0L,
            mapper = ::accountMapper
        ).executeAsList()

        if (accounts.isEmpty()) return emptyList()
        val complianceRepo = domainFactory.complianceRepository
        val compliance = complianceRepo.createCompliance()

        return accounts.filter { account ->
            val protocolVersion = account.protocolVersion
            when {
                protocolVersion.isNullOrBlank() -> false
                ServerType.isOutlookServer(account.serverType) -> false
                !account.isAbleUseSharedCalendar(compliance) -> false
                else -> protocolVersion.toDouble() > 14.0
            }
        }
    }

    override fun getEWSUrlFromAccount(accountId: Long): String? {
        return getAccount(accountId)?.ewsUrl
    }

    /**
     * Tests bit 0x20 of the stored flags. A missing row reads as not on hold.
     */
    override fun isSecurityHold(accountId: Long): Boolean {
        val flags = accountQueries.forFlags(accountId).executeAsOneFirstOrNull()?.flags?.toInt() ?: 0
        return (flags and 0x20) != 0
    }

    /**
     * Caches one email-and-protocol record per account key in CacheStore. Returns null when the
     * account is missing, and stores "" as the email when none is saved.
     */
    override fun getAccountCache(accountKey: Long): AccountCache? {
        var cache = CacheStore.get(accountKey)
        if (cache == null) {
            val account = getAccount(accountKey) ?: return null
            val email = account.emailAddress ?: ""
            cache = AccountCache(email, account.protocolType)
            CacheStore.put(accountKey, cache)
        }

        return cache
    }

    override fun updateVeritasConfiguration(evUrl: String?, evUseTrustAll: Boolean, accountId: Long) {
        accountQueries.updateVeritasConfiguration(
            ev_url = evUrl,
            ev_use_trust_all = evUseTrustAll.toLong(),
            _id = accountId
        )
    }

    /**
     * Both columns change inside one transaction.
     */
    override fun updateAccountInfo(displayName: String?, ewsUrl: String?, ewsTrustAll: Boolean, accountId: Long) {
        accountQueries.transaction {
            accountQueries.updateDisplayName(displayName, accountId)
            accountQueries.updateEwsUrl(ewsUrl, ewsTrustAll.toLong(), accountId)
        }
    }

    override fun updateAccountInfo(syncFlags: Int, syncWhenRoaming: Boolean, accountId: Long) {
        accountQueries.updateAccountInfo(
            syncFlags = syncFlags,
            syncWhenRoaming = syncWhenRoaming.toLong(),
            _id = accountId
        )
    }

    /**
     * Launches the deletion in a new IO coroutine scope and returns at once, so the account may
     * still exist after this call. The log line runs only after the interactor finishes.
     */
    override fun removeAccount(restrictedAccount: AccountEntity, reason: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val interactor = DeleteAccountInteractor(domainFactory)
            interactor(restrictedAccount.id)
            LogTimber.i("remove account (%s) reason : %s", restrictedAccount.emailAddress, reason)
        }
    }

    /**
     * Deletes the accounts one after another in a single background coroutine. The call returns
     * before any deletion completes.
     */
    override fun deleteAccounts(accounts: List<Long>) {
        CoroutineScope(Dispatchers.IO).launch {
            val interactor = DeleteAccountInteractor(domainFactory)
            accounts.forEach { accountId ->
                interactor(accountId)
            }
        }
    }

    /**
     * Runs in the background and returns before the account's data has been deleted.
     */
    override fun deleteAccountData(accountId: Long) {
        CoroutineScope(Dispatchers.IO).launch {
            val interactor = DeleteAccountDataInteractor(domainFactory)
            interactor.invoke(accountId, false)
        }
    }

    /**
     * Runs synchronously, unlike the coroutine-based removals, and refreshes the snapshot
     * afterwards.
     */
    override fun deleteAccount(accountId: Long) {
        accountQueries.deleteAccountById(
            _id = accountId
        )

        updateAccountCache()
    }

    /**
     * Produces one "key : value" line per ext property, skipping signature_info.
     */
    override fun getAccountExtSummary(accountId: Long): String {
        val summaryList = database.accountExtQueries.selectAll(accountId).executeAsList()
        val logs = StringBuilder()

        for (summary in summaryList) {
            if (summary.propertyKey == "signature_info") {
                continue
            }

            logs.append(summary.propertyKey).append(" : ").append(summary.propertyData).append("\n")
        }

        return logs.toString()
    }

    override fun updateAccountExtraFlags(account: AccountEntity, extraFlags: Int) {
        accountQueries.updateAccountExtraFlags(
            extra_flags = extraFlags.toLong(),
            _id = account.id
        )
    }

    /**
     * Refreshes the snapshot so getAccountColor sees the new color.
     */
    override fun updateAccountColor(accountId: Long, color: Int) {
        accountQueries.updateAccountColor(
            account_color = color,
            _id = accountId
        )
        updateAccountCache()
    }

    /**
     * Drops entries whose address equals the account's own and puts a Default entry with id -1,
     * built from the account, first. Throws if the stored email is null, and returns an empty list
     * when the account is missing.
     */
    override fun getSendMailAs(accountId: Long): List<SendMailAs> {
        val account = getAccount(accountId) ?: return emptyList()
        val sendMailAs = mutableListOf<SendMailAs>()

        sendMailAs.addAll(account.sendMailAsList.filter { it.emailAddress != account.emailAddress })
        sendMailAs.add(0, SendMailAs.Default(-1, account.displayName ?: "", account.emailAddress!!))
        return sendMailAs
    }

    /**
     * Serialises the whole list to JSON, replacing the stored list rather than merging into it.
     */
    override fun updateSendMailAs(accountId: Long, sendMailAs: List<SendMailAs>) {
        accountQueries.updateSendMailAs(
            send_mail_as = SendMailAs.toJson(sendMailAs),
            _id = accountId
        )
    }

    override fun updateDefaultSendMailAsId(accountId: Long, sendMailAsId: Long) {
        accountQueries.updateDefaultSendMailId(
            default_send_mail_id = sendMailAsId,
            _id = accountId
        )
    }

    override fun updateCalendarSyncInterval(accountId: Long, syncInterval: Int) {
        accountQueries.updateCalendarSyncInterval(
            backup_interval = syncInterval,
            _id = accountId
        )
    }

    override fun updateConnectedDavInfo(accountId: Long, connectedDavInfo: String?) {
        accountQueries.updateConnectedDavInfo(
            connectedDavInfo = connectedDavInfo,
            _id = accountId
        )
    }

    override fun clearIncompleteAccount(accountId: Long) {
        accountQueries.clearIncompleteFlags(16L, accountId)
    }
}
