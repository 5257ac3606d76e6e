/*
 * Gathers the app's NFAL work behind one interface. This covers workspace and customer contact
 * repositories, endpoint values, OTP sign-in and workspace switching, payment and device updates,
 * token registration and refresh, inbox classification, and factories for the foundation library's
 * service managers. Most calls are plain blocking functions; only clearCustomerContacts,
 * getMobileLogin and cloudLanding suspend. Many account-scoped calls return non-null types, so a
 * failure in them can only surface as an exception or inside the result object.
 */
package com.brivirix.hd3.domain.manager

import android.net.Uri
import com.brivirix.hd3.domain.browse.BaseBrowseRepository
import com.brivirix.hd3.domain.chat.ChatAppManager
import com.brivirix.hd3.domain.entity.AccountEntity
import com.brivirix.hd3.domain.entity.HostAuthEntity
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
import com.brivirix.hd3.domain.repository.WorkspaceRepository
import com.rework.foundation.model.companylogo.CompanyLogoConfig
import com.rework.foundation.service.ai.manager.AiManager
import com.rework.foundation.service.companylog.manager.CompanyLogoManager
import com.rework.foundation.service.mailbox.manager.RendaVanApiManager
import com.rework.foundation.service.mailstorage.manager.MailStorageManager
import com.rework.foundation.service.migration.manager.EmailMigrationManager
import com.rework.foundation.service.organizationchart.manager.OrganizationChartManager
import com.rework.foundation.service.pubcontact.manager.CustomerContactManager
import com.rework.foundation.service.schedulesend.manager.ScheduledEmailManager
import com.rework.foundation.service.usersettings.manager.UserSettingsManager
import com.rework.foundation.service.vault.manager.OfficeVaultManager

