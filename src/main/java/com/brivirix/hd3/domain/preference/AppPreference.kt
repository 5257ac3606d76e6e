/*
 * Holds the program-wide settings in the "AppPreference" VersionedPrefs store, mostly through
 * typed keys from the companion or property delegates, plus a few values kept only in volatile
 * fields. Stored choices are read with a default each time, so a missing key falls back without
 * any write; enum choices are stored by name and matched back to their constants. The memory-only
 * values (NFAL token, OTP expiry, workspace role, organization sync key, workspace provision,
 * favourite orders, app configuration) start empty or default in each run, and clearData resets
 * them along with the stored keys.
 */
package com.brivirix.hd3.domain.preference

import android.content.Context
import com.brivirix.hd3.domain.locale.AiLanguage
import com.brivirix.hd3.domain.model.CheckUpdateEnable
import com.brivirix.hd3.domain.model.CheckUpdateOption
import com.brivirix.hd3.domain.model.CheckUpdateRange
import com.brivirix.hd3.domain.model.ReadingPane
import com.brivirix.hd3.domain.model.SearchResultOrder
import com.brivirix.hd3.domain.model.contact.ContactListSort
import com.brivirix.hd3.domain.model.nfal.NFALOTPExpiresIn
import com.brivirix.hd3.domain.model.nfal.NFALToken
import com.brivirix.hd3.domain.model.nfal.NFALWorkspaceProvision
import com.brivirix.hd3.domain.model.virtual.FavoriteOrders
import com.brivirix.hd3.domain.model.workspace.WorkspaceRole
import com.brivirix.hd3.domain.preference.delegate.PreferenceClearStyle
import com.brivirix.hd3.domain.preference.settings.preference
import com.brivirix.hd3.domain.preference.settings.preferenceKey
import com.brivirix.hd3.domain.restriction.AppConfigId
import com.rework.foundation.model.customercontact.CustomerContactCategoryOrder
import com.rework.foundation.model.organizationchart.OrganizationChartSyncKey
import java.util.Locale

/**
 * The program's own settings (display, reading, search, defaults, the workspace's values), kept in the
 * "AppPreference" store. The values of the vendor's workspace services (NFAL token, OTP, role, provision,
 * organization sync key), the favourite folder order and the chosen app configuration live only as long as
 * the program runs.
 */
abstract class AppPreference(context: Context) : VersionedPrefs(context, "AppPreference") {

    @Volatile private var nfalTokenValue: NFALToken? = null
    @Volatile private var otpExpiredValue: NFALOTPExpiresIn? = null
    @Volatile private var workspaceRoleValue: WorkspaceRole? = null
    @Volatile private var organizationSyncKeyValue: OrganizationChartSyncKey? = null
    @Volatile private var workspaceProvisionValue: NFALWorkspaceProvision? = null
    @Volatile private var favoriteOrdersValue: FavoriteOrders = FavoriteOrders(emptyList())
    @Volatile private var appConfigIdValue: AppConfigId = AppConfigId.getDefault()

    /**
     * Defaults to the device language code at read time, and is marked PreferenceClearStyle.Keep
     * like the date and time formats, unlike most keys here.
     */
    var locale: String by preference.preference(preferenceKey("locale"), Locale.getDefault().language, PreferenceClearStyle.Keep)

    /**
     * Stored as the language's value string; with nothing stored, AiLanguage.of receives the empty
     * string.
     */
    var aiLanguage: AiLanguage
        get() = AiLanguage.of(preference[AI_LANGUAGE, ""])
        set(value) = preference.put(AI_LANGUAGE, value.value)

    /** Whether an AI language has been chosen, so the workspace's default no longer applies. */
    val isAiLanguageUserChanged: Boolean get() = preference.contains(AI_LANGUAGE)

    /**
     * When the user never chose, getUseAiInfo is null and this reads false.
     */
    val useAi: Boolean get() = getUseAiInfo() ?: false

    /**
     * Stored as an option index with 0 as the default, and marked Keep like locale.
     */
    var dateFormatOption: Int by preference.preference(preferenceKey("dateFormatOption"), 0, PreferenceClearStyle.Keep)

    var timeFormatOption: Int by preference.preference(preferenceKey("timeFormatOption"), 0, PreferenceClearStyle.Keep)

    val appConfigId: AppConfigId get() = appConfigIdValue

    /**
     * A null argument restores the default configuration rather than storing null.
     */
    fun setAppConfigId(appConfigId: AppConfigId?) {
        appConfigIdValue = appConfigId ?: AppConfigId.getDefault()
    }

