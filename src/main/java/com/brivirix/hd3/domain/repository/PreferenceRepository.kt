/*
 * Exposes settings as properties and get/set pairs. These cover cloud-storage logins, tokens and
 * picker folders, per-sender display choices for mail, chat reactions, AI options, date and time
 * formats, and default account and calendar ids. They also cover folder order and expansion,
 * update checks and workspace sign-in values. Several workspace values share names with
 * WorkspaceRepository members, and organizationSyncKey is also declared on OrganizationRepository.
 * A change to one of these therefore needs checking against the other interface.
 */
package com.brivirix.hd3.domain.repository

import com.brivirix.hd3.domain.locale.AiLanguage
import com.brivirix.hd3.domain.model.AiExtractionConfig
import com.brivirix.hd3.domain.model.CheckUpdateEnable
import com.brivirix.hd3.domain.model.CheckUpdateOption
import com.brivirix.hd3.domain.model.CheckUpdateRange
import com.brivirix.hd3.domain.model.ReadingPane
import com.brivirix.hd3.domain.model.chat.ChatReactionInput
import com.brivirix.hd3.domain.model.chat.ChatRoomMeta
import com.brivirix.hd3.domain.model.cloudstorage.AttachmentLinkShareOptions
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.DirectCloudPickerFolder
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.DirectCloudToken
import com.brivirix.hd3.domain.model.cloudstorage.directcloud.LoginRequest
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodLoginParameters
import com.brivirix.hd3.domain.model.cloudstorage.gigapod.GigapodPickerFolder
import com.brivirix.hd3.domain.model.contact.ContactListSort
import com.brivirix.hd3.domain.model.nfal.NFALOTPExpiresIn
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.model.nfal.NFALWorkspaceProvision
import com.brivirix.hd3.domain.model.officenote.OfficeNoteLogin
import com.brivirix.hd3.domain.model.officenote.OfficeNoteShareOptions
import com.brivirix.hd3.domain.model.officenote.OfficeNoteToken
import com.brivirix.hd3.domain.model.smime.SMIMEModule
import com.brivirix.hd3.domain.model.virtual.FavoriteOrders
import com.brivirix.hd3.domain.model.workspace.WorkspaceRole
import com.brivirix.hd3.domain.restriction.AppConfigId
import com.rework.foundation.model.customercontact.CustomerContactCategoryOrder
import com.rework.foundation.model.organizationchart.OrganizationChartSyncKey
import kotlinx.coroutines.flow.SharedFlow

/**
 * The application settings and the small stored values of the app, the workspace and its services.
 */