interface NFALManager {
    val workspaceRepository: WorkspaceRepository
    val defaultNfalUrl: String
    val deviceActivateManager: DeviceActivateManager
    val chatApiManager: ChatAppManager
    val isActive: Boolean
    val endpointUrl: Uri
    val endpointStr: String
    /**
     * The five customer contact repositories share one type, so the right one is chosen by
     * property name. findBrowser offers a lookup by mailbox type or by navigation id instead.
     */
    val customerContactBrowserRepository: CustomerContactRepository
    val customerContactFavoriteBrowserRepository: CustomerContactRepository
    val customerContactSearchRepository: CustomerContactRepository
    val customerContactLabelRepository: CustomerContactRepository
    val customerContactTrashRepository: CustomerContactRepository
    /**
     * This call suspends, unlike the repository getters above, so it must be called from a
     * coroutine.
     */
    suspend fun clearCustomerContacts()
    fun findBrowser(mailboxType: Int): BaseBrowseRepository
    fun findBrowser(navigationId: CustomerContactNavigationId): BaseBrowseRepository
    fun darkWebLogin(account: AccountEntity): String?
    fun onUpdateWorkspaceProvision(provision: NFALWorkspaceProvision?)
    fun createVaultManager(): OfficeVaultManager
    fun graphQLEndpoint(): String
    fun isConnectDev(): Boolean
    /**
     * This payment check takes an account, while LicenseManager.checkPayment takes none.
     */
    fun updatePurchasesInfo(purchases: GooglePurchases): SubscribeInfo
    fun checkPayment(account: AccountEntity): CheckPaymentResult
    /**
     * sendOTP, verifyOTP and changeWorkspace form a chain. changeWorkspace needs the
     * NFALRequestVerifier that only verifyOTP returns here, so the OTP for that email has to be
     * verified first.
     */
    fun sendOTP(email: String): NFALOTPExpiresIn
    fun verifyOTP(email: String, otp: String): NFALRequestVerifier
    fun changeWorkspace(email: String, workspaceId: Int, verifier: NFALRequestVerifier): Boolean
    /**
     * Returns three unnamed strings as a Triple, so callers depend on their position.
     */
    fun workspaceInfo(account: AccountEntity, workspaceId: Int): Triple<String, String, String>
    /**
     * The user may be null, so callers must handle a missing result.
     */
    fun userInfo(initSync: Boolean): NFALUser?
    suspend fun getMobileLogin(type: WebPathType): String
    suspend fun cloudLanding(serverName: String, redirectType: String?): String
    fun autoDetect(email: String): NFALAutoDetectedServer?
    fun getGraphToken(nfalValueStr: String, nfalToken: NFALToken): AuthenticationResult
    fun createRefreshTokenAuthenticator(): IOAuthRefreshTokenRequester
    fun checkExpired(account: AccountEntity)
    fun updateDevice(account: AccountEntity, device: UpdateDevice): UpdateDeviceResult
    /**
     * hostAuthId and accountId are both Long and sit next to each other, so they are easy to swap.
     * The email and token type may be null.
     */
    fun createTokenUpdater(authObj: NFALPackedString, emailAddress: String?, hostAuthId: Long, accountId: Long, tokenType: TokenData?, force: Boolean): ITokenUpdater
    /**
     * Each factory returns a foundation library service manager. Only createRendaVanApiManager
     * takes a possibly null account, and only createCompanyLogoManager needs a config.
     */
    fun createCustomerContactManager(): CustomerContactManager
    fun createOrganizationChartManager(): OrganizationChartManager
    fun createCompanyLogoManager(config: CompanyLogoConfig): CompanyLogoManager
    fun createEmailMigrationManager(): EmailMigrationManager
    fun createRendaVanApiManager(account: AccountEntity?): RendaVanApiManager
    fun createAiManager(): AiManager
    fun createMailStorageManager(): MailStorageManager
    fun createScheduleSendManager(): ScheduledEmailManager
    fun createUserSettingsManager(): UserSettingsManager
    fun updateOboToken(account: AccountEntity): Boolean
    /**
     * Every argument except type may be null, and so may the result.
     */
    fun getLandingUrl(type: NFALType, email: String?, redirectType: String?, schema: String?): String?
    fun updateUserInfo(displayName: String?, avatarData: ByteArray?): Boolean
    /**
     * Returns a map keyed by sender, so a sender missing from the map has no classification.
     */
    fun inboxClassify(account: AccountEntity, sender: Set<String>): Map<String, InboxClassify>
    fun changeInboxClassify(account: AccountEntity, change: InboxClassify): Boolean
    /**
     * Returns NFALWorkspaceProvision, the type that onUpdateWorkspaceProvision accepts, although
     * that function also accepts null.
     */
    fun provisioning(account: AccountEntity): NFALWorkspaceProvision
    fun validAccountForClassify(account: AccountEntity): Boolean
    fun thirdPartyToken(account: AccountEntity, appType: ThirdPartyApp): ThirdPartyToken
    fun getWorkspaceList(email: String): WorkspaceData
    /**
     * registerNFAL always yields a result object, while registerNFALIfNeed may return null.
     * findNFALToken cannot return null, so a missing token has to surface there as an exception;
     * findNFALTokenOrNull returns null instead.
     */
    fun registerNFAL(account: AccountEntity): NFALTokenResult
    fun registerNFALIfNeed(accountId: Long, ewsUrl: String?, hostAuth: HostAuthEntity): NFALTokenResult?
    fun findNFALToken(account: AccountEntity): NFALToken
    fun findNFALTokenOrNull(accountEntity: AccountEntity): NFALToken?
    fun unregister(account: AccountEntity)
    /**
     * folderList may be null as a whole.
     */
    fun updateAccountDevice(account: AccountEntity, active: Boolean, folderList: List<String>?): Boolean
    /**
     * The EWS URL is required here, and the useTrustAll flag is passed along with it.
     */
    fun updateAccount(account: AccountEntity, ewsUrl: String, useTrustAll: Boolean)
}