    /**
     * -1 means no default account has been chosen; the calendar ids below use the same sentinel.
     */
    fun getDefaultEmailAccountId(): Long = preference[DEFAULT_EMAIL_ACCOUNT, -1L]

    fun setDefaultEmailAccountId(accountId: Long) = preference.put(DEFAULT_EMAIL_ACCOUNT, accountId)

    fun getDefaultCalendarFolderId(): Long = preference[DEFAULT_CALENDAR, -1L]

    fun setDefaultCalendarFolderId(calendarId: Long) = preference.put(DEFAULT_CALENDAR, calendarId)

    fun getCalendarLastUsedId(): Long = preference[CALENDAR_LAST_USED, -1L]

    fun setCalendarLastUsedId(calendarId: Long) = preference.put(CALENDAR_LAST_USED, calendarId)

    /**
     * Matches the stored name against the enum constants; a missing or unknown name, such as one
     * left by a renamed constant, gives FirstLast.
     */
    fun getContactListOrder(): ContactListSort =
        ContactListSort.values().firstOrNull { it.name == preference[CONTACT_LIST_ORDER, ""] } ?: ContactListSort.FirstLast

    /**
     * Stored by name through setCustomerContactCategoryOrder; names that match no constant fall
     * back to AtoZ.
     */
    fun getCustomerContactCategoryOrder(): CustomerContactCategoryOrder =
        CustomerContactCategoryOrder.values().firstOrNull { it.name == preference[CUSTOMER_CONTACT_ORDER, ""] }
            ?: CustomerContactCategoryOrder.AtoZ

    fun setCustomerContactCategoryOrder(order: CustomerContactCategoryOrder) = preference.put(CUSTOMER_CONTACT_ORDER, order.name)

    fun getSearchOptionFilter(): Int = preference[SEARCH_OPTION_FILTER, 0]

    val threadViewFilter: Int get() = preference[THREAD_VIEW_FILTER, 0]

    /**
     * Memory only: favourite order changes are lost on restart and reset by clearData.
     */
    var folderFavoriteOrders: FavoriteOrders
        get() = favoriteOrdersValue
        set(value) {
            favoriteOrdersValue = value
        }

    var knownFolderExpandIds: String by preference.preference(preferenceKey("knownFolderExpandIds"), "")

    /** Marks the mailbox of [mailboxType] in [accountId] as synced into the virtual folder [kind], or not. */
    fun updateSyncableVirtualFolder(kind: Int, accountId: Long, mailboxType: Int, enable: Boolean) {
        // Entries have the form kind:accountId:mailboxType; kind 2, account 7 and type 0 give
        // "2:7:0".
        val entry = "$kind:$accountId:$mailboxType"
        // A missing set reads as empty, so the first mark starts a new set.
        val entries = preference[SYNCABLE_VIRTUAL_FOLDERS, emptySet()]
        // Set arithmetic: enabling a mark already present, or disabling an absent one, writes the
        // same set back.
        preference.put(SYNCABLE_VIRTUAL_FOLDERS, if (enable) entries + entry else entries - entry)
    }

    /** Forgets the virtual-folder marks of accounts not in [accountIds]. */
    fun cleanUpSyncableVirtualFolder(accountIds: List<Long>) {
        val keep = accountIds.map { it.toString() }.toSet()
        val entries = preference[SYNCABLE_VIRTUAL_FOLDERS, emptySet()]
        // Keeps an entry only when its second ':'-separated part is one of the ids: with ids [7],
        // "2:7:0" stays, "2:9:0" goes, and an entry with no second part is dropped.
        preference.put(SYNCABLE_VIRTUAL_FOLDERS, entries.filter { it.split(':').getOrNull(1) in keep }.toSet())
    }

    /**
     * Defaults: marking read on open and on reply or forward are true, marking read on delete is
     * false.
     */
    val isMarkAsReadWhenOpen: Boolean get() = preference[MARK_READ_OPEN, true]

    val isMarkAsReadWhenDeleted: Boolean get() = preference[MARK_READ_DELETED, false]

    val isAutoMarkAsReadWhenReplyingOrForwarding: Boolean get() = preference[MARK_READ_REPLY, true]

    fun isUnknownAlwaysShowExternalResources(): Boolean = preference[SHOW_EXTERNAL_RESOURCES, false]

    /** Where contacts are searched (a flag for each source). */
    val searchContactStorage: Int get() = preference[SEARCH_CONTACT_STORAGE, 0xFF]

    val findingDirectoriesOption: Int get() = preference[FINDING_DIRECTORIES, 0]