interface PreferenceRepository {
    /**
     * As a SharedFlow, this gives a collector only the configs emitted after it subscribes, unless
     * the implementation replays; getAiExtractionConfig reads the current value.
     */
    val showExtractionObserver: SharedFlow<AiExtractionConfig>
    /**
     * Suspending, as are the AI option updates, so call them from a coroutine.
     */
    suspend fun changeReadingPanePosition(position: ReadingPane)
    /**
     * Folder lists for the two cloud-storage pickers, read and replaced as whole lists.
     */
    var directCloudStorageFolderList: List<DirectCloudPickerFolder>
    var gigapodStorageFolderList: List<GigapodPickerFolder>
    var useImapIdleLab: Boolean
    var gigapodLogin: GigapodLoginParameters?
    var directCloudLogin: LoginRequest?
    var directToken: DirectCloudToken?
    var directLinkShareOptions: AttachmentLinkShareOptions?
    var gigapodLinkShareOptions: AttachmentLinkShareOptions?
    var officeNoteLogin: OfficeNoteLogin?
    var officeNoteToken: OfficeNoteToken?
    var officeNoteShareOptions: OfficeNoteShareOptions?
    fun getDeviceUID(): String
    fun getSMIMEModule(): SMIMEModule
    /**
     * Takes a nullable sender, as do the sanitize and actual-size checks, so a message with no
     * sender address can still be asked about.
     */
    fun isDisplayImagesFromSender(email: String?): Boolean
    fun addDisplayImagesFromSender(email: String)
    fun clearImageFromSender()
    /**
     * An Int rather than a Boolean, so the setting can hold more than two choices.
     */
    fun getSMIMELoadRemoteImage(): Int
    fun isSanitizeHtmlFromSender(email: String?): Boolean
    fun isActualSizeFromSender(email: String?): Boolean
    var latestChatRoomInfo: ChatRoomMeta?
    fun clearLatestChatRoomInfo()
    fun isAlwaysSanitizeContents(): Boolean
    fun findReactionItemsWithOrder(): List<ChatReactionInput>
    fun updateReactionItemsWithOrder(reactions: List<ChatReactionInput>)
    fun getAiExtractionConfig(): AiExtractionConfig
    suspend fun updateUseAiInfo(value: Boolean)
    suspend fun updateUseAiExtraction(value: Boolean)
    suspend fun updateAiExtractionTracking(value: Boolean)
    var locale: String
    var aiLanguage: AiLanguage
    val isAiLanguageUserChanged: Boolean
    val useAi: Boolean
    var dateFormatOption: Int
    var timeFormatOption: Int
    /**
     * Never null when read, while setAppConfigId accepts null, so reading after a null set still
     * yields some non-null id.
     */
    val appConfigId: AppConfigId
    fun setAppConfigId(appConfigId: AppConfigId?)
    fun getDefaultEmailAccountId(): Long
    fun setDefaultEmailAccountId(accountId: Long)
    fun getDefaultCalendarFolderId(): Long
    fun setDefaultCalendarFolderId(calendarId: Long)
    fun getCalendarLastUsedId(): Long
    fun setCalendarLastUsedId(calendarId: Long)
    fun getContactListOrder(): ContactListSort
    fun getCustomerContactCategoryOrder(): CustomerContactCategoryOrder
    fun setCustomerContactCategoryOrder(order: CustomerContactCategoryOrder)
    fun getSearchOptionFilter(): Int
    val threadViewFilter: Int
    /**
     * Both folder values are replaced whole on each set; the expanded ids are held as one String.
     */
    var folderFavoriteOrders: FavoriteOrders
    var knownFolderExpandIds: String
    /**
     * Enables or disables one virtual folder kind per account and mailbox type;
     * cleanUpSyncableVirtualFolder works on a list of account ids at once.
     */
    fun updateSyncableVirtualFolder(kind: Int, accountId: Long, mailboxType: Int, enable: Boolean)
    fun cleanUpSyncableVirtualFolder(accountIds: List<Long>)
    val isMarkAsReadWhenOpen: Boolean
    val isMarkAsReadWhenDeleted: Boolean
    val isAutoMarkAsReadWhenReplyingOrForwarding: Boolean
    fun isUnknownAlwaysShowExternalResources(): Boolean
    val searchContactStorage: Int
    val findingDirectoriesOption: Int
    val searchResultOrder: String
    /**
     * Nullable, so a caller needs a fallback when no download path is set.
     */
    val userDownloadPath: String?
    fun setShowWelcomeScreen(show: Boolean)
    fun setCheckUpdateEnable(enable: CheckUpdateEnable)
    fun setCheckUpdateOption(option: CheckUpdateOption)
    fun setCheckUpdateRange(range: CheckUpdateRange)
    /**
     * Workspace sign-in values; WorkspaceRepository declares most of the same names.
     */
    var nfalToken: NFALToken?
    var otpExpired: NFALOTPExpiresIn?
    var primaryEmail: String?
    var workspaceName: String?
    var userDisplayName: String?
    var userPhotoUrl: String?
    var workspaceRole: WorkspaceRole?
    var isShowChatFavorites: Boolean
    /**
     * Same name and type as on OrganizationRepository. workspaceProvision below is read-only here
     * and written through updateWorkspaceProvision, which accepts null.
     */
    var organizationSyncKey: OrganizationChartSyncKey?
    val workspaceProvision: NFALWorkspaceProvision?
    fun updateWorkspaceProvision(provision: NFALWorkspaceProvision?)
    /**
     * The flag chooses between a full and a partial clear; what each one keeps is the
     * implementation's.
     */
    fun clearData(clearAll: Boolean)
}
