/*
 * Fills the NFAL manager contract for setups with no NFAL service, so nothing here contacts a
 * server. Only defaultNfalUrl does real work: on first read it asks nfmVendor for a URL built from
 * preferenceRepository, and workspaceRepository is merely exposed. Unsupported server operations
 * throw NFALException with ErrorNoSupported. Endpoints, browser repositories, registration and
 * token lookups throw through NPDebug.shouldNotBeHere(). Factory methods hand back the matching
 * No... managers, and query or cleanup calls return false or null or do nothing, so those paths
 * complete without a service.
 */
package com.brivirix.hd3.data.manager

import android.net.Uri
import com.brivirix.hd3.data.chat.NoChatAppManagerImpl
import com.brivirix.hd3.data.chat.NoSoriAppManagerImpl
import com.brivirix.hd3.domain.browse.BaseBrowseRepository
import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.debug.NPDebug
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
import com.brivirix.hd3.domain.exception.NFALErrorCode
import com.brivirix.hd3.domain.exception.NFALException
import com.brivirix.hd3.domain.manager.DeviceActivateManager
import com.brivirix.hd3.domain.manager.NFALManager
import com.brivirix.hd3.domain.model.UpdateDevice
import com.brivirix.hd3.domain.model.UpdateDeviceResult
import com.brivirix.hd3.domain.model.WebPathType
import com.brivirix.hd3.domain.model.contact.CustomerContactNavigationId
import com.brivirix.hd3.domain.model.focused.InboxClassify
import com.brivirix.hd3.domain.model.nfal.NFALAutoDetectedServer
import com.brivirix.hd3.domain.model.nfal.NFALOTPExpiresIn
import com.brivirix.hd3.domain.model.nfal.NFALRequestVerifier
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.model.nfal.NFALTokenResult
import com.brivirix.hd3.domain.model.nfal.NFALUser
import com.brivirix.hd3.domain.model.nfal.NFALWorkspaceProvision
import com.brivirix.hd3.domain.model.payment.CheckPaymentResult
import com.brivirix.hd3.domain.model.payment.GooglePurchases
import com.brivirix.hd3.domain.model.payment.SubscribeInfo
import com.brivirix.hd3.domain.model.payment.WorkspaceData
import com.brivirix.hd3.domain.model.thirdparty.ThirdPartyApp
import com.brivirix.hd3.domain.model.thirdparty.ThirdPartyToken
import com.brivirix.hd3.domain.oauth.AuthenticationResult
import com.brivirix.hd3.domain.oauth.IOAuthRefreshTokenRequester
import com.brivirix.hd3.domain.oauth.NFALType
import com.brivirix.hd3.domain.oauth.TokenData
import com.brivirix.hd3.domain.oauth.schema.NFALPackedString
import com.brivirix.hd3.domain.oauth.updater.ITokenUpdater
import com.brivirix.hd3.domain.repository.CustomerContactRepository
import com.brivirix.hd3.domain.repository.PreferenceRepository
import com.brivirix.hd3.domain.repository.WorkspaceRepository
import com.brivirix.nfm.NFMVendor
import com.rework.foundation.model.companylogo.CompanyLogoConfig
import com.rework.foundation.service.ai.manager.AiManager
import com.rework.foundation.service.ai.manager.NoAiManagerImpl
import com.rework.foundation.service.companylog.manager.CompanyLogoManager
import com.rework.foundation.service.companylog.manager.NoCompanyLogoManagerImpl
import com.rework.foundation.service.mailbox.manager.NoRendaVanApiManagerImpl
import com.rework.foundation.service.mailbox.manager.RendaVanApiManager
import com.rework.foundation.service.mailstorage.manager.MailStorageManager
import com.rework.foundation.service.mailstorage.manager.NoMailStorageManagerImpl
import com.rework.foundation.service.migration.manager.EmailMigrationManager
import com.rework.foundation.service.migration.manager.NoEmailMigrationManagerImpl
import com.rework.foundation.service.organizationchart.manager.NoneOrganizationChartManagerImpl
import com.rework.foundation.service.organizationchart.manager.OrganizationChartManager
import com.rework.foundation.service.pubcontact.manager.CustomerContactManager
import com.rework.foundation.service.pubcontact.manager.NoCustomerContactManagerImpl
import com.rework.foundation.service.schedulesend.manager.NoScheduledEmailManagerImpl
import com.rework.foundation.service.schedulesend.manager.ScheduledEmailManager
import com.rework.foundation.service.usersettings.manager.NoUserSettingsManagerImpl
import com.rework.foundation.service.usersettings.manager.UserSettingsManager
import com.rework.foundation.service.vault.manager.NoOfficeVaultManager
import com.rework.foundation.service.vault.manager.OfficeVaultManager