    val searchResultOrder: String get() = preference[SEARCH_RESULT_ORDER, SearchResultOrder.defaultList()]

    /**
     * An empty stored path reads as null, meaning none chosen.
     */
    val userDownloadPath: String? get() = preference[USER_DOWNLOAD_PATH, ""].ifEmpty { null }

    fun setShowWelcomeScreen(show: Boolean) = preference.put(SHOW_WELCOME, show)

    /**
     * Stored by enum name, as are the update option and the reading pane position.
     */
    fun setCheckUpdateEnable(enable: CheckUpdateEnable) = preference.put(CHECK_UPDATE_ENABLE, enable.name)

    fun setCheckUpdateOption(option: CheckUpdateOption) = preference.put(CHECK_UPDATE_OPTION, option.name)

    /**
     * Both ends are written inside one edit, so they are stored together.
     */
    fun setCheckUpdateRange(range: CheckUpdateRange) = preference.edit {
        it[CHECK_UPDATE_START] = range.start
        it[CHECK_UPDATE_END] = range.end
    }

    /**
     * Memory only, like the other NFAL and workspace values below.
     */
    var nfalToken: NFALToken?
        get() = nfalTokenValue
        set(value) {
            nfalTokenValue = value
        }

    var otpExpired: NFALOTPExpiresIn?
        get() = otpExpiredValue
        set(value) {
            otpExpiredValue = value
        }

    /**
     * Backed by nullableString: an empty or absent value reads as null.
     */
    var primaryEmail: String? by nullableString("primaryEmail")

    var workspaceName: String? by nullableString("workspaceName")

    var userDisplayName: String? by nullableString("userDisplayName")

    var userPhotoUrl: String? by nullableString("userPhotoUrl")

    var workspaceRole: WorkspaceRole?
        get() = workspaceRoleValue
        set(value) {
            workspaceRoleValue = value
        }

    var isShowChatFavorites: Boolean by preference.preference(preferenceKey("showChatFavorites"), false)

    var organizationSyncKey: OrganizationChartSyncKey?
        get() = organizationSyncKeyValue
        set(value) {
            organizationSyncKeyValue = value
        }

    val workspaceProvision: NFALWorkspaceProvision? get() = workspaceProvisionValue

    /**
     * The property above already has a JVM getter named getWorkspaceProvision, so this function
     * takes another JVM name to avoid a signature clash; both return the same field.
     */
    @JvmName("workspaceProvisionOrNull")
    fun getWorkspaceProvision(): NFALWorkspaceProvision? = workspaceProvisionValue

    fun updateWorkspaceProvision(provision: NFALWorkspaceProvision?) {
        workspaceProvisionValue = provision
    }

    /** Removes the settings: all of them, or those that are not kept across a reset. */
    fun clearData(clearAll: Boolean) {
        // Either way, the memory-only values below go back to empty or default.
        if (clearAll) preference.clear() else preference.clearDeletable()
        nfalTokenValue = null
        otpExpiredValue = null
        workspaceRoleValue = null
        organizationSyncKeyValue = null
        workspaceProvisionValue = null
        favoriteOrdersValue = FavoriteOrders(emptyList())
        // appConfigId goes back to AppConfigId.getDefault(), the same value setAppConfigId(null)
        // gives.
        appConfigIdValue = AppConfigId.getDefault()
    }

    /** The scale of the user interface; 1 for none. */
    fun getScaleUi(): Float = preference[SCALE_UI, 1f]

    fun setReadingPanePosition(position: ReadingPane) = preference.put(READING_PANE, position.name)

    /**
     * Reads an absent or empty uid as null.
     */
    fun getDeviceUid(): String? = preference[DEVICE_UID, ""].ifEmpty { null }

    fun setDeviceUid(uid: String) = preference.put(DEVICE_UID, uid)

    /** The (lower-case) senders whose remote images are shown. */
    fun getDisplayImagesFromSender(): Set<String> = preference[DISPLAY_IMAGES_FROM, emptySet()]

    /**
     * Lower-cases with Locale.ROOT so the set holds one entry per address whatever its case or the
     * device's locale; it reads the set, adds the address and writes the whole set back.
     */
    fun setDisplayImagesFromSender(email: String) =
        preference.put(DISPLAY_IMAGES_FROM, getDisplayImagesFromSender() + email.lowercase(Locale.ROOT))

    fun clearDisplayImageFromSender() = preference.remove(DISPLAY_IMAGES_FROM)

    /** Whether AI information is shown, or null when the user hasn't chosen. */
    fun getUseAiInfo(): Boolean? = if (preference.contains(USE_AI_INFO)) preference[USE_AI_INFO, false] else null