/**
 * All three dependencies are held as given; preferenceRepository and nfmVendor are read only by
 * defaultNfalUrl.
 */
class NoNFALManagerImpl(
    private val preferenceRepository: PreferenceRepository,
    override val workspaceRepository: WorkspaceRepository,
    private val nfmVendor: NFMVendor
) : NFALManager {

    /**
     * Computed on first read and then cached by lazy, so nfmVendor.nfalUrl normally runs once per
     * instance. If it throws, no value is stored, and the next read runs it again.
     */
    override val defaultNfalUrl: String by lazy {
        nfmVendor.nfalUrl(preferenceRepository)
    }

    /**
     * Assigned at construction, unlike the throwing getters below, so reading it never throws.
     */
    override val deviceActivateManager: DeviceActivateManager = NoDeviceActivateManagerImpl

    /**
     * Each NoNFALManagerImpl builds its own NoChatAppManagerImpl, wired to the
     * NoSoriAppManagerImpl object. Every read returns that same instance.
     */
    override val chatApiManager: ChatAppManager = NoChatAppManagerImpl(
        soriAppManager = NoSoriAppManagerImpl
    )

    /**
     * Fixed at false when the object is built; nothing in this class changes it.
     */
    override val isActive: Boolean = false

    /**
     * Written as a getter rather than a stored value, so building this class does not throw and
     * each read throws instead. The same holds for endpointStr and the five customer contact
     * repositories.
     */
    override val endpointUrl: Uri
        get() = throw NPDebug.shouldNotBeHere()

    override val endpointStr: String
        get() = throw NPDebug.shouldNotBeHere()

    override val customerContactBrowserRepository: CustomerContactRepository
        get() = throw NPDebug.shouldNotBeHere()

    override val customerContactFavoriteBrowserRepository: CustomerContactRepository
        get() = throw NPDebug.shouldNotBeHere()

    override val customerContactSearchRepository: CustomerContactRepository
        get() = throw NPDebug.shouldNotBeHere()

    override val customerContactLabelRepository: CustomerContactRepository
        get() = throw NPDebug.shouldNotBeHere()

    override val customerContactTrashRepository: CustomerContactRepository
        get() = throw NPDebug.shouldNotBeHere()

    /**
     * A no-op, so clearing contacts succeeds even though no contact repository can be read.
     */
    override suspend fun clearCustomerContacts() {}

    /**
     * Both overloads throw for any argument, whether a mailbox type or a navigation id.
     */
    override fun findBrowser(mailboxType: Int): BaseBrowseRepository =
        throw NPDebug.shouldNotBeHere()

    override fun findBrowser(navigationId: CustomerContactNavigationId): BaseBrowseRepository =
        throw NPDebug.shouldNotBeHere()

    override fun darkWebLogin(account: AccountEntity): String? =
        throw NPDebug.shouldNotBeHere()

    /**
     * Ignores the provision, null included, and stores nothing.
     */
    override fun onUpdateWorkspaceProvision(provision: NFALWorkspaceProvision?) {
    }

    /**
     * Returns the NoOfficeVaultManager object itself, so every call yields the same instance. All
     * the create...Manager factories below work the same way.
     */
    override fun createVaultManager(): OfficeVaultManager {
        return NoOfficeVaultManager
    }

    override fun graphQLEndpoint(): String = throw NPDebug.shouldNotBeHere()

    override fun isConnectDev(): Boolean = false

    /**
     * Throws NFALException carrying ErrorNoSupported for any purchases given. The OTP, workspace,
     * login, token and classification methods below throw the same error.
     */
    override fun updatePurchasesInfo(purchases: GooglePurchases): SubscribeInfo {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun checkPayment(account: AccountEntity): CheckPaymentResult {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    /**
     * Because this and verifyOTP both throw, no NFALRequestVerifier can be obtained here, and
     * changeWorkspace throws even when given one.
     */
    override fun sendOTP(email: String): NFALOTPExpiresIn {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun verifyOTP(email: String, otp: String): NFALRequestVerifier {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun changeWorkspace(
        email: String,
        workspaceId: Int,
        verifier: NFALRequestVerifier
    ): Boolean {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun workspaceInfo(account: AccountEntity, workspaceId: Int): Triple<String, String, String> {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    /**
     * Returns null whatever initSync is, so callers get an empty user answer rather than an
     * exception.
     */
    override fun userInfo(initSync: Boolean): NFALUser? = null

    override suspend fun getMobileLogin(type: WebPathType): String {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override suspend fun cloudLanding(serverName: String, redirectType: String?): String {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    /**
     * Throws even though the return type allows null, so no call ends with a null "not detected"
     * result.
     */
    override fun autoDetect(email: String): NFALAutoDetectedServer? {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun getGraphToken(nfalValueStr: String, nfalToken: NFALToken): AuthenticationResult {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun createRefreshTokenAuthenticator(): IOAuthRefreshTokenRequester {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    /**
     * Does nothing and throws nothing, so this check never fails for any account.
     */
    override fun checkExpired(account: AccountEntity) {

    }

    override fun updateDevice(account: AccountEntity, device: UpdateDevice): UpdateDeviceResult {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    /**
     * All six arguments are ignored; the throw happens before any token data is read.
     */
    override fun createTokenUpdater(
        authObj: NFALPackedString,
        emailAddress: String?,
        hostAuthId: Long,
        accountId: Long,
        tokenType: TokenData?,
        force: Boolean
    ): ITokenUpdater {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun createCustomerContactManager(): CustomerContactManager {
        return NoCustomerContactManagerImpl
    }

    override fun createOrganizationChartManager(): OrganizationChartManager {
        return NoneOrganizationChartManagerImpl
    }

    override fun createCompanyLogoManager(config: CompanyLogoConfig): CompanyLogoManager {
        return NoCompanyLogoManagerImpl
    }

    override fun createEmailMigrationManager(): EmailMigrationManager {
        return NoEmailMigrationManagerImpl
    }

    /**
     * Returns the same object for any account, null included.
     */
    override fun createRendaVanApiManager(account: AccountEntity?): RendaVanApiManager {
        return NoRendaVanApiManagerImpl
    }

    override fun createAiManager(): AiManager {
        return NoAiManagerImpl
    }

    override fun createMailStorageManager(): MailStorageManager {
        return NoMailStorageManagerImpl
    }

    override fun createScheduleSendManager(): ScheduledEmailManager {
        return NoScheduledEmailManagerImpl
    }

    override fun createUserSettingsManager(): UserSettingsManager {
        return NoUserSettingsManagerImpl
    }

    override fun updateOboToken(account: AccountEntity): Boolean {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    /**
     * Throws for every NFALType and argument mix, although the return type allows null.
     */
    override fun getLandingUrl(
        type: NFALType,
        email: String?,
        redirectType: String?,
        schema: String?
    ): String? {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    /**
     * Reports failure with false instead of throwing; neither the name nor the avatar bytes are
     * kept.
     */
    override fun updateUserInfo(displayName: String?, avatarData: ByteArray?): Boolean {
        return false
    }

    /**
     * Throws for any sender set, an empty one included, so no classification map is ever produced.
     */
    override fun inboxClassify(
        account: AccountEntity,
        sender: Set<String>
    ): Map<String, InboxClassify> {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun changeInboxClassify(
        account: AccountEntity,
        change: InboxClassify
    ): Boolean {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun provisioning(account: AccountEntity): NFALWorkspaceProvision {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    /**
     * Even this yes-or-no check throws instead of returning false, so it cannot act as a guard
     * before inboxClassify or changeInboxClassify.
     */
    override fun validAccountForClassify(account: AccountEntity): Boolean {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun thirdPartyToken(
        account: AccountEntity,
        appType: ThirdPartyApp
    ): ThirdPartyToken {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    override fun getWorkspaceList(email: String): WorkspaceData {
        throw NFALException(NFALErrorCode.ErrorNoSupported)
    }

    /**
     * Registration and token lookup fail through NPDebug.shouldNotBeHere() rather than
     * NFALException.
     */
    override fun registerNFAL(account: AccountEntity): NFALTokenResult =
        throw NPDebug.shouldNotBeHere()

    /**
     * Throws for any input, although the return type allows null.
     */
    override fun registerNFALIfNeed(
        accountId: Long,
        ewsUrl: String?,
        hostAuth: HostAuthEntity
    ): NFALTokenResult? {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Pairs with findNFALTokenOrNull below. This variant throws for every account, while that one
     * returns null, so only the nullable variant can be called without an exception.
     */
    override fun findNFALToken(account: AccountEntity): NFALToken =
        throw NPDebug.shouldNotBeHere()

    override fun findNFALTokenOrNull(accountEntity: AccountEntity): NFALToken? = null

    /**
     * A no-op for any account, since this class never stores a token to remove.
     */
    override fun unregister(account: AccountEntity) {}

    /**
     * Throws for any account, active flag or folder list, a null list included.
     */
    override fun updateAccountDevice(
        account: AccountEntity,
        active: Boolean,
        folderList: List<String>?
    ): Boolean {
        throw NPDebug.shouldNotBeHere()
    }

    /**
     * Accepts the EWS URL and trust flag and drops them; unlike updateAccountDevice, it does not
     * throw.
     */
    override fun updateAccount(
        account: AccountEntity,
        ewsUrl: String,
        useTrustAll: Boolean
    ) {
    }
}