    /**
     * Once written, getUseAiInfo returns this value instead of null.
     */
    fun setUseAiInfo(value: Boolean) = preference.put(USE_AI_INFO, value)

    /** Whether AI extraction is used, or null when the user hasn't chosen. */
    fun getUseAiExtraction(): Boolean? = if (preference.contains(USE_AI_EXTRACTION)) preference[USE_AI_EXTRACTION, false] else null

    /**
     * After this, getUseAiExtraction stops returning null.
     */
    fun setUseAiExtraction(value: Boolean) = preference.put(USE_AI_EXTRACTION, value)

    /**
     * Unlike the two settings above, an unset value reads false, not null.
     */
    fun getUseAiExtractionTracking(): Boolean = preference[USE_AI_EXTRACTION_TRACKING, false]

    fun setUseAiExtractionTracking(value: Boolean) = preference.put(USE_AI_EXTRACTION_TRACKING, value)

    /**
     * No migrations: stored values are read as they are at every version.
     */
    override fun performUpgrade(oldVersion: Int, currentVersionNumber: Int) {}

    /**
     * Property delegate that maps absent and empty to null on read, and writes null for both null
     * and empty.
     */
    private fun nullableString(name: String) = object : kotlin.properties.ReadWriteProperty<Any?, String?> {
        private val key = preferenceKey<String>(name)

        override fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): String? = preference[key, ""].ifEmpty { null }

        override fun setValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>, value: String?) = preference.put(key, value?.ifEmpty { null })
    }

    private companion object {
        /**
         * The strings are the stored key names; changing one leaves the value stored under the old
         * name unread.
         */
        val AI_LANGUAGE = preferenceKey<String>("aiLanguage")
        val DEFAULT_EMAIL_ACCOUNT = preferenceKey<Long>("defaultEmailAccountId")
        val DEFAULT_CALENDAR = preferenceKey<Long>("defaultCalendarFolderId")
        val CALENDAR_LAST_USED = preferenceKey<Long>("calendarLastUsedId")
        val CONTACT_LIST_ORDER = preferenceKey<String>("contactListOrder")
        val CUSTOMER_CONTACT_ORDER = preferenceKey<String>("customerContactCategoryOrder")
        val SEARCH_OPTION_FILTER = preferenceKey<Int>("searchOptionFilter")
        val THREAD_VIEW_FILTER = preferenceKey<Int>("threadViewFilter")
        val SYNCABLE_VIRTUAL_FOLDERS = preferenceKey<Set<String>>("syncableVirtualFolders")
        val MARK_READ_OPEN = preferenceKey<Boolean>("markAsReadWhenOpen")
        val MARK_READ_DELETED = preferenceKey<Boolean>("markAsReadWhenDeleted")
        val MARK_READ_REPLY = preferenceKey<Boolean>("autoMarkAsReadWhenReplyingOrForwarding")
        val SHOW_EXTERNAL_RESOURCES = preferenceKey<Boolean>("unknownAlwaysShowExternalResources")
        val SEARCH_CONTACT_STORAGE = preferenceKey<Int>("searchContactStorage")
        val FINDING_DIRECTORIES = preferenceKey<Int>("findingDirectoriesOption")
        val SEARCH_RESULT_ORDER = preferenceKey<String>("searchResultOrder")
        val USER_DOWNLOAD_PATH = preferenceKey<String>("userDownloadPath")
        val SHOW_WELCOME = preferenceKey<Boolean>("showWelcomeScreen")
        val CHECK_UPDATE_ENABLE = preferenceKey<String>("checkUpdateEnable")
        val CHECK_UPDATE_OPTION = preferenceKey<String>("checkUpdateOption")
        val CHECK_UPDATE_START = preferenceKey<Long>("checkUpdateRangeStart")
        val CHECK_UPDATE_END = preferenceKey<Long>("checkUpdateRangeEnd")
        val SCALE_UI = preferenceKey<Float>("scaleUi")
        val READING_PANE = preferenceKey<String>("readingPanePosition")
        val DEVICE_UID = preferenceKey<String>("deviceUid")
        val DISPLAY_IMAGES_FROM = preferenceKey<Set<String>>("displayImagesFromSender")
        val USE_AI_INFO = preferenceKey<Boolean>("useAiInfo")
        val USE_AI_EXTRACTION = preferenceKey<Boolean>("useAiExtraction")
        val USE_AI_EXTRACTION_TRACKING = preferenceKey<Boolean>("useAiExtractionTracking")
    }
}
